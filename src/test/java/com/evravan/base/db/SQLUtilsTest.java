/*
 * Builds INSERT and UPDATE statements from a bean's properties with SQLUtils and runs them on the
 * MariaDB table sql_item. Rows are then read back into beans of a given class, or into DynaBeans
 * when no bean is given. Item's four properties match the table's four columns, so the generated
 * statements list ID, CODE, NAME and MADE.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;

public class SQLUtilsTest {

	/**
	 * A bean whose properties match sql_item's columns. getBeanListFromQuery and getBeanFromQuery
	 * fill it from rows, including made as a java.sql.Date.
	 */
	public static class Item {
		private int id;
		private String code;
		private String name;
		private java.sql.Date made;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public java.sql.Date getMade() { return made; }
		public void setMade(java.sql.Date made) { this.made = made; }
	}

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		TestDatabase.mariadb("DROP TABLE IF EXISTS sql_item",
				"CREATE TABLE sql_item (ID INT, CODE VARCHAR(10), NAME VARCHAR(20), MADE DATE)");
	}

	@Test
	public void buildsAndRunsInsertAndUpdate() throws Exception {
		String insert = new SQLUtils(true).prepareInsertQuery(new Item(), "sql_item");
		assertEquals("INSERT INTO sql_item( ID, CODE, NAME, MADE) VALUES ( ?, ?, ?, ?)", insert);
		java.sql.Date made = java.sql.Date.valueOf("2026-01-02");
		new SQLUtils().update(insert, new Object[] { 1, "A", "first", made });
		// Two rows share ID 1 and differ only in CODE, so the update below needs both key columns
		// to touch a single row.
		new SQLUtils().update(insert, new Object[] { 1, "B", "second", made });

		// ID and CODE become the WHERE columns, placed after all four SET parameters. The values
		// array therefore repeats 1 and B at its end, and exactly one row is updated.
		String update = new SQLUtils(true).prepareUpdateQuery(new Item(), "sql_item", new String[] { "ID", "CODE" });
		assertEquals("UPDATE sql_item SET id = ?, code = ?, name = ?, made = ? WHERE ID= ? AND CODE= ?", update);
		assertEquals(1, new SQLUtils().update(update, new Object[] { 1, "B", "renamed", made, 1, "B" }));

		// Ordering by CODE puts A first and B second, so the renamed row is at index 1.
		List<Object> items = new SQLUtils().getBeanListFromQuery(new Item(), "SELECT * FROM sql_item WHERE ID = ? ORDER BY CODE", new Object[] { 1 });
		assertEquals("first", ((Item) items.get(0)).getName());
		assertEquals("renamed", ((Item) items.get(1)).getName());
		Item item = (Item) new SQLUtils().getBeanFromQuery(new Item(), "SELECT * FROM sql_item WHERE CODE = ?", new Object[] { "A" });
		assertEquals(made, item.getMade());
		// Without a bean, the rows come back as DynaBeans, and the NAME column is read through the
		// lower-case property name.
		List<?> beans = new SQLUtils().getBeanListFromQuery("SELECT NAME FROM sql_item ORDER BY CODE");
		assertEquals("renamed", ((DynaBean) beans.get(1)).get("name"));
	}
}
