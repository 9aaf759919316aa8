/*
 * Stub: stands in for the platform's com.lc.ibps.base.core.util.AppUtil (not served by any registry).
 * Property look-up only; here the JVM's system properties.
 */
package com.lc.ibps.base.core.util;

public class AppUtil {

	public static String getProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
