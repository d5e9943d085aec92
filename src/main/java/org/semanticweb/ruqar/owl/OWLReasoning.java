package org.semanticweb.ruqar.owl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyFormat;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.model.SWRLRule;
import org.semanticweb.owlapi.profiles.OWL2DLProfile;
import org.semanticweb.owlapi.profiles.OWL2ELProfile;
import org.semanticweb.owlapi.profiles.OWL2Profile;
import org.semanticweb.owlapi.profiles.OWL2QLProfile;
import org.semanticweb.owlapi.profiles.OWL2RLProfile;
import org.semanticweb.owlapi.profiles.OWLProfileReport;
import org.semanticweb.owlapi.profiles.OWLProfileViolation;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.reasoner.OWLReasonerFactory;
import org.semanticweb.owlapi.reasoner.SimpleConfiguration;
import org.semanticweb.owlapi.util.AutoIRIMapper;
import org.semanticweb.owlapi.util.InferredAxiomGenerator;
import org.semanticweb.owlapi.util.InferredClassAssertionAxiomGenerator;
import org.semanticweb.owlapi.util.InferredDataPropertyCharacteristicAxiomGenerator;
import org.semanticweb.owlapi.util.InferredDisjointClassesAxiomGenerator;
import org.semanticweb.owlapi.util.InferredEquivalentClassAxiomGenerator;
import org.semanticweb.owlapi.util.InferredEquivalentDataPropertiesAxiomGenerator;
import org.semanticweb.owlapi.util.InferredEquivalentObjectPropertyAxiomGenerator;
import org.semanticweb.owlapi.util.InferredInverseObjectPropertiesAxiomGenerator;
import org.semanticweb.owlapi.util.InferredObjectPropertyCharacteristicAxiomGenerator;
import org.semanticweb.owlapi.util.InferredOntologyGenerator;
import org.semanticweb.owlapi.util.InferredPropertyAssertionGenerator;
import org.semanticweb.owlapi.util.InferredSubClassAxiomGenerator;
import org.semanticweb.owlapi.util.InferredSubObjectPropertyAxiomGenerator;

// Class for performing reasoning procedure over some ontology

public class OWLReasoning {

	/**
	 * These fields stay null until a constructor loads successfully.
	 */
	private OWLOntology ontology = null;
	private OWLOntologyManager manager = null;
	private List<SWRLRule> swrlRules = null;
	private OWLReasoner reasoner = null;
	
	public OWLOntology getOntology(){
		return ontology;
	}
	
	public OWLOntologyManager getManager() {
		return manager;
	}
	

	
	// Method returns the number of class assertions from the base (the size of the ABox)
	public int getNumberOfClassAssertions(){
		// This counts the axioms currently in the ontology, so after doReasoning it also includes
		// inferred assertions that were added.
		return ontology.getAxioms(AxiomType.CLASS_ASSERTION).size();
	}
	
	// Method returns the number of object property assertions from the base (the size of the ABox)
	public int getNumberOfObjectPropertyAssertions(){
		return ontology.getAxioms(AxiomType.OBJECT_PROPERTY_ASSERTION).size();
	}
	
	// Method returns the number of datatype assertions from the base (the size of the ABox)
	public int getNumberOfDatatypeAssertions(){
		return ontology.getAxioms(AxiomType.DATA_PROPERTY_ASSERTION).size();
	}
	
	// Method returns the number of all assertions from the base (the size of the ABox)
	public int getNumberOfAllAssertions(){
		return getNumberOfClassAssertions() + getNumberOfObjectPropertyAssertions() + getNumberOfDatatypeAssertions();
	}
	
	// Constructor OWLReasoning
	// Method loads ontology under given IRI
	public OWLReasoning(IRI iri) {
		// The default HermiT reasoner is created, as the file-path constructor does for a null
		// factory.
		try {
			// get an instance of OntologyManager
			manager = OWLManager.createOWLOntologyManager();
			
			// create instance of the ontology by loading ontology from the given IRI
			ontology = manager.loadOntology(iri);

			swrlRules = new ArrayList<SWRLRule>();
			
			reasoner = new Reasoner.ReasonerFactory().createReasoner(ontology, new SimpleConfiguration());
			
		} catch (OWLOntologyCreationException e) {
			// On failure the object is still built, with ontology and swrlRules null. The counting
			// methods then throw; the SWRL methods return early.
			System.out.println("Error loading ontology from IRI "+e);
			e.printStackTrace();
		}
	}
	
