/*
 * Checks that FDJsonUtil returns null instead of throwing on a missing, non-JSON, non-object or
 * unsuccessful reply. Also checks that a nested value comes back as JSON text that toBean can map.
 */
package com.dravilio.fastdevelop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

/**
 * Callers chain these calls on server replies and cached values that may be missing or broken, and
 * test the result for null.
 */
public class FDJsonUtilTest {

	/**
	 * Public static bean with a getter and setter, so the JSON mapping can create and fill it.
	 */
	public static class Item {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	public void badInputGivesNull() {
		assertNull(FDJsonUtil.getString(null, "ret"));
		assertNull(FDJsonUtil.getString("<html>502</html>", "ret"));
		assertNull(FDJsonUtil.getString("[1,2]", "ret"));
		assertNull(FDJsonUtil.getString("{\"ret\":\"success\"}", "content"));
		assertNull(FDJsonUtil.getBean("", Item.class));
		assertNull(FDJsonUtil.getBean("{name:", Item.class));
		// Together with the next line, this shows that toBean gives null when "ret" is missing or
		// is not "success".
		assertNull(FDJsonUtil.toBean("{\"name\":\"a\"}", Item.class));
		assertNull(FDJsonUtil.toBean("{\"ret\":\"error\"}", "content", Item.class));
	}

	@Test
	public void nestedValuesComeBackAsJsonText() {
		String reply = "{\"ret\":\"success\",\"count\":3,\"content\":[{\"name\":\"West Lake\"}]}";
		// The number 3 comes back as the text "3", not as a number.
		assertEquals("3", FDJsonUtil.getString(reply, "count"));
		List<Item> items = FDJsonUtil.toBean(reply, "content", Item.class);
		assertEquals("West Lake", items.get(0).getName());
	}
}
