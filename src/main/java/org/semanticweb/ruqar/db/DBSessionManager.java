/*
 * Builds SQL queries from the constraints queued for each mapped rule, runs them and turns the
 * returned rows into atoms. Callers register DBMapping objects, queue constraint strings with
 * addTask, then call execute or executeAndGetAtoms. createSQLCommands rewrites each mapping's
 * stored command by replacing its "<column> is not NULL" tests with IN lists built from the queued
 * values. Queued constraints stay in the queries table until cleanQueries, while the duplicate
 * guard in partialQueries keeps growing. executeAndGetAtoms turns each returned column into a term
 * typed by the mapping, and fills rows with one or two columns with the mapping atom's constant
 * terms.
 */
package org.semanticweb.ruqar.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.semanticweb.owlapi.vocab.OWLRDFVocabulary;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;
import org.semanticweb.ruqar.transformations.RulesInto;
import org.semanticweb.ruqar.transformations.RulesIntoDroolsRules;
import org.semanticweb.ruqar.transformations.RulesIntoJessRules;
import org.semanticweb.ruqar.utils.Triple;

/**
 *
 * This class collects query constraints for mapped rules, builds and runs
 * the SQL queries and turns the answers into atoms
 *
 */
public class DBSessionManager {
	/**
	 * mappings by rule name
	 */
	private Hashtable<String, DBMapping> mappings;
    /**
     * Rule name to every constraint string queued for it, in arrival order; each string alternates
     * field names and values separated by semicolons, with "nil" or "null" marking an unbound
     * value.
     */
    private Hashtable<String, List<String>> queries = null;
    /**
     * Exact text searched for in a mapping's command; a replacement only takes effect where
     * "<column name> is not NULL" appears literally.
     */
    private String isNotNull = " is not NULL";
    public DBAccess dbAccess; 
    
    // rule name + constraint pairs already added
    public HashSet<String> partialQueries = null;
    
    public Hashtable<String, DBMapping> getMappings() {
        return mappings;
    }

    public void setMappings(Hashtable<String, DBMapping> mappings) {
        this.mappings = mappings;
    }
    
    /**
     * Starts with empty tables and a fresh DBAccess; the caller must still connect dbAccess before
     * execute is called.
     */
    public DBSessionManager() {
    	mappings = new Hashtable<String, DBMapping>();
        queries = new Hashtable<String, List<String>>();
        dbAccess = new DBAccess();
        partialQueries = new HashSet<String>();
    }

    /**
     * Uses the given table as is, so mappings added later through addMapping also land in the
     * caller's table.
     */
    public DBSessionManager(Hashtable<String, DBMapping> mappings) {
        this.mappings = mappings;
        queries = new Hashtable<String, List<String>>();
        dbAccess = new DBAccess(); 
        partialQueries = new HashSet<String>();
    }
    
    /**
     * Keyed by the mapping's name, so a second mapping with the same name replaces the first.
     */
    public void addMapping(DBMapping mapping) {
        mappings.put(mapping.name, mapping);
    }

    /**
     * 
     * @param ruleName - rule name of mapped value
     * @param fieldsAndValues - semicolon separated field and value pairs
     */
    
    public void addTask(String ruleName, String fieldsAndValues) {
    	// The guard key is the rule name directly followed by the constraint text. cleanQueries
    	// leaves partialQueries intact, so a pair added once is still ignored after the queries
    	// are cleared.
    	String partialQuery = ruleName + fieldsAndValues; 
    	if(partialQueries.contains(partialQuery))
    	{
    		// do not add the same query constraint twice
    		return;
    	}
    	
        // The first constraint for a rule creates its list; later ones append, keeping arrival
        // order.
        if(queries.containsKey(ruleName)) {
            queries.get(ruleName).add(fieldsAndValues);
            partialQueries.add(partialQuery);
        } else {
            List<String> v = new ArrayList<String>();
            v.add(fieldsAndValues);
            // add to queries
            queries.put(ruleName, v);
            // mark as used
            partialQueries.add(partialQuery);
        }
    }

