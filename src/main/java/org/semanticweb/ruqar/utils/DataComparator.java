package org.semanticweb.ruqar.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.ruqar.transformations.RulesInto;

/**
 *         Implements comparison of two instances of a List object<br>
 * 
 */

public class DataComparator {
		/**
		 * Both lists are kept by reference, so the sorting in compare(List, List) reorders the
		 * caller's lists.
		 */
		List<String> data1;
		List<String> data2;
		
	
	public DataComparator(List<String> d1, List<String> d2) {
		this.data1=d1;
		this.data2=d2;
	}
	
	
	
	/**
	 * compare() calls this only when sizes match. Counts the elements of data1 that have no equal
	 * element left in data2, e.g. [b,a] vs [a,c] gives 1 and [a,b,c] vs [a,c,d] gives 1.
	 */
	public String compare(List<String> data1,List<String> data2){
		
    	String result = new String();
		// Both lists are left sorted; the count below does not depend on their order.
		Collections.sort(data1);// Comparison stars by sorting both data sets
		Collections.sort(data2);
		// Simple solution: each element of set 1 takes away one equal element of set 2, and those
		// without one are counted.
		int diff =0;
		List<String> rest = new ArrayList<String>(data2);
		for (int i = 0; i < data1.size();i++){
			if (!rest.remove(data1.get(i))) diff++;
		}
		
		if (diff == 0) {
			result += "Set 1 contains all elements from Set 2" + RulesInto.nl;
			result += "Set 2 contains all elements from Set 1" + RulesInto.nl;
		} else {
			result += "The number of differnt elements is "+ diff + RulesInto.nl;			
		}
		return result;
		
    }

	public String compare(){
		
    	String result = new String();
    	
		// Simple solution that compares sizes 
    	if(data1.size() != data2.size()){
    		result += "Sizes are different: " + data1.size() + " vs " + data2.size() + RulesInto.nl;
    	}
    	
    	if(data1.size() == data2.size()){
    		result += "Sizes of both data sets are the same - " + data1.size() + " elements." + RulesInto.nl;
    	}
    	
    	
    	// The index-based comparison is only valid for equal sizes, so other sizes use membership
    	// checks.
    	if (data1.size() == data2.size()) {
    		// The comparison happens inside the proper method
    		result += compare(data1, data2);
    	}else{
    		// Comparison is performed directly in this function if the sizes of the sets are diferent
    		int diff1 = 0;// Elements in List 2 that do not occur in List 1
			// Uses contains, so each repeat of a missing element counts: [x,x] against [y] gives
			// 2.
			for (Iterator<String> iter = data2.iterator(); iter.hasNext();) {
				String s0 = iter.next();
				if(!data1.contains(s0)){
					diff1++;
				};
			}
    	if(diff1 == 0){
    		result += "Set 1 contains all elements from Set 2" + RulesInto.nl;
    	}else{
    		result += "Set 1 does not contain all elements from Set 2" + RulesInto.nl;
    		result += "Set 1 does not contain " + diff1 + " elements from Set 2 " + RulesInto.nl;
    	}
    	int diff2 = 0;// Elements in List 1 that do not occur in List 2
		for (Iterator<String> iter = data1.iterator(); iter.hasNext();) {
			String s0 = iter.next();
			if(!data2.contains(s0)){
				diff2++;
			};
		}
		if(diff2 == 0){
    		result += "Set 2 contains all elements from Set 1" + RulesInto.nl;
    	}else{
    		result += "Set 2 does not contain all elements from Set 1" + RulesInto.nl;
    		result += "Set 2 does not contain " + diff2 + " elements from Set 1 " + RulesInto.nl;
    	}
    	}
    	return result;
    }
	
	
	
	/**
	 * Lines are a heading, the missing elements, a count, a blank separator, then the same for the
	 * other direction.
	 */
	public List<String> getDifferences(){
		List<String> results = new ArrayList<String>();

		int diff1 = 0;// Elements in List 2 that do not occur in List 1
		results.add("List of elements that Set 1 does not contain:");
		for (Iterator<String> iter = data2.iterator(); iter.hasNext();) {
			String s0 = iter.next();
			if (!data1.contains(s0)) {
				diff1++;
				results.add(s0);
			}
		}
		results.add("Set 1 does not contain " + diff1 + " elements from Set 2");
		
    	results.add("");
    	int diff2 = 0;// Elements in List 1 that do not occur in List 2
		results.add("List of elements that Set 2 does not contain:");
    	for (Iterator<String> iter2 = data1.iterator(); iter2.hasNext();) {
			String s0 = iter2.next();
			if(!data2.contains(s0)){
				diff2++;
				results.add(s0);
			};
		 }
    	results.add("Set 2 does not contain " + diff2 + " elements from Set 1");
		return results;
	}


}
