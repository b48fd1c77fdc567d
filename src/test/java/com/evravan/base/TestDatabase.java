/*
 * create builds on TestNode.create and writes the encrypted password into the node's pool file. It
 * then adds one mapping element per given class to hibernate.cfg.xml. Last, it rebuilds the
 * metadata tables on MariaDB from node/sql/pfm_schema.sql and fills them. mariadb and postgres
 * open a new connection on each call, run the statements in order on one Statement and close both.
 */
package com.evravan.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.io.FileUtils;

import com.evravan.base.security.StringEncrypter;

/**
 * A test node whose metadata database is MariaDB's "test" (root, empty password), holding the
 * shipped pfm_* schema with this node and two organizations: 1 on MariaDB and 2 on PostgreSQL's
 * "test" (user postgres). Passwords are encrypted under the node's License serial, as an operator
 * does. Call create before BaseConstants is first used.
 */
public final class TestDatabase {

	public static final String MARIADB_URL = "jdbc:mariadb://127.0.0.1:3306/test";
	public static final String POSTGRES_URL = "jdbc:postgresql://127.0.0.1:5432/test";
	public static final int MARIADB_ORG = 1;
	public static final int POSTGRES_ORG = 2;

	/**
	 * The mapped classes are listed in the node's hibernate.cfg.xml.
	 */
	public static File create(Class<?>... mappedClasses) throws Exception {
		File node = TestNode.create();
		// One ciphertext serves the pool file and both organization rows, so all three decrypt to
		// the same password under TestNode.SERIAL.
		String password = StringEncrypter.encrypt("", TestNode.SERIAL);
		File dbPool = new File(node, "resources/dbpool_base.properties");
		// Puts the ciphertext right after the key. A file that lacks the exact text
		// "DBPool.password=" is written back unchanged.
		FileUtils.writeStringToFile(dbPool, FileUtils.readFileToString(dbPool, StandardCharsets.UTF_8)
				.replace("DBPool.password=", "DBPool.password=" + password), StandardCharsets.UTF_8);
		StringBuilder mappings = new StringBuilder();
		for (Class<?> mapped : mappedClasses)
			mappings.append("<mapping class=\"").append(mapped.getName()).append("\"/>\n");
		File hibernateCfg = new File(node, "resources/hibernate.cfg.xml");
		// The mapping elements go right after the opening tag; with no classes given, only a
		// newline is added.
		FileUtils.writeStringToFile(hibernateCfg, FileUtils.readFileToString(hibernateCfg, StandardCharsets.UTF_8)
				.replace("<session-factory>", "<session-factory>\n" + mappings), StandardCharsets.UTF_8);

		String[] tables = { "pfm_node_info", "pfm_node_org_apps_a", "pfm_org_database_info",
				"pfm_org_apps_db_pool_info", "pfm_org_cache_info", "USER_SESSIONS" };
		// Dropping the tables first lets the schema script's CREATE statements run again on every
		// test run.
		for (String table : tables)
			mariadb("DROP TABLE IF EXISTS " + table);
		// Line comments are stripped before the split on ";", so a semicolon inside a comment
		// cannot split a statement. The blank piece after the last ";" is skipped by execute.
		mariadb(FileUtils.readFileToString(new File("node/sql/pfm_schema.sql"), StandardCharsets.UTF_8)
				.replaceAll("--[^\n]*", "").split(";"));
		// Node 1 serves organizations 1 and 2. Organization 1 points at MariaDB and organization 2
		// at PostgreSQL, both on the database named test.
		mariadb("INSERT INTO pfm_node_info VALUES (1, 'NODE-1')",
				"INSERT INTO pfm_node_org_apps_a VALUES (1, 1, 'APP'), (1, 2, 'APP')",
				"INSERT INTO pfm_org_database_info VALUES (10, 1, 'mysql', '127.0.0.1', 3306, 'test', 'DATABASE', 'root', '"
						+ password + "', 300, 300, 600), (20, 2, 'postgres', '127.0.0.1', 5432, 'test', NULL, 'postgres', '"
						+ password + "', 300, 300, 600)",
				"INSERT INTO pfm_org_apps_db_pool_info VALUES (10, 'APP', 1, 1, 5, 2), (20, 'APP', 1, 1, 5, 3)");
		return node;
	}

	public static void mariadb(String... statements) throws SQLException {
		execute(DriverManager.getConnection(MARIADB_URL, "root", ""), statements);
	}

	public static void postgres(String... statements) throws SQLException {
		execute(DriverManager.getConnection(POSTGRES_URL, "postgres", ""), statements);
	}

	private static void execute(Connection connection, String... statements) throws SQLException {
		// The passed connection is taken into the try, so it is closed even when a statement
		// throws. Statements after a failing one are not run.
		try (Connection con = connection; Statement stmt = con.createStatement()) {
			for (String sql : statements)
				if (!sql.trim().isEmpty())
					stmt.execute(sql);
		}
	}
}
