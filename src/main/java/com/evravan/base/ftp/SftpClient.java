package com.evravan.base.ftp;

import com.evravan.base.exception.BaseException;
import com.evravan.base.security.StringEncrypter;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.io.IOUtils;

/**
 * This is the Sftp Client object, which performs all the Sftp related operations
 * For connection over proxy over ProxyHTTP
 * 
 */
public final class SftpClient implements Client{

	//Configurations used for connection

	/**
	 * Host or the IP address of the server to connect to
	 */
	private String hostName;

	/**Port of the server. Set it using {@linkplain SftpClient#setPort(int)} method*/
	private int port;

	/** User name to connect to the server*/
	private String userName;

	/**Used as a password for connection, if {@linkplain SftpClient#privateKeyFileData} is null.*/
	private String password;

	/**To set the proxy host to be used for connection*/
	private String proxyHost;

	/**To set the proxy port to be used for connection*/
	private int proxyPort = 0;

	/** Time out for the connection - 30 seconds are used if it is not set*/
	private int connectTimeout = 0 ;

	/**
	 * To set the private key file data to be used for connection
	 */
	private byte[] privateKeyFileData = null;

	/**
	 * To set the public key file data to be used for connection
	 */
	private byte[] publicKeyFileData = null;

	/**
	 * To set the passphrase for private key file to be used for connection
	 */
	private byte[] privateKeyPassphrase = null;

	/**Holds the object to be use to connect to Sftp server*/
	private Session jschSession = null;

	/** Holds the channe used for Sftp connection*/
	private ChannelSftp channelSftp = null;

	/** holds the fetched file data*/
	private HashMap<String, byte[]> fileMap = null;

	/** Sets the default constructor to protected so that it can be
	 *  created only via provider
	 */
	protected SftpClient(){

	}

