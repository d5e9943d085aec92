/*
 * Tests how one rule is rewritten into a goal-driven set, judged by rule names and pretty-printed
 * atoms. Body atoms gain a Called flag, "F" for data and "T" for a goal, and NIL stands for a
 * value not yet known. RuQAR#firedWithValue atoms carry a bound value from one generated rule to
 * the next. A source rule whose head has an unbound variable is left out, but its generated rules
 * stay. The triple helper builds the atoms here and is shared with the other transformation tests.
 */
package org.semanticweb.ruqar.transformations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Rule;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;

public class RulesIntoGoalDrivenRulesTest {

	/** A triple atom of subject, predicate, object and optionally called; a value starting with ? is a variable. */
	static Atom triple(String... values) {
		Atom atom = new Atom(AtomType.Triple);
		TermType[] types = { TermType.Subject, TermType.Predicate, TermType.Object, TermType.Called };
		for (int i = 0; i < values.length; i++) {
			boolean variable = values[i].startsWith("?");
			atom.addTerm(new Term(variable ? values[i].substring(1) : values[i], types[i], variable));
		}
		return atom;
	}

	/**
	 * Wraps the one rule in a list, because the transformer works on a whole rule set.
	 */
	private List<Rule> goalDriven(Rule rule) {
		return new RulesIntoGoalDrivenRules(Arrays.asList(rule)).getGoalDrivenRules();
	}

	private List<String> names(List<Rule> rules) {
		List<String> names = new ArrayList<String>();
		for (Rule rule : rules) {
			names.add(rule.getName());
		}
		return names;
	}

	@Test
	public void oneAtomRuleGivesMainValuesNilAndSipRules() {
		// The first argument is the body and the second the head. The body binds ?x, so the head
		// is safe; the rewritten rule adds the head as a called goal whose subject may be ?x or
		// NIL.
		List<Rule> rules = goalDriven(new Rule("r", triple("?x", "worksIn", "?y"), triple("?x", "type", "Person")));

		// The rule itself comes first, then _VALUES, _NIL, and one _S_ rule for the single body
		// atom.
		assertEquals(Arrays.asList("r", "r_VALUES", "r_NIL", "r_S_0"), names(rules));
		assertEquals("Rule r\n  If\n"
				+ "     (Triple (Subject ?x) (Predicate \"worksIn\") (Object ?y) (Called \"F\"))\n"
				+ "     (Triple (Subject (?x or NIL)) (Predicate \"type\") (Object \"Person\") (Called \"T\"))\n"
				+ "  Then\n"
				+ "     (Triple (Subject ?x) (Predicate \"type\") (Object \"Person\") (Called \"F\"))\n"
				+ "End\n", rules.get(0).prettyPrint());
		// When the goal is asked with a NIL subject, r_NIL calls the body atom with NIL in both
		// variable places, so the data it depends on is still requested.
		assertEquals("Rule r_NIL\n  If\n"
				+ "     (Triple (Subject NIL) (Predicate \"type\") (Object \"Person\") (Called \"T\"))\n"
				+ "  Then\n"
				+ "     (Triple (Subject NIL) (Predicate \"worksIn\") (Object NIL) (Called \"T\"))\n"
				+ "End\n", rules.get(2).prettyPrint());
	}

	@Test
	public void multiAtomRuleChainsFiredWithValueAtoms() {
		// the head shares both ends with the first body atom
		List<Rule> rules = goalDriven(new Rule("r", Arrays.asList(triple("?x", "near", "?y"), triple("?z", "near", "?y")),
				Arrays.asList(triple("?z", "near", "?y"))));

		// Two body atoms give r_S_0 and r_S_1, plus the _O_ rules r_O_0 and r_O_1.
		assertEquals(Arrays.asList("r", "r_VALUES", "r_NIL", "r_S_0", "r_S_1", "r_O_0", "r_O_1"), names(rules));
		// r_VALUES fires only when both ends of the called goal are bound, not NIL. It re-asserts
		// the goal and records ?z as the value r_S_0 fired with.
		assertEquals("Rule r_VALUES\n  If\n"
				+ "     (Triple (Subject ?z) (Predicate \"near\") (Object ?y) (Called \"T\"))\n"
				+ "     (?z not equal NIL)\n"
				+ "     (?y not equal NIL)\n"
				+ "  Then\n"
				+ "     (Triple (Subject ?z) (Predicate \"near\") (Object ?y) (Called \"T\"))\n"
				+ "     (Triple (Subject \"r_S_0\") (Predicate \"RuQAR#firedWithValue\") (Object ?z))\n"
				+ "End\n", rules.get(1).prettyPrint());
		assertEquals("     (Triple (Subject \"r_S_0\") (Predicate \"RuQAR#firedWithValue\") (Object ?z))\n",
				rules.get(3).getHead().get(1).prettyPrint());
		// r_S_1 waits for the value recorded for r_S_0, which may be NIL, so the chain runs from
		// r_S_0 to r_S_1.
		assertEquals("     (Triple (Subject \"r_S_0\") (Predicate \"RuQAR#firedWithValue\") (Object (?z or NIL)))\n",
				rules.get(4).getBody().get(1).prettyPrint());
		// The first body atom is matched as data, with Called "F", not as a goal.
		assertEquals("     (Triple (Subject ?z) (Predicate \"near\") (Object ?y) (Called \"F\"))\n",
				rules.get(4).getBody().get(0).prettyPrint());
	}

	@Test
	public void anAtomReachedFromAnotherBranchJoinsTheAtomThatSharesItsTerm() {
		// depth-first from ?x gives q, r, s: r and s share no term, s shares ?y with q
		List<Rule> rules = goalDriven(new Rule("r", Arrays.asList(triple("?x", "q", "?y"), triple("?x", "r", "?w"), triple("?y", "s", "?z")),
				Arrays.asList(triple("?x", "p", "?y"))));

		assertEquals(Arrays.asList("r", "r_VALUES", "r_NIL", "r_S_0", "r_S_1", "r_S_2", "r_O_0", "r_O_1", "r_O_2"), names(rules));
		// r_S_2 calls the s atom with ?y from q, the atom that shares it, rather than from r,
		// which comes just before it. Its unbound object is asked as NIL, and it waits on the
		// value from r_S_1.
		assertEquals("Rule r_S_2\n  If\n"
				+ "     (Triple (Subject ?x) (Predicate \"q\") (Object ?y) (Called \"F\"))\n"
				+ "     (Triple (Subject \"r_S_1\") (Predicate \"RuQAR#firedWithValue\") (Object ?x))\n"
				+ "  Then\n"
				+ "     (Triple (Subject ?y) (Predicate \"s\") (Object NIL) (Called \"T\"))\n"
				+ "End\n", rules.get(5).prettyPrint());
	}

	@Test
	public void unsafeRulesAreDropped() {
		// The head worksIn uses ?y, which no body atom binds, so rule r itself is dropped and
		// every rule that stays passes isSafe.
		List<Rule> rules = goalDriven(new Rule("r", triple("?x", "type", "Person"), triple("?x", "worksIn", "?y")));

		assertEquals(Arrays.asList("r_VALUES", "r_NIL", "r_S_0"), names(rules));
		for (Rule rule : rules) {
			assertTrue(rule.isSafe());
		}
	}
}
