/*
 * Exercises DBAccess against a freshly built database. A class-level setup creates tables in the
 * dbo and public schemas, two rows of companies, one invoice and an SQL function with an OUT
 * parameter. Each test opens its connection with connInitialize, then lists metadata, runs single
 * queries or batches, calls the function or opens separate connections. JUnit makes a new test
 * instance per test method, so every test starts with its own DBAccess.
 */
package org.semanticweb.ruqar.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class DBAccessTest {

	private static final String DB = "ruqar_access_test";

	private DBAccess access = new DBAccess();

	@BeforeClass
	public static void createDatabase() throws Exception {
		// The public table lets the listing below show that only dbo tables come back; the
		// function returns amount times 1.5 for the given invoice id.
		try (Connection db = TestDatabase.create(DB,
				"CREATE TABLE dbo.company (id int PRIMARY KEY, name varchar(50))",
				"CREATE TABLE dbo.invoice (id int, amount int)",
				"CREATE TABLE public.other (id int)",
				"CREATE FUNCTION dbo.total(invoice_id int, OUT total numeric) AS $$ SELECT amount * 1.5 FROM dbo.invoice WHERE id = invoice_id $$ LANGUAGE sql")) {
			TestDatabase.insert(db, "INSERT INTO dbo.company VALUES (?, ?)", new Object[] { 1, "ACME" }, new Object[] { 2, "Globex" });
			TestDatabase.insert(db, "INSERT INTO dbo.invoice VALUES (?, ?)", new Object[] { 1, 100 });
		}
	}

	/**
	 * Reads the first column of every row as a string; this moves the row set cursor to the end,
	 * so each set is read only once here.
	 */
	private List<String> column(CachedRowSet set) throws Exception {
		List<String> values = new ArrayList<String>();
		while (set.next()) {
			values.add(set.getString(1));
		}
		return values;
	}

	@Test
	public void readsDatabasesDboTablesAndColumnsWithPrimaryKeyThroughTheServer() {
		// Even with no database named at connect time, the test can still list server databases
		// and read the tables and columns of a database given by name.
		assertTrue(access.connInitialize("localhost", "1433", "sa", "<password>", null));
		assertTrue(access.readServerDatabases().contains(DB));

		List<String> tables = new ArrayList<String>();
		for (String[] table : access.readDBTables(DB)) {
			assertEquals("TABLE", table[0]);
			tables.add(table[1]);
		}
		assertEquals(Arrays.asList("company", "invoice"), tables);
		List<String[]> columns = access.readColumnsFromTable(DB, "company");
		// A primary key column comes back with ", Primary Key" after its name, and the type is the
		// server's type name, int4, not the declared int.
		assertArrayEquals(new String[] { "id, Primary Key", "int4" }, columns.get(0));
		assertArrayEquals(new String[] { "name", "varchar" }, columns.get(1));
	}

	@Test
	public void failedConnectionLeavesNoConnection() {
		// Nothing listens on port 1, so connInitialize returns false and getConnection must then
		// give null rather than a broken connection.
		assertFalse(access.connInitialize("localhost", "1", "sa", "<password>", DB));
		assertNull(access.getConnection());
	}

	@Test
	public void runsOneQueryAndABatchTaggingEachResultWithItsQuery() throws Exception {
		access.connInitialize("localhost", "1433", "sa", "<password>", DB);

		List<CachedRowSet> one = access.runSQLCommand("SELECT name FROM company ORDER BY id;");
		assertEquals(1, one.size());
		assertEquals(Arrays.asList("ACME", "Globex"), column(one.get(0)));

		List<String> queries = Arrays.asList("SELECT amount FROM invoice;", "SELECT name FROM company WHERE id = 2;");
		List<CachedRowSet> sets = access.runSQLCommand(queries);
		assertEquals(2, sets.size());
		// Each cached set keeps the SQL it came from as its command, and the sets stay in batch
		// order, so callers can match results to queries.
		assertEquals(queries.get(0), sets.get(0).getCommand());
		assertEquals(Arrays.asList("100"), column(sets.get(0)));
		assertEquals(queries.get(1), sets.get(1).getCommand());
		assertEquals(Arrays.asList("Globex"), column(sets.get(1)));
	}

	@Test
	public void runsProcedureWithIntegerInAndNumericOutParameters() {
		access.connInitialize("localhost", "1433", "sa", "<password>", DB);

		// Inputs go in as strings and OUT parameters are described by SQL types; invoice 1 has
		// amount 100, so the output is 100 × 1.5 = 150.0 as text.
		assertEquals(Arrays.asList("150.0"), access.runSQLProcedure("total", Arrays.asList("1"), Arrays.asList(Types.NUMERIC)));
	}

	@Test
	public void dbConnReturnsItsOwnConnection() throws Exception {
		access.connInitialize("localhost", "1433", "sa", "<password>", DB);

		try (Connection server = access.dbConn("localhost", "1433", "sa", "<password>");
				Connection db = access.dbConn("localhost", "1433", "sa", "<password>", DB)) {
			assertEquals("postgres", server.getCatalog());
			// dbConn opens a new connection instead of returning the one kept by connInitialize,
			// and runSQLCommand can be pointed at that connection.
			assertNotSame(access.getConnection(), db);
			assertEquals(Arrays.asList("ACME", "Globex"), column(access.runSQLCommand(db, "SELECT name FROM company ORDER BY id;").get(0)));
		}
	}
}