	@Override
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setEncryptedPassword(String encryptedPassword) {
		try
		{
			this.password = StringEncrypter.decrypt(encryptedPassword);
		}catch(BaseException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	@Override
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	@Override
	public void setPrivateKeyFileData(String privateKeyFileData) {
		if(privateKeyFileData != null) {
			this.privateKeyFileData = privateKeyFileData.getBytes();
		}
	}

	@Override
	public void setPublicKeyFileData(String publicKeyFileData) {
		if(publicKeyFileData != null) {
			this.publicKeyFileData = publicKeyFileData.getBytes();
		}
	}

	@Override
	public void setPrivateKeyPassphrase(String privateKeyPassphrase) {
		if(privateKeyPassphrase != null) {
			this.privateKeyPassphrase = privateKeyPassphrase.getBytes();
		}
	}

	/**
	 * Creates the Sftp session based on the properties set. If private key data is specified
	 * it will be used in the connection else password will be used for thr connection
	 * @throws IOException
	 */
	private void openSession() throws IOException {
		try {
			JSch jsch = new JSch();
			Properties config = new Properties();

			/* Set the host, user, and port */
			jschSession = jsch.getSession(userName, hostName, port);

			/* Only a server whose host key stands in the known hosts file (-Dsftp.knownHosts, else
			 * ~/.ssh/known_hosts) is trusted */
			jsch.setKnownHosts(System.getProperty("sftp.knownHosts", System.getProperty("user.home") + "/.ssh/known_hosts"));
			config.put("StrictHostKeyChecking", "yes");
			jschSession.setConfig(config);

			/*Default the timeout to 30 seconds if none was set*/
			if(connectTimeout == 0) {
				connectTimeout = 30000;
			}
			jschSession.setTimeout(connectTimeout);

			/*
			 * If proxy host was set create the object with it and set it to the session
			 */
			if(proxyHost != null && proxyPort != 0) {
				ProxyHTTP  proxy = new ProxyHTTP(proxyHost,  proxyPort);
				jschSession.setProxy(proxy);
			}

			if(privateKeyFileData != null) {
				//If using public key authentication 
				jsch.addIdentity(userName, privateKeyFileData, publicKeyFileData, privateKeyPassphrase);
			}else {
				/*Otherwise use password authentication*/
				jschSession.setPassword(password);
			}

			/* Connect the session */
			jschSession.connect();

			/* Opens the Sftp Channel */
			channelSftp = (ChannelSftp) jschSession.openChannel("sftp");

			/* Connect the channel */
			channelSftp.connect();
		}catch(JSchException jSchException) {
			throw new IOException("failed to create SFTP Session", jSchException);
		}
	}

	@Override
	public InputStream readFileAsStream(String remoteFile) throws IOException {
		byte[] data = readFile(remoteFile);
		return new ByteArrayInputStream(data);
	}
	/**
	 * Will fetch the file data or stream of the remote file which can be
	 * stored locally and transmitted and their by improving performance. This
	 * will provide a generic means for various kind of input sources which is not strictly a file
	 *
	 * @param remoteFile - The path of the remote file
	 * @return Byte Array of the file contents.
	 * @throws IOException
	 */
	@Override
	public byte[] readFile(String remoteFile) throws IOException {
		byte[] fileDataBytes = null;
		InputStream inputStream = null;
		try {
			openSession();

			//Reads the remote file
			inputStream = channelSftp.get(remoteFile);
			fileDataBytes = IOUtils.toByteArray(inputStream);
		} catch (IOException ioException) {
			throw ioException;
		} catch (SftpException sftpException) {
			throw new IOException("Failed to read file " + remoteFile, sftpException);
		} finally {
			close();
		}
		return fileDataBytes;
	}

	/**
	 * Will write the local file to a remote file
	 * @param localFile - The local file to be written
	 * @param remoteFile - The remote path to write the file
	 * @throws IOException
	 */
	@Override
	public void writeFile(String localFile, String remoteFile) throws IOException {
		writeFile(new File(localFile),	remoteFile);
	}

	/**
	 * Will write the local file (File object is passed) to a remote file
	 * @param localFile - The local file to be written
	 * @param remoteFile - The remote path to write the file
	 * @throws IOException
	 */
	@Override
	public void writeFile(File localFile, String remoteFile) throws IOException {
		try (FileInputStream localStream = new FileInputStream(localFile)) {
			writeFileFromStream(localStream, remoteFile);
		}
	}

	/**
	 * Wrtes the byte array data to the remote will using a {@link ByteArrayInputStream}
	 * @param fileContent - byte array data of the file
	 * @param remoteFile - The remote path to write the file
	 * @throws IOException
	 */
	@Override
	public void writeFile(byte[] fileContent, String remoteFile) throws IOException {
		writeFileFromStream(new ByteArrayInputStream(fileContent), remoteFile);
	}

	/**
	 * Write the data to remote file using the input stream and is streaming is supported.
	 * @param contentStream - The input stream to be streamed
	 * @param remoteFile - The remote path to write the file
	 * @throws IOException
	 */
	@Override
	public void writeFileFromStream(InputStream contentStream, String remoteFile) throws IOException {
		try {
			openSession();

			//Writes the remote file
			channelSftp.put(contentStream, remoteFile);
		} catch (SftpException sftpException) {
			throw new IOException("Failed to write file" + remoteFile, sftpException);
		} finally {
			close();
		}
	}


	/** 
	 * Will copy the input file to an output directory by staying at the same system.
	 * for remote servers
	 * @param remoteFile - The remoteFile to be copied
	 * @param copyFile - The destination file
	 * @throws IOException
	 */
	@Override
	public void copyFile(String remoteFile, String copyFile) throws IOException {
		InputStream is = readFileAsStream(remoteFile);
		writeFileFromStream(is, copyFile);
	}

	/**
	 * Moves a file from one destination to other. But the source and destination will be at same remote server.
	 * @param remoteFile - The path where the file is been method
	 * @param destinationFile - The destination path to where the method will be moved
	 * @throws IOException
	 */

	@Override
	public void moveFile(String remoteFile, String destinationFile) throws IOException {
		InputStream is = readFileAsStream(remoteFile);
		writeFileFromStream(is, destinationFile);
		try {
			openSession();
			channelSftp.rm(remoteFile);
		} catch (SftpException sftpException) {
			throw new IOException("Failed to remove file" + remoteFile, sftpException);
		} finally {
			close();
		}
	}

	/**
	 * List of file names in the remote path
	 * @param remoteFolderPath - The remote path of the directory
	 * @return - String array of filenames of the directory
	 * @throws IOException
	 */
	@Override
	public String[] listFiles(String remoteFolderPath) throws IOException {
		Vector<ChannelSftp.LsEntry> fileVector = null;
		List<String> fileNameList = new ArrayList<String>();
		try {
			openSession();
			fileVector = channelSftp.ls(remoteFolderPath);
			close();
			for (ChannelSftp.LsEntry ftpFileEntry : fileVector) {
				String fileName = ftpFileEntry.getFilename();
				SftpATTRS attrs = ftpFileEntry.getAttrs();
				if (!attrs.isDir() && !attrs.isLink())
				{
					fileNameList.add(fileName);
				}
			}
		} catch (IOException ioException) {
			throw ioException;
		} catch (SftpException sftpException) {
			throw new IOException("Failed to list files", sftpException);
		} finally {
			close();
		}
		String[] fileNames = new String[fileNameList.size()];
		return fileNameList.toArray(fileNames);
	}

	/**
	 * List of fileName and its data
	 * 
	 * @param remoteFolderPath - The remote path of the directory
	 * @return 
	 * 		map -  A HashMap of fileName as key and its file data as value in bytes set.
	 * @throws IOException
	 */
	@Override
	public HashMap<String, byte[]> getAllFiles(String remoteFolderPath) throws IOException {
		// fileMap keeps the files of the last call
		fileMap = new HashMap<String, byte[]>();
		for (String fileName : listFiles(remoteFolderPath)) {
			fileMap.put(fileName, readFile(remoteFolderPath + "/" + fileName));
		}
		return fileMap;
	}

	/** Will delete the files in the remote folder that match the given pattern.
	 * @param  remotePath - The remote path of the file need to be deleted
	 * @param  pattern - The pattern based on which the files will be deleted
	 * @throws IOException
	 * @throws SftpException
	 */

	@Override
	public void deleteFolder(String remotePath, String pattern) throws IOException, SftpException{
		try {
			openSession();
			channelSftp.cd(remotePath);
			Vector<ChannelSftp.LsEntry>  list = channelSftp.ls(pattern +"*");
			for(ChannelSftp.LsEntry entry:list) {
				// Sub folders are left alone: only files whose names start with pattern are removed.
				if (entry.getAttrs().isDir())
					continue;
				channelSftp.rm(entry.getFilename());
				System.out.println("Deleted File : " + entry.getFilename());
			}
		}catch (IOException ioException) {
			throw ioException;
		} catch (SftpException sftpException) {
			throw sftpException;
		} finally {
			close();
		}
	}

	/** 
	 * Checks if the path given is a valid path or not
	 * @param remoteFolderPath - The path that need to be checked
	 * @return true - If the path exists else false
	 * 
	 * @throws IOException
	 */
	@Override
	public boolean exists(String remoteFolderPath) throws IOException{
		boolean isDirectoryExists = false;
		try {
			openSession();
			channelSftp.lstat(remoteFolderPath);
			isDirectoryExists = true;
		} catch (SftpException e) {
		} finally {
			close();
		}
		return isDirectoryExists;
	}

	/**
	 * Checks if the given connection detail provided are valid or not
	 * @return true - If the connection could be established
	 * @throws IOException - If the connection fails
	 */
	@Override
	public boolean isValidConnection() throws IOException {
		try {
			openSession();
		} finally {
			close();
		}
		return true;
	}

	/**
	 * Disconnects the existing channel and session connections to the server
	 */
	private void close() {
		if(channelSftp != null) {
			channelSftp.disconnect();
		}
		if(jschSession != null) {
			jschSession.disconnect();
		}
	}

	/**
	 * Sample to test the above methods
	 * @param args
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SftpException
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException, SftpException {
		SftpClient sftpClient = new SftpClient();
		// -Dsftp.host points the sample at another server
		sftpClient.hostName = System.getProperty("sftp.host", "203.0.113.24");
		sftpClient.userName = "oracle";
		sftpClient.password = "PASSWORD_PLACEHOLDER";
		sftpClient.setPort(22);
		sftpClient.connectTimeout = 10000;
		// If using SSH Private Key. 
		String privateKeyFile = "C:/Users/sample.user/Downloads/F_private_Key.ppk";
		sftpClient.privateKeyFileData = IOUtils.toByteArray(new FileInputStream(new File(privateKeyFile)));
		String remoteFile = "/home/oracle/apploadftp/move_new.txt";
		byte b[] = sftpClient.readFile(remoteFile);
		System.out.println("Read File Data : " + new String(b));
		String writePath = "/home/oracle/apploadftp/";
		if(sftpClient.exists(writePath)) {
			System.out.println("Path Exists. " + writePath);
		}
		sftpClient.writeFile("C:/Users/sample.user/Downloads/HDML.txt", writePath + "write_new_string.txt");
		System.out.println("Write File passing String path is Success.");
		sftpClient.writeFile(b, writePath + "write_new_byte.txt");
		System.out.println("Write File passing byte data is Success.");
		sftpClient.copyFile(remoteFile, writePath + "copy_new.txt");
		System.out.println("Copy file is Success.");
		sftpClient.moveFile(remoteFile, writePath + "move_new.txt");
		System.out.println("Move file is Success.");

		String[] s = sftpClient.listFiles(writePath);
		System.out.println("List File : " +s.toString());
		sftpClient.getAllFiles(writePath);
		System.out.println("List File Map size : " +sftpClient.fileMap.size());
		sftpClient.deleteFolder(writePath, "test ");
		System.out.println("Deleted Folder is Success.");
	}

	@Override
	public Map<String, Long> listFilesWithSize(String remoteFolderPath) throws IOException {
		Vector<ChannelSftp.LsEntry> fileVector = null;
		Map<String, Long> fileNameWithSizeMap = null; 
		try {
			openSession();
			fileVector = channelSftp.ls(remoteFolderPath);
			fileNameWithSizeMap = new HashMap<String, Long>();
			for (ChannelSftp.LsEntry ftpFileEntry : fileVector) {
				String fileName = ftpFileEntry.getFilename();
				SftpATTRS attrs = ftpFileEntry.getAttrs();
				if (!attrs.isDir() && !attrs.isLink())
				{
					fileNameWithSizeMap.put(fileName, attrs.getSize());
				}
			}
		} catch (IOException ioException) {
			throw ioException;
		} catch (SftpException sftpException) {
			throw new IOException("Failed to list files", sftpException);
		} finally {
			close();
		}
		return fileNameWithSizeMap;
	}
}
