/*
 * Turns database mappings into Drools rule text and runs those rules in a Drools session. Each
 * generated rule matches the mapping atom and a DBSessionManager fact, then calls addTask with the
 * mapping name and a string of column types and bound values. Rule and query text gathers in
 * droolsRules; prepareEngine writes it with fixed imports to rules.drl, compiles it with
 * equality-based insertion, opens a new stateful session and inserts the manager and the objects
 * queued by addObject. Every method that touches ksession needs prepareEngine first, and rule text
 * added later takes effect only after prepareEngine runs again.
 */
package org.semanticweb.ruqar.transformations;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseConfiguration;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderError;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.conf.AssertBehaviorOption;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.rule.QueryResults;
import org.drools.runtime.rule.QueryResultsRow;
import org.semanticweb.ruqar.db.DBMapping;
import org.semanticweb.ruqar.db.DBSessionManager;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.utils.Timer;
import org.semanticweb.ruqar.utils.Triple;

/**
 * DBMappingRuleIntoDroolsRule - Class transforms DBMappings into DroolsRules and adds 
 * these the engine when needed.
 *
 */
public class DBMappingRuleIntoDroolsRule extends RulesIntoDroolsRules implements DBMappingRuleInto{

	/**
	 * Null until prepareEngine builds it; each call of prepareEngine replaces it with a fresh
	 * session.
	 */
	StatefulKnowledgeSession ksession;
	KnowledgeBase kbase;
	/**
	 * Compiled as a whole by prepareEngine, so entries added after that call do nothing until it
	 * is called again.
	 */
	List<String> droolsRules=new ArrayList<String>();
	/**
	 * Inserted by prepareEngine because every generated rule needs a DBSessionManager fact to
	 * match before its action can call addTask.
	 */
	DBSessionManager manager;
	/**
	 * Objects from addObject wait here and are inserted into every session prepareEngine creates.
	 */
	List<Object> objectsToAdd=new ArrayList<Object>();
	