	// constructor OWLReasoning
	/***
	 * 
	 * @param pathFileName path of the ontology file to load
	 * @param reasonerFactory if factory is null it will create default HermiT factory
	 */
	public OWLReasoning(String pathFileName, OWLReasonerFactory reasonerFactory) {
		try {
			// get an instance of OntologyManager
			manager = OWLManager.createOWLOntologyManager();
			
			// create instance of the ontology by loading ontology from the input file
			File inputOntologyFile = new File(pathFileName);
			
			// imports are resolved against the folder containing the input file
			File folder = inputOntologyFile.getAbsoluteFile().getParentFile();
			// With true, subfolders of the input's folder are scanned as well.
			AutoIRIMapper autoIRIMapper = new AutoIRIMapper(folder, true);
			manager.addIRIMapper(autoIRIMapper);
			
			// The mapper must be registered before this call so that imports are resolved through
			// it while loading.
			ontology = manager.loadOntologyFromOntologyDocument(inputOntologyFile);

			swrlRules = new ArrayList<SWRLRule>();
			
			SimpleConfiguration configuration = new SimpleConfiguration();
			
			// A null factory selects HermiT.
			if (reasonerFactory == null) {
				Reasoner.ReasonerFactory factory = new Reasoner.ReasonerFactory();				
				reasoner = factory.createReasoner(ontology, configuration);
			}
			else
				reasoner = reasonerFactory.createReasoner(ontology, configuration);
	         
		} catch (OWLOntologyCreationException e1) {
			// If loading fails, the reasoner also stays null.
			System.out.println("Error while creating ontology "+e1);
			e1.printStackTrace();
		}
	}
	
	
	// Method removes SWRL rules from current loaded ontology
	public void removeSWRLRulesFromOntology(){
		
		if (ontology==null || manager==null)
			return;
		
		// The list is replaced on every call. Calling this twice without a restore leaves it
		// empty, since the rules are already gone, and restore then adds nothing.
		swrlRules = new ArrayList<SWRLRule>();
		Set<SWRLRule> swrlRulesSet = ontology.getAxioms(AxiomType.SWRL_RULE);
		Iterator<SWRLRule> swrlRulesIterator = swrlRulesSet.iterator();
		while (swrlRulesIterator.hasNext()){
			SWRLRule rule = swrlRulesIterator.next();
			swrlRules.add(rule);
			manager.removeAxiom(ontology, rule);
		}
	}
	
	// Method restores SWRL rules in loaded ontology
	public void restoreSWRLRulesInOntology(){
		
		if (ontology==null || manager==null)
			return;
		
		// Only the rules saved by the latest removal are re-added. Before any removal the list is
		// empty.
		for (SWRLRule rule:swrlRules)
			manager.addAxiom(ontology, rule);
	}
	
	// Method executes reasoning procedure over current loaded ontology
	public  OWLOntology doReasoning(boolean TBox, boolean ABox){
		// reason over ontology ...
		List<InferredAxiomGenerator<? extends OWLAxiom>> generators 
           = new ArrayList<InferredAxiomGenerator<? extends OWLAxiom>>();
		// ABox generators add inferred class memberships and property assertions.
		if (ABox){
			generators.add(new InferredClassAssertionAxiomGenerator()); // class membership derivation
			generators.add(new InferredPropertyAssertionGenerator());
		}
		
		if (TBox){
			generators.add(new InferredSubClassAxiomGenerator());// subClassOf derivation
			generators.add(new InferredObjectPropertyCharacteristicAxiomGenerator()); // asymmetric, reflexive, ... role derivation
			generators.add(new InferredDataPropertyCharacteristicAxiomGenerator()); // data role characteristics derivation
			generators.add(new InferredSubObjectPropertyAxiomGenerator()); // subRole derivation
			generators.add(new InferredEquivalentClassAxiomGenerator()); // eq-class derivation
			generators.add(new InferredEquivalentObjectPropertyAxiomGenerator()); // eq-role derivation
			generators.add(new InferredEquivalentDataPropertiesAxiomGenerator()); // eq-datarole derivation
			generators.add(new InferredInverseObjectPropertiesAxiomGenerator()); // inverse role derivation
			
			// SWRL axioms generator, copies the SWRL rules of the ontology into the inferred axioms
			InferredAxiomGenerator<OWLAxiom> swrlRule = new InferredAxiomGenerator<OWLAxiom>() {
				    // This reads the asserted rules of the field ontology, not the reasoner, so
				    // rules are copied rather than inferred. It returns nothing if
				    // removeSWRLRulesFromOntology ran first.
				    public Set<OWLAxiom> createAxioms(OWLOntologyManager manager, OWLReasoner reasoner) {
				        Set<OWLAxiom> rules = new HashSet<OWLAxiom>();
				        Set<SWRLRule> swrlRulesSet = ontology.getAxioms(AxiomType.SWRL_RULE);
						Iterator<SWRLRule> swrlRulesIterator = swrlRulesSet.iterator();
						while (swrlRulesIterator.hasNext()){
							SWRLRule rule = swrlRulesIterator.next();
							rules.add(rule); // SWRLRule is an OWLAxiom
						}
						
				        return rules;
				    }

					public String getLabel() {
						return null;
					}
			};
			
			generators.add(swrlRule); 
			
			// disjoint class axiom 
			generators.add(new InferredDisjointClassesAxiomGenerator() {
				// The flag belongs to this anonymous instance, which each doReasoning call creates
				// anew. Disjointness is therefore precomputed at most once per call, before the
				// first class is handled.
				boolean precomputed = false;

				@Override
				protected void addAxioms(OWLClass entity, OWLReasoner reasoner, OWLDataFactory dataFactory, Set<OWLDisjointClassesAxiom> result) {
					if (!precomputed) {
						reasoner.precomputeInferences(InferenceType.DISJOINT_CLASSES);
						precomputed = true;
					}
					// One two-class axiom is added per disjoint class found for the entity.
					for (OWLClass cls : reasoner.getDisjointClasses(entity).getFlattened()) {
						result.add(dataFactory.getOWLDisjointClassesAxiom(entity, cls));
					}
				}
			});
		}
		
		// An inconsistent ontology is returned unchanged, since nothing is added to it.
		if (reasoner.isConsistent()) {
			InferredOntologyGenerator iog = new InferredOntologyGenerator(reasoner, generators);
			// Inferred axioms go into the loaded ontology itself, so the returned object is that
			// same, now larger, instance.
			iog.fillOntology(manager, ontology); // extract entailed axioms and add all to ontology 
		}
			
		return ontology;
	}
	
