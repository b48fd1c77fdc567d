/*
 * Launcher of a real SFTP server (Apache SSHD) for the SftpClient.main sample run; not part of
 * the library. It serves what the sample expects, on 127.0.0.1: port 22 (or the first argument),
 * user "oracle" with the sample's password and its private key, and under sftp-root/ of the folder
 * it is run from the remote folder /home/oracle/apploadftp/ holding move_new.txt. It writes the
 * sample's key and local file at the paths the sample names, taken relative to that folder
 * (C:/Users/sample.user/Downloads/...), and its host key to sftp-keys/known_hosts, the file that
 * -Dsftp.knownHosts names to the sample. It stops after 10 minutes, or when it is killed.
 */
package sample;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

public class SftpSampleServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 22;
		File root = new File("sftp-root");
		FileUtils.writeStringToFile(new File(root, "home/oracle/apploadftp/move_new.txt"), "sample file to move\n",
				StandardCharsets.UTF_8);
		File downloads = new File("C:/Users/sample.user/Downloads");
		FileUtils.writeStringToFile(new File(downloads, "HDML.txt"), "sample local file\n", StandardCharsets.UTF_8);

		// JSch 0.1.55 signs with ECDSA keys as the server accepts them
		KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
		try (FileOutputStream out = new FileOutputStream(new File(downloads, "F_private_Key.ppk"))) {
			pair.writePrivateKey(out);
		}
		File authorizedKeys = new File("sftp-keys/authorized_keys");
		authorizedKeys.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(authorizedKeys)) {
			pair.writePublicKey(out, "oracle");
		}

		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(new File("sftp-keys/host.key").toPath());
		hostKey.setAlgorithm(KeyUtils.EC_ALGORITHM);
		server.setKeyPairProvider(hostKey);
		server.setPasswordAuthenticator((user, password, session) -> "oracle".equals(user)
				&& "PASSWORD_PLACEHOLDER".equals(password));
		server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(authorizedKeys.toPath()));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root.getAbsoluteFile().toPath()));
		server.start();
		FileUtils.writeStringToFile(new File("sftp-keys/known_hosts"), (port == 22 ? "127.0.0.1" : "[127.0.0.1]:" + port) + " "
				+ PublicKeyEntry.toString(hostKey.loadKeys(null).iterator().next().getPublic()) + "\n", StandardCharsets.UTF_8);
		System.out.println("SFTP sample server ready on 127.0.0.1:" + server.getPort());
		Thread.sleep(10 * 60 * 1000L);
		server.stop();
	}
}
