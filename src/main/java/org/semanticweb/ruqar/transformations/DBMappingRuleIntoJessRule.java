/*
 * Turns database mappings into Jess defrule text whose action calls addTask on the global
 * ?*manager* with the mapping name and a str-cat of column types and bound values. addObject
 * stores an object in the Rete engine under a name and binds a matching global, which is how
 * ?*manager* becomes visible to rule actions. Statements passed in before prepareEngine are queued
 * and replayed after manager.clp is loaded; later ones are evaluated at once. The generated rules
 * are only returned, so the caller must evaluate them in the engine, as main does.
 */
package org.semanticweb.ruqar.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jess.JessException;
import jess.QueryResult;
import jess.Rete;
import jess.ValueVector;

import org.semanticweb.ruqar.db.DBMapping;
import org.semanticweb.ruqar.db.DBSessionManager;
import org.semanticweb.ruqar.rules.Atom;

/**
 * DBMappingRuleIntoJessRule - this class revise the transformation of mappings into a
 * representation of the Jess engine.
 * 
 */
public class DBMappingRuleIntoJessRule extends RulesIntoJessRules implements DBMappingRuleInto {

	/**
	 * Created by the constructor and replaceable through setRete; every method works on whichever
	 * engine is current.
	 */
	private Rete rete;
	/** Flag for the control if engine is prepared.*/
	private Boolean engineIsPrepeared=false;
	/** Statements saved until the prepareEngine method is called.*/
	List<Object> objectsToAdd=new ArrayList<Object>();

	/** Gets a reference to a rete object.
	 * 
	 * @return the rete engine
	 */
	public Rete getRete() {
		return rete;
	}

	/**Sets a reference to a rete object.
	 * 
	 * @param rete
	 */
	public void setRete(Rete rete) {
		this.rete = rete;
	}

		
	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#runEngine()
	 */
	@Override
	public int runEngine() {
		// Returns the number of rules fired, or 0 when Jess throws, which looks the same as a run
		// where nothing fired.
		try {
			return rete.run();
		} catch (JessException e) {
			System.out.println("Error while running rete"+e);
			e.printStackTrace();
		}
		return 0;
	}
	
