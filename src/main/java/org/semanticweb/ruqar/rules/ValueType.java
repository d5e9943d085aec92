/*
 * Lists the kinds of value a term can carry, each with a display name, and converts OWL API
 * OWL2Datatype constants into these kinds. Term.prettyPrint handles two of them differently:
 * Expression_OR values are wrapped in extra parentheses, and NIL values are written without
 * quotes.
 */
package org.semanticweb.ruqar.rules;

import org.semanticweb.owlapi.vocab.OWL2Datatype;

/**
 * The supported values types
 */
public enum ValueType {

    String("String"),

    Integer("Integer"),

    Boolean("Boolean"),

    BigInteger("BigInteger"),

    BigDecimal("BigDecimal"),

    Float("Float"),

    Double("Double"),

    Short("Short"),

    Byte("Byte"),

    Long("Long"),

    Formula("Formula"),

    Symbol("Symbol"),

    Object("Object"),

    /**
     * For this kind, Term.prettyPrint prints the value inside its own parentheses instead of
     * quotes.
     */
    Expression_OR("or"),

    /**
     * For this kind, Term.prettyPrint writes the value raw, with no quotes around it.
     */
    NIL("NIL");


    private String name;

    /**
     * Constructor of value type
     */
    ValueType(final String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }

    /**
     * Convert OWL2Datatypes to a supported Value Type
     *
     */
    public static ValueType getValueTypeFromOWL2Datatype(final OWL2Datatype type) {
        // A null type throws NullPointerException. Several XSD types collapse onto one value type.
        // Unsigned byte (0 to 255) maps to Short because Byte stops at 127, and unsigned long to
        // BigInteger because Long stops at 2^63 - 1.
        switch (type) {

            // Xs types
            case XSD_STRING:
                return ValueType.String;

            case XSD_NORMALIZED_STRING:
                return ValueType.String;

            case XSD_TOKEN:
                return ValueType.String;

            case XSD_LANGUAGE:
                return ValueType.String;

            case XSD_NAME:
                return ValueType.String;

            case XSD_NCNAME:
                return ValueType.String;

            case XSD_NMTOKEN:
                return ValueType.String;

            // Decimal maps to BigDecimal and plain integer to BigInteger, so neither is limited to
            // a fixed width.
            case XSD_DECIMAL:
                return ValueType.BigDecimal;

            case XSD_INTEGER:
                return ValueType.BigInteger;

            // The four sign-restricted integer types map to Integer, whereas XSD_INTEGER itself
            // maps to BigInteger.
            case XSD_NON_NEGATIVE_INTEGER:
                return ValueType.Integer;

            case XSD_NON_POSITIVE_INTEGER:
                return ValueType.Integer;

            case XSD_POSITIVE_INTEGER:
                return ValueType.Integer;

            case XSD_NEGATIVE_INTEGER:
                return ValueType.Integer;

            case XSD_LONG:
                return ValueType.Long;

            case XSD_INT:
                return ValueType.Integer;

            case XSD_SHORT:
                return ValueType.Short;

            case XSD_BYTE:
                return ValueType.Byte;

            case XSD_UNSIGNED_LONG:
                return ValueType.BigInteger;

            case XSD_UNSIGNED_BYTE:
                return ValueType.Short;

            case XSD_DOUBLE:
                return ValueType.Double;

            case XSD_FLOAT:
                return ValueType.Float;

            case XSD_BOOLEAN:
                return ValueType.Boolean;

            case XSD_HEX_BINARY:
                return ValueType.Integer;

            case XSD_BASE_64_BINARY:
                return ValueType.Integer;

            case XSD_ANY_URI:
                return ValueType.String;

            // Date and time datatypes map to String.
            case XSD_DATE_TIME:
                return ValueType.String;

            case XSD_DATE_TIME_STAMP:
                return ValueType.String;

            // Any constant not listed, such as OWL_REAL or RDFS_LITERAL, maps to String.
            default:
                return ValueType.String;

        }

    }
}
