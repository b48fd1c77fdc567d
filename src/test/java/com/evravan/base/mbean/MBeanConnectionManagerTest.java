/*
 * Starts an RMI registry and a JMX connector on a free local port for the platform MBean server.
 * It then connects through MBeanConnectionManager and reads the FileSystem MBean's JSON. The node
 * and NodeCacheManager.getCache come first. The test then expects the ApplicationThread and
 * FileSystem MBeans to be registered.
 */
package com.evravan.base.mbean;

import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.json.JSONArray;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.evravan.base.cache.NodeCacheManager;

public class MBeanConnectionManagerTest {

	@Test
	public void readsTheFileSystemMBeanThroughAJmxAgent() throws Exception {
		TestNode.create();
		NodeCacheManager.getCache();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// RMI stubs carry this host name, so the client connects back through the loopback
		// address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		LocateRegistry.createRegistry(port);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), null,
				ManagementFactory.getPlatformMBeanServer());
		server.start();
		try {
			// The manager gets only host:port and must reach the jndi/rmi URL the connector
			// listens on.
			MBeanServerConnection connection = MBeanConnectionManager.getMBeanServerConnection("127.0.0.1:" + port);
			assertTrue(connection.isRegistered(new ObjectName("com.evravan.base.jmx:type=ApplicationThread")));
			String info = (String) connection.getAttribute(new ObjectName("com.evravan.base.jmx:type=FileSystem"),
					"FileSystemInfo");
			// The attribute is a JSON array with at least one object, each carrying a positive
			// total_space.
			JSONArray roots = new JSONArray(info);
			assertTrue(roots.length() > 0);
			assertTrue(roots.getJSONObject(0).getLong("total_space") > 0);
		} finally {
			server.stop();
		}
	}
}
