/*
 * Reads the node's configuration through NodeUtilities (organization databases, cache settings and
 * pool sizes) and ends user sessions through UserSessionUtil. The results are checked in the
 * metadata tables. Setup adds a Redis cache row and three active sessions, s1 to s3.
 */
package com.evravan.base.db;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;
import com.evravan.base.util.NodeUtilities;
import com.evravan.base.util.UserSessionUtil;

public class NodeUtilitiesTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		TestDatabase.mariadb("INSERT INTO pfm_org_cache_info VALUES (1, 'REDIS', '127.0.0.1', 6379, 2, 5, NULL)",
				"INSERT INTO USER_SESSIONS VALUES ('s1', 'Y', NULL, NULL), ('s2', 'Y', NULL, NULL), ('s3', 'Y', NULL, NULL)");
	}

	@Test
	public void readsTheNodesOrganizations() {
		NodeUtilities utils = new NodeUtilities();
		List<Map<String, Object>> databases = utils.getListOfOrgDbInfo();
		// The test node has two organization databases, one for the MariaDB organization and one
		// for the PostgreSQL organization.
		assertEquals(2, databases.size());
		assertEquals("postgres", utils.getOrgDbInfo(TestDatabase.POSTGRES_ORG).get("db_type"));
		assertEquals("REDIS", utils.getListOfOrgCacheInfo().get(0).get("cache_type"));
		List<Map<String, Object>> pools = utils.getPoolSize();
		assertEquals(2, pools.size());
		// In the test data, the second pool row reports a processLimit of 3.
		assertEquals(3, pools.get(1).get("processLimit"));
	}

	@Test
	public void anOrganizationWithTwoApplications() throws Exception {
		// Gives organization 2 a second application with its own pool row, and getOrgDbInfo for
		// the PostgreSQL organization must still report postgres. The finally block deletes both
		// rows so that the other tests see the original data.
		TestDatabase.mariadb("INSERT INTO pfm_node_org_apps_a VALUES (1, 2, 'APP2')",
				"INSERT INTO pfm_org_apps_db_pool_info VALUES (20, 'APP2', 1, 1, 5, 2)");
		try {
			assertEquals("postgres", new NodeUtilities().getOrgDbInfo(TestDatabase.POSTGRES_ORG).get("db_type"));
		} finally {
			TestDatabase.mariadb("DELETE FROM pfm_node_org_apps_a WHERE app_short_code = 'APP2'",
					"DELETE FROM pfm_org_apps_db_pool_info WHERE app_short_code = 'APP2'");
		}
	}

	@Test
	public void endsUserSessions() {
		SpringUtils utils = new SpringUtils();
		// Ending s1 marks it SESSION_TIMED_OUT. The web-server-up call then marks the two sessions
		// still active, s2 and s3, as WEB_SERVER_PROCESS_KILLED, which is why the count is 2.
		UserSessionUtil.updateUserSession("s1");
		assertEquals("SESSION_TIMED_OUT", utils.queryForMap("SELECT * FROM USER_SESSIONS WHERE SESSION_ID = 's1'").get("SESSION_EXPIRED_REASON"));
		UserSessionUtil.updateUserSessionWebServerUp();
		assertEquals(2, utils.queryForInt("SELECT COUNT(*) FROM USER_SESSIONS WHERE SESSION_EXPIRED_REASON = 'WEB_SERVER_PROCESS_KILLED'"));
		// s3 is reactivated first so the web-server-down call has an active session to end. That
		// call sets its reason and its ACTIVE_FLAG to N.
		utils.update("UPDATE USER_SESSIONS SET ACTIVE_FLAG = ? WHERE SESSION_ID = ?", new Object[] { "Y", "s3" });
		UserSessionUtil.updatUserSessionWebServerDown();
		Map<String, Object> s3 = utils.queryForMap("SELECT * FROM USER_SESSIONS WHERE SESSION_ID = 's3'");
		assertEquals("WEB_SERVER_DOWN", s3.get("SESSION_EXPIRED_REASON"));
		assertEquals("N", s3.get("ACTIVE_FLAG"));
	}
}
