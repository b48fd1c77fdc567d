/*
 * Runs SpringUtils' JDBC helpers against a spring_item table, both through a no-argument
 * SpringUtils and through one for the PostgreSQL organization. The helpers covered are execute,
 * single and batch updates, and queries for int, long, object, map, list and row set. Each test
 * empties its table first, so every count depends only on that test's own inserts.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.support.rowset.SqlRowSet;

import com.evravan.base.TestDatabase;

public class SpringUtilsTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		TestDatabase.mariadb("DROP TABLE IF EXISTS spring_item", "CREATE TABLE spring_item (id INT, name VARCHAR(20))");
		TestDatabase.postgres("DROP TABLE IF EXISTS spring_item", "CREATE TABLE spring_item (id INT, name VARCHAR(20))");
	}

	@Test
	public void metadataDatabase() {
		SpringUtils utils = new SpringUtils();
		utils.execute("DELETE FROM spring_item");
		assertEquals(1, utils.update("INSERT INTO spring_item VALUES (?, ?)", new Object[] { 1, "one" }));
		// Three batch forms follow: a list of argument arrays, the same with explicit SQL types
		// per column, and an array of complete statements. Together with row 1 they make five
		// rows, with ids 1 to 5.
		utils.batchUpdate("INSERT INTO spring_item VALUES (?, ?)", Arrays.asList(new Object[] { 2, "two" }, new Object[] { 3, "three" }));
		utils.batchUpdate("INSERT INTO spring_item VALUES (?, ?)", Arrays.<Object[]>asList(new Object[] { 4, "four" }),
				new int[] { Types.INTEGER, Types.VARCHAR });
		utils.batchUpdate(new String[] { "INSERT INTO spring_item VALUES (5, 'five')" });
		assertEquals(5, utils.queryForInt("SELECT COUNT(*) FROM spring_item"));
		assertEquals(2, utils.queryForInt("SELECT id FROM spring_item WHERE name = ?", new Object[] { "two" }));
		// Ids 1 to 5 sum to 15, returned as a long.
		assertEquals(15L, utils.queryForLong("SELECT SUM(id) FROM spring_item"));
		assertEquals("three", utils.queryForObject("SELECT name FROM spring_item WHERE id = ?", new Object[] { 3 }, String.class));
		assertEquals("four", utils.queryForMap("SELECT name FROM spring_item WHERE id = ?", new Object[] { 4 }).get("name"));
		// The filter id < 3 keeps ids 1 and 2, which come back in order as one and two.
		assertEquals(Arrays.asList("one", "two"), utils.queryForList("SELECT name FROM spring_item WHERE id < ? ORDER BY id", new Object[] { 3 }, String.class));
		SqlRowSet rowSet = utils.queryForRowSet("SELECT name FROM spring_item WHERE id = 5");
		assertTrue(rowSet.next());
		assertEquals("five", rowSet.getString("name"));
	}

	@Test
	public void organizationDatabase() {
		SpringUtils utils = new SpringUtils(TestDatabase.POSTGRES_ORG);
		utils.execute("DELETE FROM spring_item");
		utils.batchUpdate("INSERT INTO spring_item VALUES (?, ?)", Arrays.asList(new Object[] { 1, "uno" }, new Object[] { 2, "dos" }));
		List<Map<String, Object>> rows = utils.queryForList("SELECT name FROM spring_item ORDER BY id");
		assertEquals("dos", rows.get(1).get("name"));
		// The two batched rows give a count of 2 through queryForLong.
		assertEquals(2L, utils.queryForLong("SELECT COUNT(*) FROM spring_item"));
	}
}
