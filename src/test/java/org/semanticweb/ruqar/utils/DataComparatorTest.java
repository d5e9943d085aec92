/*
 * Tests the text report comparing two lists of strings. Lists of equal size are compared after
 * sorting, and the report counts the elements that differ. Lists of different sizes report how
 * many elements each lacks from the other. getDifferences also lists the missing elements
 * themselves.
 */
package org.semanticweb.ruqar.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataComparatorTest {

	private List<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	@Test
	public void listsOfTheSameSizeCompareAfterSorting() {
		// Sorting makes "b","a" equal to "a","b", so each list contains all of the other.
		assertEquals("Sizes of both data sets are the same - 2 elements.\n"
				+ "Set 1 contains all elements from Set 2\n"
				+ "Set 2 contains all elements from Set 1\n", new DataComparator(list("b", "a"), list("a", "b")).compare());
		// Sorted, a,b against a,c differ in one place, so the count is 1.
		assertEquals("Sizes of both data sets are the same - 2 elements.\n"
				+ "The number of differnt elements is 1\n", new DataComparator(list("b", "a"), list("a", "c")).compare());
	}

	@Test
	public void listsOfDifferentSizesCountMissingElements() {
		// Set 1 lacks d, which is 1 element; set 2 lacks b and c, which is 2.
		assertEquals("Sizes are different: 3 vs 2\n"
				+ "Set 1 does not contain all elements from Set 2\n"
				+ "Set 1 does not contain 1 elements from Set 2 \n"
				+ "Set 2 does not contain all elements from Set 1\n"
				+ "Set 2 does not contain 2 elements from Set 1 \n", new DataComparator(list("a", "b", "c"), list("a", "d")).compare());
		// The sizes differ, but "a","a" holds only a, so membership is checked rather than counts,
		// and duplicates add nothing missing.
		assertEquals("Sizes are different: 1 vs 2\n"
				+ "Set 1 contains all elements from Set 2\n"
				+ "Set 2 contains all elements from Set 1\n", new DataComparator(list("a"), list("a", "a")).compare());
	}

	@Test
	public void listsTheDifferencesBothWays() {
		// Each side lists its missing elements and then a count line; an empty string separates
		// the two sides.
		assertEquals(Arrays.asList("List of elements that Set 1 does not contain:", "d",
				"Set 1 does not contain 1 elements from Set 2", "",
				"List of elements that Set 2 does not contain:", "b", "c",
				"Set 2 does not contain 2 elements from Set 1"),
				new DataComparator(list("a", "b", "c"), list("a", "d")).getDifferences());
	}
}
