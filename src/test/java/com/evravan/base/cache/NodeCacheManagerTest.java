/*
 * startNode creates a licensed node before any test reads BaseConstants, so its constants load
 * from that folder. One test checks the values read from the settings, the License and the pool
 * file. The other stores a list in the notification cache and reads it back by key.
 */
package com.evravan.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.evravan.base.constants.BaseConstants;

public class NodeCacheManagerTest {

	private static File node;

	@BeforeClass
	public static void startNode() throws Exception {
		node = TestNode.create();
	}

	@Test
	public void constantsComeFromTheNodeFolder() {
		// The install path is the temporary folder, and EXT_LIB_PATH is that path plus "/extlib".
		assertEquals(node.getPath(), BaseConstants.NODE_INSTALL_PATH);
		assertEquals("NODE-1", BaseConstants.NODE_ID);
		assertEquals("node1", BaseConstants.NODE_NAME);
		assertEquals("DEVELOPMENT", BaseConstants.MODE);
		assertEquals(BaseConstants.LOG_MODE_LOCAL, BaseConstants.LOG_MODE);
		// The serial and the GUID are the values TestNode wrote into the License file.
		assertEquals(TestNode.SERIAL, BaseConstants.SERIAL_NUMBER);
		assertEquals("GUID-1", BaseConstants.LICENSE_GUID);
		assertEquals(node.getPath() + "/extlib", BaseConstants.EXT_LIB_PATH);
		assertEquals("NODE-1", BaseConstants.APPPLATFORM_PROPERTIES.getProperty("node_identifier"));
		assertTrue(BaseConstants.DBPOOL_PROPERTIES.containsKey("DBPool.url"));
	}

	@Test
	public void notificationCacheHoldsListsByKey() {
		NodeCacheManager.getNotificationCache().put("alerts", Arrays.asList((Object) "a", "b"));
		assertEquals(Arrays.asList("a", "b"), NodeCacheManager.getNotificationCache().get("alerts"));
	}
}
