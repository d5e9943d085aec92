/*
 * Tests the Drools writer. A rule with an OR group and a numeric comparison becomes DRL rule text,
 * and a query becomes a query block. Saved rule files get the Triple import as their first line.
 * Fact atoms become Triple objects, which are written with Java serialisation and read back equal.
 * TemporaryFolder gives each test a fresh directory that is deleted afterwards.
 */
package org.semanticweb.ruqar.transformations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.semanticweb.ruqar.transformations.RulesIntoGoalDrivenRulesTest.triple;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.ValueType;
import org.semanticweb.ruqar.utils.Triple;

public class RulesIntoDroolsRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RulesIntoDroolsRules drools = new RulesIntoDroolsRules();

	@Test
	public void writesRulesAndQueriesAsDroolsText() throws Exception {
		// The first atom binds $x and $a in the "$var : field" form, and later atoms test bound
		// values with ==. The comparison atom becomes eval ($a > 18) after the OR group.
		assertEquals(Arrays.asList("rule \"adult\"\n"
				+ "    when\n"
				+ "      Triple ($x : subject, predicate == \"age\", $a : object)\n"
				+ "      (or\n"
				+ "      Triple (subject == $x, predicate == \"type\", object == \"Man\")\n"
				+ "      Triple (subject == $x, predicate == \"type\", object == \"Woman\")\n"
				+ "      )\n"
				+ "      eval ($a > 18)\n"
				+ "    then\n"
				+ "      insert (new Triple ($x, \"type\", \"Adult\"));\n"
				+ "end\n"), drools.getTransformatedRules(Arrays.asList(RulesIntoJessRulesTest.adultRule())));
		// The NIL object in the query is written as object == null, and the header keeps a space
		// after the query name.
		assertEquals("query q \n"
				+ "Triple ($x : subject, predicate == \"livesIn\", $y : object)\n"
				+ "Triple (subject == $x, predicate == \"type\", object == null)\n"
				+ "end", drools.getQuery(RulesIntoJessRulesTest.query(), "q"));

		File rules = new File(folder.getRoot(), "rules.drl");
		assertTrue(drools.saveRulesToFile(rules.getPath(), Arrays.asList("rule \"r\" end")));
		// The import line is put before the given rules, so the file has one line more than the
		// list.
		assertEquals(Arrays.asList("import org.semanticweb.ruqar.utils.Triple;", "rule \"r\" end"), Files.readAllLines(rules.toPath()));
	}

	@Test
	public void turnsFactsIntoTriplesAndSavesThemSerialised() throws Exception {
		Atom nilSubject = triple("NIL", "p", "b");
		// The subject is marked NIL by its value type, not by its text, so the third triple gets a
		// null subject; the fourth value "T" of the second atom becomes its called part.
		nilSubject.findSubjectTerm().valueType = ValueType.NIL;
		List<Triple> triples = drools.getTransformatedData(Arrays.asList(triple("a", "p", "b"), triple("a", "p", "b", "T"), nilSubject));

		assertEquals(Arrays.asList(new Triple("a", "p", "b"), new Triple("a", "p", "b", "T"), new Triple(null, "p", "b")), triples);

		File data = new File(folder.getRoot(), "data.ser");
		assertTrue(drools.saveDataToFile(data.getPath(), triples));
		// Reading the file back as one object and comparing it to the list checks that the whole
		// list was serialised, in order.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(data))) {
			assertEquals(triples, in.readObject());
		}
	}
}