	/** Method for transformation of MappingRules to drools representation.
	 * 
	 */
	public List<String> getTransformedMappingRules(Hashtable<String, DBMapping> mappings){
		// Returns a new list and leaves droolsRules alone, so the caller must add the result there
		// before prepareEngine, as main does.
		List<String> tempDroolsRules=new ArrayList<String>();
		// Hashtable key order is unspecified, so the order of the generated rules may vary between
		// runs.
		for(String key:mappings.keySet()) {
			DBMapping mapping=mappings.get(key);
			String sRule=new String();
			sRule+="rule \""+mapping.name+"\""+nl;	
			sRule+="    when"+nl;
			sRule+="      "+this.getAtomToString(mapping.mappingAtom)+nl;
			sRule+="      manager: DBSessionManager()"+nl;
			sRule+="    then"+nl;
			// With col1 of type Subject bound to x and col2 of type Object bound to y, the
			// argument becomes "Subject;"+$x+";" +"Object;"+$y+";" which yields
			// Subject;<x>;Object;<y>; when the rule fires.
			sRule+="	manager.addTask(\""+mapping.name+"\",";
			String cols="";
			//volanie ready tasku
			cols+=" \""+mapping.col1.type.toString()+";\"+";
			cols+=createFieldsAndValues(mapping.col1.type.toString(),mapping.mappingAtom);
			if (mapping.col2!=null){
				cols+="+\""+mapping.col2.type.toString()+";\"+";
				cols+=createFieldsAndValues(mapping.col2.type.toString(),mapping.mappingAtom);
			}
			if (mapping.col3!=null){
				cols+=" +\""+mapping.col3.type.toString()+";\"+";
				cols+=createFieldsAndValues(mapping.col3.type.toString(),mapping.mappingAtom);
			}
			sRule+=cols+");"+nl;
			
			
			sRule+="end"+nl;
			tempDroolsRules.add(sRule);
			// Replaces the inherited variables set with an empty one after each mapping, so the
			// next rule starts from a fresh set.
			variables=new HashSet<String>();
		}
		return tempDroolsRules;
	}

		
	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#createFieldsAndValues(java.lang.String, org.semanticweb.ruqar.rules.Atom)
	 */
	@Override
	public String createFieldsAndValues(String type, Atom mappingAtom) {
		String fieldAndValue="";
		
		// Switching on a null type throws NullPointerException; any type other than the three
		// names below gives an empty string.
		switch (type){
		case "Subject":   
			// Emits a DRL expression appending ";" to the bound variable, which is named by the
			// term value with a leading $.
			fieldAndValue="$"+mappingAtom.findSubjectTerm().value+"+\";\" ";
			break;
		case "Predicate": 
			fieldAndValue="$"+mappingAtom.findPredicateTerm().value+"+\";\" ";
			break;				
		case "Object":  
			fieldAndValue="$"+mappingAtom.findObjectTerm().value+"+\";\" ";
			break;
		}
		return fieldAndValue;
	}
	
	
	/**
	 * Any parse error is printed and turned into IllegalArgumentException, so no partly built
	 * knowledge base is returned.
	 */
	private static KnowledgeBase readKnowledgeBase(String fileName) throws Exception {
        KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();	
        kbuilder.add( ResourceFactory.newFileResource( fileName ),
                      ResourceType.DRL );
        KnowledgeBuilderErrors errors = kbuilder.getErrors();
        if ( errors.size() > 0 ) {
            for ( KnowledgeBuilderError error : errors ) {
                System.err.println( error );
            }
            throw new IllegalArgumentException( "Could not parse knowledge." );
        }
        KnowledgeBaseConfiguration kbaseConfig = KnowledgeBaseFactory.newKnowledgeBaseConfiguration();
        // In equality mode, inserting an object equal to one already in the session yields the
        // existing fact rather than a second one.
        kbaseConfig.setOption( AssertBehaviorOption.EQUALITY );
        KnowledgeBase kbase = KnowledgeBaseFactory.newKnowledgeBase( kbaseConfig );
        kbase.addKnowledgePackages( kbuilder.getKnowledgePackages() );
        return kbase;
    }

	
	public boolean saveRulesToFile(String fileNamePath, List<?> rules) {
		// Only the first element is checked to be a String; if it is not, false is returned and
		// nothing is written. An empty list writes the imports alone.
		if (!rules.isEmpty() && !(rules.get(0)instanceof String )) {return false;}
		
		boolean result = false;
		File outputFile = new File(fileNamePath);
		// FileWriter truncates an existing file, so each call replaces the whole rule file.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile))) {
			// The imports come first so the rules that follow can name Triple, DBSessionManager,
			// ResultCounter, Atom and Arrays.
			writer.append("import org.semanticweb.ruqar.utils.Triple;" + nl);
			writer.append("import org.semanticweb.ruqar.db.DBSessionManager;" + nl);
			writer.append("import org.semanticweb.ruqar.qa.ResultCounter;" + nl);
			writer.append("import org.semanticweb.ruqar.rules.Atom;" + nl);
			writer.append("import java.util.Arrays;" + nl);
			
			for (String s : (List<String>)rules) {
				writer.append(s + nl);
			}
			writer.close();
			result = true;
		} catch (FileNotFoundException ex) {
			System.out.println("Error with saving file "+ex);
			ex.printStackTrace();
		} catch (IOException ex) {
			System.out.println("Error with saving file "+ex);
			ex.printStackTrace();
		}
		return result;
	}

	
	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#addResultsToEngine(java.util.List)
	 */
	@Override
	public void addResultsToEngine(List<Atom> atomData) {
		// The inherited converter turns each atom into a Triple; ksession must already exist, so
		// prepareEngine has to run first.
		List<Triple> triples = getTransformatedData(atomData);
			for (Triple triple : triples) {
				ksession.insert(triple);
			}		
	}
	
	/**
	 * Demo run: build rules from the example mappings, compile them, insert the manager and two
	 * seed triples, fire rules so they queue tasks, run those tasks for atoms, insert the atoms as
	 * triples and print every Triple fact.
	 */
	public static void main(String[] args) throws Exception{
		
		
		DBMappingRuleIntoDroolsRule mappDrools=new  DBMappingRuleIntoDroolsRule();
		DBSessionManager manager=new DBSessionManager();		
		manager.addExampleMappings();
		
		List<String> droolsRules=mappDrools.getTransformedMappingRules(manager.getMappings());				
		// The rules must be in droolsRules before prepareEngine, since that call compiles only
		// what the list holds at that moment.
		mappDrools.droolsRules.addAll(droolsRules);
		mappDrools.prepareEngine();
		System.out.println(droolsRules);
		
		try {
			manager.dbAccess.connInitialize("localhost", "1433", "sa", "<PASSWORD>", "ruqar");
			
			// The manager has to be in the session so the DBSessionManager pattern in each
			// generated rule can match.
			mappDrools.ksession.insert(manager);			
			mappDrools.ksession.insert(new Triple("nil","http://www.w3.org/1999/02/22-rdf-syntax-ns#type","http://vicodi.org/ontology#Vehicle"));
			mappDrools.ksession.insert(new Triple("nil","pracujeW","nil"));
			
			mappDrools.ksession.fireAllRules();
			
			List<Atom> atoms=manager.executeAndGetAtoms();			
	
			System.out.println("---------------");
			System.out.println("\nDrools:");
			
			mappDrools.addResultsToEngine(atoms);
			Collection<Object> facts = mappDrools.ksession.getObjects();
			if (!facts.isEmpty()) {
				for (Iterator<Object> factsIt=facts.iterator();factsIt.hasNext();){
					Object obj=factsIt.next();
					if (obj instanceof Triple) {
						Triple triple=(Triple)obj;
						System.out.println(triple.toString());
					} 
				}
			}
		
		} catch (Exception e) {
			System.out.println("Error caught in main method  "+e);
			e.printStackTrace();
		}	
		
	
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#addStatement(java.lang.Object)
	 */
	@Override
	public void addStatement(Object statement) {
		// A Triple is inserted as is; any other value is cast to String, so other types throw
		// ClassCastException.
		if (statement instanceof Triple){
			ksession.insert(statement);		
		} else if ((((String) statement).contains("rule"))||(((String) statement).contains("query"))) {
			droolsRules.add((String) statement);				
		} else {
			// Other strings need at least four comma-separated parts; for example a,b,c,d becomes
			// Triple(a,b,c,d), fewer parts throw ArrayIndexOutOfBoundsException and any parts
			// after the fourth are dropped.
			String[] tt=((String) statement).split(",");
			ksession.insert(new Triple(tt[0],tt[1],tt[2],tt[3]));				
		}
			
	}


	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#addObject(java.lang.Object, java.lang.String)
	 */
	@Override
	public void addObject(Object object, String objectName) {
		// The name is not used; the object is only queued until the next prepareEngine.
		objectsToAdd.add(object);
		
	}


	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#runEngine()
	 */
	@Override
	public int runEngine() {
		// Returns how many rule activations fired in this call.
		return ksession.fireAllRules();
	}
	

	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#answerQuery(java.lang.String, java.util.List, java.util.HashMap)
	 */
	@Override
	public void answerQuery(String queryName, List<String> variablesInQuery,
			HashMap<String, List<String>> variablesWithValues) {
		Timer timerO = new Timer();
		timerO.measure("Drools answer time");
		// The two measure calls with the same label bracket only the query lookup, not the copying
		// below.
		QueryResults results=ksession.getQueryResults(queryName);		
		timerO.measure("Drools answer time");
		
		System.out.println("We have "+results.size()+" results.");
		// With a null map the query still runs and its size is printed, but no values are copied.
		if (variablesWithValues!=null){
		//we first empty the map of values 
		for (String variable:variablesWithValues.keySet()){
			// Only variables present in both the map and the query are cleared; other entries keep
			// their earlier values, and each listed variable must map to a non-null list.
			if (variablesInQuery.contains(variable)) variablesWithValues.get(variable).clear();
		}
		
		Iterator<QueryResultsRow> iter=results.iterator();
		while (iter.hasNext()){
			QueryResultsRow row=iter.next();
					
			for (String variable:variablesWithValues.keySet()){
				// Query columns are read under the $-prefixed name, so variable x comes from
				// row.get("$x"); null values are skipped, so the lists can end up with different
				// lengths.
				if ((variablesInQuery.contains(variable))&&(row.get("$"+variable)!=null)) variablesWithValues.get(variable).add(((row.get("$"+variable)).toString()));
			}
		
		}
		}
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#prepareEngine()
	 */
	@Override
	public void prepareEngine(){ 
		// The rule file goes to rules.drl in the working directory and is read straight back to
		// build the knowledge base.
		saveRulesToFile("rules.drl", droolsRules);
		try {
			kbase = readKnowledgeBase("rules.drl");
		} catch (Exception e) {
			System.out.println("Error while preparing engin "+e);
			// Wrapping the failure stops the method before a session is built from a missing
			// knowledge base.
			throw new IllegalStateException("Could not prepare the engine", e);
		}	
	    // A new session starts empty, so facts inserted into an earlier session are lost; only the
	    // manager and the queued objects are put back.
	    ksession = kbase.newStatefulKnowledgeSession();
	    ksession.insert(manager);
	    for(Object obj:objectsToAdd){
	    	ksession.insert(obj);
	    }
	}


	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#getFactCount()
	 */
	@Override
	public long getFactCount() {		
		return ksession.getFactCount();
	}

	
}
