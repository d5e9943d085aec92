/*
 * Stand-in for the SQL Server JDBC driver: SQL Server cannot run here, so PostgreSQL stands in
 * for the server (see stubs/sqlserver.sh). The driver turns
 * jdbc:sqlserver://HOST:PORT[;DataBase=NAME][;...] into
 * jdbc:postgresql://HOST:PORT/NAME?currentSchema=dbo (no DataBase: database postgres) and hands
 * the connection on to the PostgreSQL driver, wrapped so that it answers the calls the project
 * makes as a SQL Server does: metadata for any database on the server, stored procedure parameters
 * converted from and to text, and dynamic SQL exec('part'+'part'+...).
 */
package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";

	/** Metadata calls whose first argument, the catalog, may name another database. */
	private static final Set<String> CATALOG_CALLS = Set.of("getTables", "getColumns", "getPrimaryKeys");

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
		return wrap(Connection.class, open(parts[0], database, info), parts[0], info);
	}

	/** stringtype=unspecified lets the server infer the type of parameters set as strings. */
	private static Connection open(String server, String database, Properties info) throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://" + server + "/" + database
				+ "?currentSchema=dbo&stringtype=unspecified", info);
	}

	/** The target as the given type, answering as SQL Server does; other calls go to the target. */
	private static <T> T wrap(Class<T> type, Object target, String server, Properties info) {
		return type.cast(Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					try {
						return answer(target, method, args, server, info);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
	}

	private static Object answer(Object target, Method method, Object[] args, String server, Properties info) throws Exception {
		String name = method.getName();
		if (target instanceof DatabaseMetaData && CATALOG_CALLS.contains(name) && args[0] != null
				&& !args[0].equals(((DatabaseMetaData) target).getConnection().getCatalog())) {
			// another database of the server: read its metadata through its own connection
			try (Connection other = open(server, (String) args[0], info)) {
				CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
				rows.populate((ResultSet) method.invoke(other.getMetaData(), args));
				return rows;
			}
		}
		if (target instanceof CallableStatement && name.equals("getString")) {
			Object value = ((CallableStatement) target).getObject((Integer) args[0]);
			return value == null ? null : value.toString();
		}
		if (target instanceof Statement && name.equals("execute") && method.getParameterCount() == 1) {
			args[0] = unexec((String) args[0]);
		}
		Object result = method.invoke(target, args);
		switch (name) {
		case "getMetaData":
			return target instanceof Connection ? wrap(DatabaseMetaData.class, result, server, info) : result;
		case "createStatement":
			return wrap(Statement.class, result, server, info);
		case "prepareCall":
			return wrap(CallableStatement.class, result, server, info);
		default:
			return result;
		}
	}

	/** exec('part'+'part'+...) as the joined text of its parts, doubled quotes made single; other SQL as it is. */
	private static String unexec(String sql) {
		String text = sql.trim();
		if (!text.regionMatches(true, 0, "exec(", 0, 5) || !text.endsWith(")")) {
			return sql;
		}
		StringBuilder joined = new StringBuilder();
		int i = text.indexOf('\'');
		while (i != -1) {
			int end = text.indexOf('\'', i + 1);
			joined.append(text, i + 1, end);
			if (text.charAt(end + 1) == '\'') {
				// a doubled quote inside the part
				joined.append('\'');
				i = end + 1;
			} else {
				// the part ends: the next one starts after the '+'
				i = text.indexOf('\'', end + 1);
			}
		}
		return joined.toString();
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
