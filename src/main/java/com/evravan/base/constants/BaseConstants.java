/*
 * Holds base constants, many of them read from the node cache when the class is initialized. Each
 * NodeCacheManager.getCache().get(...) field is looked up once and cast to String or Properties,
 * while the other fields are fixed literals. Initialization runs these lookups in declaration
 * order, so EXT_LIB_PATH, built from NODE_INSTALL_PATH, sees that field already set. Under Java's
 * rules a literal String field is a constant variable, and reading it does not initialize the
 * class; reading any cache-backed field does, so the node cache must already be filled by then.
 */
package com.evravan.base.constants;

import com.evravan.base.cache.NodeCacheManager;

import java.util.HashMap;
import java.util.Properties;

public final class BaseConstants {
	public static final String DB_TYPE_ORCL = "ORACLE";
	public static final String DB_TYPE_MYSQL = "MYSQL";
	public static final String DB_TYPE_MSSQL = "MSSQL";
	public static final String OPTION_PROPERTY_FILE = "/Options.properties";
	public static final String BASE_BUNDLE = "base";
	public static final String BASE_ERR_BUNDLE = "base_error";
	/**
	 * Read once at class initialization: a cached value that is not a String makes the cast throw,
	 * which fails initialization of the whole class, and a null from the cache leaves the field
	 * null.
	 */
	public static final String NODE_INSTALL_PATH = (String) NodeCacheManager.getCache().get("NODE_INSTALL_PATH");
	public static final String SERIAL_NUMBER = (String) NodeCacheManager.getCache().get("SERIAL_NUMBER");
	public static final String DOC_ROOT = (String) NodeCacheManager.getCache().get("DOC_ROOT");
	public static final String NODE_NAME = (String) NodeCacheManager.getCache().get("NODE_NAME");
	public static final String NODE_ID = (String) NodeCacheManager.getCache().get("NODE_ID");
	public static final String MODE = (String) NodeCacheManager.getCache().get("MODE");
	public static final Properties DBPOOL_PROPERTIES = (Properties) NodeCacheManager.getCache()
			.get("DBPOOL_PROPERTIES");
	public static final String MAIL_PROPS_FILENAME = "/resources/mailconfig.properties";
	public static final String MAIL_TEMPLATE_LOCATION = "/templates";
	/**
	 * String concatenation turns a null NODE_INSTALL_PATH into the text "null", giving
	 * "null/extlib" rather than an exception.
	 */
	public static final String EXT_LIB_PATH = NODE_INSTALL_PATH + "/extlib";
	/**
	 * Final only fixes the reference: the map starts empty, and any caller can add or remove
	 * threads by name.
	 */
	public static final HashMap<String, Thread> threadStack = new HashMap<String, Thread>();
	public static final String FTP_PROTOCOL = "ftp://";
	public static final String SFTP_PROTOCOL = "sftp://";
	public static final String FTP = "FTP";
	public static final String SFTP = "SFTP";
	public static final String APPLICATION_STARTUP_STATUS = "STARTUP_STATUS";
	public static final Properties APPPLATFORM_PROPERTIES = (Properties) NodeCacheManager.getCache()
			.get("APPPLATFORM_PROPERTIES");
	public static final String ASSIGNED_MENUS = "ASSIGNED_MENUS";
	public static final String MAX_CONNECTION_REACHED = "Maximum No Of Connections Reached";
	public static final String LICENSE_GUID = (String) NodeCacheManager.getCache().get("LICENSE_GUID");
	public static final String LOG_MODE = (String) NodeCacheManager.getCache().get("LOG_MODE");
	public static final String LOG_MODE_FILE_SERVER = "FILE_SERVER";
	public static final String LOG_MODE_LOCAL = "LOCAL_INSTALL_PATH";
}
