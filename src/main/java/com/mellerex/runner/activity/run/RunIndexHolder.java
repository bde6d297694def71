/*
 * Holds one process-wide int array in a static field, null until assigned.
 */
package com.mellerex.runner.activity.run;

public class RunIndexHolder {
	
	public static int[] indexArray = null;

}
