/*
 * Holds application-wide names and shared state as static members. Final String constants name
 * resource bundles, session attribute keys, graph and gadget fields and status values. Non-final
 * statics and the static maps and sets hold values that other code assigns or fills at run time.
 * The class has no methods; its only code is the static block, which seeds configMap and
 * configErrMap once, when the class is first initialized. Every member is static, so any value one
 * caller assigns or puts into a map is shared with every other caller loaded by the same class
 * loader.
 */
package com.evravan.base.constants;

import com.evravan.base.util.NonObfuscator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Maintains the Constants / static variables being used in Application Level
 */
public final class AppConstants implements NonObfuscator {

	public final static String REPORTS_RECORDS_NOT_FOUND = "No records Found";
	public final static String EMPTY_STRING = "";
	/**
	 * Non-final and set to EMPTY_STRING at class initialization, so these deployment and server
	 * values read as the empty string, not null, until some caller assigns them.
	 */
	public static String CONTEXT_PATH = EMPTY_STRING;
	public static String REAL_PATH = EMPTY_STRING;
	public static String APP_DEPLOY_PATH = EMPTY_STRING;
	public static String APP_SERVERNAME = EMPTY_STRING;
	public static String APP_SERVERPORT = EMPTY_STRING;
	/**
	 * An int, so its unset default is -1 instead of the EMPTY_STRING default used by the String
	 * fields around it.
	 */
	public static int SERVER_TYPE = -1;
	public static String SERVER_HOME = EMPTY_STRING;
	public static String USER_NAME = EMPTY_STRING;
	public static String PASSWORD = EMPTY_STRING;
	public static String PORT = EMPTY_STRING;
	public static String SERIAL_NUMBER = EMPTY_STRING;
	// Bundles
	public static final String APP_CONFIG = "ApplicationResources";
	public static final String APP_ERR_CONFIG = "ApplicationErrors";
	public static final String APP_ERROR_BUNDLE = "app_error";
	public static final String APPLOAD_BUNDLE = "appload";
	public static final String APPLOAD_CONFIG = "apploadResources";
	public static final String APPLOAD_ERR_CONFIG = "apploadErrors";
	public static final String APPLOAD_ERR_BUNDLE = "appload_error";
	/**
	 * Unlike the bundle base names above, this value begins with a slash and carries its file
	 * extension, so it names a resource path rather than a bare bundle name.
	 */
	public static final String APPLOAD_OPTION_PROPERTY_FILE = "/appload_Options.properties";
	public static final String POPUP_CONFIG = "PopupResources";
	public static final String POPUP_ERR_CONFIG = "PopupErrors";
	public static final String POPUP_BUNDLE = "popup";
	public static final String POPUP_ERROR_BUNDLE = "popup_error";
	public static final String CL_ERROR_BUNDLE = "cl_error";
	public static final String DL_ERROR_BUNDLE = "dl_error";
	public static final String TRANSACTION_MESSAGE = "TRNMESSAGE";
	// User Data
	public static final String LOGGED_USER_ID = "LoggedUserId";

	public static final String LOGGED_EMPLOYEE_ID = "LoggedEmployeeId";
	public static final String LOGGED_USER_NAME = "LoggedUserName";
	public static final String LOGGED_EMPLOYEE_NAME = "LoggedEmployeeName";
	public static final String LOGGED_USER_DATE = "LoggedUserDate";
	public static final String LOGGED_USER_EMAIL = "LoggedUserEmail";
	public static final String LOGGED_USER_STYLE_SHEET = "userStyleSheet";
	public static final String LOGGED_USER_AUTHORIZED_URLS = "authorizedUrl";
	public static final String LOGGED_USER_DEFAULT_HR_UNIT_ID = "LoggedUserDefaultHRUnitId";
	public static final String LOGGED_USER_DEFAULT_HR_UNIT_NAME = "LoggedUserDefaultHRUnitName";
	public static final String LOGGED_USER_IP = "LoggedUserIP";
	public static final String LOGGED_USER_HOST_NAME = "LoggedUserHostName";
	public static final String LOGGED_LANGUAGE = "Loggedlanguage";
	public static final String LOGGED_IN_USER_AUTHORIZED_URLS = "userAuthorizedUrls";
	/**
	 * Both date-format fields hold the same pattern, but APPLICATION_DATE_FORMAT below is
	 * non-final and can be reassigned at run time, while this one stays fixed.
	 */
	public final static String APPDATA_DATE_FORMAT = "dd-MMM-yyyy";
	public static String APPLICATION_DATE_FORMAT = "dd-MMM-yyyy";
	public final static String RESULT_DELIMITER = "$$";
	public final static String APPDATA_STR_YES = "Y";
	public final static String APPDATA_STR_NO = "N";
	public static final String SERIAL_NO_FIELD_NAME = "slNo";
	public static final String APPDATA_MAIL_SMTP_HOST = "mail.smtp.host";
	public static final String SMTP_PROTOCOL = "smtp";
	public static final String GET_MENUGROUPS_MENU_DETAILS = "GET_MENUGROUPS_MENU_DETAILS";
	/**
	 * Mutable shared HashMaps: final is not declared, so the references themselves can also be
	 * replaced; the static block below puts the one entry each map holds at startup.
	 */
	public static HashMap<String, String> configMap = new HashMap<String, String>();
	public static HashMap<String, String> configErrMap = new HashMap<String, String>();
	// Transaction Messages
	public static HashMap<String, String> transactionMap = new HashMap<String, String>();

