/*
 * Represents a named rule as a list of body atoms and a list of head atoms, with an optional
 * comment and an optional OWLAxiom. The copy constructor builds a new rule whose atoms are copied
 * one by one through Atom's copy constructor. prettyPrint lays the rule out as an If block for the
 * body and a Then block for the head. isSafe checks that the head introduces no new variables, and
 * isHornClause looks only at how many head atoms there are.
 */
package org.semanticweb.ruqar.rules;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.owlapi.model.OWLAxiom;

/**
 * Representing a rule with a body and a head
 */

public class Rule {

    /*--------------------------------
     * Rule Information
     * -------------------------------
     */

    private String name = null;

    private List<Atom> body = new ArrayList<>();

    private List<Atom> head = new ArrayList<>();

    private String comment = null;


    private OWLAxiom axiom = null;


    /*--------------------------------
     * Constructors
     * -------------------------------
     */

    public Rule(final Rule rule) {
        // The delegated constructor sets only the name, so body and head begin as the empty lists
        // from the field initializers and are then filled with copies.
        this(rule.getName());

        for (final Atom at : rule.getBody())
            body.add(new Atom(at));
        for (final Atom at : rule.getHead())
            head.add(new Atom(at));

        if (rule.getComment() != null)
            comment = new String(rule.getComment());

        // The axiom is not copied, so both rules refer to the same OWLAxiom object.
        if (rule.getOWLAxiom() != null)
            axiom = rule.getOWLAxiom();

    }


    public Rule(final String name) {
        this.name = name;
    }

    public Rule(final String name, final Atom body, final Atom head) {
        this.name = name;
        this.body.add(body);
        this.head.add(head);
    }

    /**
     * The lists are stored as given rather than copied, so later changes to the caller's lists
     * show up in this rule, and a null list makes prettyPrint and isSafe throw.
     */
    public Rule(final String name, final List<Atom> body, final List<Atom> head) {
        this.name = name;
        this.body = body;
        this.head = head;
    }

    public Rule(final String name, final Atom body, final Atom head, final OWLAxiom axiom) {
        this.name = name;
        this.body.add(body);
        this.head.add(head);
        this.axiom = axiom;
    }


    public Rule(final String name, final List<Atom> body, final List<Atom> head, final OWLAxiom axiom) {
        this.name = name;
        this.body = body;
        this.head = head;
        this.axiom = axiom;
    }


    /**
     * Get rule pretty print
     */
    public String prettyPrint() {
        String rule = new String();

        rule += "Rule " + name + "\n";
        rule += "  If\n";

        // Null atoms are skipped, and each atom's own prettyPrint supplies its indentation and
        // trailing newline.
        for (final Atom atom : body)
            if (atom != null)
                rule += atom.prettyPrint();

        rule += "  Then\n";

        for (final Atom atom : head)
            if (atom != null)
                rule += atom.prettyPrint();

        rule += "End\n";

        return rule;

    }


    public String getName() {
        return name;
    }

    public List<Atom> getBody() {
        return body;
    }

    public List<Atom> getHead() {
        return head;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public OWLAxiom getOWLAxiom() {
        return axiom;
    }

    /**
     * A rule is safe when every variable of the head also occurs in the body
     */
    public boolean isSafe() {
        // Variables are matched by their value string alone, so the same name in different roles
        // counts as one variable. For body (?x p ?y) and head (?x q ?z), ?z is missing from the
        // collected names {x, y}, so the result is false.
        final List<String> variables = new ArrayList<>();

        for (final Atom atom : body) {
            for (final Term term : atom.getTerms()) {
                if (term.isVariable)
                    if (!variables.contains(term.value))
                        variables.add(term.value);
            }
        }

        for (final Atom atom : head)
            for (final Term term : atom.getTerms())
                if (term.isVariable)
                    if (!variables.contains(term.value))
                        return false;

        return true;
    }

    /**
     * True only for exactly one head atom; an empty head gives false, and the body is never
     * examined.
     */
    public boolean isHornClause() {
        if (head.size() == 1)
            return true;
        return false;
    }

}
