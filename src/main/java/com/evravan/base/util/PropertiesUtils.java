package com.evravan.base.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This is properties utility class provides methods to access the configured
 * properties from the classpath resource or external path.
 */
public final class PropertiesUtils {

	/**
	 * By the name of the classpath resource returns the properties object
	 * 
	 * @param propertyFileName
	 * @return Properties
	 * @throws IOException
	 */
	public static Properties getPropertiesFromClasspath(String propertyFileName) throws IOException {
		Properties properties = null;
		try (InputStream propStream = PropertiesUtils.class.getResourceAsStream(propertyFileName)) {
			properties = new Properties();
			properties.load(propStream);
			return properties;
		} catch (IOException exe) {
			throw exe;
		}
	}

	/**
	 * By the folder name and file name from external folder, returns the
	 * properties object
	 * 
	 * @param externalPath
	 * @param propertyFileName
	 * @return properties
	 * @throws IOException
	 */
	public static Properties getExternalizedProperties(String externalPath, String propertyFileName) throws IOException {
		return getExternalizedProperties(externalPath + "/" + propertyFileName);
	}

	/**
	 * By the path to the file returns the properties object
	 * 
	 * @param fullPathToPropertyFile
	 * @return Properties
	 * @throws IOException
	 */
	public static Properties getExternalizedProperties(String fullPathToPropertyFile) throws IOException {
		Properties properties = null;
		try (InputStream propStream = new FileInputStream(fullPathToPropertyFile)) {
			properties = new Properties();
			properties.load(propStream);
			return properties;
		} catch (IOException exe) {
			throw exe;
		}
	}
}
