/*
 * Translates rule, fact and query atoms into Drools rule-language text and writes the results to
 * files. getTransformatedRules renders body atoms as patterns and head atoms as insert statements,
 * all through getAtomToString, which dispatches on atom type and hands each term to
 * getTermToString and the mapping methods. The shared variables set records which variable names
 * are already bound, so a name's first occurrence emits a binding and later ones emit a
 * comparison. That set must be cleared between rules and queries. Facts are rendered the same way,
 * then stripped into Triple objects, which can be serialized or written as text.
 */
package org.semanticweb.ruqar.transformations;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Rule;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;
import org.semanticweb.ruqar.rules.ValueType;
import org.semanticweb.ruqar.utils.Triple;

public class RulesIntoDroolsRules implements RulesInto
{
	/**
	 * Used to store transformated rules
	 */
	public List<String> droolsRules;
	
	/**
	 * Collects one insert statement for each fact passed to getTransformatedData, accumulating
	 * across calls.
	 */
	private List<String> droolsData;
	
	/**
	 * Names bound so far in the current rule or query; getTermToString consults it to choose
	 * between "$x : subject" and "subject == $x".
	 */
	protected HashSet< String > variables = new HashSet< String >();
	
	
	public RulesIntoDroolsRules()
	{
		super();
		this.droolsRules = new ArrayList< String >();
		this.droolsData = new ArrayList< String >();
	}
	
	@Override
	public String getAtomTypeMapping(AtomType atomType)
	{
		switch (atomType)
		{
		case Triple: return "Triple"; 
		case Comparison_Equal: return " == ";
		case Comparison_NotEqual: return " != "; 
		case Comparison_GreaterThan: return " > ";
		case Comparison_GreaterThanOrEqual: return " >= ";
		case Comparison_LessThan: return " < ";
		case Comparison_LessThanOrEqual: return " <= ";
		case OR_Begin: return "(or";
		case OR_End: return ")";
		case OWL_DIFFERENT_FROM:  return " != ";
		// Unsupported types yield this message text, which then lands verbatim inside the
		// generated rule.
		default: return "This AtomType ("+atomType.getName()+") is not supported yet.";
		}
	}

	@Override
	public String getTermTypeMapping(TermType termType)
	{
		switch (termType)
		{
		case Subject: return "subject";
		case Predicate: return "predicate";
		case Object: return "object";
		case Called: return "called";
		// Argument terms are mostly rendered by getTermToString's own branch, as a bare "$x" or a
		// literal, so this empty mapping matters only on the binding path.
		case Argument1: return "";
		case Argument2: return "";
		case SQLCommand : return "In DBMappingRuleInto.class";
		default: return "This AtomType ("+termType.getName()+") is not supported yet.";
		}
	}

	@Override
	public String getAtomToString(Atom atom)
	{
		String at = new String();

		// OR_Begin and OR_End emit only "(or" and ")", so the atoms listed between them end up
		// inside the disjunction.
		if ( atom.getType().toString().startsWith("OR") )
		{
			return getAtomTypeMapping(atom.getType());
		}
		else if ( atom.getType().toString().startsWith("Comparison") || atom.getType().toString().startsWith("OWL_") )
		{
			List<Term> terms = atom.getTerms();
			
			// Comparisons use exactly the first two terms; Comparison_GreaterThan over an
			// already-bound argument $a and the Long 5 gives "eval ($a > 5)".
			return "eval (" + getTermToString(terms.get(0)) + getAtomTypeMapping(atom.getType()) + getTermToString(terms.get(1)) + ")";
		}
		else
		{
			
			// Triple atoms become "Triple (" followed by each term's constraint, separated by ",
			// ".
			at +=getAtomTypeMapping(atom.getType())+" (";
			List<Term> terms = atom.getTerms();
			
			for (int i = 0; i < terms.size(); i++)
			{
				Term t = terms.get(i);
				at+=getTermToString(t);
				
				if (i+1 < terms.size()) at+=", "; //if not end
			}

			at += ")";
		}

		return at;
	}

