/*
 * Runs the shared Client tests over FTP against an embedded Apache FtpServer bound to 127.0.0.1.
 * It has one user whose home folder is home and who may write. It also checks that two failing
 * calls leave no open connection behind on the server.
 */
package com.evravan.base.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;

/**
 * Apache FtpServer on 127.0.0.1, a user whose home folder is the server's files.
 */
public class FtpClientTest extends ClientTestBase {

	private static FtpServer server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		TestNode.create();
		home = Files.createTempDirectory("ftp").toFile();
		// Opening and closing a socket on port 0 finds a free port for the server to bind; client
		// reads it from the static field.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user upload, move and delete, as the shared test needs.
		user.setAuthorities(Arrays.asList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Override
	protected Client client(String password) throws Exception {
		Client client = FtpManager.getClient(FileProtocol.FTP);
		client.setHostName("127.0.0.1");
		client.setPort(port);
		client.setUserName(USER);
		// The plain password is encrypted first, the form setEncryptedPassword takes.
		client.setEncryptedPassword(encrypted(password));
		return client;
	}

	@Test
	public void ftpOperations() throws Exception {
		operationsChangeAndReadTheServersFiles(client(PASSWORD));
	}

	@Test
	public void failedCallsCloseTheirSessions() throws Exception {
		Client client = client(PASSWORD);
		try {
			client.readFile("/none.txt");
			fail("a missing file was read");
		} catch (IOException expected) {
			// the server has no such file
		}
		try {
			client.writeFile(new byte[] {1}, "/no/such/folder/x.bin");
			fail("a file was written to a missing folder");
		} catch (IOException expected) {
			// the server has no such folder
		}
		// The cast reaches the server's statistics to count its open connections.
		FtpStatistics statistics = ((DefaultFtpServer) server).getServerContext().getFtpStatistics();
		// Polls up to 50 times at 100 ms, about 5 seconds, so that sessions still closing can
		// finish before the count must be 0.
		for (int i = 0; i < 50 && statistics.getCurrentConnectionNumber() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, statistics.getCurrentConnectionNumber());
	}
}
