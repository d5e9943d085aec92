/*
 * Names the roles a term can play in an atom; getName gives the label that Term.prettyPrint
 * writes, such as "arg1" for Argument1.
 */
package org.semanticweb.ruqar.rules;

/**
 * The Term Type
 */
public enum TermType {

    Subject("Subject"),

    Predicate("Predicate"),

    Object("Object"),

    Called("Called"),

    Argument1("arg1"),

    Argument2("arg2"),

    SQLCommand("SQLCommand");


    private String name;

    TermType(final String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }

}
