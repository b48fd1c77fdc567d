/*
 * Builds and holds a node's c3p0 connection pools. There is one metadata pool, set up from
 * BaseConstants.DBPOOL_PROPERTIES, and one pool per organization, built from rows returned by
 * NodeUtilities. Driver classes, JDBC URL templates and test queries come from
 * resources/dbdriverinfo.properties under the node install path. All pools are built once by
 * static field initializers when the class loads, and addConnectionPool can add one more
 * organization later. Callers get connections wrapped in MetadataConnection and return them
 * through close or closeMetaDataConnection, and both steps are logged at debug level with the
 * caller that logMethod finds.
 */
package com.evravan.base.db;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.exception.BaseException;
import com.evravan.base.logs.BaseLogger;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.NodeUtilities;
import com.evravan.base.util.NonObfuscator;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.springframework.jdbc.support.nativejdbc.C3P0NativeJdbcExtractor;

public final class DatabaseUtilities implements Serializable,NonObfuscator {
	private static final long serialVersionUID = -3291497743309202876L;
	private static String name = DatabaseUtilities.class.getName();
	private static final BaseLogger logger = BaseLogger.getLogger(name);
	/**
	 * These three fields are set as side effects of createMetaDataConnectionPool. They must stay
	 * declared above metaDataCpds, because static initializers run in text order and a null
	 * initializer placed after it would overwrite the values just set.
	 */
	private static String dBType = null;
	private static String dbUser = null;
	private static String dbPassWord = null;
	private static ComboPooledDataSource metaDataCpds = createMetaDataConnectionPool();
	/**
	 * Maps an org id to its lowercased database type. It must be initialized before
	 * orgConnectionPool, because building the organization pools writes into it.
	 */
	private static Hashtable<Integer, String> orgDbType = new Hashtable<Integer, String>();
	private static Hashtable<Integer, ComboPooledDataSource> orgConnectionPool = createOrganizationConnectionPool();
	private static Hashtable<String, Object> commonExecConTable = new Hashtable<String, Object>();
	/**
	 * Values are MetadataConnection or DatabaseSession objects keyed by transaction id, and
	 * DistributedTransactionImpl dispatches on whichever type it finds.
	 */
	private static Hashtable<String, Object> transactionConnectionMap = new Hashtable<String, Object>();

	/**
	 * Creates the MetaDataConnection Pool
	 */
	private static ComboPooledDataSource createMetaDataConnectionPool() {
		logger.info("<<<<<<<<<<<<<<<<<<<<<<<<" + "Creating Meta Data Connection Pool"+ "(" +BaseConstants.NODE_ID+")"+ ">>>>>>>>>>>>>>>>>>>>>>>>");
		ComboPooledDataSource dataSource = null;
		try (InputStream is = FileUtils.openInputStream(
				new File(BaseConstants.NODE_INSTALL_PATH + "/resources/dbdriverinfo.properties")) ) {
			Properties dbPoolProperties = BaseConstants.DBPOOL_PROPERTIES;
			Properties driverInfoProp = new Properties();
			driverInfoProp.load(is);
			dataSource = new ComboPooledDataSource();
			dataSource.setDriverClass(dbPoolProperties.getProperty("drivers").trim());
			dataSource.setJdbcUrl(dbPoolProperties.getProperty("DBPool.url").trim());
			dataSource.setUser(dbPoolProperties.getProperty("DBPool.user").trim());
			String password = dbPoolProperties.getProperty("DBPool.password").trim();
			// The configured value is encrypted. The decrypted password goes to the pool and is
			// also kept in dbPassWord for getDbPassWord.
			password=StringEncrypter.decrypt(password);
			dataSource.setPassword(password);
			dbPassWord = password;
			int maxPoolSize = Integer.parseInt(dbPoolProperties.getProperty("DBPool.maxpool").trim());
			int minPoolSize = Integer.parseInt(dbPoolProperties.getProperty("DBPool.minPoolSize").trim());
			int initialPoolSize = Integer.parseInt(dbPoolProperties.getProperty("DBPool.initsize").trim());
			dataSource.setMaxPoolSize(maxPoolSize);
			dataSource.setMinPoolSize(minPoolSize);
			dataSource.setInitialPoolSize(initialPoolSize);
			int maxIdleTimeExcessConnections = 300; // 5 Mins
			dataSource.setMaxIdleTimeExcessConnections(maxIdleTimeExcessConnections);
			int idleConnectionTestPeriod = 300; // 5 Minutes
			dataSource.setIdleConnectionTestPeriod(idleConnectionTestPeriod);
			int maxIdleTime = 600;// 10 Minutes
			dataSource.setMaxIdleTime(maxIdleTime);
			// Checkout waits at most 15000 ms for a free connection before getConnection throws an
			// SQLException. When the pool is exhausted and still below its maximum, it opens
			// connections five at a time.
			dataSource.setCheckoutTimeout(15000);
			dataSource.setAcquireIncrement(5);
			// The key is the dbtype value lowercased plus ".TestQuery", so "Postgres" gives
			// "postgres.TestQuery". String.valueOf turns a missing dbtype into the key
			// "null.TestQuery" rather than throwing.
			dataSource.setPreferredTestQuery(driverInfoProp
					.getProperty(String.valueOf(dbPoolProperties.getProperty("dbtype")).toLowerCase() + ".TestQuery"));
			dBType = dbPoolProperties.getProperty("dbtype");
			dbUser = dbPoolProperties.getProperty("DBPool.user").trim();
			
		} catch (Exception exe) {
			// Any exception is printed and not rethrown, so class loading goes on. The result is
			// null if the failure came before the data source was created, otherwise a partly
			// configured source.
			exe.printStackTrace();
		}
		return dataSource;
	}

