/*
 * Holds one term of a rule: a string value, the role it plays in its atom, the kind of value, and
 * a flag that marks it as a variable. The fields are public, and Atom's lookup methods read them
 * directly. Constructors that omit the value kind set it to String, and those that omit the flag
 * leave it false.
 */
package org.semanticweb.ruqar.rules;

/**
 * Basic Term of the rule language
 */
public class Term {

    public String value = null;

    public ValueType valueType = null;

    public TermType type = null;

    public boolean isVariable = false;


    /**
     * The copy has the same four field values but is a separate object, so changing it leaves the
     * source term unchanged.
     */
    public Term(final Term term) {
        this(term.value, term.type, term.valueType, term.isVariable);
    }

    public Term(final String value, final TermType type) {
        this.value = value;
        this.type = type;
        valueType = ValueType.String;
    }

    public Term(final String value, final TermType type, final ValueType valueType) {
        this.value = value;
        this.type = type;
        this.valueType = valueType;
    }


    public Term(final String value, final TermType type, final boolean isVariable) {
        this.value = value;
        this.type = type;
        valueType = ValueType.String;
        this.isVariable = isVariable;
    }


    public Term(final String value, final TermType type, final ValueType valueType, final boolean isVariable) {
        this.value = value;
        this.type = type;
        this.valueType = valueType;
        this.isVariable = isVariable;
    }

    /**
     * Print debugging the term
     */
    public String prettyPrint() {
        String pp = new String();

        // The branch order matters. A variable in a non-argument role prints as "(Subject ?x)", or
        // as "(Subject (?x))" for an Expression_OR value. A variable argument prints bare as "?x".
        // A constant argument is quoted, "\"5\"", unless it is NIL. Any other constant prints with
        // its role name, quoted only when it is neither Expression_OR nor NIL.
        if (isVariable && type != TermType.Argument1 && type != TermType.Argument2
                && valueType != ValueType.Expression_OR) {
            pp += "(" + type.getName() + " ?" + value + ")";
        } else if (isVariable && type != TermType.Argument1 && type != TermType.Argument2
                && valueType == ValueType.Expression_OR) {
            pp += "(" + type.getName() + " (?" + value + "))";
        } else if (isVariable && (type == TermType.Argument1 || type == TermType.Argument2)) {
            pp += "?" + value;
        } else if (!isVariable && (type == TermType.Argument1 || type == TermType.Argument2)
                && valueType != ValueType.NIL) {
            pp += "\"" + value + "\"";
        } else if (!isVariable && (type == TermType.Argument1 || type == TermType.Argument2)
                && valueType == ValueType.NIL) {
            pp += value;
        } else if (valueType == ValueType.Expression_OR) {
            pp += "(" + type.getName() + " " + "(" + value + "))";
        } else if (valueType == ValueType.NIL) {
            pp += "(" + type.getName() + " " + value + ")";
        } else {

            pp += "(" + type.getName() + " " + "\"" + value + "\"" + ")";
        }


        return pp;
    }

}
