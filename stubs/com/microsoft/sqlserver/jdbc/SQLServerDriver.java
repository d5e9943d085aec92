/*
 * Stand-in for the SQL Server JDBC driver: SQL Server cannot run here, so PostgreSQL stands in
 * for the server (see stubs/sqlserver.sh). The driver turns
 * jdbc:sqlserver://HOST:PORT[;DataBase=NAME][;...] into
 * jdbc:postgresql://HOST:PORT/NAME?currentSchema=dbo (no DataBase: database postgres) and hands
 * the connection on to the PostgreSQL driver.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] parts = url.substring(PREFIX.length()).split(";");
		String database = "postgres";
		for (int i = 1; i < parts.length; i++) {
			String[] property = parts[i].split("=", 2);
			if (property.length == 2 && property[0].trim().equalsIgnoreCase("DataBase")) {
				database = property[1].trim();
			}
		}
		return DriverManager.getConnection("jdbc:postgresql://" + parts[0] + "/" + database + "?currentSchema=dbo", info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
