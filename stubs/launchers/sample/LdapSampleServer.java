/*
 * Launcher of a real directory (ApacheDS, embedded) for the tests and the two sample runs; not
 * part of the library. On 127.0.0.1 at the given ports (10389 for auth/LDAPTest.main, 389 for
 * auth/LDAPUtils.main) it serves the partition dc=corp,dc=example: cn=admin with the password
 * "<admin-password>", ou=staff (which binds with "<staff-password>", so that the services' calls
 * that bind as the base DN can list it) and under it cn=jdoe and cn=asmith, both with "<password>".
 * Anonymous reads, simple binds, and SASL DIGEST-MD5 in the realm corp.example: the server finds a SASL user by its
 * uid, which holds the user's DN because the services send that DN as the SASL name. It stops
 * after 10 minutes, or when it is killed.
 */
package sample;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.directory.api.ldap.model.constants.SupportedSaslMechanisms;
import org.apache.directory.api.ldap.model.entry.DefaultEntry;
import org.apache.directory.api.ldap.model.schema.SchemaManager;
import org.apache.directory.server.core.api.CoreSession;
import org.apache.directory.server.core.api.DirectoryService;
import org.apache.directory.server.core.api.partition.Partition;
import org.apache.directory.server.core.factory.DefaultDirectoryServiceFactory;
import org.apache.directory.server.ldap.LdapServer;
import org.apache.directory.server.ldap.handlers.sasl.MechanismHandler;
import org.apache.directory.server.ldap.handlers.sasl.digestMD5.DigestMd5MechanismHandler;
import org.apache.directory.server.protocol.shared.transport.TcpTransport;
import org.apache.directory.server.protocol.shared.transport.Transport;

public class LdapSampleServer {

	public static final String STAFF = "ou=staff,dc=corp,dc=example";

	/**
	 * Starts the directory on 127.0.0.1 at the ports
	 */
	public static LdapServer start(int... ports) throws Exception {
		DefaultDirectoryServiceFactory factory = new DefaultDirectoryServiceFactory();
		factory.init("corp-" + ports[0]);
		DirectoryService service = factory.getDirectoryService();
		service.getChangeLog().setEnabled(false);
		// LDAPTest reads the root DSE's supportedSASLMechanisms without a bind
		service.setAllowAnonymousAccess(true);
		SchemaManager schema = service.getSchemaManager();
		Partition partition = factory.getPartitionFactory().createPartition(schema, service.getDnFactory(), "corp",
				"dc=corp,dc=example", 100, new java.io.File(service.getInstanceLayout().getPartitionsDirectory(), "corp"));
		service.addPartition(partition);

		CoreSession session = service.getAdminSession();
		session.add(new DefaultEntry(schema, "dc=corp,dc=example", "objectClass: top", "objectClass: domain", "dc: corp"));
		session.add(new DefaultEntry(schema, "cn=admin,dc=corp,dc=example", "objectClass: top", "objectClass: person",
				"cn: admin", "sn: admin", "userPassword: <admin-password>"));
		session.add(new DefaultEntry(schema, STAFF, "objectClass: top", "objectClass: organizationalUnit",
				"objectClass: extensibleObject", "ou: staff", "uid: " + STAFF, "userPassword: <staff-password>"));
		for (String[] user : new String[][] { { "jdoe", "John Doe" }, { "asmith", "Anna Smith" } }) {
			String dn = "cn=" + user[0] + "," + STAFF;
			session.add(new DefaultEntry(schema, dn, "objectClass: top", "objectClass: inetOrgPerson", "cn: " + user[0],
					"sn: " + user[1].split(" ")[1], "displayName: " + user[1], "uid: " + dn, "mail: " + user[0] + "@corp.example",
					"userPassword: <password>"));
		}

		LdapServer server = new LdapServer();
		server.setDirectoryService(service);
		Transport[] transports = new Transport[ports.length];
		for (int i = 0; i < ports.length; i++)
			transports[i] = new TcpTransport("127.0.0.1", ports[i]);
		server.setTransports(transports);
		server.setSaslHost("localhost");
		server.setSaslRealms(Collections.singletonList("corp.example"));
		server.setSearchBaseDn(STAFF);
		Map<String, MechanismHandler> mechanisms = new HashMap<>();
		mechanisms.put(SupportedSaslMechanisms.DIGEST_MD5, new DigestMd5MechanismHandler());
		server.setSaslMechanismHandlers(mechanisms);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int[] ports = args.length == 0 ? new int[] { 10389, 389 } : new int[args.length];
		for (int i = 0; i < args.length; i++)
			ports[i] = Integer.parseInt(args[i]);
		LdapServer server = start(ports);
		System.out.println("LDAP sample server ready on 127.0.0.1:" + java.util.Arrays.toString(ports));
		Thread.sleep(10 * 60 * 1000L);
		server.stop();
		server.getDirectoryService().shutdown();
	}
}
