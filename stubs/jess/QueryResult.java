/*
 * Stand-in for the Jess rule engine, which no registry serves: only the members that
 * DBMappingRuleIntoJessRule calls. The stand-in answers no queries, so a result has no rows.
 */
package jess;

public class QueryResult {

	public boolean next() throws JessException {
		return false;
	}

	public String getString(String variable) throws JessException {
		throw new JessException("QueryResult.getString", "No current row for", variable);
	}
}
