/*
 * Stand-in for the Jess rule engine, which no registry serves: only the members that
 * DBMappingRuleIntoJessRule calls.
 */
package jess;

import java.util.ArrayList;

public class ValueVector extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;
}