	// Method saves given ontology to a new file; an existing file is left untouched
	public void saveOntology(OWLOntology ontology, String pathFileName, OWLOntologyFormat format){
		
		File ontologyFile = new File(pathFileName);
		// The ontology is written only when no file exists at the path yet. Otherwise nothing
		// happens and no error is reported.
		if (!ontologyFile.exists()){
			try {
				ontologyFile.createNewFile();
				ontologyFile = ontologyFile.getAbsoluteFile();
				try (OutputStream outputStream = new FileOutputStream(ontologyFile)) {
					manager.saveOntology(ontology, format, outputStream);
				}
			} catch (IOException e) {
				System.out.println("Error while saving to file "+e);
				e.printStackTrace();
			} catch (OWLOntologyStorageException e) {
				System.out.println("Error with ontology storage "+e);
				e.printStackTrace();
			}
		}		
	}
	
	// Method returns information on loaded ontology about its profile
	// OWL2 RL, DL, EL, QL
	public String getOWL2ProfileInformation(){
		
		OWL2Profile profileOWL2 = new OWL2Profile();
		OWL2RLProfile profileRL = new OWL2RLProfile();
		OWL2DLProfile profileDL = new OWL2DLProfile();
		OWL2ELProfile profileEL = new OWL2ELProfile();
		OWL2QLProfile profileQL = new OWL2QLProfile();
		
		// Only the RL report is kept, because its violations are listed below. The other profiles
		// contribute only their yes or no result.
		OWLProfileReport reportRL = profileRL.checkOntology(ontology);
		
		// This assumes the ontology has an IRI; an anonymous ontology gives none to print.
		String reportString = "Ontology "+ontology.getOntologyID().getOntologyIRI().toString()+" profile is in: \n";
		
		reportString += "   OWL 2 Profile:    "+profileOWL2.checkOntology(ontology).isInProfile()+"\n";
		reportString += "   OWL 2 RL Profile: "+reportRL.isInProfile()+"\n";
		reportString += "   OWL 2 DL Profile: "+profileDL.checkOntology(ontology).isInProfile()+"\n";
		reportString += "   OWL 2 EL Profile: "+profileEL.checkOntology(ontology).isInProfile()+"\n";
		reportString += "   OWL 2 QL Profile: "+profileQL.checkOntology(ontology).isInProfile()+"\n";
		
		
		if (!reportRL.isInProfile()){
			reportString += "\nLIST of VIOLATIONS in OWL 2 RL Profile:\n\n";
			List<OWLProfileViolation> violations = reportRL.getViolations();
			for (OWLProfileViolation viol: violations){
				reportString += "Violation: "+viol.toString()+"\n";
			}
		}
		
		return reportString; 
	}
	
}
