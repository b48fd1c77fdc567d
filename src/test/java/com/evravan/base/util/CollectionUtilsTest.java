/*
 * Checks CollectionUtils lookups and FilterPredicate matching over Item beans and maps, selected
 * by a property name and a value given as text. Item equality and hashCode use only code. getIndex
 * therefore finds any Item with the same code, whatever its other fields hold.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CollectionUtilsTest {

	/**
	 * A bean whose stock is set to ten times its code and has no setter; equality depends on code
	 * alone.
	 */
	public static class Item {
		private int code;
		private String name;
		private double price;
		private Long stock;

		public Item() {
		}

		Item(int code, String name, double price) {
			this.code = code;
			this.name = name;
			this.price = price;
			this.stock = code * 10L;
		}

		public int getCode() { return code; }
		public void setCode(int code) { this.code = code; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public double getPrice() { return price; }
		public void setPrice(double price) { this.price = price; }
		public Long getStock() { return stock; }

		@Override
		public boolean equals(Object other) {
			return other instanceof Item && ((Item) other).code == code;
		}

		@Override
		public int hashCode() {
			return code;
		}
	}

	private final Item bolt = new Item(1, "Bolt", 2.0);
	private final Item nut = new Item(2, "Nut", 0.5);
	/**
	 * screw's name differs from bolt's only in case, and both cost 2.0; the price filter and the
	 * case-sensitivity checks depend on this.
	 */
	private final Item screw = new Item(3, "bolt", 2.0);
	private final List<Item> items = Arrays.asList(bolt, nut, screw);

	@Test
	public void getAndIndexFindBeansByTheirEquals() throws Exception {
		// The text "2" matches the int code of nut; a value no item has gives null.
		assertSame(nut, CollectionUtils.get(items, "code", "2"));
		assertNull(CollectionUtils.get(items, "code", "9"));
		// Item(3, null, 0) equals screw through code, so its index is 2.
		assertEquals(2, CollectionUtils.getIndex(items, new Item(3, null, 0)));
	}

	@Test
	public void filterByPropertyOverBeansAndMaps() {
		CollectionUtils utils = new CollectionUtils();
		// Both items priced 2.0 are returned in list order.
		assertEquals(Arrays.asList(bolt, screw), utils.filter(items, "price", "2.0"));
		assertSame(nut, utils.filterUniqueObject(items, "name", "Nut"));
		assertNull(utils.filterUniqueObject(items, "name", "Washer"));
		// Filtering leaves the source list at its three items.
		assertEquals(3, items.size());
		Map<String, String> row = new HashMap<>();
		row.put("name", "Nut");
		assertEquals(Arrays.asList(row), utils.filter(Arrays.asList(row), "name", "Nut"));
		// values that are neither text nor Integer, Float or Double are compared as their text
		assertEquals(Arrays.asList(nut), utils.filter(items, "stock", "20"));
		Map<String, Object> counted = new HashMap<>();
		counted.put("count", 3);
		assertEquals(Arrays.asList(counted), utils.filter(Arrays.asList(counted), "count", "3"));
		// Unlike filter with "20" above, the predicate accepts nut for "2" even though its stock
		// is 20.
		assertTrue(new FilterPredicate("stock", "2").evaluate(nut));
		assertTrue(new FilterPredicate("count", "3").evaluate(counted));

		// With the third argument false, "bolt" matches "Bolt"; with true it does not, so true
		// makes the comparison case-sensitive.
		assertTrue(new FilterPredicate("name", "bolt", false).evaluate(bolt));
		assertFalse(new FilterPredicate("name", "bolt", true).evaluate(bolt));
		assertTrue(new FilterPredicate("code", "1").evaluate(bolt));
		assertTrue(new FilterPredicate("name", "Nut").evaluate(row));
		// A property the bean lacks gives false rather than an exception.
		assertFalse(new FilterPredicate("missing", "x").evaluate(bolt));
	}
}
