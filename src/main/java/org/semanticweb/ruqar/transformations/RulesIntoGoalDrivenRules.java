/*
 * Rewrites each input rule into goal-driven rules in which every triple atom gets an extra Called
 * term set to T or F. For each rule, createMainRule builds a rule whose body atoms carry F and
 * which also needs the head atom called with T. createSIPRules then orders the body by a
 * depth-first walk from the head's subject, and again from its object, and chains one rule per
 * body atom; each link passes its bound value on through a RuQAR#firedWithValue triple. The
 * subject walk also adds _VALUES and _NIL rules, variables left unbound become NIL, and rules
 * failing Rule.isSafe are dropped.
 */
package org.semanticweb.ruqar.transformations;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.owlapi.vocab.OWLRDFVocabulary;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Rule;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;
import org.semanticweb.ruqar.rules.ValueType;

public class RulesIntoGoalDrivenRules{
	/**
	 * Input rules given to the constructor; read by getGoalDrivenRules and never changed here.
	 */
	List<Rule> rules = null;
	/**
	 * Result list, rebuilt from scratch on each call to getGoalDrivenRules().
	 */
	List<Rule> gdrRules = null;
	/**
	 * Predicate of the bookkeeping triples that carry a value from one SIP rule to the next; their
	 * subject is the rule name plus an _S_i or _O_i suffix.
	 */
	public static String RuQAR_Rule_Fired = "RuQAR#firedWithValue";
	
	public RulesIntoGoalDrivenRules(List<Rule> rules){
		this.rules = rules;
	}
	
	/**
	 * Concatenates the goal-driven rules of every input rule in input order, then keeps only the
	 * ones whose isSafe() returns true.
	 */
	public List<Rule> getGoalDrivenRules(){
		gdrRules = new ArrayList<Rule>();
		for(Rule rule : rules){
			gdrRules.addAll(getGoalDrivenRules(rule));
		}
		
		//check for safeness
		for(int i=0;i<gdrRules.size();i++){
			Rule r = gdrRules.get(i);
			if(!r.isSafe()){
				gdrRules.remove(i);
				// Stepping back one keeps the index in line after remove(i) shifts the following
				// rules left, so no rule is skipped.
				i--;
			}
		}
		return gdrRules;
	}
	
	/**
	 * Each generator gets its own new Rule(rule) because the steps below change the atoms and
	 * terms they work on. Only the first head atom is used, so the rule needs at least one head
	 * atom.
	 */
	public List<Rule> getGoalDrivenRules(Rule rule){
		List<Rule> gdrs = new ArrayList<Rule>();
		
		gdrs.add(createMainRule(new Rule(rule)));
		gdrs.addAll(createSIPRules(new Rule(rule), rule.getHead().get(0).findSubjectTerm()));
		gdrs.addAll(createSIPRules(new Rule(rule), rule.getHead().get(0).findObjectTerm()));
	
		//check for safeness
		for(int i=0;i<gdrs.size();i++){
			Rule r = gdrs.get(i);
			if(!r.isSafe()){
				gdrs.remove(i);
				i--;
			}
		}
		return gdrs;
	}

	/**
	 * For head (x P5 v) with body atoms B1..Bn, this yields body B1 F .. Bn F plus (x-or-NIL P5
	 * v-or-NIL T), and head (x P5 v F). Non-triple body atoms such as comparisons get no Called
	 * term.
	 */
	private Rule createMainRule(Rule rule) {
		Rule mr = new Rule(rule);
		List<Atom> body = mr.getBody();
		
		//add F to every body atom
		for(Atom at : body){
			if(at.getType() == AtomType.Triple){
				addCalledTerm(at, "F");
			}
		}
		
			Atom atom = new Atom(mr.getHead().get(0));
			
			//if subject is variable then it gets as value NIL or $x
			Term subject = atom.findSubjectTerm();
			// A variable becomes an OR expression, so the rule matches a call made either with a
			// bound value or with NIL.
			if(subject.isVariable){
				subject.valueType = ValueType.Expression_OR;
				subject.value += " "+ValueType.Expression_OR.getName()+" "+ValueType.NIL.getName();
			}
			//if object is variable then it gets as value NIL or $x
			Term object = atom.findObjectTerm();
			if(object.isVariable){
				object.valueType = ValueType.Expression_OR;
				object.value += " "+ValueType.Expression_OR.getName()+" "+ValueType.NIL.getName();
			}
			
			//Add T as value to called term
			addCalledTerm(atom, "T");
			body.add(atom);
		
		//Add F to head
		addCalledTerm(mr.getHead().get(0), "F");
		
		return mr;
	}

