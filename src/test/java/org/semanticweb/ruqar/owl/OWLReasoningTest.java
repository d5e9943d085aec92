/*
 * Tests OWLReasoning on the family ontology and on an extended ontology that has an import and a
 * SWRL rule. It covers the profile report, assertion counts before and after reasoning, loading
 * from a path or an IRI, removing and restoring SWRL rules, and saving that never overwrites an
 * existing file. hasPersonJohn looks for the class assertion that reasoning must add.
 */
package org.semanticweb.ruqar.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLFunctionalSyntaxOntologyFormat;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;

public class OWLReasoningTest {

	private static final String F = "http://example.org/family#";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds the axiom that john is a Person and asks whether the ontology contains exactly that
	 * axiom, so an inference counts only once it has been added to the ontology.
	 */
	private boolean hasPersonJohn(OWLOntology ontology) {
		OWLDataFactory factory = OWLManager.getOWLDataFactory();
		return ontology.containsAxiom(factory.getOWLClassAssertionAxiom(factory.getOWLClass(IRI.create(F + "Person")),
				factory.getOWLNamedIndividual(IRI.create(F + "john"))));
	}

	@Test
	public void reportsRLProfileAndAddsInferredAssertions() {
		OWLReasoning reasoning = new OWLReasoning("src/test/resources/family.omn", null);

		String report = reasoning.getOWL2ProfileInformation();
		assertTrue(report.startsWith("Ontology http://example.org/family profile is in:"));
		assertTrue(report.contains("OWL 2 RL Profile: true"));
		assertFalse(report.contains("VIOLATIONS"));
		// Before reasoning, one of the three assertions is a class assertion, and john is not yet
		// a Person.
		assertEquals(1, reasoning.getNumberOfClassAssertions());
		assertEquals(3, reasoning.getNumberOfAllAssertions());
		assertFalse(hasPersonJohn(reasoning.getOntology()));

		// doReasoning returns the ontology with the inferred axioms in it, and the class assertion
		// count grows past one.
		assertTrue(hasPersonJohn(reasoning.doReasoning(true, true)));
		assertTrue(reasoning.getNumberOfClassAssertions() > 1);
	}

	@Test
	public void reasonsOverAnOntologyLoadedFromAnIRI() {
		OWLReasoning reasoning = new OWLReasoning(IRI.create(new File("src/test/resources/family.omn")));

		assertTrue(hasPersonJohn(reasoning.doReasoning(false, true)));
	}

	@Test
	public void loadsImportsFromItsFolderAndListsRLViolations() {
		OWLReasoning reasoning = new OWLReasoning("src/test/resources/extended.owl", null);

		// The extended ontology has one import, read from the folder of the ontology file.
		assertEquals(1, reasoning.getOntology().getImports().size());
		String report = reasoning.getOWL2ProfileInformation();
		assertTrue(report.contains("OWL 2 RL Profile: false"));
		assertTrue(report.contains("LIST of VIOLATIONS in OWL 2 RL Profile:"));
		// Two violations are listed, counted by splitting on the label with limit -1.
		assertEquals(2, report.split("Violation: ", -1).length - 1);
	}

	@Test
	public void removesAndRestoresSWRLRules() {
		OWLReasoning reasoning = new OWLReasoning("src/test/resources/extended.owl", null);

		// Removing and restoring go as a pair: restore puts back the one SWRL rule that removal
		// took out.
		reasoning.removeSWRLRulesFromOntology();
		assertEquals(0, reasoning.getOntology().getAxiomCount(AxiomType.SWRL_RULE));
		reasoning.restoreSWRLRulesInOntology();
		assertEquals(1, reasoning.getOntology().getAxiomCount(AxiomType.SWRL_RULE));
	}

	@Test
	public void savesToANewFileOnly() throws Exception {
		OWLReasoning reasoning = new OWLReasoning("src/test/resources/family.omn", null);
		File saved = new File(folder.getRoot(), "saved.owl");
		File existing = folder.newFile("existing.owl");
		Files.write(existing.toPath(), "keep".getBytes());

		reasoning.saveOntology(reasoning.getOntology(), saved.getPath(), new OWLFunctionalSyntaxOntologyFormat());
		// The second save targets a file that already exists; its content stays "keep", so
		// saveOntology writes only to new files.
		reasoning.saveOntology(reasoning.getOntology(), existing.getPath(), new OWLFunctionalSyntaxOntologyFormat());

		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("ClassAssertion(<" + F + "Man> <" + F + "john>)"));
		assertEquals("keep", new String(Files.readAllBytes(existing.toPath())));
	}
}
