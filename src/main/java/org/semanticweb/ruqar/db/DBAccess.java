package org.semanticweb.ruqar.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

/**
 * DBAccess 
 *
 * Access DB functions for connecting RuQAR system to client's database.
 * Uses "com.microsoft.sqlserver.jdbc.SQLServerDriver"
 * Query results are returned as CachedRowSets, so the data stays available after the statement is done.
 *
 */
public class DBAccess {

	private Connection conn = null;
	/**
	 * Appended to every connection URL after the host and port, or after the database name, so it
	 * keeps its leading and trailing semicolons to stay apart from the neighbouring properties.
	 */
	private static String selectedMethod = "; SelectMethod=cursor;";
	
	/**
	 * Get all table columns names and types for defined table using JDBC DatabaseMetaData object
	 * @param databaseName name of database (catalog) containing the table
	 * @param tableName name of table that user want to read columns from
	 * @return list of string[] columns names and types for defined table
	 */
	public List<String[]> readColumnsFromTable(String databaseName, String tableName) {
		
		// Stays null when getMetaData fails, so callers get null rather than an empty list. A
		// failure later in the method returns the columns read so far.
		List<String[]> columns = null;
		
		try {
			// conn must have been set by connInitialize or setConnection. A null connection gives
			// a NullPointerException, which is not caught here.
			DatabaseMetaData md = conn.getMetaData();
			
			// first find primary key for table
			ResultSet set = md.getPrimaryKeys(databaseName, null, tableName);
			String PK = null;
			// With a composite key every key column is visited but PK keeps only the last one, so
			// only that column gets the marker.
			while (set.next()) { // search for PK must be done before reading columns!
				PK = set.getString(4); // COLUMN_NAME
			}
			set.close();
			
			// read table columns with meta data
			set = md.getColumns(databaseName, "%", tableName, "%");
			columns = new ArrayList<>();
			String[] columnAndType = null;

			while (set.next()) {
				columnAndType = new String[2];
				// When the table has no primary key, PK is null, equals returns false and no
				// column is marked.
				if (set.getString(4).equals(PK)) {
					columnAndType[0] = new String(set.getString(4) + ", Primary Key"); // column name
				} else {
					columnAndType[0] = new String(set.getString(4)); // column name
				}
				// Index 6 is TYPE_NAME, the database-specific type name rather than the numeric
				// JDBC type.
				columnAndType[1] = new String(set.getString(6)); // column type
				columns.add(columnAndType);
			}
			set.close();
			return columns;
		} catch (SQLException e) {
			System.out.println("Error with reading columns from table " + tableName + " " + e.toString());
			e.printStackTrace();
		}
		return columns;
	}
	
	
	/**
	 * Get all table and view names from DB using JDBC DatabaseMetaData object
	 * Reads only tables for "dbo" schema!
	 * @param databaseName name of database that user want to read tables from
	 * @return list of string[] with table type and table name
	 */
	public List<String[]> readDBTables(String databaseName) {
		
		List<String[]> tables = null;
		
		try {
			DatabaseMetaData md = conn.getMetaData();
			String[] types = new String[2]; // takes tables and views
			types[0] = new String("TABLE");
			types[1] = new String("VIEW");
			
			// Every schema is fetched and filtered below, instead of passing "dbo" as the schema
			// pattern.
			ResultSet set = md.getTables(databaseName, "%", "%", types);
			tables = new ArrayList<>();
			while (set.next()) {
				String[] add = new String[2];
				add[0] = set.getString(4); // read table type
				add[1] = set.getString(3); // read table name
				// Rows from other schemas are read but dropped, so the list holds only dbo tables
				// and views.
				if (set.getString(2).equals("dbo")) { // "dbo" is schema that we take data from
					tables.add(add);
				}
			}	
			set.close();
			return tables;
		} catch (SQLException e) {
			System.out.println("Error with reading database tables from " + databaseName + " " + e.toString());
			e.printStackTrace();
		}
		return tables;
	}
	