	/**
	 * Appends the marker as one more term of the atom, after the triple's own subject, predicate
	 * and object.
	 */
	private void addCalledTerm(Atom atom, String value){
		Term term = new Term(value, TermType.Called);
		atom.addTerm(term);
	}

	/**
	 * Builds <name>_NIL: when the head was called with every variable set to NIL, the first SIP
	 * atom is called with NIL in both positions. When more body atoms follow, it also records a
	 * NIL fired value under <name>_S_0 so the _S_1 rule can run.
	 */
	private Rule createNilRule(Rule rule, Atom headAtom, boolean bodyContainsMoreThanOneElements) {
		//On body we have new main rule's head
		Atom bodyAtom = new Atom(rule.getHead().get(0));
		
		//if subject and object is a variable, change their value to NIL
		if(bodyAtom.findSubjectTerm().isVariable)
			changeTermToNIL(bodyAtom.findSubjectTerm());
		if(bodyAtom.findObjectTerm().isVariable)
			changeTermToNIL(bodyAtom.findObjectTerm());
		
		//add T to called term
		addCalledTerm(bodyAtom, "T");
		List<Atom> body = new ArrayList<Atom>();
		body.add(bodyAtom);

		List<Atom> head = new ArrayList<Atom>();
		
		//change subject and object to NIL
		changeTermToNIL(headAtom.findObjectTerm());
		changeTermToNIL(headAtom.findSubjectTerm());
		
		//add T to called term to head atom
		addCalledTerm(headAtom, "T");
		head.add(headAtom);
		
		//Add second head element - keeping (RuQAR#firedWithValue)
		if(bodyContainsMoreThanOneElements){
			Atom firedRule = new Atom(AtomType.Triple);
			firedRule.addTerm(new Term(rule.getName()+"_S_0", TermType.Subject));
			firedRule.addTerm(new Term(RuQAR_Rule_Fired, TermType.Predicate));
			// The object term has already been made NIL above if it was a variable, so the fired
			// triple carries NIL.
			firedRule.addTerm(new Term(headAtom.findObjectTerm()));
			
			head.add(firedRule);
		}
		

		return new Rule(rule.getName()+"_NIL",
				body, head, rule.getOWLAxiom());
	}

	/**
	 * Builds <name>_VALUES: when the head is called with real values (each variable not NIL), it
	 * calls the first SIP atom through the term it shares with the head. It also records that
	 * shared value under <name>_S_0 when more body atoms follow.
	 */
	private Rule createValueRule(Rule rule, Atom headAtom, boolean bodyContainsMoreThanOneElements) {
		List<Atom> body = new ArrayList<Atom>();
		
		//if subject in head is a variable then add check if it is not NIL
		Term subject = new Term(rule.getHead().get(0).findSubjectTerm()); 
		
		//if object in head is a variable then add check if it is not NIL
		Term object = new Term(rule.getHead().get(0).findObjectTerm());

		// This is the passed rule's own head atom, not a copy, so the T term is added to it. The
		// caller passes a fresh new Rule(rule) for this reason.
		Atom headAsBodyAtom = rule.getHead().get(0);
		
		addCalledTerm(headAsBodyAtom, "T");
		body.add(headAsBodyAtom);
		if(subject.isVariable){
			Atom compare1 = new Atom(AtomType.Comparison_NotEqual);
			compare1.addTerm(subject);
			// The type is set after addTerm, on the same Term object, so the comparison's first
			// argument ends up typed as Argument1.
			subject.type = TermType.Argument1;
			compare1.addTerm(new Term(ValueType.NIL.getName(),TermType.Argument2,ValueType.NIL, false));
			body.add(compare1);
		}
		
		if(object.isVariable){
			Atom compare2 = new Atom(AtomType.Comparison_NotEqual);
			compare2.addTerm(object);
			object.type = TermType.Argument1;
			compare2.addTerm(new Term(ValueType.NIL.getName(),TermType.Argument2,ValueType.NIL, false));
			body.add(compare2);
		}
		
		
		List<Atom> head = new ArrayList<Atom>();
		
		// Example: head (x P5 v) and first atom (x P1 w) share x. Because w is not among the
		// head's terms, w becomes NIL, which gives the head atom (x P1 NIL T).
		Term commonTerm = findCommonTerm(headAsBodyAtom, headAtom);
		if(!doesListContainTerm(headAsBodyAtom.getTerms(), headAtom.findSubjectTerm()) || 
				!doesListContainTerm(headAsBodyAtom.getTerms(), headAtom.findObjectTerm()) ){
			if(headAtom.findSubjectTerm().value.equals(commonTerm.value))
				changeTermToNIL(headAtom.findObjectTerm());
			else
				changeTermToNIL(headAtom.findSubjectTerm());
		}

		//add T to called term
		addCalledTerm(headAtom, "T");
		head.add(headAtom);
		
		if (bodyContainsMoreThanOneElements) {
			Atom firedRule = new Atom(AtomType.Triple);
			firedRule
					.addTerm(new Term(rule.getName() + "_S_0", TermType.Subject));
			firedRule.addTerm(new Term(RuQAR_Rule_Fired, TermType.Predicate));
			firedRule.addTerm(new Term(commonTerm.value, TermType.Object,
					commonTerm.valueType, commonTerm.isVariable));
			
			head.add(firedRule);
		}
		
		return new Rule(rule.getName() + "_VALUES",
				body, head);
	}

