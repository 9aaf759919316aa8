/*
 * Stub: stands in for the platform's IdGenerator bean (not served by any registry).
 * A new numeric id on each call, all of one length, unique within the JVM.
 */
package com.lc.ibps.api.base.id;

import java.util.concurrent.atomic.AtomicLong;

public class SequenceIdGenerator implements IdGenerator {

	private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() * 1000);

	@Override
	public String getId() {
		return String.valueOf(sequence.incrementAndGet());
	}
}
