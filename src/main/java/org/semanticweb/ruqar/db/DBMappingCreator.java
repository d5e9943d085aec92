package org.semanticweb.ruqar.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.util.SimpleIRIShortFormProvider;
import org.semanticweb.owlapi.vocab.OWLRDFVocabulary;
import org.semanticweb.ruqar.owl.OWLReasoning;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;

/**
 * DBMappingCreator 
 * Creates DB mappings for the classes and properties of an ontology over the
 * Triples(subject, predicate, object) table, in the form of DBSessionManager.addExampleMappings.
 *
 */
public class DBMappingCreator {

	private OWLOntology ontology;
	// mapping names by prefix and IRI, each name is used as a rule name
	private Map<String, String> names = new HashMap<String, String>();
	
	/**
	 * @param ontologyFile path of the ontology file (imports are read from its folder)
	 */
	public DBMappingCreator(String ontologyFile) {
		ontology = new OWLReasoning(ontologyFile, null).getOntology();
	}
	
	/**
	 * One mapping for each named class of the ontology (owl:Thing aside)
	 * @return mappings of class assertions
	 */
	public List<DBMapping> getClassAssertionsMappings() {
		List<DBMapping> mappings = new ArrayList<DBMapping>();
		for (OWLClass cls : new TreeSet<OWLClass>(ontology.getClassesInSignature())) {
			if (cls.isOWLThing()) {
				continue;
			}
			String classIRI = cls.getIRI().toString();
			Atom atom = new Atom(AtomType.Triple);
			atom.addTerm(new Term("x", TermType.Subject, true));
			atom.addTerm(new Term(OWLRDFVocabulary.RDF_TYPE.toString(), TermType.Predicate));
			atom.addTerm(new Term(classIRI, TermType.Object));
			atom.addTerm(new Term("T", TermType.Called));
			String sql = "SELECT subject FROM Triples WHERE predicate=" + DBSessionManager.addQuotes(OWLRDFVocabulary.RDF_TYPE.toString())
					+ " AND object=" + DBSessionManager.addQuotes(classIRI) + " AND (subject is not NULL);";
			mappings.add(new DBMapping(createName("Class_", cls.getIRI()), atom, sql, new DBMappingTerm("subject", TermType.Subject)));
		}
		return mappings;
	}
	
	/**
	 * One mapping for each object and data property of the ontology
	 * @return mappings of property assertions
	 */
	public List<DBMapping> getPropertyAssertionsAsAtoms() {
		List<DBMapping> mappings = new ArrayList<DBMapping>();
		Set<OWLEntity> properties = new TreeSet<OWLEntity>(ontology.getObjectPropertiesInSignature());
		properties.addAll(ontology.getDataPropertiesInSignature());
		for (OWLEntity property : properties) {
			String propertyIRI = property.getIRI().toString();
			Atom atom = new Atom(AtomType.Triple);
			atom.addTerm(new Term("x", TermType.Subject, true));
			atom.addTerm(new Term(propertyIRI, TermType.Predicate));
			atom.addTerm(new Term("y", TermType.Object, true));
			atom.addTerm(new Term("T", TermType.Called));
			String sql = "SELECT subject, object FROM Triples WHERE predicate=" + DBSessionManager.addQuotes(propertyIRI)
					+ " AND ((subject is not NULL) AND (object is not NULL));";
			mappings.add(new DBMapping(createName("Property_", property.getIRI()), atom, sql,
					new DBMappingTerm("subject", TermType.Subject), new DBMappingTerm("object", TermType.Object)));
		}
		return mappings;
	}
	
	/**
	 * Unique mapping name of letters, digits and '_' made from the IRI's short form; the same
	 * prefix and IRI always get the same name
	 */
	private String createName(String prefix, IRI iri) {
		String key = prefix + iri;
		if (!names.containsKey(key)) {
			String name = prefix + new SimpleIRIShortFormProvider().getShortForm(iri).replaceAll("[^A-Za-z0-9_]", "_");
			String unique = name;
			for (int i = 2; names.containsValue(unique); i++) {
				unique = name + "_" + i;
			}
			names.put(key, unique);
		}
		return names.get(key);
	}
}