	/**
	 * Only odd indices are checked because values follow their field names. For
	 * "Subject;nil;Object;nil;" split gives [Subject, nil, Object, nil], and the count is 2.
	 */
	private int countNullValues(String[] fieldsAndValues) {
		int result = 0;
		
		// Steps by two from index 1. An odd-length array would leave its last field without a
		// value, and that field is never read.
		for(int i = 1; i < fieldsAndValues.length; i = i + 2) {
			if(fieldsAndValues[i].equals("nil") || fieldsAndValues[i].equals("null")) {
			    result++;
			}
		}
		
		return result;
	}

	/**
	 * Appends one bound value to a column's comma-separated IN list; unbound values add nothing,
	 * so an all-unbound column keeps an empty builder.
	 */
	private void addValue(StringBuilder values, String[] fieldsAndValues, int index) {
		String valueToAdd = fieldsAndValues[index];
		if(valueToAdd.equals("nil") || valueToAdd.equals("null")) {
			return;
		}
		// Quoting happens before the duplicate check, so the search looks for the whole quoted
		// literal rather than a bare substring.
		valueToAdd = addQuotes(valueToAdd);
		// Any quoted value is at least two characters long, so a length above 1 means the list
		// already holds an entry and a separator is needed.
		if(values.length() > 1) {
    		if(values.indexOf(valueToAdd) == -1) {
    			values.append(", " + valueToAdd);
    		} 
    	} else {
    		values.append(valueToAdd);
    	}
	}

	/**
	 * Wraps a value as an SQL string literal, doubling embedded single quotes: it's becomes
	 * 'it''s'.
	 */
	static String addQuotes(String toQuote) {
		return "'" + toQuote.replace("'", "''") + "'";
	}
	
	/**
	 * If the query is longer than limit, cuts it into quoted parts of limit
	 * length, joins them with '+' and wraps the result in 'exec(' and ')'
	 * @param query
	 * @param limit
	 * @return the modified query if necessary
	 */
	private String checkQueryLength(String query, int limit) {
		// Example with limit 3 and a 7-character query abcdefg: the loop emits 'abc' and 'def',
		// then j is 9, and the tail check adds 'g', giving exec('abc'+'def'+'g'). Each chunk
		// doubles its own quotes, so quotes are never split across an escape.
		if(query.length() > limit) {
			String newQuery = new String();
			int j = limit;
            // run over query and cut it into quoted parts of limit size
            int i = 0;
            while (j < query.length()) {
            	if(i > 0) {
            		newQuery += "+";
            	}
            	newQuery += "'" + query.substring(i, j).replaceAll("'", "''") + "'";
            	i = j;
            	j = j + limit;
            }
            // When the length is an exact multiple of the limit, the loop stops one chunk early
            // and this branch emits that last chunk. For 6 characters with limit 3 it adds 'def'.
            if((j - limit) < query.length()) {
            	newQuery += "+'" + query.substring((j - limit), query.length()).replaceAll("'", "''") + "'";
            }
            return "exec(" + newQuery + ")";
		}
		return query;
	}

