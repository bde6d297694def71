package com.mellerex.runner;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
