/*
 * Declares the shared contract for translating the rule model (rules, atoms, terms and queries)
 * into text or objects for one rule engine and saving the results to files. Its constants give
 * every implementing class the same line separator and quote character.
 */
package org.semanticweb.ruqar.transformations;

import java.util.List;

import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Rule;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;

public interface RulesInto {

	/**
	 * Uses the platform line separator, so generated rule files end their lines differently on
	 * different operating systems.
	 */
	static final String nl = System.getProperty("line.separator");
	static final String quote = "\"";
	
	
	public abstract String getAtomTypeMapping(AtomType atomType);

	public abstract Object getQuery(List<Atom> body, String uri);
	public abstract String getRuleFromQuery(List<Atom> body);
	
	public abstract String getTermTypeMapping(TermType termType);

	public abstract String getAtomToString(Atom atom);

	public abstract String getTermToString(Term t);

	public abstract String getValueTypeMapping(Term t);
	
	public abstract List<String> getDataStructures();

	public abstract List<?> getTransformatedRules(List<Rule> rules);

	public abstract List<?> getTransformatedData(List<Atom> data);

	public abstract boolean saveRulesToFile(String filePath,
			List<?> transformedRules);
	
	public abstract boolean saveDataToFile(String filePath,
			List<?> data);
	
	

}