	/**
	 * Emits one rule per body atom reachable from root, in DFS order, named <name>_S_i or
	 * <name>_O_i depending on whether root is the head's subject. Rule i is triggered by the atom
	 * of rule i-1 marked F (or the caller's head for i = 0). It calls atom i with T and NIL in the
	 * position not shared, and passes the shared value to rule i+1 through a fired triple.
	 */
	private List<Rule> createSIPRules(Rule rule, Term root) {
		List<Rule> rules = new ArrayList<Rule>();
		List<Atom> orderedAtoms = this.DFS(root, rule.getBody());
		
		String sipType = new String();
		if(rule.getHead().get(0).findSubjectTerm().value.equals(root.value))
			sipType = "S";
		else
			sipType = "O";
		
		Atom headAsBodyAtom = new Atom(rule.getHead().get(0));
		addCalledTerm(headAsBodyAtom, "T");
		Atom firedRule = null;
		// Example: body A(x,w), C(x,z), B(w,u) from root x. Atom B shares nothing with C, so the
		// loop below falls back to A, which shares w.
		for (int i = 0; i < orderedAtoms.size(); i++) {
			String currentRuleName = rule.getName() + "_" + sipType + "_"
					+ String.valueOf(i); 
			Term commonTerm = findCommonTerm(headAsBodyAtom, orderedAtoms.get(i));
			// In a tree-shaped body the previous atom may belong to another branch and share no
			// term with this one; the earliest atom that does share one takes its place.
			for (int j = 0; commonTerm == null && j < i; j++) {
				headAsBodyAtom = orderedAtoms.get(j);
				commonTerm = findCommonTerm(headAsBodyAtom, orderedAtoms.get(i));
			}
			
			//create VALUES and NIL rules for first element
			if(i==0){
				// Guarded by sipType so the _VALUES and _NIL rules are made once per rule, during
				// the subject walk only.
				if(orderedAtoms.size() > 0 && sipType.equals("S")){
					rules.add(createValueRule(new Rule(rule), new Atom(orderedAtoms.get(0)), orderedAtoms.size()> 1));
					rules.add(createNilRule(new Rule(rule), new Atom(orderedAtoms.get(0)), orderedAtoms.size()> 1));
				}
			}

			List<Atom> body = new ArrayList<Atom>();
			
			//check if this is first element
			if (i == 0) {
				// add head atom at begining of body of first element
				if(!commonTerm.value.equals(root.value)){
					commonTerm = new Term(root);
				}
				
				//change subject or object to NIL
				if(headAsBodyAtom.findSubjectTerm().value.equals(commonTerm.value))
					changeTermToNIL(headAsBodyAtom.findObjectTerm());
				else
					changeTermToNIL(headAsBodyAtom.findSubjectTerm());
				
				body.add(headAsBodyAtom);

				Atom compare = new Atom(AtomType.Comparison_NotEqual);
				commonTerm.type = TermType.Argument1;
				compare.addTerm(commonTerm);
				compare
						.addTerm(new Term(ValueType.NIL.getName(),
								TermType.Argument2, ValueType.NIL, false));
				body.add(compare);
			} else {
				//change default RuQAR_Rule_Fired term with defined value and NIL
				if(i == 1){
					firedRule = new Atom(firedRule);
					Term object = firedRule.findObjectTerm();
					object.valueType = ValueType.Expression_OR;
					object.value += " "+ValueType.Expression_OR.getName()+" "+ValueType.NIL.getName();
				}
				body.add(headAsBodyAtom);
				body.add(firedRule);
			}

			List<Atom> head = new ArrayList<Atom>();
			// A copy is taken here because the original atom gets F appended at the end of this
			// iteration.
			Atom atom = new Atom(orderedAtoms.get(i));
			
			addCalledTerm(atom, "T");
			
			//change subject or object to NIL
			if(atom.findSubjectTerm().value.equals(commonTerm.value))
				changeTermToNIL(atom.findObjectTerm());
			else
				changeTermToNIL(atom.findSubjectTerm());
			
			head.add(atom);

			// The last atom in the chain passes nothing on, so it gets no fired triple.
			if (orderedAtoms.size() > i + 1) {
				// add to head firedRule atom and keep the value of commonTerm
				firedRule = new Atom(AtomType.Triple);
				firedRule.addTerm(new Term(currentRuleName, TermType.Subject));
				firedRule.addTerm(new Term(RuQAR_Rule_Fired, TermType.Predicate));
				firedRule.addTerm(new Term(commonTerm.value, TermType.Object,
						commonTerm.valueType, commonTerm.isVariable));
				head.add(firedRule);
			}

			Rule r = new Rule(currentRuleName, body, head);
			rules.add(r);

			// keep current atom for next iteration
			headAsBodyAtom = orderedAtoms.get(i);
			
			//add F as called value
			addCalledTerm(headAsBodyAtom, "F");
		}

		return rules;
	}
	
