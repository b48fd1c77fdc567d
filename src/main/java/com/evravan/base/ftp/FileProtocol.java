package com.evravan.base.ftp;

/**
 * The Enum FileProtocol.
 */
public enum FileProtocol {

	/** The ftp. */
	FTP,
	/** The sftp. */
	SFTP;
}
