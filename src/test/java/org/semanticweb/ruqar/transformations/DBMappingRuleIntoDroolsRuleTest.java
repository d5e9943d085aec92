/*
 * Tests DBMappingRuleIntoDroolsRule, which turns mappings and queries into Drools rules. Rule
 * statements and global objects are added before prepareEngine compiles them, and facts go in
 * after that. The cases cover goal facts firing mapping rules that give the session manager tasks,
 * result facts that answer queries and query rules, a compile failure, and the class's own main.
 */
package org.semanticweb.ruqar.transformations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.semanticweb.ruqar.transformations.RulesIntoGoalDrivenRulesTest.triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.semanticweb.ruqar.Output;
import org.semanticweb.ruqar.db.DBSessionManager;
import org.semanticweb.ruqar.qa.ResultCounter;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.utils.Triple;

public class DBMappingRuleIntoDroolsRuleTest {

	private static final String V = "http://vicodi.org/ontology#";
	private static final String TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

	private DBMappingRuleIntoDroolsRule drools = new DBMappingRuleIntoDroolsRule();
	private DBSessionManager manager = new DBSessionManager();

	@Test
	public void goalFactsFireMappingRulesThatGiveTheManagerTasks() {
		manager.addExampleMappings();
		for (String rule : drools.getTransformedMappingRules(manager.getMappings())) {
			drools.addStatement(rule);
		}
		drools.addObject(manager, "manager");
		drools.prepareEngine();
		// A Triple with a null subject is a goal asking for every Person; the comma-separated
		// string is a fact that binds Chopin as subject.
		drools.addStatement(new Triple(null, TYPE, V + "Person", "T"));
		drools.addStatement(V + "Chopin," + V + "related," + V + "Poland,T");

		// runEngine should report 2 here, one per goal, and each task records the mapping name
		// followed by the term type and value, null where the goal left the subject open.
		assertEquals(2, drools.runEngine());
		assertEquals(new java.util.HashSet<String>(Arrays.asList("ExampleRule2Subject;null;", "ExampleRule3Subject;" + V + "Chopin;")),
				manager.partialQueries);
	}

	@Test
	public void resultsAreFactsThatQueriesAndQueryRulesAnswer() {
		List<Atom> query = Arrays.asList(triple("?x", TYPE, V + "Person"));
		ResultCounter counter = new ResultCounter();
		drools.addStatement(drools.getQuery(query, "persons"));
		drools.addStatement(drools.getRuleFromQuery(query));
		drools.addObject(counter, "rCounter");
		drools.prepareEngine();
		// The count is taken after preparation, so the check below sees only the two added result
		// facts.
		long facts = drools.getFactCount();

		drools.addResultsToEngine(Arrays.asList(triple(V + "Chopin", TYPE, V + "Person", "T"), triple(V + "Poland", TYPE, V + "Country")));
		assertEquals(facts + 2, drools.getFactCount());

		HashMap<String, List<String>> answers = new HashMap<String, List<String>>();
		answers.put("x", new ArrayList<String>(Arrays.asList("old")));
		drools.answerQuery("persons", Arrays.asList("x"), answers);
		// The stale "old" value is gone and only Chopin is left; Poland is typed Country, so it
		// does not match.
		assertEquals(Arrays.asList(V + "Chopin"), answers.get("x"));

		drools.runEngine();
		// Running the engine fires the rule made from the query, which adds one row per match to
		// the counter bound as rCounter.
		assertEquals(Arrays.asList(Arrays.asList(V + "Chopin")), counter.getResults());
	}

	@Test
	public void rulesThatDoNotCompileStopThePreparation() {
		drools.addStatement("rule \"any\" when Triple() then end");
		drools.prepareEngine();
		drools.addStatement("rule \"bad\" when Unknown() then end");

		// A rule using an unknown type makes prepareEngine throw IllegalStateException, even after
		// an earlier preparation succeeded.
		assertThrows(IllegalStateException.class, drools::prepareEngine);
	}

	@Test
	public void mainRunsItsRulesInALiveSession() throws Exception {
		String out = Output.of(() -> DBMappingRuleIntoDroolsRule.main(new String[0]));

		assertFalse(out.contains("Error caught in main method"));
		// main's rules infer a Vehicle triple with a nil subject, and main must not print its
		// error message.
		assertTrue(out.contains("nil " + TYPE + " " + V + "Vehicle"));
	}
}
