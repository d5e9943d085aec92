/*
 * Times labelled steps: the first call with a label records the start, and the next call with that
 * label prints the elapsed milliseconds.
 */
package org.semanticweb.ruqar.utils;

import java.util.Date;

public class Timer {
	private String name = new String();
	private Date before = null;

	public void measure(String s) {
		// The start time is kept, so each repeat of the label reports time since its first call.
		if (this.name.equals(s)) {
			Date after = new Date();
			System.out.println("Stop time of " + s + ": "
					+ (after.getTime() - before.getTime()));
		} else {
			System.out.println("Start " + s);
			name = s;
			before = new Date();
		}
	}
}
