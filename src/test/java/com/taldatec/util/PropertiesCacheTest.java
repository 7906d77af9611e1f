/*
 * Checks that getProperties returns the configured value for a known project and key, and null for
 * an unknown key.
 */
package com.taldatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PropertiesCacheTest {
	private PropertiesCache cache = PropertiesCache.getInstance();

	@Test
	public void readsPropertyOfProject() {
		assertEquals("java:/ExampleDS", cache.getProperties("example", "datasource"));
	}

	@Test
	public void absentPropertyIsNull() {
		assertNull(cache.getProperties("example", "missing"));
	}

	@Test
	public void pairsWithSameConcatenationDoNotShareEntry() {
		// Both pairs concatenate to the same string, so the null below shows that the cache keeps
		// them apart.
		cache.getProperties("example", "datasource");
		assertNull(cache.getProperties("exampled", "atasource"));
	}
}