    /**
     * Produces up to two statements separated by a newline. The first gathers all partly bound
     * constraints into one IN-list query per column. The second ORs together every fully bound
     * constraint. Returns the mapping's unmodified command as soon as any constraint leaves all
     * result columns unbound.
     */
    private String createSQLCommands(String ruleName) {
    	String sql = new String();        
        String mappingValue;
        
        // first get the mapping
        DBMapping mapping = mappings.get(ruleName);
        // get the number of result columns for the mapping
        int resultColumns = mapping.getNumberOfResultColumns();
        // Get all the possible query constraints for this mapping
        List<String> mappingValues = queries.get(ruleName);
        List<String> mappingValuesAnd = new ArrayList<String>();
        
        // Prepare sum of where constraints for varying columns
        StringBuilder valuesCol1 = new StringBuilder();
        StringBuilder valuesCol2 = new StringBuilder();
        StringBuilder valuesCol3 = new StringBuilder();
        String[] fieldsAndValues = null;
        StringBuilder tmpQuery = new StringBuilder();
        int nullValues;
        boolean more;
        // An unbound constraint returns at once, because the unrestricted command already covers
        // every other constraint for this rule.
        Iterator<String> iterator = mappingValues.iterator();
        while (iterator.hasNext())
        {
            mappingValue = iterator.next();
            fieldsAndValues = mappingValue.split(";");
            // count the number of null values
            nullValues = countNullValues(fieldsAndValues);
            // all values unbound
            if(resultColumns == nullValues) {
                // return default sql command
            	return mapping.sqlCommand;
            }
            // Fully bound constraints go to mappingValuesAnd, where their values must match
            // together. Partly bound ones spread each bound value into its column's list, so
            // pairing between columns is lost. Column values sit at indices 1, 3 and 5. Mappings
            // with more than three result columns queue nothing here.
            switch (resultColumns) {
				case 1:
					if(nullValues == 0) {
						mappingValuesAnd.add(mappingValue);
						break;
					}
					addValue(valuesCol1, fieldsAndValues, 1);
					break;
				case 2:
					if(nullValues == 0) {
						mappingValuesAnd.add(mappingValue);
						break;
					}
					addValue(valuesCol1, fieldsAndValues, 1);
					addValue(valuesCol2, fieldsAndValues, 3);
					break;
				case 3:
					if(nullValues == 0) {
						mappingValuesAnd.add(mappingValue);
						break;
					}
					addValue(valuesCol1, fieldsAndValues, 1);
					addValue(valuesCol2, fieldsAndValues, 3);
					addValue(valuesCol3, fieldsAndValues, 5);
					break;
				default:
					break;
            }
        }
        
        // add the numbers to the queries without 'AND' constraints
        switch (resultColumns) {
			// With one column and no IN values, nothing is added for this part and only the
			// newline below is emitted.
			case 1:
				// if some values are different from nil and null
	            if (valuesCol1.length() > 1)
	            {
	                // remove the "< col1 > is not NULL"
	                // and replace it with
	                // "< col1 > in (value1, value2, value3, ..., valuen)"
	            	sql += mapping.sqlCommand.replace(mapping.col1.value + isNotNull,
	                    		mapping.col1.value + " in (" + valuesCol1 + ")");
	            }
				break;
			case 2:
				// if some values are different from nil and null,
				// start from the mapping's default command
	            if (valuesCol1.length() > 1 || valuesCol2.length() > 1)
	            {
	            	// tmpQuery starts empty, so when no column has values this part contributes an
	            	// empty string.
	            	tmpQuery = new StringBuilder(mapping.sqlCommand);
	            }
	            
	            if(valuesCol1.length() > 1 && valuesCol2.length() > 1) {
	            	// Runs before the column replacements, which remove the "is not NULL" text
	            	// this pattern needs. Afterwards a row matches if either column's list
	            	// matches, which fits lists collected independently per column.
	            	replaceAll(tmpQuery, isNotNull + ") AND", isNotNull + ") OR");
	            }
	            
	            if(valuesCol1.length() > 1) {
	            	replaceAll(tmpQuery, mapping.col1.value + isNotNull, mapping.col1.value + " in (" + valuesCol1 + ")");
	            }
	            
				if(valuesCol2.length() > 1) {
					replaceAll(tmpQuery, mapping.col2.value + isNotNull, mapping.col2.value + " in (" + valuesCol2 + ")");
				}
				
				sql += tmpQuery;
				break;
			case 3:
				// if some values are different from nil and null,
				// start from the mapping's default command
				if (valuesCol1.length() > 1 || valuesCol2.length() > 1 || valuesCol3.length() > 1)
	            {
	            	tmpQuery = new StringBuilder(mapping.sqlCommand);
	            }
	            
	            // As for two columns, lists of different columns are joined with OR, before the
	            // column replacements; an unbound column stays AND-joined to its bound neighbour.
	            if(valuesCol1.length() > 1 && (valuesCol2.length() > 1 || valuesCol3.length() > 1)) {
	            	// The joiner is located by the column name plus "is not NULL) AND", so this
	            	// relies on col1's test being the one followed by ") AND" in the command.
	            	replaceAll(tmpQuery, mapping.col1.value + isNotNull + ") AND", mapping.col1.value + isNotNull + ") OR");
	            }
	            if(valuesCol2.length() > 1 && valuesCol3.length() > 1) {
	            	replaceAll(tmpQuery, mapping.col2.value + isNotNull + ") AND", mapping.col2.value + isNotNull + ") OR");
	            }
	            
	            if (valuesCol1.length() > 1)
	            {
	            	replaceAll(tmpQuery, mapping.col1.value + isNotNull, mapping.col1.value + " in (" + valuesCol1 + ")");
	            }
	            
				if(valuesCol2.length() > 1) {
					replaceAll(tmpQuery, mapping.col2.value + isNotNull, mapping.col2.value + " in (" + valuesCol2 + ")");
				}
				
				if(valuesCol3.length() > 1) {
				    replaceAll(tmpQuery, mapping.col3.value + isNotNull, mapping.col3.value + " in (" + valuesCol3 + ")");
				}
				
				sql += tmpQuery;
				break;
			default:
					break;
            }
		// Separates the IN-list part from the fully bound part, so the string sent to the database
		// can hold two statements.
		sql += "\n";
		StringBuilder sqlAndTmp;
        // The first bound constraint replaces the is-not-NULL tests in place. Each later one is
        // spliced in by replacing ");" with an OR clause that re-closes it. So this part only
        // grows when the command text ends with ");".
        if(mappingValuesAnd.size() > 0) {
        	// fully bound constraints are joined into one query with OR
        	sqlAndTmp = new StringBuilder(mapping.sqlCommand);
        	more = false;
        	for(String value : mappingValuesAnd) {
        		fieldsAndValues = value.split(";");
        		switch (resultColumns) {
        			case 1:
        				if(more) {
        					// Example for one column with command "... WHERE (s is not NULL);" and
        					// values a then b: first "(s in ('a'));", then the last ");" becomes "
        					// OR s in ('b'));", giving "(s in ('a') OR s in ('b'));".
        					replaceAll(sqlAndTmp, ");", " OR " + mapping.col1.value + " in (" + addQuotes(fieldsAndValues[1]) + "));");
        				} else {
        					replaceAll(sqlAndTmp, mapping.col1.value + isNotNull, mapping.col1.value + " in (" + addQuotes(fieldsAndValues[1]) + ")");
        					more = true;
        				}
        				break;
        			case 2:
        				if(more) {
        					// The opening parenthesis added here is left open on purpose: the next
        					// replacement appends the AND test for col2 and supplies the extra
        					// closing parenthesis.
        					replaceAll(sqlAndTmp, ");", " OR (" + mapping.col1.value + " in (" + addQuotes(fieldsAndValues[1]) + "));");
        					replaceAll(sqlAndTmp, ");", " AND " + mapping.col2.value + " in (" + addQuotes(fieldsAndValues[3]) + ")));");
        				} else {
        					replaceAll(sqlAndTmp, mapping.col1.value + isNotNull, mapping.col1.value + " in (" + addQuotes(fieldsAndValues[1]) + ")");
        					replaceAll(sqlAndTmp, mapping.col2.value + isNotNull, mapping.col2.value + " in (" + addQuotes(fieldsAndValues[3]) + ")");
        					more = true;
        				}
        				break;
        			case 3:
        				if(more) {
        					replaceAll(sqlAndTmp, ");", " OR (" + mapping.col1.value + " in (" + addQuotes(fieldsAndValues[1]) + "));");
        					replaceAll(sqlAndTmp, ");", " AND " + mapping.col2.value + " in (" + addQuotes(fieldsAndValues[3]) + "));");
            				replaceAll(sqlAndTmp, ");", " AND " + mapping.col3.value + " in (" + addQuotes(fieldsAndValues[5]) + ")));");
        				} else {
        					replaceAll(sqlAndTmp, mapping.col1.value + isNotNull, mapping.col1.value + " in (" + addQuotes(fieldsAndValues[1]) + ")");
        					replaceAll(sqlAndTmp, mapping.col2.value + isNotNull, mapping.col2.value + " in (" + addQuotes(fieldsAndValues[3]) + ")");
            				replaceAll(sqlAndTmp, mapping.col3.value + isNotNull, mapping.col3.value + " in (" + addQuotes(fieldsAndValues[5]) + ")");
        					more = true;
        				}
        		}        		
        	}
        	sql += sqlAndTmp + " ";
        }
        // Queries above 50000 characters are split into concatenated literals and run through
        // exec.
        sql = checkQueryLength(sql, 50000);
        return sql;
    }

