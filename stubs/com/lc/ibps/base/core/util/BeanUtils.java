/*
 * Stub: stands in for the platform's com.lc.ibps.base.core.util.BeanUtils (not served by any registry).
 * Only the members this library calls.
 */
package com.lc.ibps.base.core.util;

import org.apache.commons.lang3.ObjectUtils;

public class BeanUtils {

	/**
	 * null、空字符串、空数组、空集合、空Map为空
	 */
	public static boolean isEmpty(Object o) {
		return ObjectUtils.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
