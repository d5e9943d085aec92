/*
 * Tests the Jess writer. The shared adult rule and query become defrule and defquery text, and
 * facts become assert forms that keep their called slot. A query can also become a rule that
 * collects each variable's value for a result counter. Saved rule files begin with the triple
 * template, and an empty list writes no file. adultRule and query are reused by the Drools test.
 */
package org.semanticweb.ruqar.transformations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.semanticweb.ruqar.transformations.RulesIntoGoalDrivenRulesTest.triple;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;
import org.semanticweb.ruqar.rules.ValueType;

public class RulesIntoJessRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RulesIntoJessRules jess = new RulesIntoJessRules();

	/** Adults are men or women older than 18. */
	static org.semanticweb.ruqar.rules.Rule adultRule() {
		Atom older = new Atom(AtomType.Comparison_GreaterThan);
		older.addTerm(new Term("a", TermType.Argument1, true));
		older.addTerm(new Term("18", TermType.Argument2, ValueType.Long));
		return new org.semanticweb.ruqar.rules.Rule("adult", Arrays.asList(triple("?x", "age", "?a"), new Atom(AtomType.OR_Begin),
				triple("?x", "type", "Man"), triple("?x", "type", "Woman"), new Atom(AtomType.OR_End), older),
				Arrays.asList(triple("?x", "type", "Adult")));
	}

	/** The query (?x livesIn ?y), (?x type NIL). */
	static List<Atom> query() {
		Atom nil = triple("?x", "type", "NIL");
		// The object is marked NIL through its value type, which the writers print as nil for Jess
		// and null for Drools.
		nil.findObjectTerm().valueType = ValueType.NIL;
		return Arrays.asList(triple("?x", "livesIn", "?y"), nil);
	}

	@Test
	public void writesRulesFactsAndQueriesAsJessText() {
		// Rule atoms are written without a called slot, while the fact below keeps (called "T").
		assertEquals(Arrays.asList("(defrule adult\n"
				+ "   (triple (subject ?x) (predicate \"age\") (object ?a))\n"
				+ "   (or\n"
				+ "   (triple (subject ?x) (predicate \"type\") (object \"Man\"))\n"
				+ "   (triple (subject ?x) (predicate \"type\") (object \"Woman\"))\n"
				+ "   )\n"
				+ "   (test (> ?a 18))\n"
				+ "=>\n"
				+ "   (assert (triple (subject ?x) (predicate \"type\") (object \"Adult\")))\n"
				+ ")\n"), jess.getTransformatedRules(Arrays.asList(adultRule())));
		assertEquals(Arrays.asList("(assert (triple (subject \"a\") (predicate \"p\") (object \"b\") (called \"T\")))"),
				jess.getTransformatedData(Arrays.asList(triple("a", "p", "b", "T"))));
		assertEquals("(defquery q \n"
				+ "(triple (subject ?x) (predicate \"livesIn\") (object ?y))\n"
				+ "(triple (subject ?x) (predicate \"type\") (object nil))\n"
				+ ")", jess.getQuery(query(), "q"));
	}

	@Test
	public void ruleFromQueryAddsTheValueOfEveryVariable() {
		// Each variable is added once, in the order first seen: ?x, then ?y, even though ?x occurs
		// in both atoms. The filled list is handed to ?*rCounter* addResult.
		assertEquals("(defrule queryRule\n"
				+ "   (triple (subject ?x) (predicate \"livesIn\") (object ?y))\n"
				+ "   (triple (subject ?x) (predicate \"type\") (object nil))\n"
				+ "=>\n"
				+ "\t(bind ?list (new java.util.ArrayList)) \n"
				+ "\t(?list add ?x)\n"
				+ "\t(?list add ?y)\n"
				+ "\t(?*rCounter* addResult ?list))\n", jess.getRuleFromQuery(query()));
	}

	@Test
	public void savesTemplateBeforeRulesAndDataAsIsButNotAnEmptyList() throws Exception {
		File rules = new File(folder.getRoot(), "rules.clp");
		File data = new File(folder.getRoot(), "data.clp");
		File empty = new File(folder.getRoot(), "empty.clp");

		assertTrue(jess.saveRulesToFile(rules.getPath(), Arrays.asList("(defrule r)")));
		assertTrue(jess.saveDataToFile(data.getPath(), Arrays.asList("(assert (triple))")));
		// For empty lists, both save methods return false and create nothing, which empty.exists()
		// confirms below.
		assertFalse(jess.saveRulesToFile(empty.getPath(), new ArrayList<String>()));
		assertFalse(jess.saveDataToFile(empty.getPath(), new ArrayList<String>()));

		// The rules file starts with the first data structure and then holds the rules, while the
		// data file holds only the given data.
		assertEquals(Arrays.asList(jess.getDataStructures().get(0), "(defrule r)"), Files.readAllLines(rules.toPath()));
		assertEquals(Arrays.asList("(assert (triple))"), Files.readAllLines(data.toPath()));
		assertFalse(empty.exists());
	}
}
