/*
 * Shared static int array, null until some code assigns it.
 */
package com.mellerex.runner.activity.run;

public class Config {

	public static int[] deviceWidthHeight;
}
