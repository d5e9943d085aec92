/*
 * Stand-in for the Jess rule engine, which no registry serves: only the members that
 * DBMappingRuleIntoJessRule calls.
 */
package jess;

public class JessException extends Exception {

	private static final long serialVersionUID = 1L;

	public JessException(String routine, String message, String data) {
		super(routine + ": " + message + " " + data);
	}
}
