/*
 * Builds Hibernate session factories with c3p0 connection pools: one for the MetaDb and one per
 * organization database. Each builder reads driver details from dbdriverinfo.properties under the
 * node install path, fills a Properties object with connection and pool settings, builds a service
 * registry from it, then loads hibernate.cfg.xml to create the factory. The MetaDb factory and the
 * org-id-keyed table are built while the class initializes. After that,
 * rebuildMetaDbSessionFactory can replace the MetaDb factory and addConnectionPool can add org
 * factories at run time.
 */
package com.evravan.base.db;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.exception.BaseException;
import com.evravan.base.logs.BaseLogger;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.NodeUtilities;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;

/**
 * This class will create the session factories for the connecting the MetaDb
 * and individual organization db
 */
public final class HibernateSessionFactory {
	
	
	/**
	 * Declared before the two factory fields because static fields initialize in textual order,
	 * and both builders log. Placed after them, logger would still be null when they run.
	 */
	private static final BaseLogger logger = BaseLogger.getLogger(HibernateSessionFactory.class.getName());
	
	/**
	 * Built during class initialization and not final, because rebuildMetaDbSessionFactory
	 * reassigns it.
	 */
	private static SessionFactory metaSessionFactory = buildMetaDbSessionFactory();
	/**
	 * Keyed by the trimmed, parsed org_id of each org database row. The reference is fixed but the
	 * contents grow through addConnectionPool.
	 */
	private static final Hashtable<Integer, SessionFactory> orgSessionFactories = buildOrgSessionFactories();
	

	/**
	 * Pool sizes come from DBPOOL_PROPERTIES, while dialect and test query are looked up in the
	 * driver file by dbtype. Properties rejects null values, so a key missing from either source
	 * makes setProperty or put throw NullPointerException, which the catch below wraps.
	 */
	private static SessionFactory buildMetaDbSessionFactory() {
		logger.info(
				"<<<<<<<<<<<<<<<<<<<<<<<<Creating MetaDb Session Factory ("+BaseConstants.NODE_ID+")>>>>>>>>>>>>>>>>>>>>>>>>");
		try (InputStream is = FileUtils
				.openInputStream(new File(BaseConstants.NODE_INSTALL_PATH+"/resources/dbdriverinfo.properties"))) {
			final Properties driverInfoProp = new Properties();
			final Properties prop = new Properties();
			final Properties dbProp = BaseConstants.DBPOOL_PROPERTIES;
			driverInfoProp.load(is);
			prop.setProperty("hibernate.connection.driver_class",(String) dbProp.get("drivers"));
			prop.setProperty("hibernate.connection.url",(String) dbProp.get("DBPool.url"));
			prop.setProperty("hibernate.connection.username",(String) dbProp.get("DBPool.user"));
			String password = StringEncrypter.decrypt((String) dbProp.get("DBPool.password"));
			prop.setProperty("hibernate.connection.password", password);
			// The lookup key is the lowercased dbtype plus a suffix, so dbtype "Postgres" reads
			// "postgres.dialect". A missing dbtype becomes "null.dialect" through String.valueOf.
			prop.put("hibernate.dialect", driverInfoProp.getProperty(String.valueOf(dbProp.get("dbtype")).toLowerCase() + ".dialect"));
			prop.setProperty("hibernate.show_sql", "true");
			prop.setProperty("hibernate.bytecode.provider", "cglib");
			prop.setProperty("hibernate.c3p0.min_size", (String) dbProp.get("DBPool.minPoolSize"));
			prop.setProperty("hibernate.c3p0.max_size", (String) dbProp.get("DBPool.maxpool"));
			prop.setProperty("hibernate.current_session_context_class", "thread");
			// c3p0 reads idle_test_period, maxIdleTimeExcessConnections and timeout in seconds and
			// checkoutTimeout in milliseconds, so 15000 waits 15 seconds for a free connection.
			prop.setProperty("hibernate.c3p0.idle_test_period", 300 + "");
			prop.setProperty("hibernate.c3p0.maxIdleTimeExcessConnections", 300 + "");
			prop.setProperty("hibernate.c3p0.timeout", 600 + "");
			prop.setProperty("hibernate.c3p0.checkoutTimeout", 15000 + "");
			prop.setProperty("hibernate.c3p0.preferredTestQuery", driverInfoProp.getProperty(String.valueOf(dbProp.get("dbtype")).toLowerCase() + ".TestQuery"));
			prop.setProperty("hibernate.temp.use_jdbc_metadata_defaults", "false");
			prop.setProperty("hibernate.c3p0.acquire_increment", 5 + "");
			final Configuration config = new Configuration();
			config.setProperties(prop);
			// The registry gets only the programmatic properties, and configure then adds the
			// mappings from hibernate.cfg.xml before the factory is built.
			final StandardServiceRegistryBuilder serviceRegistryBuilder = new StandardServiceRegistryBuilder();
			serviceRegistryBuilder.applySettings(config.getProperties());
			final ServiceRegistry serviceRegistry = serviceRegistryBuilder.build();
			return config.configure(new File(BaseConstants.NODE_INSTALL_PATH+"/resources/hibernate.cfg.xml")).buildSessionFactory(serviceRegistry);

		} catch (Throwable ex) {
			// Any failure, checked or not, becomes ExceptionInInitializerError. During class
			// initialization this leaves the class unusable. From rebuildMetaDbSessionFactory it
			// leaves metaSessionFactory unchanged, because the assignment never happens.
			System.err.println("Initial SessionFactory creation failed." + ex);
			throw new ExceptionInInitializerError(ex);
		}
	}
	
