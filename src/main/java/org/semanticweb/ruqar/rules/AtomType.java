/*
 * Lists the kinds of atom a rule can hold, and each kind carries a display name that getName
 * returns and that Atom.prettyPrint writes after the opening parenthesis of triple and DBMapping
 * atoms, or between the two terms of comparisons.
 */
package org.semanticweb.ruqar.rules;

/**
 * Supported Atom Type
 */
public enum AtomType {

    Triple("Triple"),

    DBMapping("DBMapping"),

    /**
     * Atom.prettyPrint picks its infix layout from the prefix "Compar" or "OWL_" of the constant
     * name, not from getName, so renaming a constant changes its printed form.
     */
    Comparison_Equal("equal"),

    Comparison_NotEqual("not equal"),

    Comparison_GreaterThan("greater than"),

    Comparison_GreaterThanOrEqual("greater than or equal"),

    Comparison_LessThan("less than"),

    Comparison_LessThanOrEqual("less than or equal"),

    OR_Begin("begin OR"),

    OR_End("end OR"),

    OWL_DIFFERENT_FROM("different from");


    private String name;

    /**
     * Constructor of Atom Type
     */

    AtomType(final String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }
}
