/*
 * Runs the RuQAR command line end to end. One test checks the printed reasoning report and the
 * saved Jess rules file against each other. The other checks that too few arguments or an unknown
 * engine only print the usage line.
 */
package org.semanticweb.ruqar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RuQARTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reasonsAndSavesGoalDrivenRulesForJess() throws Exception {
		File rules = new File(folder.getRoot(), "family.clp");
		String out = Output.of(() -> RuQAR.main(new String[] { "src/test/resources/family.omn", "jess", rules.getPath() }));

		assertTrue(out.contains("OWL 2 RL Profile: true"));
		assertTrue(out.contains("Assertions before reasoning: 3"));
		// The count after reasoning must not still be the three asserted before, so reasoning has
		// to add assertions.
		assertFalse(out.contains("Assertions after reasoning: 3"));
		String text = new String(Files.readAllBytes(rules.toPath()));
		assertTrue(text.startsWith("(deftemplate triple"));
		// Counts rule definitions by splitting on their opening token; the -1 limit keeps empty
		// trailing pieces, so n occurrences always give n+1 pieces.
		int defrules = text.split("\\(defrule ", -1).length - 1;
		assertTrue(out.contains(defrules + " rules saved for jess to " + rules.getPath()));
		assertTrue(text.contains("(defrule Table4Rule_eq-trans_VALUES"));
	}

	@Test
	public void printsUsageForMissingArgumentsOrUnknownEngine() throws Exception {
		String usage = "Usage: RuQAR <ontology file> <drools|jess> <rules file>";
		assertEquals(usage, Output.of(() -> RuQAR.main(new String[] { "a.owl", "drools" })).trim());
		assertEquals(usage, Output.of(() -> RuQAR.main(new String[] { "a.owl", "clips", "a.clp" })).trim());
	}
}