	static {
		// Static blocks and field initializers run in textual order, so configMap and configErrMap
		// already exist here; each gets one entry under the EMPTY_STRING key, making a lookup with
		// that key return APP_CONFIG or APP_ERR_CONFIG.
		configMap.put(EMPTY_STRING, APP_CONFIG);
		configErrMap.put(EMPTY_STRING, APP_ERR_CONFIG);
	}

	public static final String APPDATA_STR_M = "M";
	/**
	 * Holds the same "Y" as APPDATA_STR_YES, so values built from either constant compare equal.
	 */
	public static final String APPDATA_STR_Y = "Y";
	// Document Approval Constants
	public static final String DOCUMENTAPPROVAL_FATAL_ERROR = "DOCUMENTAPPROVAL_FATAL_ERROR";
	// AD EXP_File
	public final static String APPDATA_EXCEPTION_DETAILS = "APPDATA_Exception_Details";
	public final static String APPDATA_STARTUP_STATUS = "STARTUP_STATUS";
	public final static String APPDATA_INSTALLED_MODULES = "INSTALLED_MODULES";
	public final static String APPDATA_CONFIGURATION_STATUS = "CONFIGURATION_STATUS";
	public final static String APPDATA_EXCEPTION_SEQUENCE_ID = "APPDATA_EXCEPTION_SEQ_ID";
	public final static String ERROR_XML_LOGS_FOLDER = "errorXML";
	public final static String ERROR_XML_FILE_NAME = "ERROR";
	public final static String APPDATA_EXCEPTION_HTML = "APPDATA_EXCEPTION_HTML";
	public final static String APPDATA_EXCEPTION_MAIL_SEND = "YES";
	public final static String APPDATA_EXCEPTION_MAIL_FAILURE = "FAIL";
	// GRAPH FIELDS
	public final static String APPDATA_GRAPH_PARAMLIST = "PARAMLIST";
	public final static String APPDATA_GRAPH_SEARCHCRITERIA = "SEARCHCRITERIA";
	public final static String APPDATA_GRAPH_SEARCHVALUE = "SEARCHVALUE";
	public final static String APPDATA_GRAPH_FORMNAME = "FORMNAME";
	public final static String APPDATA_GRAPH_DEFAULTCHART = "DEFAULTCHART";
	public final static String APPDATA_GRAPH_YAXIS = "APPDATAGRAPHYAXIS";
	public final static String APPDATA_GRAPH_XAXIS = "APPDATAGRAPHXAXIS";
	public final static String APPDATA_GRAPH_TITLE = "APPDATAGRAPHTITLE";
	public final static String APPDATA_GRAPH_TYPE = "APPDATAGRAPHTYPE";
	public final static String APPDATA_PIE_CHART = "PIECHART";
	public final static String APPDATA_LINE_CHART = "LINECHART";
	public final static String APPDATA_BAR_CHART = "BARCHART";
	public final static String APPDATA_GRAPH = "APPDATA_GRAPH";
	public final static String APPDATA_DASH_BOARD_GRAPH_FLAG = "YES";
	public final static String APPDATA_DASH_BOARD_GRAPH = "APPDATA_DASH_BOARD_GRAPH";
	public final static String APPDATA_GRAPH_WIDTH = "APPDATA_GRAPH_WIDTH";
	public final static String APPDATA_GRAPH_HEIGHT = "APPDATA_GRAPH_HEIGHT";
	// BATCH INSERT CONSTANT
	public static final int APPDATA_BATCH_INSERT_SIZE = 50;
	// GADGET CONSTANTS
	public static final String GADGETTYPE_STATICIMAGE = "STATIC_IMAGE";
	public static final String GADGETTYPE_DYNAMICIMAGE = "DYNAMIC_IMAGE";
	public static final String GADGETTYPE_DYNAMICFORM = "DYNAMIC_FORM";
	/**
	 * A String, while the window width and panel width beside it are ints, so callers get the
	 * height as text and must parse it to use it as a number.
	 */
	public static final String GADGET_WINDOW_HEIGHT = "230";
	public static final int GADGET_WINDOW_WIDTH = 280;
	public static final int GADGET_PANELWIDTH = 280;
	/**
	 * Null, not EMPTY_STRING, until assigned, so readers must check for null before using it.
	 */
	public static String CALLBACK_CLASS = null;
	public static String STAGING_SCHEMA_SCRIPTS_CREATION_STATUS = EMPTY_STRING;
	public static final String LOADER_INTERFACE_ID_SEQ = "LOADERINTERFACEIDSEQ";
	/**
	 * Final fixes only the reference: the collection itself starts empty and entries can still be
	 * added or removed by any caller.
	 */
	public static final HashMap<String, Thread> BULK_PROCESS_MAP = new HashMap<String, Thread>();
	public static final HashSet<String> PROCESS_EXCEPTION = new HashSet<String>();
	/**
	 * A Hashtable, whose methods are synchronized and which throws NullPointerException on a null
	 * key or value, unlike the HashMaps around it.
	 */
	public static final Hashtable<String, Long> LOADER_EXEC_ID = new Hashtable<String, Long>();
	/**
	 * Null until some caller assigns a loader.
	 */
	public static ClassLoader classLoader = null;
	public static final HashMap<String, Object> PROJECT_DETAILS_MAP = new HashMap<String, Object>();
	public static final HashMap<String, LinkedList<String>> PROJECT_NAME_MAP = new HashMap<String, LinkedList<String>>();
	// MULTI LANGUAGE
	public static final String TRANSACTION_MESSAGE_LIST = "TRNMESSAGELIST";
}
