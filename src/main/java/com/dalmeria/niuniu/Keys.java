/*
 * Groups four compile-time string constants for partner, seller and key settings.
 */
package com.dalmeria.niuniu;

public class Keys {
	public static final String DEFAULT_PARTNER = "";
	public static final String DEFAULT_SELLER = "";
	public static final String PRIVATE = "";
	public static final String PUBLIC = "";
}
