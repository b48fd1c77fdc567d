/*
 * Runs the shared Client tests over SFTP against an embedded Apache SSHD server, and adds key
 * login and host key checking. startServer makes a JSch ECDSA key pair and authorizes its public
 * half. It then starts the server on a free port, writes a known_hosts entry for the server's host
 * key, and points the sftp.knownHosts property at that file. A test that swaps the property must
 * restore it, since the other tests connect through the same file.
 */
package com.evravan.base.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

/**
 * Apache SSHD on 127.0.0.1 with an ECDSA host key, password login and public key login with an
 * ECDSA key made by JSch, its file system rooted at the server's files.
 */
public class SftpClientTest extends ClientTestBase {

	private static SshServer server;
	private static String privateKey;
	private static String publicKey;
	private static File knownHosts;

	@BeforeClass
	public static void startServer() throws Exception {
		TestNode.create();
		home = Files.createTempDirectory("sftp").toFile();
		File keys = Files.createTempDirectory("keys").toFile();
		// A 256-bit ECDSA pair; the private key is stored encrypted with the passphrase given to
		// the client later.
		KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pair.writePrivateKey(out, "key-phrase".getBytes(StandardCharsets.UTF_8));
		privateKey = out.toString("UTF-8");
		out.reset();
		// USER is written as the public key's comment.
		pair.writePublicKey(out, USER);
		publicKey = out.toString("UTF-8");
		File authorizedKeys = new File(keys, "authorized_keys");
		// AuthorizedKeysAuthenticator accepts the keys listed in this file, here only the one
		// generated.
		FileUtils.writeStringToFile(authorizedKeys, publicKey, StandardCharsets.UTF_8);

		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		// Port 0 lets the server choose a free port; getPort gives the real one after start.
		server.setPort(0);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(new File(keys, "host.key").toPath());
		// The host key is generated into host.key as an EC key, the key the known_hosts entry
		// below records.
		hostKey.setAlgorithm(KeyUtils.EC_ALGORITHM);
		server.setKeyPairProvider(hostKey);
		server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(authorizedKeys.toPath()));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Client paths such as /in resolve under home.
		server.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		server.start();
		knownHosts = new File(keys, "known_hosts");
		// Written after start because the port is only known then; the bracketed host:port form is
		// how known_hosts names a host on a non-default port.
		FileUtils.writeStringToFile(knownHosts, "[127.0.0.1]:" + server.getPort() + " "
				+ PublicKeyEntry.toString(hostKey.loadKeys(null).iterator().next().getPublic()) + "\n", StandardCharsets.UTF_8);
		System.setProperty("sftp.knownHosts", knownHosts.getPath());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Override
	protected Client client(String password) throws Exception {
		Client client = FtpManager.getClient(FileProtocol.SFTP);
		client.setHostName("127.0.0.1");
		client.setPort(server.getPort());
		client.setUserName(USER);
		client.setEncryptedPassword(encrypted(password));
		return client;
	}

	@Test
	public void sftpOperationsWithAPassword() throws Exception {
		operationsChangeAndReadTheServersFiles(client(PASSWORD));
	}

	@Test
	public void sftpWithAPrivateKey() throws Exception {
		// The server refuses this password, so a successful write proves the login used the
		// private key.
		Client client = client("not used");
		client.setPrivateKeyFileData(privateKey);
		client.setPublicKeyFileData(publicKey);
		client.setPrivateKeyPassphrase("key-phrase");
		FileUtils.forceMkdir(new File(home, "keyed/empty"));
		client.writeFile("signed".getBytes(StandardCharsets.UTF_8), "/keyed/k.txt");
		assertEquals("signed", FileUtils.readFileToString(new File(home, "keyed/k.txt"), StandardCharsets.UTF_8));
		assertTrue(client.getAllFiles("/keyed/empty").isEmpty());
		// keyed holds the file k.txt and the folder empty, and one entry is listed.
		assertEquals(1, client.listFiles("/keyed").length);
	}

	@Test
	public void aServerNotInTheKnownHostsIsRefused() throws Exception {
		File empty = File.createTempFile("known_hosts", "");
		System.setProperty("sftp.knownHosts", empty.getPath());
		try {
			client(PASSWORD).isValidConnection();
			fail("a server with an unknown host key was trusted");
		} catch (IOException expected) {
			// the host key is not known
		} finally {
			// Restored so later tests in the class still find the server's host key.
			System.setProperty("sftp.knownHosts", knownHosts.getPath());
		}
	}
}
