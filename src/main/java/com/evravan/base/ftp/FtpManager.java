package com.evravan.base.ftp;

/**
 * The Class FtpManager.
 */
public final class FtpManager {
	
	/**
	 * Instantiates a new ftp manager.
	 */
	private FtpManager(){
		
	}
	
	/**
	 * Gets the client.
	 *
	 * @param protocol the protocol
	 * @return the client for the protocol
	 */
	public static synchronized Client getClient(FileProtocol protocol) {
		// protocol must not be null, because equals is called on it; each call returns a new
		// client.
		if (protocol.equals(FileProtocol.FTP)) {
			return new FtpClient();
		} else if (protocol.equals(FileProtocol.SFTP)) {
			return new SftpClient();
		} else {
			return null;
		}
	}	

}
