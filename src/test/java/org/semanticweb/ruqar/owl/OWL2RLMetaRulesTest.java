/*
 * Checks that OWL2RLMetaRules gives the five owl:sameAs rules in a fixed order. Each rule's name,
 * body and head are compared as short strings, and the head subject must be a variable.
 */
package org.semanticweb.ruqar.owl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.Rule;

public class OWL2RLMetaRulesTest {

	/** Atoms as "s p o", with the owl:sameAs predicate written sameAs. */
	private List<String> atoms(List<Atom> atoms) {
		List<String> result = new ArrayList<String>();
		for (Atom atom : atoms) {
			// Only the sameAs IRI is shortened; the expected strings show that variables print by
			// bare name, as in "x sameAs y".
			result.add(atom.toString().replace("http://www.w3.org/2002/07/owl#sameAs", "sameAs").trim());
		}
		return result;
	}

	@Test
	public void givesTheFiveEqualityRulesOfTable4() {
		List<Rule> rules = new OWL2RLMetaRules().getRulesFromTable4();

		String[][] expected = {
				{ "Table4Rule_eq-sym", "[x sameAs y]", "[y sameAs x]" },
				{ "Table4Rule_eq-trans", "[x sameAs y, y sameAs z]", "[x sameAs z]" },
				{ "Table4Rule_eq-rep-s", "[s p o, s sameAs s1]", "[s1 p o]" },
				{ "Table4Rule_eq-rep-p", "[s p o, p sameAs p1]", "[s p1 o]" },
				{ "Table4Rule_eq-rep-o", "[s p o, o sameAs o1]", "[s p o1]" } };
		// Checking the size first means extra rules at the end cannot go unnoticed by the index
		// loop.
		assertEquals(expected.length, rules.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], rules.get(i).getName());
			assertEquals(expected[i][1], atoms(rules.get(i).getBody()).toString());
			assertEquals(expected[i][2], atoms(rules.get(i).getHead()).toString());
			assertEquals(true, rules.get(i).getHead().get(0).findSubjectTerm().isVariable);
		}
	}
}
