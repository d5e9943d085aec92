/*
 * Tests that a second measure call with the same label stops the timer started by the first, and
 * that the memory report prints used, free, total and max heap in MB.
 */
package org.semanticweb.ruqar.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.semanticweb.ruqar.Output;

public class MeasuringTest {

	@Test
	public void timerAndMemoryUsePrintTheirMeasures() throws Exception {
		Timer timer = new Timer();
		String out = Output.of(() -> {
			timer.measure("load");
			timer.measure("load");
			MemoryUse.printMemoryUse();
		});

		// Passing out as the message shows the captured text on failure; \d+ accepts any elapsed
		// time or memory figure.
		assertTrue(out, out.matches("Start load\nStop time of load: \\d+\n"
				+ "##### Heap utilization statistics \\[MB\\] #####\n"
				+ "Used Memory:\\d+\nFree Memory:\\d+\nTotal Memory:\\d+\nMax Memory:\\d+\n"));
	}
}