	/**
	 * Iterative depth-first walk over terms, with an ArrayList as the stack. It returns the triple
	 * atoms in the order they are first reached from root. Atoms not linked to root through shared
	 * subject or object values never appear. Terms are compared by value, so the same variable
	 * reached twice is expanded once.
	 */
	private List<Atom> DFS(Term root, List<Atom> currentBodySet) {
		List<Term> visitedTerms = new ArrayList<Term>();
		List<Atom> visitedEdges = new ArrayList<Atom>();

		List<Term> stack = new ArrayList<Term>();
		stack.add(root);

		while (stack.size() > 0) {
			root = stack.get(stack.size() - 1);
			stack.remove(stack.size() - 1);

			if (doesListContainTerm(visitedTerms, root) == false) {
				visitedTerms.add(root);

				// visit all children
				List<Atom> adjacentAtoms = getAdjacentAtoms(root,
						currentBodySet);

				for (Atom at : adjacentAtoms) {
					// The walk moves to the atom's other end; when both ends equal root, the
					// subject-equal branch pushes the object, which is root again and is skipped
					// when popped.
					if (at.findSubjectTerm().value.equals(root.value)) {
						if(!doesListContainTerm(stack, at.findObjectTerm()))
							stack.add(at.findObjectTerm());
					} else {
						if(!doesListContainTerm(stack, at.findSubjectTerm()))
							stack.add(at.findSubjectTerm());
					}

					if (visitedEdges.contains(at) == false)
						visitedEdges.add(at);
				}

			}
		}

		return visitedEdges;
	}

	/**
	 * Returns the triple atoms whose subject or object value equals the term's value, in body
	 * order; comparisons and other non-triple atoms are never adjacent.
	 */
	private List<Atom> getAdjacentAtoms(Term term, List<Atom> currentBodySet) {
		List<Atom> adjacentAtoms = new ArrayList<Atom>();

		if(currentBodySet.size() > 0){
			for (Atom atom : currentBodySet) {
				if (atom.getType() == AtomType.Triple
						&& (atom.findSubjectTerm().value.equals(term.value)
						|| atom.findObjectTerm().value.equals(term.value))) {
					adjacentAtoms.add(atom);
				}
			}
		}else{
			return adjacentAtoms;
		}

		return adjacentAtoms;
	}

