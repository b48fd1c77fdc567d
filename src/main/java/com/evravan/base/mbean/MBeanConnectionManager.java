/*
 * Builds the RMI JMX service URL for a host:port, connects to it, and returns the remote MBean
 * server connection, through which attributes are read and operations invoked.
 */
package com.evravan.base.mbean;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public final class MBeanConnectionManager {
	
	public static MBeanServerConnection getMBeanServerConnection(String serviceName) throws IOException {
		JMXServiceURL url = new JMXServiceURL(getServiceUrl(serviceName));
		// A null environment map means the default connector settings, with no credentials sent.
		JMXConnector jmxc = JMXConnectorFactory.connect(url, null);
		return jmxc.getMBeanServerConnection();
	}
	
	/**
	 * The standard RMI JMX URL of the agent whose registry is at serviceName
	 * (host:port)
	 */
	private static String getServiceUrl(String serviceName) {
		return "service:jmx:rmi:///jndi/rmi://" + serviceName + "/jmxrmi";
	}
}