	/**
	 * Creates the Organization Connection Pool
	 */	
	private static Hashtable<Integer, ComboPooledDataSource> createOrganizationConnectionPool() {
		Hashtable<Integer, ComboPooledDataSource> orgPool = new Hashtable<Integer, ComboPooledDataSource>();
		logger.info("<<<<<<<<<<<<<<<<<<<<<<<<" + "Creating Organization Connection Pool"+ "(" +BaseConstants.NODE_ID+")"+ ">>>>>>>>>>>>>>>>>>>>>>>>");
		try (InputStream is = FileUtils.openInputStream(new File(BaseConstants.NODE_INSTALL_PATH + "/resources/dbdriverinfo.properties")) ){
		NodeUtilities nodeUtils = new NodeUtilities();
		Properties driverInfoProp = new Properties();
		driverInfoProp.load(is);
		 List<Map<String, Object>> orgDbList = nodeUtils.getListOfOrgDbInfo();
		 // A null list leaves the table empty, so getDataSource then returns null for every
		 // organization.
		 if(orgDbList != null) {
			 for (Map<String, Object> orgDbInfo : orgDbList) {
				 // An exception from one organization, a broken row too, costs only that
				 // organization its pool.
				 try {
					 createOrganizationConnectionPool(orgPool,driverInfoProp,orgDbInfo);
				 } catch (BaseException | PropertyVetoException | RuntimeException e) {
					 e.printStackTrace();
				 }
			 }
		 }
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Organizations whose rows failed to build are simply absent from the table.
		return orgPool;
	}

	/**
	 * Gets the MetaDataConnection Connection pool Object
	 * 
	 * @return DataSource
	 */
	public static ComboPooledDataSource getMetaDataSource() {
		return metaDataCpds;
	}

	/**
	 * @param organizationId
	 * @return dbConnectionPool
	 */
	public static ComboPooledDataSource getDataSource(int organizationId) {
		// Returns null for an organization whose pool was never built or failed to build.
		return orgConnectionPool.get(organizationId);
	}

	/**
	 * Gets the Connection Object From MetaData Connection Pool.
	 * 
	 * @return Connection
	 */

	public static Connection getMetadataConnection() throws SQLException {
		// Callers receive the wrapper, and the debug log hashes the wrapper, so the get and close
		// log lines match when that same wrapper is later closed.
		MetadataConnection csCon = new MetadataConnection(metaDataCpds.getConnection());

		int hash = csCon.hashCode();
		logger.debug("\"Connection- get @" + Integer.toHexString(hash) + "\" for " + logMethod());
		return csCon;
	}

	/**
	 * Gets the Connection Object From Respective organization DB Connection Pool.
	 * 
	 * @param orgId
	 * @return Connection
	 * @throws SQLException 
	 */
	public static Connection getDBConnection(int orgId) throws SQLException {

		// The orgId must have a pool, because orgConnectionPool.get returns null for any other id
		// and getConnection is then called on that null.
		MetadataConnection csCon = new MetadataConnection(orgConnectionPool.get(orgId).getConnection());
		int hash = csCon.hashCode();
		logger.debug("\"Connection- get @" + Integer.toHexString(hash) + "\" for " + logMethod());
		return csCon;
	}

	/**
	 * Gets the Connection registered for the given transaction.
	 * 
	 * @param transactionId
	 * @return Connection, or null when none is registered
	 * @throws SQLException 
	 */
	public static Connection getDBConnection(String transactionId) throws SQLException {

		MetadataConnection csCon = null;
		// Returns only what is already registered and never borrows a new connection. The cast
		// means this overload expects a MetadataConnection under the id, and a DatabaseSession
		// there makes the cast throw.
		if (transactionConnectionMap.containsKey(transactionId)) {
			csCon = (MetadataConnection) transactionConnectionMap.get(transactionId);		
		}	
		return csCon;
	}

	
	/**
	 * return the vendor connection..
	 * 
	 * @param Connection
	 * @return Connection
	 */

	public static Connection getNativeConnection(Connection con) throws SQLException {
		// Spring's extractor unwraps the c3p0 proxy and returns the driver's own connection object
		// underneath it.
		return new C3P0NativeJdbcExtractor().getNativeConnection(con);
	}

	/**
	 * Closes the Connection and ResultSet and Statement
	 * 
	 * @param con
	 * @param stmt
	 * @param rs
	 * @throws SQLException
	 */
	public static void closeMetaDataConnection(Connection con, Statement stmt, ResultSet rs) throws SQLException {
		// Closes in result set, statement, connection order, and any argument may be null, in
		// which case it is skipped.
		if (rs != null) {

			rs.close();
			int hash = rs.hashCode();
			logger.debug("\"ResultSet- close @" + Integer.toHexString(hash) + "\" for " + logMethod());
		}

		if (stmt != null) {
			stmt.close();
			int hash = stmt.hashCode();
			logger.debug("\"Statement- close @" + Integer.toHexString(hash) + "\" for " + logMethod());
		}
		if (con != null) {
			// An already closed connection is neither closed again nor logged, so a second call
			// for the same connection adds nothing.
			if (!con.isClosed()) {
				con.close();
				int hash = con.hashCode();
				logger.debug("\"Connection- close @" + Integer.toHexString(hash) + "\" for " + logMethod());
			}
		}
	}

	/**
	 * Closes the Connection and ResultSet and Statement
	 * 
	 * @param con
	 * @param stmt
	 * @param rs
	 * @throws SQLException
	 */

	public static void close(Connection con, Statement stmt, ResultSet rs) throws SQLException {
		// Same steps as closeMetaDataConnection. DistributedTransactionImpl uses this one, passing
		// only the connection with null statement and result set.
		if (rs != null) {

			rs.close();
			int hash = rs.hashCode();
			logger.debug("\"ResultSet- close @" + Integer.toHexString(hash) + "\" for " + logMethod());
		}

		if (stmt != null) {
			stmt.close();
			int hash = stmt.hashCode();
			logger.debug("\"Statement- close @" + Integer.toHexString(hash) + "\" for " + logMethod());
		}

		if (con != null) {
			if (!con.isClosed()) {
				con.close();
				int hash = con.hashCode();
				logger.debug("\"Connection- close @" + Integer.toHexString(hash) + "\" for " + logMethod());
			}
		}		
	}

	/**
	 * @param con
	 */
	public static synchronized void logConnection(Connection con) {
		// The connection must not be null, since its hash is read directly.
		int hash = con.hashCode();
		logger.debug("\"Connection- get @" + Integer.toHexString(hash) + "\" for " + logMethod());
	}

	public static String getDBType() {
		// Returns dbtype exactly as written in the pool properties, while getDBType(int) returns
		// the lowercased type of an organization.
		return dBType;
	}
	
	public static String getDBType(int org_id) {
		return orgDbType.get(org_id);
	}

	public static String getDbUser() {
		return dbUser;
	}

	public static String getDbPassWord() {
		return dbPassWord;
	}

	// Finds the first application frame outside the db and jsqltrace packages for logging
	static String logMethod() {
		// Frame 0 is this method, so the search skips it and the database and tracing frames and
		// reports the first other com.evravan caller.
		String callFrom = "";
		StackTraceElement callStack[] = new Throwable().getStackTrace();
		// If no frame matches, index 5 is used when the stack is deeper than five frames,
		// otherwise index 4, which is then the last frame. A stack shorter than five frames
		// reports its last frame.
		if (callStack != null && callStack.length >= 5) {
			for (int i = 0; i < callStack.length; i++) {
				// Matching is on the frame's text, which holds the full class name. A frame like
				// "com.evravan.app.Service.load(Service.java:10)" is chosen, while any class under
				// com.evravan.base.db is skipped.
				if (callStack[i].toString().indexOf("com.evravan") != -1
						&& callStack[i].toString().indexOf("com.evravan.jsqltrace") == -1
						&& callStack[i].toString().indexOf("com.evravan.base.db") == -1) {
					callFrom = callStack[i].toString();
					break;
				}
			}
			if (callFrom.equals("")) {
				if (callStack.length > 5) {
					callFrom = callStack[5].toString();
				} else {
					callFrom = callStack[4].toString();
				}
			}
		} else if (callStack != null) {
			callFrom = callStack[callStack.length - 1].toString();
		}
		return callFrom;
	}
	
	/**
	 * @return the commonExecConTable
	 */
	public static Hashtable<String, Object> getCommonExecConTable() {
		return commonExecConTable;
	}

	/**
	 * @param commonExecConTable the commonExecConTable to set
	 */
	public static void setCommonExecConTable(Hashtable<String, Object> commonExecConTable) {
		// Replaces the whole table, so references obtained earlier from getCommonExecConTable keep
		// pointing at the old one.
		DatabaseUtilities.commonExecConTable = commonExecConTable;
	}
	
	/**
	 * @return the transactionConnectionMap
	 */
	public static Hashtable<String, Object> getTransactionConnectionMap() {
		// The live table is returned, not a copy, so changes made through it are seen by
		// DistributedTransactionImpl and every other reader.
		return transactionConnectionMap;
	}
	/**
	 * Builds one organization's pool from a row and stores it in orgPool under org_id. Ids are
	 * parsed through String.valueOf and trim, so the number 12 and the string " 12 " both give 12.
	 * A missing or unparsable field throws before orgPool.put, so no pool is stored, and the
	 * caller decides whether that failure is swallowed.
	 */
	private static void createOrganizationConnectionPool(Hashtable<Integer, ComboPooledDataSource> orgPool,Properties driverInfoProp,
			Map<String, Object> dbInfo) throws
			BaseException, PropertyVetoException
		{
			ComboPooledDataSource dataSource = new ComboPooledDataSource();
			String dbType = (String) dbInfo.get("db_type");
			dbType = dbType.toLowerCase();
			// The type is recorded before the pool settings are read, so a later failure in this
			// method leaves orgDbType with an entry but no pool for that org.
			orgDbType.put(Integer.parseInt(String.valueOf(dbInfo.get("org_id")).trim()), dbType);
			String hostName = (String) dbInfo.get("host_name");
			String port = String.valueOf(dbInfo.get("port"));
			String serviceName = (String) dbInfo.get("service_name");
			String connectDataBy = (String) dbInfo.get("connect_data_by");
			String userName = (String) dbInfo.get("user_name");
			String encPassword = (String) dbInfo.get("password");
			String password = StringEncrypter.decrypt(encPassword);
			String url = "";
			// Postgres URLs take no connection style, so the key is "postgres.url". Any other type
			// adds connect_data_by, so type "Oracle" with "SID" gives the key "oracle.sid.url".
			if (dbType.equalsIgnoreCase("postgres"))
				url = driverInfoProp.getProperty(dbType + ".url");
			else {
				url = driverInfoProp.getProperty(dbType + "." + connectDataBy.toLowerCase() + ".url");
			}
			// Every occurrence of each placeholder in the template is replaced by the row's value,
			// and a placeholder the template lacks is left alone.
			url = url.replace("<HOST>", hostName);
			url = url.replace("<PORT>", port);
			url = url.replace("<CONNECTDATANAME>", serviceName);
			String driverClass = driverInfoProp.getProperty(dbType + ".driver");
			dataSource.setDriverClass(driverClass.trim());
			dataSource.setJdbcUrl(url.trim());
			dataSource.setUser(userName.trim());
			dataSource.setPassword(password);
			int maxPoolSize = Integer.parseInt(String.valueOf(dbInfo.get("max_pool_size")).trim());
			int minPoolSize = Integer.parseInt(String.valueOf(dbInfo.get("min_pool_size")).trim());
			int initialPoolSize = Integer.parseInt(String.valueOf(dbInfo.get("init_pool_size")).trim());
			int maxIdleTimeExcessConnections = Integer
					.parseInt(String.valueOf(dbInfo.get("pool_max_idle_time_excess_con")).trim());
			int maxIdleTime = Integer.parseInt(String.valueOf(dbInfo.get("pool_max_idle_time")).trim());
			int idleConnectionTestPeriod = Integer.parseInt(String.valueOf(dbInfo.get("pool_idle_test_period")).trim());
			String appshortcode = String.valueOf(dbInfo.get("app_short_code")).trim();
			dataSource.setMaxPoolSize(maxPoolSize);
			dataSource.setMinPoolSize(minPoolSize);
			dataSource.setInitialPoolSize(initialPoolSize);
			dataSource.setMaxIdleTimeExcessConnections(maxIdleTimeExcessConnections);
			dataSource.setIdleConnectionTestPeriod(idleConnectionTestPeriod);
			dataSource.setMaxIdleTime(maxIdleTime);
			// Checkout timeout and acquire increment are fixed for every organization, while the
			// other pool settings come from the row.
			dataSource.setCheckoutTimeout(15000);
			dataSource.setAcquireIncrement(5);
			dataSource.setPreferredTestQuery(driverInfoProp.getProperty(dbType + ".TestQuery"));
			// When the whole list is loaded, a duplicate org_id replaces the earlier entry, so the
			// last row for an id wins.
			orgPool.put(Integer.parseInt(String.valueOf(dbInfo.get("org_id")).trim()), dataSource);
			logger.info("<<<<<<<<<<<<<<  DataBase Utilities  <<<<<<<<<<<<<<<<<<<<<<");
			logger.info("App Short Code::" + appshortcode);
			logger.info("Max Pool Size is::" + maxPoolSize);
			logger.info("Min Pool Size::" + minPoolSize);
			logger.info("Initial Pool Size::" + initialPoolSize);
			logger.info("MaxIdleTimeExcessConnections::" + maxIdleTimeExcessConnections);
			logger.info("IdleConnectionTestPeriod::" + idleConnectionTestPeriod);
			logger.info("MaxIdleTime::" + maxIdleTime);
			logger.info("Organization Data Base Type::" + orgDbType.get(Integer.parseInt(String.valueOf(dbInfo.get("org_id")).trim())));
			logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		}

		public static void addConnectionPool(Map<String, Object> dbInfo) throws BaseException, PropertyVetoException {
			try (InputStream is = FileUtils.openInputStream(
					new File(BaseConstants.NODE_INSTALL_PATH + "/resources/dbdriverinfo.properties")) ){
			Properties driverInfoProp = new Properties();
			driverInfoProp.load(is);
			if (dbInfo != null) {
				// An organization that already has a pool is left as it is, so calling this twice
				// with the same org_id builds only one pool. Unlike the helper, this lookup parses
				// org_id without trimming it.
				if(!orgConnectionPool.containsKey(Integer.parseInt(String.valueOf(dbInfo.get("org_id"))))) {
				createOrganizationConnectionPool(orgConnectionPool,driverInfoProp,dbInfo);
				logger.info("Added ConnectionPool in orgConnectionPool for Org Id ::"+Integer.parseInt(String.valueOf(dbInfo.get("org_id"))));
				}
			}
			} catch (BaseException | PropertyVetoException | IOException e) {
				// Failures are printed and not rethrown, so the caller cannot tell from this
				// method whether a pool was added. getDataSource returns null when it was not.
				e.printStackTrace();
			}
		}

}
