package org.semanticweb.ruqar.db;

import org.semanticweb.ruqar.rules.TermType;

/**
 * DBMappingTerm 
 * Database column of a DBMapping and the type of the rule term that the column fills.
 *
 */
public class DBMappingTerm {

	public String value; // name of the database column, e.g. "subject"
	public TermType type; // type of the term filled by the column
	
	/**
	 * @param value name of the database column
	 * @param type type of the term filled by the column
	 */
	public DBMappingTerm(String value, TermType type) {
		this.value = value;
		this.type = type;
	}
}
