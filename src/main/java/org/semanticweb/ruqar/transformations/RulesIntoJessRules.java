/*
 * Turns parsed rules, facts and queries into text for the Jess rule engine, where every fact is a
 * "triple" with subject, predicate, object and called slots. getAtomToString is the shared core:
 * it maps an atom's type through getAtomTypeMapping and each of its terms through getTermToString,
 * which in turn uses getTermTypeMapping and getValueTypeMapping. Rule, data, query and query-rule
 * builders wrap those atom strings in defrule, assert or defquery forms. The save methods write
 * such string lists to a file, one per line, and the rules file is prefixed with the triple
 * deftemplate.
 */
package org.semanticweb.ruqar.transformations;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Rule;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;
import org.semanticweb.ruqar.rules.ValueType;

public class RulesIntoJessRules implements RulesInto
{
    /**
     * Every call to getTransformatedRules appends to this list and returns the list itself, so
     * rules from earlier calls stay in it.
     */
    protected List<String> jessRules = new ArrayList<String>();
    /**
     * Unlike jessRules, this list is cleared at the start of each getTransformatedData call.
     */
    private List<String> jessData = new ArrayList<String>();
    
    @Override
    public List<String> getDataStructures()
    {
        List<String> structures = new ArrayList<String>();
        // Facts and patterns built below assume this four-slot template, so a slot name added in
        // getTermTypeMapping must also be declared here.
        structures.add("(deftemplate triple (slot subject) (slot predicate) (slot object) (slot called))");
        
        return structures;
    }

    @Override
    public List<String> getTransformatedRules(List<Rule> rules)
    {
        for (Rule rule : rules)
        {
            List<Atom> body = rule.getBody();
            List<Atom> head = rule.getHead();
            
            String sRule = new String();
            // Each rule becomes "(defrule name", one indented pattern per body atom, "=>", one
            // assert per head atom, then a closing parenthesis.
            sRule += "(defrule " + rule.getName() + nl;
            
            for (Atom atom : body)
            {
                sRule += "   " + getAtomToString(atom) + nl;
            }
            
            sRule += "=>" + nl;
            
            for (Atom atom : head) {
                sRule += "   (assert " + getAtomToString(atom) + ")" + nl;
            }
            
            sRule += ")" + nl;
            
            jessRules.add(sRule);
        }

        return jessRules;
    }

    @Override
    public List<String> getTransformatedData(List<Atom> atoms)
    {
        // The same list object is returned on every call, so a caller still holding the previous
        // result sees it replaced.
        jessData.clear();
        
        for (Atom atom : atoms) {
            jessData.add("(assert " + getAtomToString(atom) +")");
        }
        
        return jessData;
    }

    @Override
    public String getQuery(List<Atom> atoms, String queryName)
    {
        // Unlike rule bodies, query patterns are not indented.
        String ruleText = "(defquery " + queryName + " \n";
        
        for (Atom atom : atoms) {
            ruleText += getAtomToString(atom) + nl;
        }
        
        ruleText += ")";
        
        return ruleText;
    }

    @Override
    public String getAtomToString(Atom atom)
    {
        String at = new String();

        // OR_Begin and OR_End carry no terms; they only open "(or" or emit ")", so the atoms
        // between them end up grouped inside the or.
        if(atom.getType().toString().startsWith("OR")) {
        	return getAtomTypeMapping(atom.getType());
        } else {
            at += "(" + getAtomTypeMapping(atom.getType());

            for (Term t : atom.getTerms()) {
                // Comparison and OWL mappings already start with "test (op", and their terms map
                // to an empty slot name, so each term adds just " value" with no parentheses of
                // its own. For example, Equal on ?x and ?y gives "(test (eq ?x ?y))".
                if (atom.getType().toString().startsWith("Comparison") || atom.getType().toString().startsWith("OWL_")) {
                    at += getTermToString(t);
                } else {
                    // Triple terms become slot patterns: subject variable s and predicate string p
                    // give "(triple (subject ?s) (predicate "p")".
                    at += " (" + getTermToString(t) + ")";
                }
            }

            at += ")";

            // This closes the inner "(op" opened by the test mapping; the ")" above closed only
            // the outer test.
            if (atom.getType().toString().startsWith("Comparison") || atom.getType().toString().startsWith("OWL_")) {
                at += ")";
            }
        }

        return at;
    }

    @Override
    public String getTermToString(Term term)
    {
        String t = new String();
        
        // A plain variable is written as "?" plus its raw name, with no value-type quoting.
        if (term.isVariable && term.valueType != ValueType.Expression_OR) {
            t = getTermTypeMapping(term.type) + " " + "?" + term.value;
        } else if(term.isVariable && term.valueType == ValueType.Expression_OR)
        {
        	// For an OR-expression variable, the expression is rewritten first and then prefixed
        	// with "?", so "a or b" gives "?a|b".
        	t = getTermTypeMapping(term.type) + " " + "?" + getValueTypeMapping(term);
        }else {
            t = getTermTypeMapping(term.type) + " " + getValueTypeMapping(term);
        }
        
        return t;
    }

