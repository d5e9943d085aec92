/*
 * Checks the mappings DBMappingCreator builds from the family ontology: one single-column mapping
 * per named class and one subject/object mapping per object or data property. Each mapping carries
 * a Triple atom, a generated SQL query and descriptors for its result columns.
 */
package org.semanticweb.ruqar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.semanticweb.ruqar.rules.TermType;

public class DBMappingCreatorTest {

	private static final String FAMILY = "http://example.org/family#";
	private static final String TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

	private DBMappingCreator creator = new DBMappingCreator("src/test/resources/family.omn");

	@Test
	public void createsOneSubjectMappingPerNamedClass() {
		List<DBMapping> mappings = creator.getClassAssertionsMappings();

		assertEquals(3, mappings.size());
		// Classes come out in sorted TreeSet order, which puts Man second of the three mappings;
		// owl:Thing gets no mapping.
		DBMapping man = mappings.get(1);
		assertEquals("Class_Man", man.name);
		assertEquals("x", man.mappingAtom.findSubjectTerm().value);
		assertEquals(true, man.mappingAtom.findSubjectTerm().isVariable);
		assertEquals(TYPE, man.mappingAtom.findPredicateTerm().value);
		assertEquals(FAMILY + "Man", man.mappingAtom.findObjectTerm().value);
		assertEquals("T", man.mappingAtom.findCalledTerm().value);
		// Both IRIs appear in single quotes, as addQuotes writes them.
		assertEquals("SELECT subject FROM Triples WHERE predicate='" + TYPE + "' AND object='" + FAMILY
				+ "Man' AND (subject is not NULL);", man.sqlCommand);
		assertEquals(1, man.getNumberOfResultColumns());
		assertEquals("subject", man.col1.value);
		assertEquals(TermType.Subject, man.col1.type);
	}

	@Test
	public void createsSubjectObjectMappingPerObjectAndDataProperty() {
		List<DBMapping> mappings = creator.getPropertyAssertionsAsAtoms();

		// Object and data properties share one sorted set, which here gives livesIn before age.
		assertEquals(2, mappings.size());
		assertEquals("Property_livesIn", mappings.get(0).name);
		DBMapping age = mappings.get(1);
		assertEquals("Property_age", age.name);
		assertEquals(FAMILY + "age", age.mappingAtom.findPredicateTerm().value);
		assertEquals("y", age.mappingAtom.findObjectTerm().value);
		assertEquals("SELECT subject, object FROM Triples WHERE predicate='" + FAMILY
				+ "age' AND ((subject is not NULL) AND (object is not NULL));", age.sqlCommand);
		assertEquals("object", age.col2.value);
		assertEquals(TermType.Object, age.col2.type);
		// A two-column mapping leaves its third column descriptor null.
		assertNull(age.col3);
	}
}