	/**
	 * Replaces every occurrence of from with to, scanning left to right.
	 */
	private void replaceAll(StringBuilder builder, String from, String to) {   
		int index = builder.indexOf(from);   
		while (index != -1) {      
			builder.replace(index, index + from.length(), to);       
			// Resuming after the inserted text keeps a replacement that contains from, such as one
			// ending in ");", from being matched again and looping forever.
			index += to.length(); // Move to the end of the replacement       
			index = builder.indexOf(from, index);   
		}
	}
    
    /**
     * Builds and runs one SQL string per rule with queued constraints, keyed by rule name.
     * Hashtable enumeration order is unspecified, so rules run in no fixed order. The queued
     * constraints are kept, so calling this again re-runs the same queries.
     */
    public Hashtable<String, List<CachedRowSet>> execute() {
    	Hashtable<String, List<CachedRowSet>> result = new Hashtable<String, List<CachedRowSet>>();
    	Enumeration<String> ex = queries.keys();
        while (ex.hasMoreElements())
        {
            String ruleName = ex.nextElement();
            String query = createSQLCommands(ruleName);
            System.out.println("QUERIES:\n" + query);
            result.put(ruleName, dbAccess.runSQLCommand(query));
        }
    	return result;
    }

    /**
     * Runs every queued query and flattens all rows from all rules into one list. Each row becomes
     * an atom of the mapping atom's type.
     */
    public List<Atom> executeAndGetAtoms() {
    	List<Atom> results = new ArrayList<Atom>();
    	DBMapping map;
    	Hashtable<String, List<CachedRowSet>> result = execute();
        Enumeration<String> ex = result.keys();
        while (ex.hasMoreElements())
        {
        	String ruleName = ex.nextElement();
        	List<CachedRowSet> sets = result.get(ruleName);
        	// The mapping is looked up by the same rule name used to queue the query, so every
        	// rule in queries needs a registered mapping.
        	map = mappings.get(ruleName);
        	try {
        		System.out.println("Number of all result sets: " + sets.size() + ".\n");
        		for(int i = 0; i < sets.size(); i++) {
        			CachedRowSet set = sets.get(i);
	        		while(set.next()) {
	                	Atom atom = new Atom(map.mappingAtom.getType());
	                	ResultSetMetaData md = set.getMetaData();
	                	int n = md.getColumnCount();
	                	for (int j = 1; j <= n; j++) {
	                		// Column j of the result is typed by the mapping's j-th column term,
	                		// so the command's select list must follow the mapping's column order.
	                		Term term = new Term(set.getString(j), map.getDBMappingTermColumn(j).type);
		                    atom.addTerm(term);
		                }
	                	// complete the atom with the mapping's constant terms
	                	if(n == 1 || n == 2) {
	                		// Constant terms are appended after the column terms, and contains
	                		// skips any that the row already produced.
	                		List<Term> terms = map.mappingAtom.getTerms();
	                		for(Term t : terms) {
	                			if(!atom.getTerms().contains(t) && (!t.isVariable)) {
	                				atom.addTerm(t);
	                			}
	                		}	                		
	                	}
	                	results.add(atom);
	        		}
        		}
        	} catch (SQLException e) {
	            // An SQL error abandons the remaining row sets of this rule only; atoms already
	            // built and other rules are kept.
	            System.out.println("Error with prinitng SQL answers " + e);
	            e.printStackTrace();
        	}
        }
        return results;
    }
    
