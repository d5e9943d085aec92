/*
 * Unit tests for the rule model. They cover the Rule checks on head variables and Horn form,
 * pretty printing of rules, atoms and terms, sorting and looking up terms inside an atom, and
 * mapping OWL 2 datatypes to ValueType. knows builds a triple atom with a variable subject and
 * object and the constant predicate knows.
 */
package org.semanticweb.ruqar.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.semanticweb.owlapi.vocab.OWL2Datatype;

public class RuleModelTest {

	/**
	 * Adds the terms in the given order, which the sortTerms test then rearranges.
	 */
	private Atom atom(Term... terms) {
		Atom atom = new Atom(AtomType.Triple);
		for (Term term : terms) {
			atom.addTerm(term);
		}
		return atom;
	}

	private Atom knows(String s, String o) {
		return atom(new Term(s, TermType.Subject, true), new Term("knows", TermType.Predicate), new Term(o, TermType.Object, true));
	}

	@Test
	public void ruleIsSafeWhenHeadVariablesOccurInBodyAndHornWithOneHeadAtom() {
		// The body comes first, then the head: in the first rule both head variables occur in the
		// body, while in the second the head brings in z, which the body never binds.
		assertTrue(new Rule("r", knows("x", "y"), knows("y", "x")).isSafe());
		assertFalse(new Rule("r", knows("x", "y"), knows("x", "z")).isSafe());
		assertTrue(new Rule("r", knows("x", "y"), knows("y", "x")).isHornClause());
		// An empty head and a two-atom head both fail the Horn check; only a single head atom
		// passes.
		assertFalse(new Rule("r", Arrays.asList(knows("x", "y")), new ArrayList<Atom>()).isHornClause());
		assertFalse(new Rule("r", Arrays.asList(knows("x", "y")), Arrays.asList(knows("y", "x"), knows("x", "x"))).isHornClause());
	}

	@Test
	public void rulePrettyPrintListsBodyAndHead() {
		Atom different = new Atom(AtomType.OWL_DIFFERENT_FROM);
		different.addTerm(new Term("x", TermType.Argument1, true));
		different.addTerm(new Term("y", TermType.Argument2, true));

		// Variables print with a leading ? and constants in double quotes; the different-from atom
		// prints infix, and the OR_Begin marker prints as BEGIN OR inside the body.
		assertEquals("Rule r\n  If\n"
				+ "     (Triple (Subject ?x) (Predicate \"knows\") (Object ?y))\n"
				+ "     (?x different from ?y)\n"
				+ "     BEGIN OR\n"
				+ "  Then\n"
				+ "     (Triple (Subject ?y) (Predicate \"knows\") (Object ?x))\n"
				+ "End\n", new Rule("r", Arrays.asList(knows("x", "y"), different, new Atom(AtomType.OR_Begin)),
						Arrays.asList(knows("y", "x"))).prettyPrint());
		// An atom built from another atom's term list prints the same triple line, without the
		// rule framing.
		assertEquals("     (Triple (Subject ?y) (Predicate \"knows\") (Object ?x))\n", new Atom(knows("y", "x").getTerms()).prettyPrint());
	}

	@Test
	public void sortTermsKeepsTheFirstTermOfEachTypeInTripleOrder() {
		Term called = new Term("T", TermType.Called), object = new Term("o", TermType.Object);
		Term subject = new Term("s1", TermType.Subject), predicate = new Term("p", TermType.Predicate);
		// Two subject terms go in, and after sorting only the first one, s1, remains.
		Atom atom = atom(called, object, subject, new Term("s2", TermType.Subject), predicate);

		atom.sortTerms();

		assertEquals(Arrays.asList(subject, predicate, object, called), atom.getTerms());
	}

	@Test
	public void similarTermIgnoresTheRoleAndEqualTermIgnoresTheVariableFlag() {
		Atom atom = knows("a", "b");

		// findSimilarTerm matches value and variable flag but not role, so a variable a given as
		// Object finds the Subject term; findEqualTerm matches value and role but not the flag.
		assertSame(atom.getTerms().get(0), atom.findSimilarTerm(new Term("a", TermType.Object, true)));
		assertNull(atom.findEqualTerm(new Term("a", TermType.Object, true)));
		assertSame(atom.getTerms().get(0), atom.findEqualTerm(new Term("a", TermType.Subject)));
		assertNull(atom.findSimilarTerm(new Term("a", TermType.Subject)));
	}

	@Test
	public void termPrettyPrintForms() {
		// Role terms print inside (Role …), argument terms print bare; a variable OR expression
		// gets ? inside parentheses, a constant one does not, NIL stays unquoted and other
		// constants are quoted.
		assertEquals("(Subject ?x)", new Term("x", TermType.Subject, true).prettyPrint());
		assertEquals("(Subject (?x or NIL))", new Term("x or NIL", TermType.Subject, ValueType.Expression_OR, true).prettyPrint());
		assertEquals("?a", new Term("a", TermType.Argument1, ValueType.Expression_OR, true).prettyPrint());
		assertEquals("\"5\"", new Term("5", TermType.Argument2, ValueType.Long).prettyPrint());
		assertEquals("NIL", new Term("NIL", TermType.Argument2, ValueType.NIL).prettyPrint());
		assertEquals("(Object (a or NIL))", new Term("a or NIL", TermType.Object, ValueType.Expression_OR).prettyPrint());
		assertEquals("(Object NIL)", new Term("NIL", TermType.Object, ValueType.NIL).prettyPrint());
		assertEquals("(Object \"5\")", new Term("5", TermType.Object, ValueType.Long).prettyPrint());
	}

	@Test
	public void valueTypesFromOWL2Datatypes() {
		// xsd:integer maps to BigInteger, positiveInteger to Integer and unsignedByte to Short,
		// while token and plain literals both map to String.
		assertEquals(ValueType.String, ValueType.getValueTypeFromOWL2Datatype(OWL2Datatype.XSD_TOKEN));
		assertEquals(ValueType.BigInteger, ValueType.getValueTypeFromOWL2Datatype(OWL2Datatype.XSD_INTEGER));
		assertEquals(ValueType.Integer, ValueType.getValueTypeFromOWL2Datatype(OWL2Datatype.XSD_POSITIVE_INTEGER));
		assertEquals(ValueType.Short, ValueType.getValueTypeFromOWL2Datatype(OWL2Datatype.XSD_UNSIGNED_BYTE));
		assertEquals(ValueType.Double, ValueType.getValueTypeFromOWL2Datatype(OWL2Datatype.XSD_DOUBLE));
		assertEquals(ValueType.String, ValueType.getValueTypeFromOWL2Datatype(OWL2Datatype.RDF_PLAIN_LITERAL));
	}
}