	public DBMappingRuleIntoJessRule() {
		rete = new Rete();	
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#getTransformedMappingRules(java.util.Hashtable)
	 */
	@Override
	public List<String> getTransformedMappingRules(Hashtable<String,DBMapping> mappings){
		// Appends to the inherited jessRules list and returns that same list, so repeated calls
		// keep adding to what earlier calls left there.
		for (String key:mappings.keySet()){
			DBMapping mapping=mappings.get(key);
			
			String sRule=new String();
			sRule+="(defrule "+mapping.name+nl;	
			sRule+="	"+this.getAtomToString(mapping.mappingAtom)+nl;
			sRule+="=>"+nl;
			// For col1 Subject bound to x and col2 Object bound to y this gives (?*manager*
			// addTask "name"(str-cat (str-cat "Subject;" ?x ";" ) (str-cat "Object;" ?y ";" ))),
			// producing the same Subject;<x>;Object;<y>; string as the Drools rules.
			sRule+="	(?*manager* addTask \""+mapping.name+"\"";

			//volanie ready tasku
			String cols="(str-cat ";
			cols+=" (str-cat \""+mapping.col1.type.toString()+";\""; 
			cols+=createFieldsAndValues(mapping.col1.type.toString(),mapping.mappingAtom);
			if (mapping.col2!=null){
				cols+=" (str-cat \""+mapping.col2.type.toString()+";\"";
				cols+=createFieldsAndValues(mapping.col2.type.toString(),mapping.mappingAtom);
			}
			if (mapping.col3!=null){
				cols+=" (str-cat \""+mapping.col3.type.toString()+";\"";
				cols+=createFieldsAndValues(mapping.col3.type.toString(),mapping.mappingAtom);
			}
			// The two closing parentheses end the outer str-cat and the addTask call; the one
			// added below ends the defrule.
			sRule+=cols+"))"+nl;
			
			
			sRule+=")"+nl;
			jessRules.add(sRule);
		}

		return jessRules;
	}

	public String createFieldsAndValues(String type, Atom mappingAtom) {
		String fieldAndValue="";
		
		switch (type){
		case "Subject":   
			// Each case finishes the inner str-cat that the caller opened with the column type.
			fieldAndValue=" ?"+mappingAtom.findSubjectTerm().value+" \";\" ";
			break;
		case "Predicate": 
			fieldAndValue=" ?"+mappingAtom.findPredicateTerm().value+" \";\" ";
			break;				
		case "Object":  
			fieldAndValue=" ?"+mappingAtom.findObjectTerm().value+" \";\" ";
			break;
		}
		// The closing parenthesis is added even when no case matched, so the parentheses of the
		// generated rule still balance.
		fieldAndValue=fieldAndValue+")";
		return fieldAndValue;
		
	}
	
	public void addResultsToEngine(List<Atom> atomData) {
		// The inherited converter returns Jess code strings; the first one that fails stops
		// evaluation of all those after it.
		List<String> jess = getTransformatedData(atomData);
		try {
			for (String s : jess){
				rete.eval(s); 
			}
		} catch (JessException e) {
			System.out.println("Error while adding results to engine"+e);
			e.printStackTrace();
		}	
	}

	public static void main(String[] args) {
		DBMappingRuleIntoJessRule mappJess = new DBMappingRuleIntoJessRule();
		DBSessionManager manager = new DBSessionManager();
		manager.addExampleMappings();

		List<String> jessRules = mappJess.getTransformedMappingRules(manager.getMappings());

		System.out.println(jessRules);

		try {
			// The manager is stored under the name manager before manager.clp is loaded and before
			// any generated rule is evaluated.
			mappJess.getRete().store("manager", manager);
			mappJess.getRete().batch("manager.clp");
			mappJess.getRete().eval(" (assert (triple (subject nil) (predicate \"http://www.w3.org/1999/02/22-rdf-syntax-ns#type\") (object \"http://vicodi.org/ontology#Person\") (called \"T\")))");
			mappJess.getRete().eval(" (assert (triple (subject nil) (predicate \"pracujeW\") (object \"nil\")))");
			
			for (String string : jessRules) {
				mappJess.getRete().eval(string);
			}

			// Rules fire against the two seed triples, and their actions queue tasks on the
			// manager.
			System.out.println("rules fired: " + mappJess.getRete().run());

			manager.dbAccess.connInitialize("localhost", "1433", "sa", "<PASSWORD>", "ruqar");			
		
			List<Atom> atoms = manager.executeAndGetAtoms();

			System.out.println("---------------");
			System.out.println("\nJESS:");

			mappJess.addResultsToEngine(atoms);
			System.out.println("fakty");

			Iterator iter = mappJess.getRete().listFacts();
			while (iter.hasNext()) {
				System.out.println(iter.next());
			}

		} catch (JessException e) {
			System.out.println("Error caught in main method "+e);
			e.printStackTrace();
		}

	}

	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#addObject(java.lang.Object, java.lang.String)
	 */
	@Override
	public void addObject(Object object, String objectName) {
		// For objectName manager this evaluates (bind ?*manager* (fetch manager)), which gives
		// rule actions the object as ?*manager*; it works whether or not the engine is prepared.
		rete.store(objectName, object);
		try {
			rete.eval("(bind ?*"+objectName+"*"+" (fetch "+objectName+"))");
		} catch (JessException e) {
			System.out.println("Error while adding objects to rete "+e);
			e.printStackTrace();
		}
	}
	

	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#addStatement(java.lang.Object)
	 */
	@Override
	public void addStatement(Object statement) {
		try {
			// Before prepareEngine the statement only waits in the queue; either way it must be a
			// String, since it is cast when evaluated.
			if(engineIsPrepeared){
				rete.eval((String)statement);
			} else{ 
				objectsToAdd.add(statement);
			}
		} catch (JessException e) {
			System.out.println("Error while adding statements "+e);
			e.printStackTrace();
		}
	}


	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#answerQuery(java.lang.String, java.util.List, java.util.HashMap)
	 */
	@Override
	public void answerQuery(String queryName, List<String> variablesInQuery, HashMap<String,List<String>> variablesWithValues) {		
		try {
			// The query is run with an empty parameter vector, so only queries that take no
			// arguments fit here.
			QueryResult result=rete.runQueryStar(queryName, new ValueVector());
			int resultCount=0;
			//vyprazdnovanie bindingov
			if (variablesWithValues!=null){
				for(String var:variablesWithValues.keySet()){
					if (variablesInQuery.contains(var)) variablesWithValues.get(var).clear();
				}
			}

			while(result.next())	{	//vysledky vlpisat do prislusneho pola resultov
				if (variablesWithValues!=null){
					for(String var:variablesWithValues.keySet()){
						// Every result row adds one value to each listed variable, so the lists
						// stay the same length; columns are read by the bare variable name,
						// without a $ prefix.
						if (variablesInQuery.contains(var))	variablesWithValues.get(var).add(result.getString(var));
					}
				}
				resultCount++;
			}
			System.out.println("We have "+resultCount+" results.");		
			
		} catch (JessException e) {
			System.out.println("Error while answering query "+e);
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#prepareEngine()
	 */
	@Override
	public void prepareEngine(){
		try {
			// If loading manager.clp fails, the flag stays false and nothing queued is replayed.
			rete.batch("manager.clp");
			// The flag is set before the replay, so a failing queued statement skips the rest, yet
			// later statements are still evaluated at once.
			engineIsPrepeared=true;
			// The queue is not emptied, so calling prepareEngine again evaluates every queued
			// statement a second time.
			for(Object statement:objectsToAdd){
				rete.eval((String)statement);
			}
		} catch (JessException e) {
			System.out.println("Error while preparing engine "+e);
			e.printStackTrace();
		}
	}


	/* (non-Javadoc)
	 * @see org.semanticweb.ruqar.transformations.DBMappingRuleInto#getFactCount()
	 */
	@Override
	public long getFactCount() {
		int number=0;
		// Jess gives only an iterator here, so the count comes from walking every fact once.
		Iterator facts=rete.listFacts();
		while(facts.hasNext()){
			facts.next();
			number++;
		}		
		return number;
	}


}
