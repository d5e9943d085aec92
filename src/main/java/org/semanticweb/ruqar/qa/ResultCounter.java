package org.semanticweb.ruqar.qa;

import java.util.ArrayList;
import java.util.List;

/**
 * ResultCounter 
 * Collects the result rows that the rules made from queries add.
 *
 */
public class ResultCounter {

	private List<List<?>> results = new ArrayList<List<?>>();
	
	/**
	 * @param result values of the query variables of one answer
	 */
	public void addResult(List<?> result) {
		results.add(result);
	}
	
	public List<List<?>> getResults() {
		return results;
	}
}