	//Hibernate session factory for adding Beans Programmatically
	protected static SessionFactory buildMetaDbSessionFactory(Class<?>[] classes) {
		// Unlike the no-argument builder, this one pins the pool to exactly one connection and
		// registers the given annotated classes. It returns a new factory without storing it in
		// any field, so the caller owns it and must close it.
		logger.info("<<<<<<<<<<<<<<<<<<<<<<<<Creating MetaDb Session Factory("+BaseConstants.NODE_ID+")>>>>>>>>>>>>>>>>>>>>>>>>");
		try (InputStream is = FileUtils.openInputStream(
				new File(  BaseConstants.NODE_INSTALL_PATH+"/resources/dbdriverinfo.properties"))) {
			final Properties driverInfoProp = new Properties();
			final Properties prop = new Properties();
			final Properties dbProp = BaseConstants.DBPOOL_PROPERTIES;
			driverInfoProp.load(is);
			prop.setProperty("hibernate.connection.driver_class",
					(String) dbProp.get("drivers"));
			prop.setProperty("hibernate.connection.url", (String) dbProp.get("DBPool.url"));
			prop.setProperty("hibernate.connection.username",
					(String) dbProp.get("DBPool.user"));
			String password = StringEncrypter.decrypt((String) dbProp.get("DBPool.password"));
			prop.setProperty("hibernate.connection.password", password);
			prop.put("hibernate.dialect",
					driverInfoProp.getProperty(String.valueOf(dbProp.get("dbtype")).toLowerCase()
							+ ".dialect")
			);
			prop.setProperty("hibernate.show_sql", "true");
			prop.setProperty("hibernate.bytecode.provider", "cglib");
			prop.setProperty("hibernate.connection.provider_class","org.hibernate.service.jdbc.connections.internal.C3P0ConnectionProvider");
			// With min and max both 1, callers share one connection, and maxConnectionAge 10 has
			// c3p0 retire it after ten seconds.
			prop.setProperty("hibernate.c3p0.min_size", 1 + "");
			prop.setProperty("hibernate.c3p0.max_size", 1 + "");
			prop.setProperty("hibernate.current_session_context_class", "thread");
			// This second setProperty replaces the earlier "true", so SQL logging is off for this
			// factory.
			prop.setProperty("hibernate.show_sql", "false");
			prop.setProperty("hibernate.c3p0.maxConnectionAge", 10 + "");
			// #Connection Timeout params
			prop.setProperty("hibernate.c3p0.idle_test_period", 300 + "");
			prop.setProperty("hibernate.c3p0.maxIdleTimeExcessConnections", 300 + "");
			prop.setProperty("hibernate.c3p0.timeout", 600 + "");
			prop.setProperty("hibernate.c3p0.checkoutTimeout", 15000 + "");
			prop.setProperty("hibernate.c3p0.preferredTestQuery",
					driverInfoProp.getProperty(String.valueOf(dbProp.get("dbtype")).toLowerCase()
							+ ".TestQuery"));
			prop.setProperty("hibernate.temp.use_jdbc_metadata_defaults",
					"false");
			prop.setProperty("hibernate.c3p0.acquire_increment", 5 + "");
			final Configuration config = new Configuration();
			config.setProperties(prop);
			
			// adding beans Programmatically
			for (Class<?> className : classes) {
				// A null classes array throws NullPointerException in the loop, which the catch
				// also turns into ExceptionInInitializerError.
				config.addAnnotatedClass(className);
			}
			final StandardServiceRegistryBuilder serviceRegistryBuilder = new StandardServiceRegistryBuilder();
			serviceRegistryBuilder.applySettings(config.getProperties());
			final ServiceRegistry serviceRegistry = serviceRegistryBuilder
					.build();
			
			return config.configure(new File(BaseConstants.NODE_INSTALL_PATH+"/resources/hibernate.cfg.xml")).buildSessionFactory(
					serviceRegistry);
		} catch (Throwable ex) {
			ex.printStackTrace();
			System.err.println("Initial SessionFactory creation failed." + ex);
			throw new ExceptionInInitializerError(ex);
		}

	}

