/*
 * Connects to an FTP server through Spring Integration's DefaultFtpSessionFactory and implements
 * the Client operations over it. The setters only store host, port, credentials and timeout in
 * fields; nothing connects until an operation calls getSession, which builds a new factory from
 * those fields. Each remote call opens its own session and closes it afterwards, so setter changes
 * apply from the next call on. Composite operations such as copyFile, readFileAsStream and
 * getAllFiles reuse readFile and writeFileFromStream and so open more than one session. The proxy
 * and key setters are empty.
 */
package com.evravan.base.ftp;

import com.evravan.base.exception.BaseException;
import com.evravan.base.security.StringEncrypter;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPFile;
import org.springframework.integration.ftp.session.DefaultFtpSessionFactory;
import org.springframework.integration.ftp.session.FtpSession;

/**
 * The Class FtpClient.
 */
public final class FtpClient implements Client {

	/** The host name. */
	private String hostName;

	/** The port. */
	private int port;

	/** The user name. */
	private String userName;

	/** The password. */
	private String password;
	
	/** The connect timeout */
	private int connectTimeout =0;

	

	/**
	 * Instantiates a new ftp client.
	 */
	protected FtpClient() {
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#setHostName(java.lang.String)
	 */
	@Override
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#setPort(int)
	 */
	@Override
	public void setPort(int port) {
		this.port = port;
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#setUserName(java.lang.String)
	 */
	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#setPassword(java.lang.String)
	 */
	@Override
	public void setPassword(String password) {
		this.password = password;
		
	}
	
	/**
	 * Zero means unset: getSession replaces it with 30000 milliseconds; a negative value reaches
	 * the factory's connect timeout but skips the data and default timeouts.
	 */
	@Override
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}


	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#setEncryptedPassword(java.lang.String)
	 */
	@Override
	public void setEncryptedPassword(String password) {
		// On a BaseException the stack trace is printed and the field keeps whatever password it
		// held before, which is null if none was set.
		try {
			this.password = StringEncrypter
					.decrypt(password);
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#setProxyHost(java.lang.String)
	 */
	@Override
	public void setProxyHost(String proxyhost) {

	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#setProxyPort(int)
	 */
	@Override
	public void setProxyPort(int proxyport) {

	}

	/**
	 * Gets the session.
	 *
	 * @return the session
	 */
	private FtpSession getSession() {
		// A new factory per call means every session reflects the current field values.
		DefaultFtpSessionFactory sf = new DefaultFtpSessionFactory();
		// The substitution is written back to the field, so after the first session connectTimeout
		// reads 30000 instead of 0.
		if(connectTimeout == 0){
			connectTimeout = 30000;
		}
		sf.setHost(hostName);
		sf.setUsername(userName);
		sf.setPassword(password);
		sf.setPort(port);	
		sf.setConnectTimeout(connectTimeout);		
		// After the substitution above this is false only for a negative timeout.
		if (connectTimeout > 0) {
			sf.setDataTimeout(connectTimeout);
			sf.setDefaultTimeout(connectTimeout);
		}
		
		return sf.getSession();
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#readFileAsStream(java.lang.String)
	 */
	@Override
	public InputStream readFileAsStream(String remoteFile) throws IOException {
		// The whole file is downloaded into memory first, so the returned stream needs no open
		// session and holds the full file size in memory.
		byte[] data = readFile(remoteFile);
		return new ByteArrayInputStream(data);
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#readFile(java.lang.String)
	 */
	@Override
	public byte[] readFile(String remoteFile) throws IOException {

		FtpSession session = getSession();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The content is buffered in memory, so the session can be closed before the bytes are
			// returned.
			session.read(remoteFile, baos);
		} finally {
			session.close();
		}

		return baos.toByteArray();
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#writeFile(java.lang.String, java.lang.String)
	 */
	@Override
	public void writeFile(String localFile, String remoteFile)
			throws IOException {
		writeFile(new File(localFile), remoteFile);
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#writeFile(java.io.File, java.lang.String)
	 */
	@Override
	public void writeFile(File localFile, String remoteFile)
			throws IOException {

		FtpSession session = getSession();
		// The try-with-resources closes the local file stream before the finally block closes the
		// session.
		try (FileInputStream localStream = new FileInputStream(localFile)) {
			session.write(localStream, remoteFile);
		} finally {
			session.close();
		}

	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#writeFile(byte[], java.lang.String)
	 */
	@Override
	public void writeFile(byte[] fileContent, String remoteFile)
			throws IOException {
		// A byte array stream needs no closing, so nothing here is closed after the upload.
		writeFileFromStream(new ByteArrayInputStream(fileContent), remoteFile);

	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#writeFileFromStream(java.io.InputStream, java.lang.String)
	 */
	@Override
	public void writeFileFromStream(InputStream contentStream, String remoteFile)
			throws IOException {
		FtpSession session = getSession();
		try {
			// The caller's stream is not closed here; the caller owns it.
			session.write(contentStream, remoteFile);
		} finally {
			session.close();
		}

	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#copyFile(java.lang.String, java.lang.String)
	 */
	@Override
	public void copyFile(String remoteFile, String copyFile)
			throws IOException {
		// The copy is a full download followed by an upload, each in its own session, with the
		// whole file in memory between them.
		InputStream is = readFileAsStream(remoteFile);
		writeFileFromStream(is, copyFile);
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#moveFile(java.lang.String, java.lang.String)
	 */
	@Override
	public void moveFile(String remoteFile, String destinationFile)
			throws IOException {
		FtpSession session = getSession();
		try {
			// A server-side rename, so no file data passes through this client.
			session.rename(remoteFile, destinationFile);
		} finally {
			session.close();
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#listFiles(java.lang.String)
	 */
	@Override
	public String[] listFiles(String remoteFolderPath) throws IOException {

		FtpSession session = getSession();
		try {
			// The name array is produced before the finally block closes the session.
			return session.listNames(remoteFolderPath);
		} finally {
			session.close();
		}

	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#getAllFiles(java.lang.String)
	 */
	@Override
	public HashMap<String, byte[]> getAllFiles(String remoteFolderPath)
			throws IOException {
		HashMap<String, byte[]> fileMap = new HashMap<String, byte[]>();
		// While this listing session stays open, each readFile call opens a second session, so two
		// connections exist at once per file read.
		FtpSession session = getSession();
		try {
			FTPFile files[] = session.list(remoteFolderPath);
			String fName = null;
			for (FTPFile ftpFile : files) {
				// Sub folders are skipped: only plain files are read.
				if (ftpFile.isDirectory())
					continue;
				fName = ftpFile.getName();
				// Keys are bare file names; the read path joins folder and name with "/", so "/in"
				// and "a.csv" give "/in/a.csv".
				fileMap.put(
						fName,
						readFile(remoteFolderPath + "/" + fName));
			}
		} finally {
			session.close();
		}

		return fileMap;
	}



	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#deleteFolder(java.lang.String, java.lang.String)
	 */
	@Override
	public void deleteFolder(String remotePath, String fileName)
			throws SftpException, IOException {

		FtpSession session = getSession();
		try {
			FTPFile files[] = session.list(remotePath);
			for (FTPFile ftpFile : files) {
				// Sub folders are left alone: only plain files are removed.
				if (ftpFile.isDirectory())
					continue;
				// A null or empty fileName removes every listed file; otherwise names are matched by
				// prefix, so "rep" matches "report.csv" and "rep_1".
				if (fileName == null || "".equals(fileName)) {
					session.remove(remotePath + "/" + ftpFile.getName());
				} else {
					if (ftpFile.getName().startsWith(fileName)) {
						session.remove(remotePath + "/" + ftpFile.getName());
					}
				}
			}
		} finally {
			session.close();
		}

	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#exists(java.lang.String)
	 */
	@Override
	public boolean exists(String remoteFolderPath) throws IOException {
		boolean isDirectoryExists = false;
		FtpSession session = getSession();
		try {
			// The result comes straight from session.exists, so it is true for whatever the
			// session reports as existing, not only folders.
			if (session.exists(remoteFolderPath)) {
				isDirectoryExists = true;
			}
		} finally {
			session.close();
		}
		return isDirectoryExists;

	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#isValidConnection()
	 */
	@Override
	public boolean isValidConnection() throws IOException {
		// Returns true once a session opens; a failed connection surfaces as an exception from
		// getSession instead of false.
		FtpSession session = getSession();
		session.close();
		return true;
	}

	/**
	 * The three key setters are no-ops; this client authenticates with user name and password
	 * only.
	 */
	@Override
	public void setPrivateKeyFileData(String fileData) {
				
	}

	@Override
	public void setPublicKeyFileData(String fileData) {
		
	}

	@Override
	public void setPrivateKeyPassphrase(String passphrase) {
		
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.ftp.Client#listFilesWithSize(java.lang.String)
	 */
	@Override
	public Map<String, Long> listFilesWithSize(String remoteFolderpath)
			throws IOException {
		FtpSession session =null;
		FTPFile fileInfo[] = null;
		Map<String, Long>fileNameWithSizeMap = null;
		try {
			fileNameWithSizeMap =new HashMap<>();
			session = getSession();
			fileInfo = session.list(remoteFolderpath);
			for (int i = 0; i < fileInfo.length; i++) {
				// Symbolic links are excluded here as well as directories, unlike getAllFiles,
				// which skips directories only.
				if (! fileInfo[i].isDirectory() && 
						! fileInfo[i].isSymbolicLink()) {
					fileNameWithSizeMap.put(fileInfo[i].getName(), fileInfo[i].getSize());
				}
			}
			return fileNameWithSizeMap;
		} catch (IOException ioException) {
				throw ioException;
			} catch (IllegalStateException exception) {
			// An IllegalStateException from the session is wrapped so callers see only the
			// declared IOException.
			throw new IOException("Failed to list files", exception);
		}finally {
			// The null check covers a failure inside getSession, when no session exists to close.
			if (session != null)
				session.close();
		}
	}


}
