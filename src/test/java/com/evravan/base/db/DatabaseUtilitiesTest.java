/*
 * Exercises DatabaseUtilities against the test node. It covers the metadata connection and data
 * source, the pools of a MariaDB and a PostgreSQL organization, adding a pool at runtime from an
 * organization row, and unwrapping a pooled connection to the driver's own class. Each query
 * result is read through queryOne. That helper requires at least one row and closes connection,
 * statement and result set together, so every borrowed connection goes back even when an assertion
 * fails.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;
import com.evravan.base.TestNode;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.NodeUtilities;

public class DatabaseUtilitiesTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		// organization 9: a MariaDB row without connect_data_by, whose URL cannot be made
		TestDatabase.mariadb("INSERT INTO pfm_node_org_apps_a VALUES (1, 9, 'APP')",
				"INSERT INTO pfm_org_database_info VALUES (90, 9, 'mysql', '127.0.0.1', 3306, 'test', NULL, 'root', '"
						+ StringEncrypter.encrypt("", TestNode.SERIAL) + "', 300, 300, 600)",
				"INSERT INTO pfm_org_apps_db_pool_info VALUES (90, 'APP', 1, 1, 5, 2)");
	}

	/**
	 * Returns column 1 of the first row. An empty result fails the test at assertTrue before any
	 * value is read, and the finally block still releases the connection along with the statement
	 * and result set.
	 */
	private static String queryOne(Connection con, String sql) throws Exception {
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		try {
			assertTrue(rs.next());
			return rs.getString(1);
		} finally {
			DatabaseUtilities.close(con, stmt, rs);
		}
	}

	@Test
	public void metadataAndOrganizationPools() throws Exception {
		// The metadata database holds the node row, whose guid is NODE-1 in the test data. The
		// no-argument getDBType reports the metadata database's type, and mysql is also the type
		// reported for the MariaDB organization.
		assertEquals("NODE-1", queryOne(DatabaseUtilities.getMetadataConnection(), "select guid from pfm_node_info"));
		assertEquals("mysql", DatabaseUtilities.getDBType());
		assertEquals("mysql", DatabaseUtilities.getDBType(TestDatabase.MARIADB_ORG));
		assertEquals("postgres", DatabaseUtilities.getDBType(TestDatabase.POSTGRES_ORG));
		// The version() strings tell the two servers apart, which shows that each organization id
		// reaches its own server.
		assertTrue(queryOne(DatabaseUtilities.getDBConnection(TestDatabase.MARIADB_ORG), "select version()")
				.contains("MariaDB"));
		assertTrue(queryOne(DatabaseUtilities.getDBConnection(TestDatabase.POSTGRES_ORG), "select version()")
				.contains("PostgreSQL"));
		assertNotNull(DatabaseUtilities.getDataSource(TestDatabase.POSTGRES_ORG));
		assertNotNull(DatabaseUtilities.getMetaDataSource());
	}

	@Test
	public void addConnectionPoolAddsAnOrganization() throws Exception {
		// Reuses the PostgreSQL organization's row under the new org_id 3 and sets the three pool
		// timing columns explicitly before handing the row to addConnectionPool. Afterwards id 3
		// resolves to the same PostgreSQL test database.
		Map<String, Object> row = new NodeUtilities().getOrgDbInfo(TestDatabase.POSTGRES_ORG);
		row.put("org_id", 3);
		row.put("pool_max_idle_time_excess_con", 300);
		row.put("pool_idle_test_period", 300);
		row.put("pool_max_idle_time", 600);
		DatabaseUtilities.addConnectionPool(row);
		assertEquals("postgres", DatabaseUtilities.getDBType(3));
		assertEquals("test", queryOne(DatabaseUtilities.getDBConnection(3), "select current_database()"));
	}

	@Test
	public void nativeConnectionIsTheDriversOwn() throws Exception {
		Connection con = DatabaseUtilities.getDBConnection(TestDatabase.MARIADB_ORG);
		try {
			// Pooled connections come back wrapped in MetadataConnection, and getNativeConnection
			// must reach through that wrapper to the MariaDB driver's connection class.
			assertTrue(con instanceof MetadataConnection);
			assertTrue(DatabaseUtilities.getNativeConnection(con) instanceof org.mariadb.jdbc.Connection);
		} finally {
			DatabaseUtilities.close(con, null, null);
		}
		// This is checked after the finally block: close with a null statement and null result set
		// still closes the wrapper itself.
		assertTrue(con.isClosed());
	}
}