	/**
	 * Matches by value string only, so terms of different TermType with the same value count as
	 * equal.
	 */
	private boolean doesListContainTerm(List<Term> terms, Term term) {
		for (Term t : terms) {
			if (t.value.equals(term.value)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The subject of atom2 is tried before its object, so when both occur in atom1 the subject
	 * wins. Returns null when the atoms share neither.
	 */
	private Term findCommonTerm(Atom atom1, Atom atom2) {
		Term term1 = atom1.findSimilarTerm(atom2.findSubjectTerm());

		if (term1 != null)
			return new Term(term1);

		Term term2 = atom1.findSimilarTerm(atom2.findObjectTerm());

		if (term2 != null)
			return new Term(term2);

		return null;
	}

	/**
	 * Constants are left unchanged; only variables are turned into the NIL constant, in place, so
	 * every atom holding this Term sees the change.
	 */
	private void changeTermToNIL(Term term) {
		if(term.isVariable){
			term.isVariable = false;
			term.value = ValueType.NIL.getName();
			term.valueType = ValueType.NIL;
		}
	}

	/**
	 * Demo: builds five sample rules, including ExampleRule4 whose body branches from x through y
	 * to v, then prints each rule followed by every goal-driven rule generated from them.
	 */
	public static void main(String[] args) {
		Atom atom1 = new Atom(AtomType.Triple); 
		atom1.addTerm(new Term("x", TermType.Subject, true));
		atom1.addTerm(new Term(OWLRDFVocabulary.RDF_TYPE.toString(), TermType.Predicate));
		atom1.addTerm(new Term("Person", TermType.Object));
		
		Atom atom2 = new Atom(AtomType.Triple); 
		atom2.addTerm(new Term("x", TermType.Subject, true));
		atom2.addTerm(new Term("pracujeW", TermType.Predicate));
		atom2.addTerm(new Term("y", TermType.Object, true));
		
		Atom atom3 = new Atom(AtomType.Triple); 
		atom3.addTerm(new Term("x", TermType.Subject, true));
		atom3.addTerm(new Term("y", TermType.Predicate, true));
		atom3.addTerm(new Term("z", TermType.Object, true));
		
		Rule r1 = new Rule("ExampleRule1", atom1, atom2);
		Rule r2 = new Rule("ExampleRule2", atom2, atom1);
		Rule r3 = new Rule("ExampleRule3", atom2, atom3);
		
		
		
		List<Atom> atomsBody = new ArrayList<Atom>();
		List<Atom> atomsHead = new ArrayList<Atom>();
		
		Atom atom = new Atom(AtomType.Triple); 
		atom.addTerm(new Term("x", TermType.Subject, true));
		atom.addTerm(new Term("P1", TermType.Predicate, false));
		atom.addTerm(new Term("w", TermType.Object, true));
		atomsBody.add(atom);

		atom = new Atom(AtomType.Triple); 
		atom.addTerm(new Term("x", TermType.Subject, true));
		atom.addTerm(new Term("P2", TermType.Predicate, false));
		atom.addTerm(new Term("z", TermType.Object, true));
		atomsBody.add(atom);
		
		atom = new Atom(AtomType.Triple); 
		atom.addTerm(new Term("x", TermType.Subject, true));
		atom.addTerm(new Term("P3", TermType.Predicate, false));
		atom.addTerm(new Term("y", TermType.Object, true));
		atomsBody.add(atom);

		atom = new Atom(AtomType.Triple); 
		atom.addTerm(new Term("v", TermType.Subject, true));
		atom.addTerm(new Term("P4", TermType.Predicate, false));
		atom.addTerm(new Term("y", TermType.Object, true));
		atomsBody.add(atom);
		
		atom = new Atom(AtomType.Triple); 
		atom.addTerm(new Term("x", TermType.Subject, true));
		atom.addTerm(new Term("P6", TermType.Predicate, false));
		atom.addTerm(new Term("y", TermType.Object, true));
		atomsBody.add(atom);

		atom = new Atom(AtomType.Triple); 
		atom.addTerm(new Term("x", TermType.Subject, true));
		atom.addTerm(new Term("P5", TermType.Predicate, false));
		atom.addTerm(new Term("v", TermType.Object, true));
		atomsHead.add(atom);
		
		Rule r4 = new Rule("ExampleRule4", atomsBody, atomsHead);
		
		Atom atom4 = new Atom(AtomType.Triple); 
		atom4.addTerm(new Term("x", TermType.Subject, true));
		atom4.addTerm(new Term("obok", TermType.Predicate));
		atom4.addTerm(new Term("y", TermType.Object, true));
	
		Atom atom5 = new Atom(AtomType.Triple); 
		atom5.addTerm(new Term("z", TermType.Subject, true));
		atom5.addTerm(new Term("obok", TermType.Predicate));
		atom5.addTerm(new Term("y", TermType.Object, true));
		
		atomsBody = new ArrayList<Atom>();
		atomsBody.add(atom4);
		atomsBody.add(atom5);
		
		atomsHead = new ArrayList<Atom>();
		atomsHead.add(atom5);
		
		Rule r5 = new Rule("ExampleRule5", atomsBody, atomsHead);
		
		List<Rule> rules = new ArrayList<Rule>(); 
		
		rules.add(r1);
		rules.add(r2);
		rules.add(r3);
		rules.add(r4);
		rules.add(r5);
		
		RulesIntoGoalDrivenRules gdr = new RulesIntoGoalDrivenRules(rules);
		
		System.out.println(r1.prettyPrint());
		System.out.println(r2.prettyPrint());
		System.out.println(r3.prettyPrint());
		System.out.println(r4.prettyPrint());
		System.out.println(r5.prettyPrint());
		
		List<Rule> rulesGDR = gdr.getGoalDrivenRules();
		for(Rule r : rulesGDR){
			System.out.println(r.prettyPrint());
		}
	}

}
