/*
 * Runs a command-line pipeline: it checks the arguments, loads the ontology file named first and
 * runs reasoning on it, printing its profile and the assertion counts before and after. It then
 * turns the Table 4 meta rules into goal-driven rules and writes them, in the engine format chosen
 * by the second argument, to the file named third.
 */
package org.semanticweb.ruqar;

import java.util.List;

import org.semanticweb.ruqar.owl.OWL2RLMetaRules;
import org.semanticweb.ruqar.owl.OWLReasoning;
import org.semanticweb.ruqar.rules.Rule;
import org.semanticweb.ruqar.transformations.RulesInto;
import org.semanticweb.ruqar.transformations.RulesIntoDroolsRules;
import org.semanticweb.ruqar.transformations.RulesIntoGoalDrivenRules;
import org.semanticweb.ruqar.transformations.RulesIntoJessRules;

/**
 * RuQAR 
 * 
 * Main class of the RuQAR program.
 *
 */
public class RuQAR {
	
	/**
	 * The main function of the program
	 * @param args string parameters from command line
	 */
	public static void main(String[] args) {
		// The engine name must match exactly, so "Drools" prints the usage text and exits.
		if (args.length < 3 || !(args[1].equals("drools") || args[1].equals("jess"))) {
			System.out.println("Usage: RuQAR <ontology file> <drools|jess> <rules file>");
			return;
		}
		
		OWLReasoning reasoning = new OWLReasoning(args[0], null);
		System.out.println(reasoning.getOWL2ProfileInformation());
		System.out.println("Assertions before reasoning: " + reasoning.getNumberOfAllAssertions());
		reasoning.doReasoning(true, true);
		System.out.println("Assertions after reasoning: " + reasoning.getNumberOfAllAssertions());
		
		List<Rule> rules = new RulesIntoGoalDrivenRules(new OWL2RLMetaRules().getRulesFromTable4()).getGoalDrivenRules();
		// Anything other than "drools" is "jess" here, because the check above rejects all other
		// values.
		RulesInto transformation = args[1].equals("drools") ? new RulesIntoDroolsRules() : new RulesIntoJessRules();
		transformation.saveRulesToFile(args[2], transformation.getTransformatedRules(rules));
		// The count is the size of the goal-driven rule list, not of the transformed output.
		System.out.println(rules.size() + " rules saved for " + args[1] + " to " + args[2]);
	}

}
