package com.talrolia.mushi;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
