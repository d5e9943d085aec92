package org.semanticweb.ruqar.utils;

/**
 * Tracks heap utilization.
 * Heap statistics are measured at the time the static method is executed.
 * 
 */
public class MemoryUse {
	public static void printMemoryUse(){
		// variable holding the factor number for transforming bytes into MB
		int mb = 1024 * 1024; // 1048576
		Runtime runtime = Runtime.getRuntime();
		
		// Printing heap utilization statistics
		System.out.println("##### Heap utilization statistics [MB] #####");
		// Integer division truncates, so 1572864 bytes shows as 1 MB.
		System.out.println("Used Memory:" + (runtime.totalMemory() - runtime.freeMemory()) / mb);
		System.out.println("Free Memory:"	+ runtime.freeMemory() / mb);
		System.out.println("Total Memory:" + runtime.totalMemory() / mb);
		System.out.println("Max Memory:" + runtime.maxMemory() / mb);
	}
}