    /**
     * Only the queued constraints are dropped; mappings and the partialQueries guard are kept.
     */
    public void cleanQueries() {
    	queries.clear();
    }

    /**
     * Demo run: builds mappings from the ontology file named by the first argument, queues a fully
     * unbound constraint for each so the default commands run, prints the atoms and the raw
     * answers, then converts the atoms into two rule formats.
     */
    public static void  main(String args[]) {
    	DBSessionManager manager = new DBSessionManager();
    	
    	DBMappingCreator dbMappingCreator = new DBMappingCreator(args.length > 0 ? args[0] : "G:/RuQAR/workspace/RuQAR_TestsAndExamples/KAON2_Test_Ontologies/vicodi_0/vicodi_0.owl");
    	List<DBMapping> mappings = new ArrayList<DBMapping>(); 
    	mappings.addAll(dbMappingCreator.getClassAssertionsMappings());
    	mappings.clear();
    	mappings.addAll(dbMappingCreator.getPropertyAssertionsAsAtoms());
    	
    	// Each atom for db
    	for (DBMapping dbMapping: mappings) {
    		manager.addMapping(dbMapping);
    		// Both values are "nil", so countNullValues returns 2, and a two-column mapping takes
    		// its unmodified command.
    		manager.addTask(dbMapping.name, "Subject;" + "nil" + ";Object;" + "nil" + ";");
    	}
    	
        // Must precede executeAndGetAtoms, which runs the queries through this connection.
        manager.dbAccess.connInitialize("localhost", "1433", "sa", "PASSWORD_PLACEHOLDER", "ruqar");
    	
    	List<Atom> atoms = manager.executeAndGetAtoms();
    	System.out.println("ATOMS:");
    	for(int i = 0; i<atoms.size(); i++)
    		System.out.println("Atom["+i+"] = " + atoms.get(i).prettyPrint());
    	
    	// printing answers
    	Hashtable<String, List<CachedRowSet>> result = manager.execute();
        // The queries run again through a second execute call, because the raw answers are printed
        // separately from the atoms.
        Enumeration<String> results = result.keys();
        while (results.hasMoreElements())
        {
           manager.dbAccess.printAnswers(result.get(results.nextElement()));
        }
    	// Cleared after both runs, since execute rebuilds its SQL from the queued constraints
    	// every time.
    	manager.cleanQueries();
        
        // trying transformation
        System.out.println("\nJESS:");
        RulesInto trans = new RulesIntoJessRules();
        List<String> jess = (List<String>) trans.getTransformatedData(atoms);
        for(String s : jess)
        	System.out.println(s);
        
        System.out.println("\nDROOLS:");
        trans = new RulesIntoDroolsRules();
        List<Triple> drools = (List<Triple>) trans.getTransformatedData(atoms);
        for(Triple s : drools)
        	System.out.println(s.prettyPrint());
    }
    

