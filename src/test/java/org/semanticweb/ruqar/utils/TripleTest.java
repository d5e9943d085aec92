/*
 * Tests Triple. compare treats both sides as numbers when both parse, and as strings otherwise.
 * prettyPrint joins the parts with commas, and equals and hashCode treat null and called parts as
 * values.
 */
package org.semanticweb.ruqar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TripleTest {

	@Test
	public void comparesNumbersAsNumbersAndOtherValuesAsStrings() {
		// The operator may carry spaces, as " > " does, and a Double 2.0 equals the text "2" as a
		// number.
		assertTrue(Triple.compare("10", " > ", "9"));
		assertTrue(Triple.compare(2.0, "==", "2"));
		assertTrue(Triple.compare("abc", "<", "abd"));
		// "9a" is not a number, so the values compare as strings, and "10" < "9a" because '1'
		// sorts before '9'.
		assertTrue(Triple.compare("10", "<", "9a"));
		assertTrue(Triple.compare("a", "!=", "b"));
		assertTrue(Triple.compare("5", ">=", "5"));
		assertTrue(Triple.compare("5", "<=", "6"));
		assertFalse(Triple.compare("9", ">", "10"));
		// "=" is not accepted as the equality operator, so comparing equal strings with it gives
		// false.
		assertFalse(Triple.compare("a", "=", "a"));
	}

	@Test
	public void prettyPrintSeparatesEveryPart() {
		assertEquals("Triple (s, p, o)", new Triple("s", "p", "o").prettyPrint());
		assertEquals("Triple (s, p, o, T)", new Triple("s", "p", "o", "T").prettyPrint());
	}

	@Test
	public void equalTriplesHaveEqualNullAndCalledParts() {
		// Two null subjects count as equal, and equal triples give equal hash codes.
		assertEquals(new Triple(null, "p", "o", "T"), new Triple(null, "p", "o", "T"));
		assertEquals(new Triple(null, "p", "o", "T").hashCode(), new Triple(null, "p", "o", "T").hashCode());
		assertNotEquals(new Triple(null, "p", "o"), new Triple("s", "p", "o"));
		// A triple without a called part differs from one with "T", and "T" differs from "F".
		assertNotEquals(new Triple("s", "p", "o"), new Triple("s", "p", "o", "T"));
		assertNotEquals(new Triple("s", "p", "o", "T"), new Triple("s", "p", "o", "F"));
		assertNotEquals(new Triple("s", "p", "o"), "s p o");
	}
}
