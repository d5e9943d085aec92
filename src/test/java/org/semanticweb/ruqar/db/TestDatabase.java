/*
 * Gives the database tests a fresh database each run. create drops any database of that name,
 * creates it, connects to it, adds a dbo schema and runs the given statements in order. insert
 * runs one parameterised statement per row, binding the values by position. The caller owns the
 * connection that create returns and must close it.
 */
package org.semanticweb.ruqar.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A new database with the schema dbo on the SQL Server stand-in.
 */
class TestDatabase {

	static final String SERVER = "jdbc:sqlserver://localhost:1433";

	static Connection create(String name, String... statements) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		try (Connection server = DriverManager.getConnection(SERVER, "sa", "");
				Statement statement = server.createStatement()) {
			// FORCE lets the drop go through even if connections from an earlier run are still
			// open.
			statement.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
			statement.execute("CREATE DATABASE " + name);
		}
		Connection db = DriverManager.getConnection(SERVER + ";DataBase=" + name, "sa", "");
		try (Statement statement = db.createStatement()) {
			statement.execute("CREATE SCHEMA dbo");
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
		return db;
	}

	static void insert(Connection db, String sql, Object[]... rows) throws Exception {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					statement.setObject(i + 1, row[i]);
				}
				statement.executeUpdate();
			}
		}
	}
}