	/**
	 * for testing
	 */
	public void addExampleMappings() {
		// Registers fixed single-column mappings for testing. Each is a triple atom with a
		// variable subject, a constant predicate and object, and a "T" term of type Called, paired
		// with a command that selects only subject.
		Atom atom1 = new Atom(AtomType.Triple);
		atom1.addTerm(new Term("x", TermType.Subject, true));
		atom1.addTerm(new Term(OWLRDFVocabulary.RDF_TYPE.toString(), TermType.Predicate));
		atom1.addTerm(new Term("http://vicodi.org/ontology#Event", TermType.Object));
		atom1.addTerm(new Term("T", TermType.Called));
		// This command has no "is not NULL" test, so createSQLCommands cannot narrow it, and any
		// constraint for this rule yields the command unchanged.
		DBMapping mapping1 = new DBMapping("ExampleRule1", atom1, "SELECT subject FROM Triples WHERE (predicate='http://www.w3.org/1999/02/22-rdf-syntax-ns#type' AND object ='http://vicodi.org/ontology#Event');", new DBMappingTerm("subject", TermType.Subject));
		addMapping(mapping1);
		
		Atom atom2 = new Atom(AtomType.Triple);
		atom2.addTerm(new Term("x", TermType.Subject, true));
		atom2.addTerm(new Term(OWLRDFVocabulary.RDF_TYPE.toString(), TermType.Predicate));
		atom2.addTerm(new Term("http://vicodi.org/ontology#Person", TermType.Object));
		atom2.addTerm(new Term("T", TermType.Called));
		DBMapping mapping2 = new DBMapping("ExampleRule2", atom2, "SELECT subject FROM Triples WHERE (predicate='http://www.w3.org/1999/02/22-rdf-syntax-ns#type' AND object ='http://vicodi.org/ontology#Person');", new DBMappingTerm("subject", TermType.Subject));
		addMapping(mapping2);
		
		Atom atom3 = new Atom(AtomType.Triple);
		atom3.addTerm(new Term("x", TermType.Subject, true));
		atom3.addTerm(new Term("http://vicodi.org/ontology#related", TermType.Predicate));
		atom3.addTerm(new Term("http://vicodi.org/ontology#Poland", TermType.Object));
		atom3.addTerm(new Term("T", TermType.Called));
		DBMapping mapping3 = new DBMapping("ExampleRule3", atom3, "SELECT subject FROM Triples WHERE (predicate='http://vicodi.org/ontology#related' AND object ='http://vicodi.org/ontology#Poland');", new DBMappingTerm("subject", TermType.Subject));
		addMapping(mapping3);
		
		Atom atom4 = new Atom(AtomType.Triple);
		atom4.addTerm(new Term("x", TermType.Subject, true));
		atom4.addTerm(new Term("http://vicodi.org/ontology#related", TermType.Predicate));
		atom4.addTerm(new Term("http://vicodi.org/ontology#Mathematics", TermType.Object));
		atom4.addTerm(new Term("T", TermType.Called));
		DBMapping mapping4 = new DBMapping("ExampleRule4", atom4, "SELECT subject FROM Triples WHERE (predicate='http://vicodi.org/ontology#related' AND object ='http://vicodi.org/ontology#Mathematics');", new DBMappingTerm("subject", TermType.Subject));
		addMapping(mapping4);
		
		// Semintec test mappings
		
		Atom atom1semintec = new Atom(AtomType.Triple);
		atom1semintec.addTerm(new Term("x", TermType.Subject, true));
		atom1semintec.addTerm(new Term(OWLRDFVocabulary.RDF_TYPE.toString(), TermType.Predicate));
		atom1semintec.addTerm(new Term("http://www.owl-ontologies.com/unnamed.owl#Man", TermType.Object));
		atom1semintec.addTerm(new Term("T", TermType.Called));
		DBMapping mapping1semintec = new DBMapping("ExampleRule1Semintec", atom1semintec, "SELECT subject FROM Triples WHERE (predicate='http://www.w3.org/1999/02/22-rdf-syntax-ns#type' AND object ='http://www.owl-ontologies.com/unnamed.owl#Man');", new DBMappingTerm("subject", TermType.Subject));
		addMapping(mapping1semintec);
		
		Atom atom2semintec = new Atom(AtomType.Triple);
		atom2semintec.addTerm(new Term("x", TermType.Subject, true));
		atom2semintec.addTerm(new Term("http://www.owl-ontologies.com/unnamed.owl#livesIn", TermType.Predicate));
		atom2semintec.addTerm(new Term("http://www.owl-ontologies.com/unnamed.owl#rPrague", TermType.Object));
		atom2semintec.addTerm(new Term("T", TermType.Called));
		DBMapping mapping2semintec = new DBMapping("ExampleRule2Semintec", atom2semintec, "SELECT subject FROM Triples WHERE (predicate='http://www.owl-ontologies.com/unnamed.owl#livesIn' AND object ='http://www.owl-ontologies.com/unnamed.owl#rPrague');", new DBMappingTerm("subject", TermType.Subject));
		addMapping(mapping2semintec);
	}
}
