/*
 * When the class loads, it builds two Infinispan caches from inf-span-cache.xml, fills the local
 * one with node settings from property files, and then registers two JMX MBeans. The local cache
 * serves as a process-wide store of the node install path, mode, node name and id, log mode,
 * license serial and GUID, and the database pool properties, all read back through getCache.
 * getNotificationCache exposes the second cache.
 */
package com.evravan.base.cache;

import com.evravan.base.mbean.ApplicationThread;
import com.evravan.base.mbean.FileSystem;
import com.evravan.base.util.PropertiesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Properties;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.manager.EmbeddedCacheManager;

public final class NodeCacheManager {
	
	private static org.infinispan.Cache<String, Object> localCache = null;
	private static org.infinispan.Cache<String, List<Object>> notificationCache = null;


	
	static {
		try {
			// If either MBean name is already registered, the exception is printed, and the caches
			// built before it remain usable.
			buildCache();
			registerMBean();
		} catch (MalformedObjectNameException | InstanceAlreadyExistsException | MBeanRegistrationException
				| NotCompliantMBeanException e) {
			e.printStackTrace();
		}
	}
	
	private static void buildCache() {
		InputStream propStream = null;
		Properties dbProperties = null;
		Properties licenseProperties = null;
		try (InputStream is = NodeCacheManager.class.getResourceAsStream("/inf-span-cache.xml") ){
			EmbeddedCacheManager cacheManager = new DefaultCacheManager(is);
			localCache  = cacheManager.getCache("local-cache");
			notificationCache  = cacheManager.getCache("notification-cache");
			// install.path is a JVM system property. If the file below is missing, propStream
			// stays null and Properties.load throws NullPointerException, which the IOException
			// handler does not catch.
			String dir = System.getProperty("install.path");
			File file = new File(dir + "/resources/appPLATFORM.properties");
			if (file.exists())
				propStream = new FileInputStream(file);			
			final Properties properties = new Properties();
			properties.load( propStream );
			// This value is stored untrimmed, while the copy used for the paths below is trimmed.
			localCache.put("NODE_INSTALL_PATH", properties.getProperty("node_install_path"));
			if (properties.getProperty("doc_root")!= null) {
				localCache.put("DOC_ROOT", properties.getProperty("doc_root").trim());
			}
			// mode, node_name and node_identifier are trimmed without a null check, so each must
			// be present. doc_root and log_mode are optional, and log_mode falls back to
			// LOCAL_INSTALL_PATH.
			localCache.put("MODE", properties.getProperty("mode").trim());
			localCache.put("NODE_NAME", properties.getProperty("node_name").trim());
			localCache.put("NODE_ID", properties.getProperty("node_identifier").trim());
			localCache.put("APPPLATFORM_PROPERTIES", properties);
			if (properties.containsKey("log_mode")) {
				localCache.put("LOG_MODE", properties.getProperty("log_mode").trim());
			}else {
				localCache.put("LOG_MODE", "LOCAL_INSTALL_PATH");
			}
			String  nodeInstallPath = properties.getProperty("node_install_path").trim();
			
			// The license and DB pool files are found under node_install_path from the properties,
			// not under install.path.
			licenseProperties = PropertiesUtils.getExternalizedProperties(nodeInstallPath + "/License");
			dbProperties = PropertiesUtils.getExternalizedProperties(nodeInstallPath + "/resources/dbpool_base.properties");
			
			localCache.put("SERIAL_NUMBER", licenseProperties.getProperty("product.serialNumber").trim());
			localCache.put("DBPOOL_PROPERTIES", dbProperties);
			localCache.put("LICENSE_GUID", licenseProperties.getProperty("product.guid").trim());	      
			

		}catch( IOException e) {
			e.printStackTrace();
		}finally {
			// propStream is opened outside the try-with-resources, so it is closed here, and any
			// close error is ignored.
			try {
				if (null != propStream )
					propStream.close();
			} catch (Exception e) {
			}						
		}
		
	} 

	public static    org.infinispan.Cache<String, Object> getCache(){
		return localCache;
	}
	
	public static    org.infinispan.Cache<String, List<Object> > getNotificationCache(){
		return notificationCache;
	}
	
	
	private static void registerMBean() throws MalformedObjectNameException, InstanceAlreadyExistsException,
			MBeanRegistrationException, NotCompliantMBeanException {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ApplicationThread mBean = new ApplicationThread();
		ObjectName name = new ObjectName("com.evravan.base.jmx:type=ApplicationThread");
		mbs.registerMBean(mBean, name);
		// Spins until the server reports the name as registered. The platform server registers
		// before registerMBean returns, so the loop normally exits at once.
		while (!mbs.isRegistered(name)) {

		}
		System.out.println("Thead Pool MBean Registered");

		FileSystem fs = new FileSystem();
		ObjectName fileName = new ObjectName("com.evravan.base.jmx:type=FileSystem");
		mbs.registerMBean(fs, fileName);
		while (!mbs.isRegistered(fileName)) {

		}
		System.out.println("FileSystem MBean Registered");

	}

}
