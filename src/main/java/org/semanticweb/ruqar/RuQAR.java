package org.semanticweb.ruqar;

/**
 * RuQAR 
 * 
 * Main class of the RuQAR program.
 *
 */
public class RuQAR {
	
	/**
	 * The main function of the program
	 * @param args string parameters from command line
	 */
	public static void main(String[] args) {

	}

}
