/*
 * Runs DBSessionManager end to end against a Triples table. Before each test, the manager gets
 * every class and property mapping made from the family ontology and connects to the test
 * database. Tests then add tasks, which are strings that alternate a term type with its value, nil
 * marking an unbound value. They execute the tasks and compare the returned atoms as short
 * subject–predicate–object–called strings. Cases cover unbound, partly bound and fully bound
 * tasks, repeated tasks, very long queries, example mappings and a three-column mapping.
 */
package org.semanticweb.ruqar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.semanticweb.ruqar.Output;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;

public class DBSessionManagerTest {

	private static final String DB = "ruqar_session_test";
	private static final String F = "http://example.org/family#";
	private static final String V = "http://vicodi.org/ontology#";
	private static final String TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

	private DBSessionManager manager = new DBSessionManager();

	@BeforeClass
	public static void createDatabase() throws Exception {
		try (Connection db = TestDatabase.create(DB,
				"CREATE TABLE dbo.Triples (subject varchar(200), predicate varchar(200), object varchar(200))")) {
			// The rows include a subject with an apostrophe, which livesIn queries must still
			// match, and a Person in another namespace that only the example mappings reach.
			TestDatabase.insert(db, "INSERT INTO dbo.Triples VALUES (?, ?, ?)",
					new Object[] { F + "john", TYPE, F + "Man" },
					new Object[] { F + "anna", TYPE, F + "Person" },
					new Object[] { F + "john", F + "livesIn", F + "prague" },
					new Object[] { F + "anna", F + "livesIn", F + "prague" },
					new Object[] { F + "paul", F + "livesIn", F + "berlin" },
					new Object[] { F + "o'brien", F + "livesIn", F + "dublin" },
					new Object[] { V + "Chopin", TYPE, V + "Person" });
		}
	}

	@Before
	public void connect() {
		DBMappingCreator creator = new DBMappingCreator("src/test/resources/family.omn");
		for (DBMapping mapping : creator.getClassAssertionsMappings()) {
			manager.addMapping(mapping);
		}
		for (DBMapping mapping : creator.getPropertyAssertionsAsAtoms()) {
			manager.addMapping(mapping);
		}
		manager.dbAccess.connInitialize("localhost", "1433", "sa", "<password>", DB);
	}

	/** Each atom as its subject, predicate, object and called values. */
	private Set<String> triples(List<Atom> atoms) {
		Set<String> triples = new HashSet<String>();
		for (Atom atom : atoms) {
			// sortTerms puts the terms in subject, predicate, object, called order, so toString
			// gives a stable string; namespaces are then stripped and rdf:type shortened to type.
			atom.sortTerms();
			triples.add(atom.toString().replace(F, "").replace(V, "").replace(TYPE, "type").trim());
		}
		return triples;
	}

	private Set<String> set(String... values) {
		return new HashSet<String>(java.util.Arrays.asList(values));
	}

	@Test
	public void allNilValuesRunTheDefaultCommand() {
		// With nil for every value the task binds nothing, so all four livesIn rows come back.
		manager.addTask("Property_livesIn", "Subject;nil;Object;nil;");

		assertEquals(set("john livesIn prague T", "anna livesIn prague T", "paul livesIn berlin T", "o'brien livesIn dublin T"),
				triples(manager.executeAndGetAtoms()));
	}

	@Test
	public void partialValuesBecomeInLists() {
		// Each task binds one column; together they return john's row and the one berlin row, and
		// nothing else.
		manager.addTask("Property_livesIn", "Subject;" + F + "john;Object;nil;");
		manager.addTask("Property_livesIn", "Subject;nil;Object;" + F + "berlin;");

		assertEquals(set("john livesIn prague T", "paul livesIn berlin T"), triples(manager.executeAndGetAtoms()));
	}