	@Override
	public String getTermToString(Term term)
	{
		String t = new String();
		// The first occurrence of a variable binds it; Expression_OR is excluded because its value
		// is an expression rather than a single name.
		if (term.isVariable && !variables.contains(term.value) && term.valueType != ValueType.Expression_OR)
		{
			t = "$" + term.value + " : "+getTermTypeMapping(term.type);
			variables.add(term.value);
		}
		else if (term.type == TermType.Argument1 || term.type == TermType.Argument2)
		{
			if (term.isVariable)
			{
				t = "$" + term.value;
			}
			else
			{
				t = getValueTypeMapping(term);
			}
		}
		else
		{
			if (term.isVariable && term.valueType != ValueType.Expression_OR)
			{
				// Later occurrences compare against the earlier binding, e.g. "subject == $x".
				t = getTermTypeMapping(term.type) + " == " + "$" + term.value ;
			}
			else if (term.isVariable && term.valueType == ValueType.Expression_OR)
			{
				// With value "a or b", getValueTypeMapping gives "a || == b", so this produces
				// "predicate == $a || == b".
				t = getTermTypeMapping(term.type) + " == " + "$" + getValueTypeMapping(term);
			}
			else
			{
				t = getTermTypeMapping(term.type) + " == " + getValueTypeMapping(term);
			}
		}

		return t;
	}

	@Override
	public String getValueTypeMapping(Term term)
	{
		switch (term.valueType)
		{
		// Strings are quoted, numbers pass through raw, and NIL becomes null.
		case String: return "\"" + term.value + "\"";
		case Float:
		case Double:
		case Long: return term.value;
		// Also replaces the NIL type's name inside the expression with null.
		case Expression_OR: return (term.value.replaceAll(" or ", " || == ")).replaceAll(ValueType.NIL.getName(), "null");
		case NIL: return "null";
		default: return term.value;
		}
	}

	@Override
	public List< String > getDataStructures()
	{
		List< String > structures = new ArrayList< String >();
		
		structures.add("import org.semanticweb.ruqar.utils.Triple;");

		return structures;
	}
	
	/**
	 * Strips the constraint prefixes so a pattern can serve as constructor arguments: "Triple
	 * (subject == $s, object == \"x\")" becomes "Triple ($s, \"x\")".
	 */
	private String cleanInsertTripleExpression(String exp)
	{
		String s = new String(exp);
		s = s.replaceAll("subject == ","");
		s = s.replaceAll("predicate == ","");
		s = s.replaceAll("object == ","");
		s = s.replaceAll("called == ","");
		return s;
	}

	@Override
	public List<String> getTransformatedRules(List<Rule> rules)
	{
		for (Rule rule: rules)
		{
			List<Atom> body = rule.getBody();
			List<Atom> head = rule.getHead();
			
			String sRule = new String();
			
			sRule += "rule \""+rule.getName()+"\""+nl
					+"    when"+nl;
			
			for (Atom atom: body)
			{
				sRule += "      " + getAtomToString(atom)+nl;
			}
			
			sRule += "    then"+nl;
			
			for (Atom atom: head)
			{
				// Head atoms are rendered after the body, so their variables are already in
				// variables and come out as "subject == $x", which the cleanup reduces to "$x".
				sRule += "      insert (new " + cleanInsertTripleExpression(getAtomToString(atom))+");"+nl;
			}
			
			sRule += "end"+nl;
			
			this.droolsRules.add(sRule);
			// Cleared so the next rule's first occurrences bind again instead of comparing.
			variables = new HashSet< String >();
		}

		return this.droolsRules;
	}

	@Override
	public List<Triple> getTransformatedData(List<Atom> atoms)
	{
		List<Triple> triples = new ArrayList<Triple>();
		
		for (Atom atom: atoms)
		{
			// Terms are sorted first because the fields split out below are read by position.
			atom.sortTerms();
			
			String trs = cleanInsertTripleExpression(getAtomToString(atom));
			//remove not necessary data
			
			trs = trs.replaceAll("Triple \\(", "");
			// After the remaining parentheses, spaces and quotes are removed, "Triple (\"a\",
			// \"p\", \"b\")" becomes "a,p,b", which splits into three fields.
			trs = trs.replaceAll("\\)", "");
			trs = trs.replaceAll(" ", "");
			trs = trs.replaceAll("\"", "");
			
			String[] tt = trs.split(",");
			
			this.droolsData.add("insert (new " + cleanInsertTripleExpression(getAtomToString(atom))+");");

			// Three fields build a three-argument Triple, and more fields add the fourth; a
			// subject field reading "null" becomes a real null.
			if (tt.length <= 3)
			{
				triples.add(new Triple((tt[0].equals("null"))?null:tt[0], tt[1], tt[2]));
			}
			else
			{
				triples.add(new Triple((tt[0].equals("null"))?null:tt[0], tt[1], tt[2], tt[3]));
			}
		}

		return triples;
	}

