/*
 * Declares the operations a rule-engine adapter offers for database mappings: turning mappings
 * into engine rule text, preparing and running the engine, loading query results as facts,
 * counting facts and copying named query answers into a map of variable values.
 */
package org.semanticweb.ruqar.transformations;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.semanticweb.ruqar.db.DBMapping;
import org.semanticweb.ruqar.rules.Atom;

/**
 * DBMappingRuleInto -interface there is defined DBMapping transformation to transformation engine.
 *
 */
public interface DBMappingRuleInto {

	public List<String> getTransformedMappingRules(Hashtable<String, DBMapping> dbMappings);

	public void addResultsToEngine(List<Atom> atomData);

	public void addStatement(Object statement);

	public void addObject(Object object, String objectingEngineName);

	public void prepareEngine();

	public int runEngine();

	public long getFactCount();

	public void answerQuery(String queryName, List<String> variablesInQuery,
			HashMap<String, List<String>> resultMap);

	public String createFieldsAndValues(String type, Atom mappingAtom);

}