    @Override
    public String getAtomTypeMapping(AtomType atomType)
    {
        switch (atomType)
        {
            case Triple:
                return "triple";
                
            case Comparison_Equal:
                return "test (eq";
                
            case Comparison_NotEqual:
                return "test (neq";
                
            case Comparison_GreaterThan:
                return "test (>";
                
            case Comparison_GreaterThanOrEqual:
                return "test (>=";
                
            case Comparison_LessThan:
                return "test (<";
                
            case Comparison_LessThanOrEqual:
                return "test (<=";
            case OR_Begin:
            	return "(or";
            case OR_End:
            	return ")";  
            case OWL_DIFFERENT_FROM:
            	return "test (neq";
            default:
                // Unsupported types return a message rather than throwing, so the message text
                // ends up inside the generated Jess code.
                return "This AtomType (" + atomType.getName() + ") is not supported yet.";
        }
    }

    @Override
    public String getTermTypeMapping(TermType termType)
    {
        switch (termType)
        {
            case Subject:
                return "subject";
                
            case Predicate:
                return "predicate";
                
            case Object:
                return "object";
                
            case Called:
                return "called";
            case Argument1:
            	// Comparison arguments have no slot, and the empty name leaves " value" in the
            	// output.
            	return "";
            case Argument2:
            	return "";
                
            case SQLCommand: 
                return "In DBMappingRuleInto.class";
                
            default:
                return "This TermType (" + termType.getName() + ") is not supported yet.";
        }
    }

    @Override
    public String getValueTypeMapping(Term term)
    {
        switch (term.valueType)
        {
            case String:
                // Only String values are quoted; numbers and unknown types pass through unchanged.
                return "\"" + term.value + "\"";
                
            case Float:
            case Double:
            case Long:
                return term.value;
            // replaceAll treats its first argument as a regular expression, so " or " is replaced
            // wherever it appears, and any match of NIL's name becomes the Jess symbol nil.
            case Expression_OR: return term.value.replaceAll(" or ", "|").replaceAll(ValueType.NIL.getName(), "nil");
            case NIL: return "nil";
            default:
                return term.value;
        }
    }

    @Override
    public boolean saveRulesToFile(String fileNamePath, List<?> rules)
    {
        // An empty list, or one whose first element is not a String, yields false without creating
        // the file; only the first element is checked before the cast below.
        if (rules.size() == 0)
            return false;
        if (!(rules.get(0) instanceof String))
            return false;
        
        boolean result = false;
        File outputFile = new File(fileNamePath);     
        
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile)))
        {
            // The template is written first so that the file defines triple before any rule that
            // matches on it.
            writer.append(getDataStructures().get(0) + nl);
            
            for (String s : (List<String>) rules) {
                writer.append(s + nl);
            }
            
            writer.close();
            
            // True is reached only when every line was written without an IOException; otherwise
            // the error is printed and false is returned.
            result = true;
        }
        catch (FileNotFoundException e)
        {
            System.out.println("Error with saving file " + e);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            System.out.println("Error with saving file " + e);
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    public boolean saveDataToFile(String fileNamePath, List<?> data)
    {
        if (data.size() == 0)
            return false;
        // The same checks as saveRulesToFile apply, but no template is written, so the file holds
        // only the given lines.
        if (!(data.get(0) instanceof String))
            return false;
        
        boolean result = false;
        File outputFile = new File(fileNamePath);     
        
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile)))
        {
            for (String s : (List<String>) data) {
                writer.append(s + nl);
            }
            
            writer.close();
            
            result = true;
        }
        catch (FileNotFoundException e)
        {
            System.out.println("Error with saving file " + e);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            System.out.println("Error with saving file " + e);
            e.printStackTrace();
        }
        
        return result;
    }

	@Override
	public String getRuleFromQuery(List<Atom> atoms) {
        String sRule = new String();
        // This keeps the distinct variable names from all atoms in first-seen order; this order
        // sets the order of values in each result list.
        List<String> variables = new ArrayList<String>();
        
        sRule += "(defrule queryRule" + nl;
        
        for (Atom atom : atoms)
        {
            sRule += "   " + getAtomToString(atom) + nl;
            Term subject = atom.findSubjectTerm();
            // Each atom must provide subject, predicate and object terms; only variables are
            // collected, and a repeated name is kept once.
            if(subject.isVariable && !variables.contains(subject.value)){
            	variables.add(subject.value);
            }
            Term predicate = atom.findPredicateTerm();
            if(predicate.isVariable && !variables.contains(predicate.value)){
            	variables.add(predicate.value);
            }
            Term object = atom.findObjectTerm();
            if(object.isVariable && !variables.contains(object.value)){
            	variables.add(object.value);
            }
        }
        
        sRule += "=>" + nl;
        
        // On each match the action builds a Java ArrayList with the bound values of the collected
        // variables.
        sRule += "\t(bind ?list (new java.util.ArrayList)) " + nl;

        
        for(String var: variables){
        	sRule += "\t(?list add ?" + var +")" + nl;
        }
        
        // The list is passed to the object held in the global ?*rCounter*, which must be defined
        // in the engine before this rule fires.
        sRule += "\t(?*rCounter* addResult ?list)";

        sRule += ")" + nl;
        
        return sRule;
	}
}