	/**
	 * Runs once during class initialization and returns a new table holding a factory for each org
	 * row that NodeUtilities reports.
	 */
	@SuppressWarnings("unused")
	private static Hashtable<Integer, SessionFactory> buildOrgSessionFactories() {
		Hashtable<Integer, SessionFactory> orgSessionFactories = new Hashtable<Integer, SessionFactory>();
		NodeUtilities nodeUtils = new NodeUtilities();
		
		logger.info("<<<<<<<<<<<<<<<<<<<<<<<<Creating Organization Session Factory("+BaseConstants.NODE_ID+")>>>>>>>>>>>>>>>>>>>>>>>>");
		try (InputStream is = FileUtils.openInputStream(
				new File( BaseConstants.NODE_INSTALL_PATH+"/resources/dbdriverinfo.properties"))) {

			// A null list is not an error: the method then returns an empty table.
			List<Map<String, Object>> orgDbList = nodeUtils.getListOfOrgDbInfo();
			final Properties driverInfoProp = new Properties();
			driverInfoProp.load(is);
			if (orgDbList != null) {

				// Each row is handled by the four-argument overload, which puts into the shared
				// table. Two rows with the same org_id leave only the factory built last.
				for (Map<String, Object> map : orgDbList)
					buildOrgSessionFactories(orgSessionFactories,driverInfoProp, map);
			}

		} catch (Throwable ex) {
			System.err.println("Initial SessionFactory creation failed." + ex);
			throw new ExceptionInInitializerError(ex);
		}

		return orgSessionFactories;
	}
	
	/**
	 * Rereads both configuration files and swaps in a new factory. The previous factory is not
	 * closed here.
	 */
	protected static void rebuildMetaDbSessionFactory() {
		logger.info("<<<<<<<<<<<<<<<<<<<<<<<< Re Creating MetaDb Session Factory("+BaseConstants.NODE_ID+") >>>>>>>>>>>>>>>>>>>>>>>>");	
		metaSessionFactory = buildMetaDbSessionFactory();
	}

	protected static SessionFactory getMetaDbSessionFactory() {
		return metaSessionFactory;
	}

