package com.dravilio.fastdevelop.afinal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NetFactory's cached posts call equals and split on what getAsString gives, so a key that is not
 * stored (never put, or removed) must read as "".
 */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

	@Test
	public void absentKeyReadsAsEmptyText() {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication(), "http_cache");
		assertEquals("", cache.getAsString("cache_items"));

		cache.put("cache_items", "1700000000000");
		assertEquals("1700000000000", ACache.get(RuntimeEnvironment.getApplication(), "http_cache").getAsString("cache_items"));

		cache.remove("cache_items");
		assertEquals("", cache.getAsString("cache_items"));
	}
}
