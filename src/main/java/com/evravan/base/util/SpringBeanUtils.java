package com.evravan.base.util;

import com.evravan.base.db.DatabaseUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This class gives JdbcTemplates over the metadata pool or an organization's
 * pool, and the beans of the Spring XML files on the classpath.
 */
public final class SpringBeanUtils {

	private static final Map<String, ApplicationContext> contextMap = new HashMap<String, ApplicationContext>();

	private final Integer orgId;

	/**
	 * Works on the metadata database
	 */
	public SpringBeanUtils() {
		this.orgId = null;
	}

	/**
	 * Works on the organization's database
	 */
	public SpringBeanUtils(int orgId) {
		this.orgId = orgId;
	}

	/**
	 * Gives a JdbcTemplate over ds when it is given, else over the pool of this
	 * object's database.
	 */
	public JdbcTemplate getJdbcTemplateObject(DataSource ds) {
		if (ds == null)
			ds = orgId == null ? DatabaseUtilities.getMetaDataSource() : DatabaseUtilities.getDataSource(orgId);
		return new JdbcTemplate(ds);
	}

	/**
	 * Gives the bean of the Spring XML file on the classpath. Each file's context
	 * is loaded once.
	 */
	public static synchronized Object getInstance(String xmlFile, String beanId) {
		ApplicationContext context = contextMap.get(xmlFile);
		if (context == null) {
			context = new ClassPathXmlApplicationContext(xmlFile);
			contextMap.put(xmlFile, context);
		}
		return context.getBean(beanId);
	}
}
