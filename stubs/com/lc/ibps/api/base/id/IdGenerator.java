/*
 * Stub: stands in for the platform's com.lc.ibps.api.base.id.IdGenerator (not served by any registry).
 * The platform hands an implementation in as a Spring bean.
 */
package com.lc.ibps.api.base.id;

public interface IdGenerator {

	String getId();
}
