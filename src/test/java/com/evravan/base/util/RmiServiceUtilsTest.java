/*
 * Exports services over RMI from a Spring context written to a temporary file, and calls them
 * through Spring RmiProxyFactoryBean proxies. The context defines one RmiServiceFactoryBean, which
 * names the service, its interface and its implementation class, and one MicroServiceFactoryBean.
 * After the RMI checks, the context's micro-service beans are bound into MicroServiceUtils and
 * looked up by bean id.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.Naming;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

public class RmiServiceUtilsTest {

	public interface EchoService {
		String echo(String text);
	}

	public static class EchoServiceImpl implements EchoService {
		@Override
		public String echo(String text) {
			return "echo " + text;
		}
	}

	/**
	 * Builds a client proxy for a name on the local registry; afterPropertiesSet must run before
	 * getObject returns a proxy.
	 */
	private static <T> T proxy(int port, String name, Class<T> type) {
		RmiProxyFactoryBean factory = new RmiProxyFactoryBean();
		factory.setServiceUrl("rmi://127.0.0.1:" + port + "/" + name);
		factory.setServiceInterface(type);
		factory.afterPropertiesSet();
		return type.cast(factory.getObject());
	}

	@Test
	public void exportsTheServicesAndKeepsTheMicroServices() throws Exception {
		// Stubs then point clients at the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		// Binding port 0 takes a free port, whose number is kept after the socket closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File beans = File.createTempFile("services", ".xml");
		FileUtils.writeStringToFile(beans, "<beans xmlns=\"http://www.springframework.org/schema/beans\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.springframework.org/schema/beans "
				+ "http://www.springframework.org/schema/beans/spring-beans.xsd\">"
				+ "<bean id=\"echo\" class=\"com.evravan.base.util.RmiServiceFactoryBean\">"
				+ "<property name=\"serviceName\" value=\"echoService\"/>"
				+ "<property name=\"serviceInterface\" value=\"" + EchoService.class.getName() + "\"/>"
				+ "<property name=\"service\" value=\"" + EchoServiceImpl.class.getName() + "\"/></bean>"
				+ "<bean id=\"orders\" class=\"com.evravan.base.util.MicroServiceFactoryBean\"/></beans>", StandardCharsets.UTF_8);
		FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext("file:" + beans.getPath());

		RmiServiceUtils.bindServices(context, "127.0.0.1", port);
		// Besides echoService, bindServices registers distributedTransaction, nodeService and
		// rmiService, none of which the XML names.
		assertTrue(Arrays.asList(Naming.list("//127.0.0.1:" + port)).toString().contains("distributedTransaction"));
		assertTrue(Arrays.asList(Naming.list("//127.0.0.1:" + port)).toString().contains("nodeService"));
		assertTrue(proxy(port, "rmiService", RMIService.class).isAllServiceStarted());
		assertEquals("echo hi", proxy(port, "echoService", EchoService.class).echo("hi"));

		// An unknown id gives null.
		MicroServiceUtils.bindServices(context);
		assertNotNull(MicroServiceUtils.getObject("orders"));
		assertNull(MicroServiceUtils.getObject("none"));
	}
}
