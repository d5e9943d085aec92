/*
 * Tests the class that turns database mappings into Jess rules and feeds an engine. Mappings read
 * from a test ontology become defrule texts with balanced parentheses that pass bound variables to
 * a stored manager. Statements are held until the engine is prepared, and the main method must run
 * to its end without reporting an error. The depth helper counts parentheses outside quoted
 * strings, so each rule can be checked as one closed form.
 */
package org.semanticweb.ruqar.transformations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.semanticweb.ruqar.transformations.RulesIntoGoalDrivenRulesTest.triple;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.ruqar.Output;
import org.semanticweb.ruqar.db.DBMappingCreator;
import org.semanticweb.ruqar.db.DBSessionManager;
import org.semanticweb.ruqar.rules.Atom;

public class DBMappingRuleIntoJessRuleTest {

	private DBMappingRuleIntoJessRule jess = new DBMappingRuleIntoJessRule();

	/**
	 * Removes quoted strings first, so a bracket inside "..." is not counted, then returns the net
	 * depth. The assertion fails as soon as a ')' closes more than was opened: for example, ")("
	 * fails on its first character.
	 */
	private int depth(String text) {
		int depth = 0;
		for (char c : text.replaceAll("\"[^\"]*\"", "").toCharArray()) {
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			assertTrue(depth >= 0);
		}
		return depth;
	}

	@Test
	public void mappingRulesCallTheManagerWithTheBoundValues() {
		DBSessionManager manager = new DBSessionManager();
		for (org.semanticweb.ruqar.db.DBMapping mapping : new DBMappingCreator("src/test/resources/family.omn").getPropertyAssertionsAsAtoms()) {
			manager.addMapping(mapping);
		}
		List<String> rules = jess.getTransformedMappingRules(manager.getMappings());

		assertEquals(2, rules.size());
		for (String rule : rules) {
			assertEquals(0, depth(rule));
		}
		// Picks whichever of the two rules mentions livesIn, so the test does not depend on the
		// order in which the mappings come back.
		String livesIn = rules.get(rules.get(0).contains("livesIn") ? 0 : 1);
		assertTrue(livesIn.startsWith("(defrule Property_livesIn"));
		assertTrue(livesIn.contains("(?*manager* addTask \"Property_livesIn\"(str-cat  (str-cat \"Subject;\" ?x \";\" ) (str-cat \"Object;\" ?y \";\" )))"));
	}

	@Test
	public void statementsWaitForThePreparedEngine() {
		jess.addObject(new DBSessionManager(), "manager");
		jess.addStatement("(assert (triple (subject nil) (predicate \"p\") (object nil) (called \"T\")))");
		// The assert statement is held rather than run, so no fact exists until prepareEngine
		// evaluates it.
		assertEquals(0, jess.getFactCount());

		jess.prepareEngine();
		assertEquals(1, jess.getFactCount());

		Atom atom = triple("a", "p", "b");
		// The same atom given twice raises the count by two, from 1 to 3, so duplicates are not
		// merged.
		jess.addResultsToEngine(Arrays.asList(atom, atom));
		assertEquals(3, jess.getFactCount());
	}

	@Test
	public void mainRunsToItsEnd() throws Exception {
		String out = Output.of(() -> DBMappingRuleIntoJessRule.main(new String[0]));

		assertFalse(out.contains("Error caught in main method"));
		assertTrue(out.contains("(triple (subject nil) (predicate \"pracujeW\") (object \"nil\"))"));
	}
}
