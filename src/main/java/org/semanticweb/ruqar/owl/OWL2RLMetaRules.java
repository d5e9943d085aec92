/*
 * Builds the owl:sameAs equality rules of the OWL 2 RL profile as in-memory Rule objects, each
 * made of triple Atoms whose Terms are either named placeholders or the owl:sameAs IRI taken from
 * the OWL API vocabulary. The single method keeps no state between calls and creates fresh lists,
 * atoms and rules every time it runs. The returned list holds five rules, in the order symmetry,
 * transitivity, then subject, predicate and object replacement.
 */
package org.semanticweb.ruqar.owl;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.owlapi.vocab.OWLRDFVocabulary;
import org.semanticweb.ruqar.rules.Atom;
import org.semanticweb.ruqar.rules.AtomType;
import org.semanticweb.ruqar.rules.Rule;
import org.semanticweb.ruqar.rules.Term;
import org.semanticweb.ruqar.rules.TermType;

// Class contains meta rules for OWL 2 RL profile 

public class OWL2RLMetaRules {
	
	// Method returns the rules implementing the equality rules of Table 4 of the OWL 2 RL profile
	// Contains rules of form eq-*
	public List<Rule> getRulesFromTable4(){
		
		// Only rules passed to rules.add end up here, so a rule built without that call is
		// discarded when the local variable is overwritten.
		List<Rule> rules = new ArrayList<Rule>();
		// Prefixed to each rule's short name, giving names such as "Table4Rule_eq-trans".
		String ruleName = "Table4Rule_";
		// Reassigned before every rule after the first, so each Rule receives its own body and
		// head lists.
		List<Atom> body = new ArrayList<Atom>(),
				   head = new ArrayList<Atom>();
		Atom atomB, atomH;
		Rule rule;
		
		// 1. eq-ref  : { ?s ?p ?o } => { ?s owl:sameAs ?s . ?p owl:sameAs ?p . ?o owl:sameAs ?o }
		// the rule is built but not added to the returned list
		atomB = new Atom(AtomType.Triple);
		// Placeholder terms use the three-argument constructor with true; the names match the ?s,
		// ?p, ?o written in the rule comments.
		atomB.addTerm(new Term("s", TermType.Subject, true));
		atomB.addTerm(new Term("p", TermType.Predicate, true));
		atomB.addTerm(new Term("o", TermType.Object, true));
		body.add(atomB);
		atomH = new Atom(AtomType.Triple);
		atomH.addTerm(new Term("s", TermType.Subject, true));
		// The fixed predicate uses the two-argument constructor and the full owl:sameAs IRI string
		// rather than a placeholder name.
		atomH.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomH.addTerm(new Term("s", TermType.Object, true));
		head.add(atomH);
		atomH = new Atom(AtomType.Triple);
		atomH.addTerm(new Term("p", TermType.Subject, true));
		atomH.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomH.addTerm(new Term("p", TermType.Object, true));
		head.add(atomH);
		atomH = new Atom(AtomType.Triple);
		atomH.addTerm(new Term("o", TermType.Subject, true));
		atomH.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomH.addTerm(new Term("o", TermType.Object, true));
		head.add(atomH);
		// The local rule is replaced by the next assignment without being stored.
		rule = new Rule(ruleName+"eq-ref", body, head);
		
		// 2. eq-sym  : { ?x owl:sameAs ?y } => { ?y owl:sameAs ?x }
		body = new ArrayList<Atom>();
		// Without new lists here, the next rule's atoms would be appended to the lists already
		// handed to the previous Rule.
		head = new ArrayList<Atom>(); 
		atomB = new Atom(AtomType.Triple);
		atomB.addTerm(new Term("x", TermType.Subject, true));
		atomB.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomB.addTerm(new Term("y", TermType.Object, true));
		body.add(atomB);		
		atomH = new Atom(AtomType.Triple);
		atomH.addTerm(new Term("y", TermType.Subject, true));
		atomH.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomH.addTerm(new Term("x", TermType.Object, true));
		head.add(atomH);
		// Swapping x and y between body and head is the whole rule: a fact a sameAs b yields b
		// sameAs a.
		rule = new Rule(ruleName+"eq-sym", body, head);
		rules.add(rule);
		
		// 3. eq-trans : { ?x owl:sameAs ?y . ?y owl:sameAs ?z } => { ?x owl:sameAs ?z }
		body = new ArrayList<Atom>();
		head = new ArrayList<Atom>();
		atomB = new Atom(AtomType.Triple);
		// The two body atoms are joined through the shared name y: from a sameAs b and b sameAs c
		// the head gives a sameAs c.
		atomB.addTerm(new Term("x", TermType.Subject, true));
		atomB.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomB.addTerm(new Term("y", TermType.Object, true));
		body.add(atomB);
		atomB = new Atom(AtomType.Triple);
		atomB.addTerm(new Term("y", TermType.Subject, true));
		atomB.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomB.addTerm(new Term("z", TermType.Object, true));
		body.add(atomB);
		atomH = new Atom(AtomType.Triple);
		atomH.addTerm(new Term("x", TermType.Subject, true));
		atomH.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		atomH.addTerm(new Term("z", TermType.Object, true));
		head.add(atomH);
		rule = new Rule(ruleName+"eq-trans", body, head);
		rules.add(rule);
		
		// 4. eq-rep-s : { ?s owl:sameAs ?s` . ?s ?p ?o } => { ?s` ?p ?o } 
		body = new ArrayList<Atom>();
		head = new ArrayList<Atom>();
		atomB = new Atom(AtomType.Triple);
		// The body lists the generic triple before the sameAs atom, the reverse of the order in
		// the rule comment above; the two atoms share s.
		atomB.addTerm(new Term("s", TermType.Subject, true));
		atomB.addTerm(new Term("p", TermType.Predicate, true));
		atomB.addTerm(new Term("o", TermType.Object, true));
		body.add(atomB);
		atomB = new Atom(AtomType.Triple);
		atomB.addTerm(new Term("s", TermType.Subject, true));
		atomB.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		// The primed variable written ?s` in the comment is named s1, since the placeholder names
		// here are plain strings.
		atomB.addTerm(new Term("s1", TermType.Object, true));
		body.add(atomB);		
		atomH = new Atom(AtomType.Triple);
		// Only the subject changes in the head: with s=a, s1=b, p=knows, o=c the rule derives b
		// knows c.
		atomH.addTerm(new Term("s1", TermType.Subject, true));
		atomH.addTerm(new Term("p", TermType.Predicate, true));
		atomH.addTerm(new Term("o", TermType.Object, true));
		head.add(atomH);
		rule = new Rule(ruleName+"eq-rep-s", body, head);
		rules.add(rule);
		
		// 5. eq-rep-p : { ?p owl:sameAs ?p` . ?s ?p ?o } => { ?s ?p` ?o } 
		body = new ArrayList<Atom>();
		head = new ArrayList<Atom>();
		atomB = new Atom(AtomType.Triple);
		atomB.addTerm(new Term("s", TermType.Subject, true));
		atomB.addTerm(new Term("p", TermType.Predicate, true));
		atomB.addTerm(new Term("o", TermType.Object, true));
		body.add(atomB);
		atomB = new Atom(AtomType.Triple);
		atomB.addTerm(new Term("p", TermType.Subject, true));
		atomB.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		// The predicate placeholder p doubles as the subject of the sameAs atom, so a property can
		// be equated with another property.
		atomB.addTerm(new Term("p1", TermType.Object, true));
		body.add(atomB);		
		atomH = new Atom(AtomType.Triple);
		atomH.addTerm(new Term("s", TermType.Subject, true));
		atomH.addTerm(new Term("p1", TermType.Predicate, true));
		atomH.addTerm(new Term("o", TermType.Object, true));
		head.add(atomH);
		rule = new Rule(ruleName+"eq-rep-p", body, head);
		rules.add(rule);
			
		// 6. eq-rep-o : { ?o owl:sameAs ?o` . ?s ?p ?o } => { ?s ?p ?o` }
		body = new ArrayList<Atom>();
		head = new ArrayList<Atom>();
		atomB = new Atom(AtomType.Triple);
		atomB.addTerm(new Term("s", TermType.Subject, true));
		atomB.addTerm(new Term("p", TermType.Predicate, true));
		atomB.addTerm(new Term("o", TermType.Object, true));
		body.add(atomB);
		atomB = new Atom(AtomType.Triple);
		atomB.addTerm(new Term("o", TermType.Subject, true));
		atomB.addTerm(new Term(OWLRDFVocabulary.OWL_SAME_AS.toString(), TermType.Predicate));
		// Same pattern as eq-rep-s with the object position replaced by o1 in the head.
		atomB.addTerm(new Term("o1", TermType.Object, true));
		body.add(atomB);		
		atomH = new Atom(AtomType.Triple);
		atomH.addTerm(new Term("s", TermType.Subject, true));
		atomH.addTerm(new Term("p", TermType.Predicate, true));
		atomH.addTerm(new Term("o1", TermType.Object, true));
		head.add(atomH);
		rule = new Rule(ruleName+"eq-rep-o", body, head);
		rules.add(rule);
		
		// Holds eq-sym, eq-trans, eq-rep-s, eq-rep-p and eq-rep-o, in that order.
		return rules;
	}
	
}
