/*
 * Holds the custom permission name as a compile-time string constant.
 */
package com.mellerex.runner;

public final class Manifest {
	public final static class permission {
		public static final String service = "bearing.permission.push.service";
	}
}
