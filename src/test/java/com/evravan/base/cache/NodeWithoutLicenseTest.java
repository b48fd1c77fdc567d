/*
 * Creates a node with no License file, then checks that the settings still load while
 * SERIAL_NUMBER stays null. BaseConstants must not have been loaded earlier in this JVM.
 */
package com.evravan.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.evravan.base.TestNode;
import com.evravan.base.constants.BaseConstants;

public class NodeWithoutLicenseTest {

	@Test
	public void aMissingLicenseLeavesTheSerialUnset() throws Exception {
		TestNode.create(false);
		assertEquals("NODE-1", BaseConstants.NODE_ID);
		assertNull(BaseConstants.SERIAL_NUMBER);
	}
}
