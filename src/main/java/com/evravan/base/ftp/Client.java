package com.evravan.base.ftp;

import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The Interface Client.
 */
public interface Client {

	/**
	 * Sets the host name.
	 *
	 * @param hostName
	 *            the new host name
	 */
	void setHostName(String hostName);

	/**
	 * Sets the port.
	 *
	 * @param port
	 *            the new port
	 */
	void setPort(int port);

	/**
	 * Sets the user name.
	 *
	 * @param userName
	 *            the new user name
	 */
	void setUserName(String userName);

	/**
	 * Sets the password.
	 *
	 * @param password
	 *            the new password
	 */
	void setPassword(String password);

	/**
	 * Sets the encrypted password.
	 *
	 * @param encryptedPassword
	 *            the new encrypted password
	 */
	void setEncryptedPassword(String encryptedPassword);

	/**
	 * Sets the proxy host.
	 *
	 * @param proxyHost
	 *            the new proxy host
	 */
	void setProxyHost(String proxyHost);

	/**
	 * Sets the proxy port.
	 *
	 * @param proxyPort
	 *            the new proxy port
	 */
	void setProxyPort(int proxyPort);
	/**
	 * Sets the connection timeout.
	 *
	 * @param connectTimeout the new connection timeout
	 */
	void setConnectTimeout(int connectTimeout);
	
	/**
	 * Sets the private key file data.
	 *
	 * @param fileData the new private key file data
	 */
	void setPrivateKeyFileData(String fileData);
	
	/**
	 * Sets the public key file data.
	 *
	 * @param fileData the new public key file data
	 */
	void setPublicKeyFileData(String fileData);
	
	/**
	 * Sets the private key passphrase.
	 *
	 * @param passphrase the new private key passphrase
	 */
	void setPrivateKeyPassphrase(String passphrase);

	/**
	 * Read file as stream.
	 *
	 * @param remoteFile
	 *            the remote file
	 * @return the input stream
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	InputStream readFileAsStream(String remoteFile) throws IOException;

	/**
	 * Read file.
	 *
	 * @param remoteFile
	 *            the remote file
	 * @return the byte[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	byte[] readFile(String remoteFile) throws IOException;

	/**
	 * Write file.
	 *
	 * @param localFile
	 *            the local file
	 * @param remoteFile
	 *            the remote file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void writeFile(String localFile, String remoteFile) throws IOException;

	/**
	 * Write file.
	 *
	 * @param localFile
	 *            the local file
	 * @param remoteFile
	 *            the remote file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void writeFile(File localFile, String remoteFile) throws IOException;

	/**
	 * Write file.
	 *
	 * @param fileContent
	 *            the file content
	 * @param remoteFile
	 *            the remote file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void writeFile(byte[] fileContent, String remoteFile) throws IOException;

	/**
	 * Write file from stream.
	 *
	 * @param contentStream
	 *            the content stream
	 * @param remoteFile
	 *            the remote file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void writeFileFromStream(InputStream contentStream, String remoteFile)
			throws IOException;

	/**
	 * Copy file.
	 *
	 * @param remoteFile
	 *            the remote file
	 * @param copyFile
	 *            the copy file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void copyFile(String remoteFile, String copyFile) throws IOException;

	/**
	 * Move file.
	 *
	 * @param remoteFile
	 *            the remote file
	 * @param destinationFile
	 *            the destination file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void moveFile(String remoteFile, String destinationFile)
			throws IOException;

	/**
	 * List files.
	 *
	 * @param remoteFolderPath
	 *            the remote folder path
	 * @return the string[]
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	String[] listFiles(String remoteFolderPath) throws IOException;

	/**
	 * Gets the all files.
	 *
	 * @param remoteFolderPath
	 *            the remote folder path
	 * @return the all files
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	HashMap<String, byte[]> getAllFiles(String remoteFolderPath)
			throws IOException;

	/**
	 * Delete folder.
	 *
	 * @param remotePath
	 *            the remote path
	 * @param fileName
	 *            the file name
	 * @throws com.jcraft.jsch.SftpException
	 *             the sftp exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void deleteFolder(String remotePath, String fileName)
			throws SftpException, IOException;

	/**
	 * Exists.
	 *
	 * @param remoteFolderPath
	 *            the remote folder path
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	boolean exists(String remoteFolderPath) throws IOException;

	/**
	 * Checks if is valid connection.
	 *
	 * @return true, if is valid connection
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	boolean isValidConnection() throws IOException;

	/**
	 * Gets the file name and size.
	 *
	 * @param remoteFolderpath
	 *            the remote folderpath
	 * @return the file name with size from ftp server
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	Map<String, Long> listFilesWithSize(String remoteFolderpath)
			throws IOException;
}
