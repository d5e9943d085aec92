package org.semanticweb.ruqar.utils;

import java.io.Serializable;

/**
 * Data structure representing a single RDF like triple, i.e., subject predicate object.
 * An optional fourth component can be attached to the triple.
 *
 */
public class Triple implements Serializable {

	/**
	 * Changing this id makes previously serialized triples fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public Object subject;

	public Object predicate;

	public Object object;

	/**
	 * Optional fourth component; null when not set.
	 */
	public Object called;

	public Triple(Object S, Object P, Object O) {
		subject = S;
		predicate = P;
		object = O;
		called = null;
	}

	public Triple(Object S, Object P, Object O, Object C) {
		subject = S;
		predicate = P;
		object = O;
		called = C;
	}

	public Object getSubject() {
		return subject;
	}

	public Object getPredicate() {
		return predicate;
	}

	public Object getObject() {
		return object;
	}

	public Object getCalled() {
		return called;
	}

	
	/**
	 * Compares two values with one of the operators ==, !=, >, >=, <, <= (spaces around it are
	 * ignored). Values that both read as numbers compare as numbers, others as strings. An unknown
	 * operator gives false.
	 */
	public static boolean compare(Object string1, String comparisson,
			Object string2) {
		int result;
		try {
			result = Double.compare(Double.parseDouble(String.valueOf(string1)), Double.parseDouble(String.valueOf(string2)));
		} catch (NumberFormatException e) {
			result = String.valueOf(string1).compareTo(String.valueOf(string2));
		}
		switch (comparisson.trim()) {
		case "==": return result == 0;
		case "!=": return result != 0;
		case ">": return result > 0;
		case ">=": return result >= 0;
		case "<": return result < 0;
		case "<=": return result <= 0;
		default: return false;
		}
	}

	/**
	 * Two nulls count as equal for each field, and called is compared too, so a triple without a
	 * fourth part never equals one with it.
	 */
	public boolean equals(Object obj) {// obj must be a Triple
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Triple)) {
			return false;
		}
		Triple temp = (Triple) obj;
		if ((this.subject == null && temp.subject != null)
				|| (this.subject != null && temp.subject == null)) {// only one of the subjects is null
			return false;
		} else if (temp.subject != null && this.subject != null
				&& !temp.subject.equals(this.subject)) {// both subjects are not null, but still not equal
			return false;
		}

		if ((this.object == null && temp.object != null)
				|| (this.object != null && temp.object == null)) {
			return false;
		} else if (temp.object != null && this.object != null
				&& !temp.object.equals(this.object)) {
			return false;
		}
		
		if ((this.predicate == null && temp.predicate != null)
				|| (this.predicate != null && temp.predicate == null)) {
			return false;
		} else if (temp.predicate != null && this.predicate != null
				&& !temp.predicate.equals(this.predicate)) {
			return false;
		}
		
		if ((this.called == null && temp.called != null)
				|| (this.called != null && temp.called == null)) {
			return false;
		} else if (temp.called != null && this.called != null
				&& !temp.called.equals(this.called)) {
			return false;
		}

		return true;
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equal triples have the same null fields and equal values, so they hash alike, as equals
		// requires. Only subject set, with hash 5: 31*17+5 = 532.
		int hash = 17;
		
		// combines the hashes of the non-null fields with the 31 * hash pattern
		if (this.predicate != null) {
			hash = 31 * hash + this.predicate.hashCode();
		}
		if (this.subject != null) {
			hash = 31 * hash + this.subject.hashCode();
		}
		if (this.object != null) {
			hash = 31 * hash + this.object.hashCode();
		}
		if (this.called != null) {
			hash = 31 * hash + this.called.hashCode();
		}
		return hash;
	}

	public String toString() {
		String s="";
		String p="";
		String o="";
		String c="";
		if (this.subject != null) {
			s=this.subject.toString();
		}
		if (this.predicate != null) {
			p=this.predicate.toString();
		}
		if (this.object != null) {
			o=this.object.toString();
		}
		if (this.called!= null) {
			c=this.called.toString();
		}
				
		// Null parts become empty strings, so only subject "a" gives "a" followed by four spaces.
		return s+" "+p+" "+o+" "+c+" ";
	}
	
	/**
	 * Subject, predicate and object must be non-null here, or this throws NullPointerException.
	 */
	public String prettyPrint() {
		if (this.called == null){
			return "Triple ("+this.subject.toString()+", "+this.predicate.toString()+", "+this.object.toString()+")";
		} else {
			return "Triple ("+this.subject.toString()+", "+this.predicate.toString()+", "+this.object.toString()+", "+this.called.toString()+")";
		}
	}

}