	@Override
	public boolean saveRulesToFile(String fileNamePath, List< ? > rules)
	{
		// Only the first element's type is checked; an empty list or a non-String first element
		// returns false without touching the file.
		if (rules.isEmpty() || !( rules.get(0) instanceof String ) )
		{
			return false;
		}
		
		boolean result = false;
		
		File outputFile = new File(fileNamePath);
		
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile)))
		{
			// The Triple import line comes first so the written rules can refer to Triple.
			writer.append(this.getDataStructures().get(0) + nl);
			
			for (String s: (List<String>) rules) writer.append(s+nl);
			
			writer.close();
			
			result = true;
			
		} catch (FileNotFoundException e) {
			System.out.println("Error with saving file "+e);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Error with saving file "+e);
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public boolean saveDataToFile(String fileNamePath, List< ? > data)
	{
		if (data.size() == 0) return false;
		
		// Triple lists are serialized as Java objects by saveDataToFileT, while String lists are
		// written as text with the import line, like rules.
		if ( ( data.get(0) instanceof Triple ) )
		{
			return saveDataToFileT(fileNamePath, (List<Triple>) data);
		}
		
		if ( !(data.get(0) instanceof String) ) return false;
		
		boolean result = false;
		
		File outputFile = new File(fileNamePath);
		
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile)))
		{
			writer.append(this.getDataStructures().get(0) + nl);
			
			for (String s: (List<String>) data) writer.append(s+nl);
			
			writer.close();
			
			result = true;
			
		} catch (FileNotFoundException e) {
			System.out.println("Error with saving file "+e);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Error with saving file "+e);
			e.printStackTrace();
		}
		
		return result;
	}

	private boolean saveDataToFileT(String fileNamePath, List<Triple> data)
	{
		boolean result = false;
		
		
		// The whole list is written as one serialized object, so reading it back yields a single
		// List.
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileNamePath))))
		{
			out.writeObject(data);
			out.flush();
			out.close();
			
			result = true;
		} catch (FileNotFoundException e) {
			System.out.println("Error while saving data to file, file not found "+e);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Error while saving data to file "+e);
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public Object getQuery(List<Atom> atoms, String queryName)
	{
		// Atoms become query patterns, and the variables set is cleared afterwards so the next
		// call starts unbound.
		String ruleText = "query "+queryName+" \n";
		for (Atom atom: atoms)
		{
			ruleText += getAtomToString(atom)+"\n";
		}
		variables  = new HashSet< String >();
		ruleText += "end";

		return ruleText;
	}
	
	/**
	 * Used to get rule from query for Drools
	 * @param atoms atoms for query
	 * @return rule as String
	 */
	@Override
	public String getRuleFromQuery(List<Atom> atoms)
	{
		// Cleared first so that every variable's first appearance in this rule becomes a binding.
		variables  = new HashSet< String >();
		
		String sRule = new String();
		
		sRule += "rule \"queryRule\""+nl
				+"    when"+nl;
		
		for (Atom atom: atoms)
		{
			sRule += "      " + getAtomToString(atom)+nl;
			
			//add all three variables from each atom, if exists
			Term subject = atom.findSubjectTerm();
			// Variable names are gathered here to build the result list passed to addResult in the
			// consequence.
			if (subject.isVariable && !variables.contains(subject.value)) variables.add(subject.value);
			Term predicate = atom.findPredicateTerm();
			if (predicate.isVariable && !variables.contains(predicate.value)) variables.add(predicate.value);
			Term object = atom.findSubjectTerm();
			if (object.isVariable && !variables.contains(object.value)) variables.add(object.value);
		}
		
		// Binds the ResultCounter fact so the consequence can hand it the matched values.
		sRule += "      rCounter:ResultCounter()"+nl;
		
		sRule += "    then"+nl;
		
		sRule += "      rCounter.addResult(Arrays.asList(";
		
		for (String var: variables)
		{
			// For variables x and y this builds "$x\n,$y\n,", and the substring below drops the
			// trailing comma; the order follows HashSet iteration.
			sRule += "$"+var+nl+",";
		}
		sRule = sRule.substring(0, sRule.length()-1);
		sRule += "));"+nl;
		
		sRule += "end"+nl;
		// Reset so later rules and queries do not inherit these names.
		variables = new HashSet< String >();
		
		return sRule;
	}

}
