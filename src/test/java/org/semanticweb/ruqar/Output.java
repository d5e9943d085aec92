/*
 * Captures everything a job prints to System.out as a string, putting the previous stream back in
 * a finally block even when the job throws.
 */
package org.semanticweb.ruqar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What a piece of code prints to System.out.
 */
public class Output {

	public interface Job {
		void run() throws Exception;
	}

	public static String of(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