	@Test
	public void fullyBoundValuesBecomeOrGroupsAndRepeatedTasksAreKeptOnce() throws Exception {
		manager.addTask("Property_livesIn", "Subject;" + F + "john;Object;" + F + "prague;");
		manager.addTask("Property_livesIn", "Subject;" + F + "anna;Object;" + F + "prague;");
		// john has no berlin row, so this group matches nothing.
		manager.addTask("Property_livesIn", "Subject;" + F + "john;Object;" + F + "berlin;");
		// Repeats the first task exactly; the printed SQL below shows it is queried only once.
		manager.addTask("Property_livesIn", "Subject;" + F + "john;Object;" + F + "prague;");
		manager.addTask("Class_Man", "Subject;" + F + "john;");
		// anna is typed Person, not Man, so this task gives no atom.
		manager.addTask("Class_Man", "Subject;" + F + "anna;");

		// The one-element array lets the lambda store the atoms while Output captures the printed
		// SQL.
		Set<String>[] found = new Set[1];
		String out = Output.of(() -> found[0] = triples(manager.executeAndGetAtoms()));
		assertEquals(set("john livesIn prague T", "anna livesIn prague T", "john type Man T"), found[0]);
		// The quoted john IRI appears three times in the printed SQL: the two distinct livesIn
		// tasks and the Man task, so the duplicate adds nothing.
		assertEquals(3, out.split("family#john'", -1).length - 1);
	}

	@Test
	public void queriesOverFiftyThousandCharactersRunAsDynamicSql() throws Exception {
		// 600 fully bound tasks with no matching rows make one very long query, and only the
		// o'brien task below should match.
		for (int i = 0; i < 600; i++) {
			manager.addTask("Property_livesIn", "Subject;" + F + "person" + i + ";Object;" + F + "city" + i + ";");
		}
		manager.addTask("Property_livesIn", "Subject;" + F + "o'brien;Object;" + F + "dublin;");

		Set<String>[] found = new Set[1];
		String out = Output.of(() -> found[0] = triples(manager.executeAndGetAtoms()));
		assertEquals(set("o'brien livesIn dublin T"), found[0]);
		// The long query is expected to run through exec with the SQL passed as a quoted string,
		// and the apostrophe in o'brien must survive that quoting.
		assertTrue(out.contains("exec('"));
	}

	@Test
	public void exampleMappingAtomsGetTheMappingsConstantTerms() {
		manager.addExampleMappings();
		// ExampleRule2 comes from addExampleMappings; with its subject unbound it returns only the
		// vicodi Person, and the predicate and object are constants taken from the mapping atom.
		manager.addTask("ExampleRule2", "Subject;nil;");

		assertEquals(set("Chopin type Person T"), triples(manager.executeAndGetAtoms()));
	}

	private void addThreeColumnMapping() {
		Atom atom = new Atom(AtomType.Triple);
		atom.addTerm(new Term("x", TermType.Subject, true));
		atom.addTerm(new Term("p", TermType.Predicate, true));
		atom.addTerm(new Term("y", TermType.Object, true));
		// All three terms are variables and the query returns three columns, so tasks can bind any
		// mix of subject, predicate and object.
		manager.addMapping(new DBMapping("All", atom,
				"SELECT subject, predicate, object FROM Triples WHERE ((subject is not NULL) AND (predicate is not NULL) AND (object is not NULL));",
				new DBMappingTerm("subject", TermType.Subject), new DBMappingTerm("predicate", TermType.Predicate),
				new DBMappingTerm("object", TermType.Object)));
	}

	@Test
	public void threeColumnMappingsJoinFullyBoundGroupsWithOrAndListsOfDifferentColumnsToo() {
		addThreeColumnMapping();
		manager.addTask("All", "Subject;" + F + "john;Predicate;" + F + "livesIn;Object;" + F + "prague;");
		manager.addTask("All", "Subject;" + F + "paul;Predicate;" + F + "livesIn;Object;" + F + "berlin;");
		// anna lives in prague, so this fully bound group matches no row.
		manager.addTask("All", "Subject;" + F + "anna;Predicate;" + F + "livesIn;Object;" + F + "berlin;");

		assertEquals(set("john livesIn prague", "paul livesIn berlin"), triples(manager.executeAndGetAtoms()));

		// cleanQueries drops the earlier tasks, so the second run queries only its own tasks.
		manager.cleanQueries();
		manager.addTask("All", "Subject;" + F + "john;Predicate;nil;Object;nil;");
		// Tasks that bind different single columns are combined: every triple with subject john or
		// object berlin comes back, including john's type triple.
		manager.addTask("All", "Subject;nil;Predicate;nil;Object;" + F + "berlin;");

		assertEquals(set("john type Man", "john livesIn prague", "paul livesIn berlin"), triples(manager.executeAndGetAtoms()));
	}
}