	/**
	 * Get all database names from server using JDBC DatabaseMetaData object
	 * @return list of databases names in server
	 */
	public List<String> readServerDatabases() {
		
		List<String> databases = null;
		
		try {
			DatabaseMetaData md = conn.getMetaData();
			ResultSet set = md.getCatalogs();
			databases = new ArrayList<>();
			
			while (set.next()) {
				databases.add(set.getString(1)); // TABLE_CAT
			}
			set.close();
			return databases;
		} catch (SQLException e) {
			System.out.println("Error with reading database server " + e.toString());
			e.printStackTrace();
		}
		return databases;
	}
	
    /**
     * Create Connection to database server
     * @param IP server IP address
     * @param Port server port address
     * @param user username
     * @param password password for database server
     * @return connection object if no errors occured, otherwise return null
     */
    public Connection dbConn(String IP, String Port, String user, String password) {
    	
    	// Unlike connInitialize, this leaves the conn field untouched. The caller owns the
    	// returned connection and must close it.
    	Connection connection = null;
    	
    	try {
    		// Fails with ClassNotFoundException when the SQL Server driver is not on the
    		// classpath, and that case also returns null.
    		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			connection = DriverManager.getConnection("jdbc:sqlserver://" + IP + ":" + Port + selectedMethod, user, password);
    	} catch (ClassNotFoundException e) {
			System.out.println("Class Error: " + e.toString());
			e.printStackTrace();
		} catch (SQLException e) {
			System.out.println("SQL Error: " + e.toString());
			e.printStackTrace();
		}
    	return connection;
    }
	
    
    