	/**
	 * The int is boxed for the lookup, and an org with no entry yields null.
	 */
	protected static SessionFactory getSessionFactory(int orgId) {
		return orgSessionFactories.get(orgId);
	}

	protected static void shutdownMetaDb() {
		// Close caches and connection pools
		getMetaDbSessionFactory().close();
	}

	/**
	 * For an org with no entry this throws NullPointerException. A closed factory is not removed
	 * from the table.
	 */
	protected static void shutdown(int orgId) {
		// Close caches and connection pools
		getSessionFactory(orgId).close();
	}

	/**
	 * @param orgSessionFactories
	 * @param driverInfoProp
	 * @param map
	 * @throws BaseException
	 */
	private static void buildOrgSessionFactories(
			Hashtable<Integer, SessionFactory> orgSessionFactories,
			Properties driverInfoProp, Map<String, Object> map)
			throws BaseException {
		// Builds one org factory from a row map and registers it. Unlike the MetaDb builders,
		// host, port, credentials and most pool settings come from the row, while driver, dialect,
		// URL template and test query come from the driver file by db_type.
		final Properties prop = new Properties();
		String dbType = (String) map.get("db_type");
		// db_type is required: a null value throws NullPointerException here.
		dbType = dbType.toLowerCase();
		String hostName = (String) map.get("host_name");
		// Concatenation turns any port object into text, so 5432 becomes "5432" and a missing port
		// becomes "null".
		String port = map.get("port") + "";
		String serviceName = (String) map.get("service_name");
		String connectDataBy = (String) map.get("connect_data_by");
		String userName = (String) map.get("user_name");
		String encPassword = (String) map.get("password");
		String password = StringEncrypter.decrypt(encPassword);
		
		String url;

		// Only postgres uses a single URL template. Other types pick one by connect_data_by, so
		// db_type "ABC" with connect_data_by "Sid" reads key "abc.sid.url".
		if(dbType.equalsIgnoreCase("postgres")) {
			url = driverInfoProp.getProperty(dbType + ".url");
		}
		else {
			url = driverInfoProp.getProperty(dbType + "." + connectDataBy.toLowerCase() + ".url");
		}
		// Fills the URL template's <HOST>, <PORT> and <CONNECTDATANAME> tokens. A missing template
		// or a null host or service name throws NullPointerException from replace.
		url = url.replace("<HOST>", hostName);
		url = url.replace("<PORT>", port);
		url = url.replace(
				"<CONNECTDATANAME>", serviceName);
		String driverClass = driverInfoProp.getProperty(dbType + ".driver");
		prop.setProperty("hibernate.connection.driver_class", driverClass);
		prop.setProperty("hibernate.connection.url", url);
		prop.setProperty("hibernate.connection.username", userName);
		prop.setProperty("hibernate.connection.password", password);
		prop.put("hibernate.dialect",
				driverInfoProp.getProperty(dbType + ".dialect"));
		prop.setProperty("hibernate.show_sql", "true");
		prop.setProperty("hibernate.bytecode.provider", "cglib");
		// String.valueOf turns a missing pool column into the text "null" rather than leaving the
		// property unset.
		prop.setProperty("hibernate.c3p0.min_size", String.valueOf(map.get("min_pool_size")));
		prop.setProperty("hibernate.c3p0.max_size", String.valueOf(map.get("max_pool_size")));
		prop.setProperty("hibernate.current_session_context_class",
				"thread");
		prop.setProperty(
				"hibernate.c3p0.idle_test_period",
				String.valueOf(map.get("pool_idle_test_period")));
		prop.setProperty(
				"hibernate.c3p0.maxIdleTimeExcessConnections",
				String.valueOf(map
						.get("pool_max_idle_time_excess_con")));
		prop.setProperty("hibernate.c3p0.timeout",
				String.valueOf(map.get("pool_max_idle_time")));
		// Checkout timeout, test query source and acquire increment are fixed here, unlike the
		// other pool values taken from the row.
		prop.setProperty("hibernate.c3p0.checkoutTimeout",
				15000 + "");
		prop.setProperty(
				"hibernate.c3p0.preferredTestQuery",
				driverInfoProp.getProperty(dbType + ".TestQuery"));
		prop.setProperty("hibernate.temp.use_jdbc_metadata_defaults",
				"false");
		prop.setProperty("hibernate.c3p0.acquire_increment", 5 + "");
		final Configuration config = new Configuration();
		config.setProperties(prop);
		final StandardServiceRegistryBuilder serviceRegistryBuilder = new StandardServiceRegistryBuilder();
		serviceRegistryBuilder.applySettings(config.getProperties());
		final ServiceRegistry serviceRegistry = serviceRegistryBuilder
				.build();
		final SessionFactory sessionFactory = config.configure(new File(BaseConstants.NODE_INSTALL_PATH+"/resources/hibernate.cfg.xml")).buildSessionFactory(
				serviceRegistry);
		// Trimming lets an org_id such as " 12 " become key 12. A non-numeric id throws
		// NumberFormatException before anything is stored.
		orgSessionFactories
				.put(Integer.parseInt(String.valueOf(map.get("org_id")).trim()),
						sessionFactory);

		// display
		int maxPoolSize = Integer.parseInt(String.valueOf(map.get("max_pool_size")).trim());
		// These parses run after the put, so a non-numeric value here throws while the new factory
		// is already in the table.
		int minPoolSize = Integer.parseInt(String.valueOf(map.get("min_pool_size")).trim());
		int initialPoolSize = Integer.parseInt(String.valueOf(map.get("init_pool_size")).trim());
		int maxIdleTimeExcessConnections = Integer.parseInt(String.valueOf(map.get("pool_max_idle_time_excess_con")));
		int idleConnectionTestPeriod = Integer.parseInt(String.valueOf(map.get("pool_idle_test_period")));
		int maxIdleTime = Integer.parseInt(String.valueOf(map.get("pool_max_idle_time")));
		
		String appshortcode=String.valueOf(map.get("app_short_code")).trim();
		logger.info("<<<<<<<<<<<<<<  Hibernate Session Factory  <<<<<<<<<<<<<<");
		logger.info("App Short Code::"+appshortcode);
		logger.info("Max Pool Size is::"+maxPoolSize);
		logger.info("Min Pool Size::"+minPoolSize);
		logger.info("Initial Pool Size::"+initialPoolSize);
		logger.info("MaxIdleTimeExcessConnections::"+maxIdleTimeExcessConnections);
		logger.info("IdleConnectionTestPeriod::"+idleConnectionTestPeriod);
		logger.info("Timeout::"+maxIdleTime);
		logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		
	}

	/**
	 * created for adding the connection Pool Programmatically
	 * 
	 * @param dbInfo
	 */
	public static void addConnectionPool(Map<String, Object> dbInfo)
			throws BaseException, PropertyVetoException {
		// Adds a factory for one org at run time. The driver file is read on every call, even when
		// nothing is added.
		try (InputStream is = FileUtils.openInputStream(
				new File( BaseConstants.NODE_INSTALL_PATH+"/resources/dbdriverinfo.properties"))) {

			final Properties driverInfoProp = new Properties();
			driverInfoProp.load(is);
			// Nothing happens for a null map or an org_id that already has a factory, so an
			// existing factory is never replaced.
			if (dbInfo != null
					&& !orgSessionFactories.containsKey(Integer
							.parseInt(String.valueOf(dbInfo.get("org_id"))
									.trim()))) {
				buildOrgSessionFactories(orgSessionFactories, driverInfoProp,dbInfo);
				logger.info("added ConnectionPool in Hibernate for Org Id ::"+ Integer.parseInt(String.valueOf(dbInfo.get("org_id"))));
			}
		} catch (IOException e) {
			// Only file errors are wrapped. Parsing and Hibernate failures from the build
			// propagate unchanged.
			throw new BaseException(e);
		}

	}
}
