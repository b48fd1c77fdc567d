package com.evravan.base.fileserver.service;

import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.exception.BaseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Configuration reads, file and attachment access and search calls share this one contract, and
 * most file methods declare IOException, so callers must handle it.
 */
public interface IConfigurationService {

	/**
	 * Gets the license info.
	 * 
	 * @return the license info
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	Properties getLicenseInfo() throws IOException;

	/**
	 * Gets the db pool info.
	 * 
	 * @return the db pool info
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	Properties getDbPoolProperties() throws IOException;

	/**
	 * Gets the jMS Properties info.
	 * 
	 * @return the jMSPropertiesInfo
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	Properties getJmsProperties() throws IOException;

	/**
	 * Gets the cache info.
	 * 
	 * @return the cache info
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	byte[] getCacheInfo() throws IOException;

	/**
	 * Gets the log properties.
	 * 
	 * @return the log properties
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	Properties getLogProperties() throws IOException;

	/**
	 * Gets the cache config files.
	 * 
	 * @param configurationName
	 *            the configuration name
	 * @return the cache config files
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	byte[] getCacheConfigFiles(String configurationName) throws IOException;


	String listFiles(String path);


	/**
	 * @param path
	 * @param filePath
	 * @param content
	 * @throws IOException 
	 */
	void writeFile(String path, String filePath,byte[] content) throws IOException;


	/**
	 * Returns the content of one named file in the folder; downloadAttachments below takes only
	 * the folder.
	 */
	byte[] downloadAttachment(String fileFolderName, String fileName) throws IOException;

	byte[] downloadAttachments(String fileFolderName) throws IOException;

	boolean deleteAttachment(String fileFolderName, String fileName);

	/**
	 * @param fileFolderName
	 * @param fileName
	 * @return
	 */
	boolean isAttachmentAvailable(String fileFolderName, String fileName);


	/**
	 * Starts a search from an index name, type name, key and constraint list, scoped by the
	 * profile criteria.
	 */
	public void initiateSearch(String esIndexName, String esTypeName,String searchKey, List<String> constraints,
			ProfileVO profileCriteria, int key, int recordTotal)
					throws SQLException;


	/**
	 * Same as the overload above, plus an order1 argument placed before key and recordTotal.
	 */
	public void initiateSearch(String esIndexName, String esTypeName,String searchKey, List<String> constraints,ProfileVO profileCriteria, String order1,
			int key, int recordTotal) throws SQLException;

	
	/**
	 * Here the search key is an int and the constraints arrive as one String, unlike the list
	 * taken by initiateSearch.
	 */
	public String getResultContent(String esIndexName, String esTypeName,int searchKey, String  constraints,ProfileVO profileCriteria,   int key)
			throws JsonSyntaxException, SQLException, BaseException;


	/**
	 * Differs from the overload above only by the order argument placed before key.
	 */
	public String getResultContent(String esIndexName, String esTypeName,int searchKey, String  constraints,ProfileVO profileCriteria,String order, int key)
			throws JsonSyntaxException, SQLException, BaseException;

	/**
	 * @param fileFolderName
	 * @return
	 */
	boolean createFolderIfNotExists(String fileFolderName);

	/**
	 * @param filePath
	 * @return
	 */
	byte[] readFile(String filePath) throws IOException;

	/**
	 * @param createNewFile
	 * @param parentPath
	 * @param fileName
	 * @throws IOException
	 */
	void createFile(boolean createNewFile, String parentPath, String fileName) throws IOException;


	/**
	 * @param path
	 * @param fileName
	 * @param fileData
	 */
	void writeFile(String path, String fileName, String fileData) throws IOException;

	/**
	 * @param path
	 * @return
	 * @throws IOException 
	 */
	String readFileData(String path) throws IOException;

	/**
	 * @param path
	 * @return
	 * @throws IOException 
	 */
	boolean deleteFile(String path) throws IOException;

}