    /**
     * Create Connection to database
     * @param IP server IP address
     * @param Port server port address
     * @param user username
     * @param password password for database server
     * @param databaseName name of database
     * @return connection object if no errors occured, otherwise return null
     */
    public Connection dbConn(String IP, String Port, String user, String password, String databaseName) {
    	
    	// Also leaves the conn field untouched, and the caller owns the returned connection.
    	Connection connection = null;
    	
    	try {
    		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			connection = DriverManager.getConnection("jdbc:sqlserver://" + IP + ":" + Port + ";DataBase=" + databaseName + selectedMethod, user, password);
    	} catch (ClassNotFoundException e) {
			System.out.println("Class Error: " + e.toString());
			e.printStackTrace();
		} catch (SQLException e) {
			System.out.println("SQL Error: " + e.toString());
			e.printStackTrace();
		}
    	return connection;
    }
    
    
    /**
     * Initialize the connection to database server used by this object
     * @param IP server IP address
     * @param Port server port address
     * @param user username
     * @param password password for database server
     * @return true if connection was created, otherwise false
     */
    public boolean connInitialize(String IP, String Port, String user, String password) {
    	
    	// Cleared first so a failed attempt leaves conn null and later calls do not reach an
    	// earlier connection through this object.
    	conn = null;
    	boolean result = false;
    	
    	try {
    		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			conn = DriverManager.getConnection("jdbc:sqlserver://" + IP + ":" + Port + selectedMethod, user, password);
			result = true;
		} catch (ClassNotFoundException e) {
			System.out.println("Class Error: " + e.toString());
			e.printStackTrace();
		} catch (SQLException e) {
			System.out.println("SQL Error: " + e.toString());
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * Initialize the connection to database used by this object
     * @param IP server IP address
     * @param Port server port address
     * @param user username
     * @param password password for database server
     * @param databaseName name of database, or null to connect to the server only
     * @return true if connection was created, otherwise false
     */
    public boolean connInitialize(String IP, String Port, String user, String password, String databaseName) {
    	
    	conn = null;
    	boolean result = false;
    	
    	try {
    		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
    		// null selects the server-level URL, so catalogs can be listed before a database is
    		// chosen.
    		if (databaseName == null) {
    			conn = DriverManager.getConnection("jdbc:sqlserver://" + IP + ":" + Port + selectedMethod, user, password);
    		} else {
    			conn = DriverManager.getConnection("jdbc:sqlserver://" + IP + ":" + Port + ";DataBase=" + databaseName + selectedMethod, user, password);
    		}
			result = true;
		} catch (ClassNotFoundException e) {
			System.out.println("Class Error: " + e.toString());
			e.printStackTrace();
		} catch (SQLException e) {
			System.out.println("SQL Error: " + e.toString());
			e.printStackTrace();
		}
    	return result;
    }
    
    
    /**
     * Close connection to database.
     */
    public void closeConnection() {
		  try {
		   if (conn!=null) {
		    // conn is not reset afterwards, so getConnection still returns the closed connection.
		    conn.close();
		   }
		  } catch (SQLException e) {
		   System.out.println("Error with closing database connection.");
		   e.printStackTrace();
		  }
    }
    
    
    
    
    public Connection getConnection() {
    	return conn;
    }
    
    public void setConnection(Connection conn) {
    	this.conn = conn;
    }
	
    /**
     * Print SQL nice results
     */
    public void printAnswers(ResultSet set) {
    	int number = 0;
    	try {
    		// Consumes the set, leaving the cursor after the last row. A CachedRowSet must be
    		// rewound with beforeFirst before it can be read again.
    		while (set.next()) {
			    ResultSetMetaData md = set.getMetaData();
			    int n = md.getColumnCount();
			    for (int i = 1; i <= n; i++) {
			      System.out.print(md.getColumnName(i) + " = " + set.getString(i) + " ");
			    }
			    System.out.println();
			    number++;
			  }	
		    System.out.println("The " + number + " of results was printed.");
	    	
		} catch (SQLException e) {
			System.out.println("Error with prinitng SQL answers " + e);
			e.printStackTrace();
		}
    }
    
    /**
     * Print SQL nice results
     */
    public void printAnswers(List<CachedRowSet> sets) {
    	
    	try {
    		System.out.println("Number of all result sets: " + sets.size() + ".\n");
    		for (int i = 0; i < sets.size(); i++) {
    			int number = 0;
    			
    			CachedRowSet set = sets.get(i);
    			
	    		// Printing leaves every cached set positioned after its last row.
	    		while (set.next()) {
				    ResultSetMetaData md = set.getMetaData();
				    int n = md.getColumnCount();
				    for (int j = 1; j <= n; j++) {
				      System.out.print(md.getColumnName(j) + " = " + set.getString(j) + " ");
				    }
				    System.out.println();
				    number++;
				  }	
			    System.out.println("The " + number + " of results was printed.\n");
			}
		} catch (SQLException e) {
			System.out.println("Error with prinitng SQL answers " + e);
			e.printStackTrace();
		}
    }
    
    /**
	 * Run SQL query command and return found data in CachedRowSet list
	 * @param query SQL command string
     * @return list of CachedRowSets with database operation results
	 */
	public List<CachedRowSet> runSQLCommand(String query) {
		
		CachedRowSet crs = null;
		List<CachedRowSet> result = new ArrayList<>();
		
		try (Statement statement = conn.createStatement()) {
			
			// execute returns true when the first result is a result set and false when it is an
			// update count.
			boolean hasResults = statement.execute(query);
		
			do {
				if (hasResults) {
					crs = (CachedRowSet) Class.forName("com.sun.rowset.CachedRowSetImpl").newInstance();
					// The rows are copied before getMoreResults, which closes the current
					// ResultSet, so each cached set stays readable afterwards.
					crs.populate(statement.getResultSet());
					result.add(crs);
				}
				
				// The loop ends only when there is neither another result set nor an update count
				// (getUpdateCount returns -1). Update counts from INSERT or UPDATE statements are
				// skipped, not collected.
				hasResults = statement.getMoreResults();
			} while (hasResults || statement.getUpdateCount() != -1);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | SQLException e) {
			System.out.println("Error with exececuting SQL Query");
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Run SQL query command and return found data in CachedRowSet list
	 * @param conn connection object
	 * @param query SQL command string
     * @return list of CachedRowSets with database operation results
	 */
	public List<CachedRowSet> runSQLCommand(Connection conn, String query) {
		
		CachedRowSet crs = null;
		List<CachedRowSet> result = new ArrayList<>();
		
		// Uses the given connection instead of the conn field.
		try (Statement statement = conn.createStatement()) {
			
			boolean hasResults = statement.execute(query);
		
			do {
				if (hasResults) {
					crs = (CachedRowSet) Class.forName("com.sun.rowset.CachedRowSetImpl").newInstance();
					crs.populate(statement.getResultSet());
					result.add(crs);
				}
				
				hasResults = statement.getMoreResults();
			} while (hasResults || statement.getUpdateCount() != -1);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | SQLException e) {
			System.out.println("Error with exececuting SQL Query");
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * Run SQL query commands and return found data in CachedRowSet list
	 * @param queries list of SQL command query strings
     * @return list of CachedRowSets with database operation results
	 */
	public List<CachedRowSet> runSQLCommand(List<String> queries) {
		
		CachedRowSet crs = null;
		List<CachedRowSet> result = new ArrayList<>();
		
		try (Statement statement = conn.createStatement()) {
			
			// Queries are joined with no separator, so each one must end with its own terminator,
			// as the queries in main end with ";".
			String query = new String();
			
			for (String s : queries) {
				query += s;
			}
			
			boolean hasResults = statement.execute(query);
			
			// i counts only result sets, so the i-th set is tagged with the i-th query. This holds
			// only when every query yields exactly one result set, and a query producing none
			// shifts all later tags.
			int i = 0;
		
			do {
				if (hasResults) {
					crs = (CachedRowSet) Class.forName("com.sun.rowset.CachedRowSetImpl").newInstance();
					crs.populate(statement.getResultSet());
					// queries.get throws IndexOutOfBoundsException when there are more result sets
					// than queries, and that exception is not caught here.
					crs.setCommand(queries.get(i)); // for later identification and metrics
					result.add(crs);
					i++;
				}
				
				hasResults = statement.getMoreResults();
			} while (hasResults || statement.getUpdateCount() != -1);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | SQLException e) {
			System.out.println("Error with exececuting SQL Query");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Run SQL query commands and return found data in CachedRowSet list
	 * @param conn connection object
	 * @param queries list of SQL command query strings
     * @return list of CachedRowSets with database operation results
	 */
	public List<CachedRowSet> runSQLCommand(Connection conn, List<String> queries) {
		
		CachedRowSet crs = null;
		List<CachedRowSet> result = new ArrayList<>();
		
		try (Statement statement = conn.createStatement()) {
			
			// Same joining rule as above, and each query must carry its own terminator.
			String query = new String();
			
			for (String s : queries) {
				query += s;
			}
			
			boolean hasResults = statement.execute(query);
			
			int i = 0;
		
			do {
				if (hasResults) {
					crs = (CachedRowSet) Class.forName("com.sun.rowset.CachedRowSetImpl").newInstance();
					crs.populate(statement.getResultSet());
					// Same tagging rule as above: the i-th result set gets the i-th query.
					crs.setCommand(queries.get(i)); // for later identification and metrics
					result.add(crs);
					i++;
				}
				
				hasResults = statement.getMoreResults();
			} while (hasResults || statement.getUpdateCount() != -1);
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | SQLException e) {
			System.out.println("Error with exececuting SQL Query");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Run SQL query command for StoredProcedure and return found data as a list of Strings
	 * @param procName name of the stored procedure
	 * @param parametersIn values of input parameters
	 * @param parametersOutType SQL types of output parameters
     * @return list of string results from procedure call
	 */
	public List<String> runSQLProcedure(String procName, List<String> parametersIn, List<Integer> parametersOutType) {
		
		CallableStatement proc = null;
		List<String> output = new ArrayList<>();
		
		try {
			
			// generate adequate params and call procedure
			String params = new String();
			// One placeholder per IN and OUT parameter. For 2 inputs and 1 output this builds "?,
			// ?, ?, " and the substring below trims it to "?, ?, ?".
			for (int i = 0; i < parametersIn.size() + parametersOutType.size(); i++) {
				params += "?, ";
			}
			
			// With both lists empty, params is "" and substring(0, -2) throws
			// StringIndexOutOfBoundsException, which is not caught.
			params = params.substring(0, params.length() - 2);
			
			System.out.println("Params = " + params);
			
			proc = conn.prepareCall("{call " + procName + " (" + params + ")}");
			
			int numReturnValues = parametersOutType.size();
	
			// assign values to IN parameters of the stored procedure
			for (int i = 0; i < parametersIn.size(); i++) {
				// Parameters are 1-based and every input is bound as a string, in list order.
				proc.setString(i + 1, parametersIn.get(i));
			}
			
			// register OUT parameters of the stored procedure
			int out = parametersIn.size() + 1;
			for (int i = 0; i < parametersOutType.size(); i++) {
				// OUT parameters follow the inputs, so with 2 inputs they take positions 3 onward.
				proc.registerOutParameter(out + i, parametersOutType.get(i));
			}
			
			// run stored procedure and register output
			proc.execute();
			
			// get output values of the stored procedure
			for (int i = 0; i < numReturnValues; i++) {
				// Read back by position with getString, giving text whatever SQL type was
				// registered.
				String value = proc.getString(out+i);
			    output.add(value);
			}	
		} catch (SQLException e) {
			System.out.println("Error while connecting database.." + e);
			e.printStackTrace();
		} finally {
			// Runs on success and failure, so the call statement is always closed. After an error
			// the output may be empty or partial.
			try {
				if (proc != null) {
					proc.close();
				}
			} catch (SQLException e) {
				System.out.println("error with closing procedure call " + e);
				e.printStackTrace();
			}
		}
		return output;
	}
	
	/**
	 * Test procedure
	 * @param tab values to print
	 */
	public void examplePrint(String[] tab) {
		for (int i = 0; i < tab.length; i++) {
			System.out.println("Tab[" + i + "] = " + tab[i]);
		}
	}
	
    /**
     * Main function
     * @param args string parameters from command line
     */
    public static void main(String[] args) {
    	
    	DBAccess access = new DBAccess();
    	// Connects to a named database so the unqualified table names in the queries resolve.
    	access.connInitialize("localhost", "1433", "sa", "<password>", "Hydra20_200");
    	
    	List<String> queries = new ArrayList<>();
    	queries.add("Select * from Company;");
    	queries.add("Select * from LegalActs;");
    	queries.add("Select * from Invoice;");
    	queries.add("Select * from Company;");
    	queries.add("Select * from LegalActs;");
    	queries.add("Select * from Invoice;");
    	queries.add("Select * from Company;");
    	queries.add("Select * from LegalActs;");
    	queries.add("Select * from Invoice;");
    	queries.add("Select * from Company;");
    	queries.add("Select * from LegalActs;");
    	queries.add("Select * from Invoice;");
    	queries.add("Select * from Company;");
    	queries.add("Select * from LegalActs;");
    	queries.add("Select * from Invoice;");
    	queries.add("Select * from Company;");
    	queries.add("Select * from LegalActs;");
    	queries.add("Select * from Invoice;");
    	
    	// The 18 queries run as one batch and should give 18 cached sets, each tagged with its own
    	// query.
    	List<CachedRowSet> set = access.runSQLCommand(queries);
    	access.printAnswers(set);
    	   
    	access.examplePrint(new String[] {"1", "2", "3"});
    	
    } // end main 

} // end DBAccess
