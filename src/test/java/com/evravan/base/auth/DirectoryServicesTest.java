/*
 * startDirectory reserves a free port and starts the sample directory once for the whole class.
 * stopDirectory stops the server and then its directory service. ldapUtils drives LDAPUtils, which
 * reports a failed login as null. simpleBind and saslBind hand their configured DirectoryServices
 * to fiveCalls, where a failed login throws NamingException. Each test runs its calls twice, so
 * the second round catches state spoiled by the first, and each ends with noSessionIsLeftOpen.
 */
package com.evravan.base.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.directory.server.ldap.LdapServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sample.LdapSampleServer;

/**
 * LDAPUtils, SimpleDirectoryServices and SaslDirectoryServices against the embedded directory of
 * LdapSampleServer. ApacheDS gives attribute ids in lower case.
 */
public class DirectoryServicesTest {

	private static LdapServer server;
	private static int port;

	@BeforeClass
	public static void startDirectory() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed at once so the server can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = LdapSampleServer.start(port);
	}

	@AfterClass
	public static void stopDirectory() throws Exception {
		server.stop();
		server.getDirectoryService().shutdown();
	}

	@Test
	public void ldapUtils() throws InterruptedException {
		LDAPUtils ldap = new LDAPUtils();
		ldap.setDomainName("127.0.0.1");
		ldap.setPort(port);
		ldap.setBindDn("cn=admin,dc=corp,dc=example");
		ldap.setBaseDn(LdapSampleServer.STAFF);
		ldap.setPassword("<admin-password>");
		for (int i = 0; i < 2; i++) {
			assertTrue(ldap.validateDirectoryServer());
			Hashtable<String, Hashtable<String, Object>> users = ldap.getDirectoryUsers();
			assertEquals(2, users.size());
			// Users are keyed by their relative name, here "cn=asmith", and their attribute ids
			// are lower case.
			assertEquals("asmith@corp.example", users.get("cn=asmith").get("mail"));
			assertEquals("John Doe", ldap.validateUser("jdoe", "<password>").get("displayname"));
			assertNull(ldap.validateUser("jdoe", "wrong"));
			// An empty password must be refused as well. In LDAP, a simple bind with a name and no
			// password is an unauthenticated bind that a server may accept.
			assertNull(ldap.validateUser("jdoe", ""));
		}
		// With a wrong admin password, the server check returns false instead of throwing.
		ldap.setPassword("wrong");
		assertFalse(ldap.validateDirectoryServer());
		noSessionIsLeftOpen();
	}

	/**
	 * Every context the calls opened has been closed: the directory holds no session.
	 */
	private static void noSessionIsLeftOpen() throws InterruptedException {
		// The server may drop a session a little after the client closes it. This polls up to 50
		// times at 100 ms, five seconds in all, before the final check.
		for (int i = 0; i < 50 && server.getLdapSessionManager().getSessions().length > 0; i++)
			Thread.sleep(100);
		assertEquals(0, server.getLdapSessionManager().getSessions().length);
	}

	private static void fiveCalls(DirectoryServices services) throws NamingException, InterruptedException {
		// A context handed to the caller is closed by the caller. The session check at the end
		// proves this one was closed.
		DirContext context = services.getDirectoryContext(LdapSampleServer.STAFF, "<staff-password>");
		context.close();
		for (int i = 0; i < 2; i++) {
			assertTrue(services.validateDirectoryServer(LdapSampleServer.STAFF, "<staff-password>"));
			assertEquals("Anna Smith", services.getDirectoryUsers(LdapSampleServer.STAFF, "<staff-password>")
					.get("cn=asmith").get("displayname"));
			services.getDirectoryUserContext("asmith", "<password>").close();
			assertEquals("jdoe@corp.example", services.validateUser("jdoe", "<password>").get("mail"));
		}
		// Unlike LDAPUtils, these services report a wrong password as NamingException rather than
		// as a null result.
		try {
			services.validateUser("jdoe", "wrong");
			fail("a wrong password was taken");
		} catch (NamingException expected) {
			// the bind is refused
		}
		noSessionIsLeftOpen();
	}

	@Test
	public void simpleBind() throws NamingException, InterruptedException {
		SimpleDirectoryServices services = new SimpleDirectoryServices();
		services.setDomainName("127.0.0.1");
		services.setPort(port);
		services.setBindAttrType("cn");
		services.setBaseDn(LdapSampleServer.STAFF);
		fiveCalls(services);
	}

	@Test
	public void saslBind() throws NamingException, InterruptedException {
		SaslDirectoryServices services = new SaslDirectoryServices();
		// The SASL client connects by host name, while the simple bind uses an address. DIGEST-MD5
		// puts the server's host name into its digest-uri.
		services.setDomainName("localhost");
		services.setPort(port);
		services.setBindAttrType("cn");
		services.setBaseDn(LdapSampleServer.STAFF);
		services.setSaslMechanism("DIGEST-MD5");
		fiveCalls(services);
	}
}
