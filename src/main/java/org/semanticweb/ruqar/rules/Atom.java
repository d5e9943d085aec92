package org.semanticweb.ruqar.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * Atom of a rule, made of a type and a list of terms.
 */
public class Atom {

    /**
     * Kept in insertion order; sortTerms() replaces this list with a new one in a fixed order.
     */
    private List<Term> terms;
    private AtomType type;


    /**
     * Deep copy: each term is copied, so editing the copy's terms leaves the source atom
     * unchanged.
     */
    public Atom(final Atom atom) {
        this(atom.getType());
        for (final Term t : atom.getTerms())
            terms.add(new Term(t));
    }

    public Atom(final AtomType type) {
        this.type = type;
        terms = new ArrayList<>();
    }

    /**
     * The atom is a Triple. The list is copied, so later changes to the caller's list do not
     * reach this atom.
     */
    public Atom(final List<Term> terms) {
        this.type = AtomType.Triple;
        this.terms = new ArrayList<>(terms);
    }

    /**
     * Get the Atom Type
     */
    public AtomType getType() {
        return type;
    }

    /**
     * Add a term to the atom
     */
    public void addTerm(final Term term) {
        this.terms.add(term);
    }

    /**
     * Get list of terms in atom
     */
    public List<Term> getTerms() {
        // Returns the live list: adding or removing through it changes the atom, until sortTerms()
        // swaps in a new list.
        return terms;
    }


    /**
     * Helper function for finding the subject term (for triple forms)
     */
    public Term findSubjectTerm() {
        // Only the first term of the type is returned, and null when there is none.
        for (final Term t : terms)
            if (t.type == TermType.Subject)
                return t;

        return null;
    }

    /**
     * Helper function for finding the predicate term (for triple forms)
     */
    public Term findPredicateTerm() {
        for (final Term t : terms)
            if (t.type == TermType.Predicate)
                return t;

        return null;
    }

    /**
     * Helper function for finding the object term in triple form
     */
    public Term findObjectTerm() {
        for (final Term t : terms)
            if (t.type == TermType.Object)
                return t;

        return null;
    }

    /**
     * Helper function for find SQL Command term in DBMapping form
     */
    public Term findSQLCommandTerm() {
        for (final Term t : terms)
            if (t.type == TermType.SQLCommand)
                return t;

        return null;
    }

    /**
     * Helper function for finding argument 1 term in comparison operations forms
     */
    public Term findArgument1Term() {
        for (final Term t : terms)
            if (t.type == TermType.Argument1)
                return t;

        return null;
    }

    /**
     * Helper function for finding argument 2 term in comparison operations forms
     */
    public Term findArgument2Term() {
        for (final Term t : terms)
            if (t.type == TermType.Argument2)
                return t;

        return null;
    }

    /**
     * Helper function for finding the called term
     */
    public Term findCalledTerm() {
        for (final Term t : terms)
            if (t.type == TermType.Called)
                return t;
        return null;
    }

    /**
     * Helper function for finding term by type value
     *
     * @param type the type value
     */
    public Term findTermByType(final TermType type) {
        for (final Term t : terms)
            if (t.type == type)
                return t;
        return null;
    }

    /**
     * Helper function for finding an equal term in the atom
     */
    public Term findEqualTerm(final Term equal) {
        // Matches on role, value and value type but ignores isVariable.
        for (final Term t : terms)
            if (t.type == equal.type && t.value.equals(equal.value) && t.valueType == equal.valueType)
                return t;

        return null;
    }


    /**
     * Helper function for finding a similar term in the atom
     */
    public Term findSimilarTerm(final Term similar) {
        // Ignores the role, so a Subject term can match an Object term with the same value.
        for (final Term t : terms)
            if (t.value.equals(similar.value) && t.valueType == similar.valueType && t.isVariable == similar.isVariable)
                return t;

        return null;
    }


    /**
     * Helper function for printing Atom into string for debug
     */
    @Override
    public String toString() {
        String s = new String();
        for (final Term t : terms)
            s += t.value + " ";
        return s;
    }

    /**
     * Sort terms in a standard way
     */
    public void sortTerms() {
        // Rebuilds in the order Subject, Predicate, Object, Called, arg1, arg2, SQLCommand,
        // keeping only the first term of each type. For example, [Object o, Subject s1, Subject
        // s2] becomes [s1, o].
        final List<Term> termsTmp = new ArrayList<>();
        if (findSubjectTerm() != null)
            termsTmp.add(findSubjectTerm());
        if (findPredicateTerm() != null)
            termsTmp.add(findPredicateTerm());
        if (findObjectTerm() != null)
            termsTmp.add(findObjectTerm());
        if (findCalledTerm() != null)
            termsTmp.add(findCalledTerm());
        if (findArgument1Term() != null)
            termsTmp.add(findArgument1Term());
        if (findArgument2Term() != null)
            termsTmp.add(findArgument2Term());
        if (findSQLCommandTerm() != null)
            termsTmp.add(findSQLCommandTerm());

        // References taken earlier from getTerms() now point at the old list.
        terms = termsTmp;
    }

    /**
     * Remove specific term from the atom.
     */
    public void removeTerm(final Term term) {
        // Term does not override equals, so only the same instance is removed, not an
        // equal-looking copy.
        terms.remove(term);
    }


    /**
     * Get pretty print for atom
     */
    public String prettyPrint() {
        String pp = new String();

        // Five spaces nest atoms under the rule's "  If" and "  Then" lines.
        pp += "     ";


        if (getType() == AtomType.Triple || getType() == AtomType.DBMapping) {

            pp += "(" + getType().getName();
            for (final Term term : getTerms())
                pp += " " + term.prettyPrint();
            pp += ")";
        } else if (getType().toString().startsWith("Compar")
                || getType().toString().startsWith("OWL_")) {
            pp += "(" + getTerms().get(0).prettyPrint() + " " + getType().getName() + " "
                    + getTerms().get(1).prettyPrint() + ")";
        } else if (getType() == AtomType.OR_Begin) {
            pp += "BEGIN OR";
        } else if (getType() == AtomType.OR_End) {
            pp += "END OR";
        }

        pp += "\n";

        return pp;
    }
}
