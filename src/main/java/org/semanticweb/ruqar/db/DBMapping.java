package org.semanticweb.ruqar.db;

import java.util.List;

import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.Term;

/**
 * DBMapping 
 * Class used for generating sql queries which is created based on rules 
 * and rule term database mappings read from octopus file.
 * This class describes sql command and result columns format for searching data in database.
 *
 */
public class DBMapping {
	
	public String name; // name of mapped predicate from octopus
	public Atom mappingAtom; // atom which is mapped from octopus file
	public String sqlCommand; // octopus SQL command
	public DBMappingTerm col1; // term1 mapped with db column
	public DBMappingTerm col2; // term2 mapped with db column
	public DBMappingTerm col3; // term3 mapped with db column
	/**
	 * Fixed by which constructor ran (3, 2 or 1), not by how many column arguments are non-null.
	 */
	private int numberOfResultColumns;
	
	
	/**
	 * Prepare DBMapping details from octopus input file
	 * @param name name of mapped predicate from octopus
	 * @param mappingAtom atom which is mapped from octopus file
	 * @param sqlCommand octopus SQL command
	 * @param col1 term1 mapped with db column
	 * @param col2 term2 mapped with db column
	 * @param col3 term3 mapped with db column
	 */
	public DBMapping(String name, Atom mappingAtom, String sqlCommand, DBMappingTerm col1, DBMappingTerm col2, DBMappingTerm col3) {
		this.name = name;
		this.mappingAtom = mappingAtom;
		this.sqlCommand = sqlCommand;
		this.col1 = col1;
		this.col2 = col2;
		this.col3 = col3;
		// The count is set to 3 even if a null column is passed, so callers cannot rely on it to
		// find missing columns.
		this.numberOfResultColumns = 3;
	}
	
	/**
	 * Prepare DBMapping details from octopus input file
	 * @param name name of mapped predicate from octopus
	 * @param mappingAtom atom which is mapped from octopus file
	 * @param sqlCommand octopus SQL command
	 * @param col1 term1 mapped with db column
	 * @param col2 term2 mapped with db column
	 */
	public DBMapping(String name, Atom mappingAtom, String sqlCommand, DBMappingTerm col1, DBMappingTerm col2) {
		this.name = name;
		this.mappingAtom = mappingAtom;
		this.sqlCommand = sqlCommand;
		this.col1 = col1;
		this.col2 = col2;
		this.col3 = null;
		this.numberOfResultColumns = 2;
	}
	
	/**
	 * Prepare DBMapping details from octopus input file
	 * @param name name of mapped predicate from octopus
	 * @param mappingAtom atom which is mapped from octopus file
	 * @param sqlCommand octopus SQL command
	 * @param col1 term1 mapped with db column
	 */
	public DBMapping(String name, Atom mappingAtom, String sqlCommand, DBMappingTerm col1) {
		this.name = name;
		this.mappingAtom = mappingAtom;
		this.sqlCommand = sqlCommand;
		this.col1 = col1;
		this.col2 = null;
		this.col3 = null;
		this.numberOfResultColumns = 1;
	}

	/**
	 * Return number of columns of SQL command result.
	 * @return number of columns of SQL command result.
	 */
	public int getNumberOfResultColumns() {
		return this.numberOfResultColumns;
	}

	/**
	 * For provided dbmapping term method returns corresponding term from mappingAtom atom
	 * @param term database mapping term to find
	 * @return corresponding term of mappingAtom with the same type, or null
	 */
	public Term getCorrespondingTerm(DBMappingTerm term) {
		List<Term> terms = mappingAtom.getTerms();
		for (Term t : terms) {
			// Types are compared by reference with ==. The first term of that type wins, so an
			// atom with two terms of the same type only ever yields the first.
			if (term.type == t.type) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * For provided term type name method returns corresponding term from mappingAtom atom
	 * @param dbMappingTermType name of term type to find (case insensitive)
	 * @return corresponding term of mappingAtom, or null
	 */
	public Term getCorrespondingTerm(String dbMappingTermType) {
		List<Term> terms = mappingAtom.getTerms();
		for (Term t : terms) {
			// Both names are upper-cased so matching ignores case. A null dbMappingTermType throws
			// NullPointerException.
			if (dbMappingTermType.toUpperCase().equals(t.type.getName().toUpperCase())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * For provided term method returns corresponding dbmappingterm
	 * @param term term to find corresponding database mapping column
	 * @return corresponding database mapping term, or null
	 */
	public DBMappingTerm getCorrespondingDBMappingTerm(Term term) {
		// col1 has no null test because every constructor sets it. col1 is tried before col2 and
		// col3, so the first column with a matching type wins.
		if (this.col1.type == term.type) {
			return this.col1;
		} else if (this.col2 != null && this.col2.type == term.type) {
			return this.col2;
		} else if (this.col3 != null && this.col3.type == term.type) {
			return this.col3;
		} 
		return null;
	}
	
	/**
	 * For provided term type name method returns corresponding dbmappingterm
	 * @param termType name of term type to find corresponding database mapping column (case insensitive)
	 * @return corresponding database mapping term, or null
	 */
	public DBMappingTerm getCorrespondingDBMappingTerm(String termType) {
		// Case-insensitive match on the type name, with the same col1, col2, col3 precedence as
		// above.
		if (this.col1.type.getName().toUpperCase().equals(termType.toUpperCase())) {
			return this.col1;
		} else if (this.col2 != null && this.col2.type.getName().toUpperCase().equals(termType.toUpperCase())) {
			return this.col2;
		} else if (this.col3 != null && this.col3.type.getName().toUpperCase().equals(termType.toUpperCase())) {
			return this.col3;
		} 
		return null;
	}

	/**
	 * Get DBMappingTerm for a column number of the SQL command result
	 * @param index number of column from SQL command result (1 to 3)
	 * @return corresponding DBMappingTerm to returned column number, or null
	 */
	public DBMappingTerm getDBMappingTermColumn(int index) {
		// The index is 1-based like JDBC column numbers. 0, negatives, values above 3 and columns
		// this mapping does not have all return null.
		if (index == 1 && this.col1 != null) {
			return this.col1;
		} else if (index == 2 && this.col2 != null) {
			return this.col2;
		} else if (index == 3 && this.col3 != null) {
			return this.col3;
		}
		return null;
	}
}
