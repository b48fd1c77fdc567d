/*
 * Renders Velocity templates into strings, either from a template file under the node install path
 * or from template text held in memory together with a map of values. The two methods are
 * independent: processMessageTemplate builds and initializes its own engine on each call, while
 * templateTransformationProcess uses the shared runtime singleton.
 */
package com.evravan.base.mail;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.RuntimeSingleton;

/**
 * 
 * Miscellaneous mail utilities.
 * 
 */
public final class MailUtils {
	public String processMessageTemplate(String messageTemplate, VelocityContext context) {
		Properties prop = new Properties();
		prop.put("resource.loader", "file");
		prop.put("file.resource.loader.description", "Velocity File Resource Loader");
		prop.put("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.FileResourceLoader");
		// Template names resolve relative to the node install path, and with caching off the file
		// is read again on each call, so edits show up without a restart.
		prop.put("file.resource.loader.path", BaseConstants.NODE_INSTALL_PATH);
		prop.put("file.resource.loader.cache", "false");
		prop.put("file.resource.loader.modificationCheckInterval", "5");

		// A new engine on each call keeps these settings apart from the singleton runtime used
		// below, at the cost of initializing Velocity every time.
		VelocityEngine ve = new VelocityEngine(prop);
		ve.init();

		Template template = ve.getTemplate(messageTemplate);
		StringWriter writer = new StringWriter();
		// Velocity failures such as a missing template are runtime exceptions and are not caught
		// here.
		template.merge(context, writer);

		return writer.toString();
	}

	/**
	 * Using this method transformation process should be done for the template
	 * content by replacing tokens.
	 */
	public String templateTransformationProcess(String templateContent, HashMap<String, Object> dataMap)
			throws AppException {
		VelocityContext vc = null;
		StringWriter writer = null;
		try {
			RuntimeServices runtimeServices = RuntimeSingleton.getRuntimeServices();
			StringReader reader = new StringReader(templateContent);
			Template template = new Template();
			template.setRuntimeServices(runtimeServices);
			// The template text is parsed in memory under a fixed name, which only labels error
			// messages.
			template.setData(runtimeServices.parse(reader, "Template Content"));
			template.initDocument();
			// put the data
			vc = new VelocityContext();
			// A null or empty map leaves the context empty, and Velocity then prints unresolved
			// references as written.
			if(dataMap!=null && dataMap.size()>0) {
				for (Map.Entry<String, Object> data : dataMap.entrySet()) {
					vc.put(data.getKey(), data.getValue());
				}				
			}

			writer = new StringWriter();
			template.merge(vc, writer);
		} catch (Exception e) {
			// Every failure, including a null template string, is rethrown as AppException with
			// the cause kept.
			throw new AppException("MailUtils","templateTransformationProcess", e.getMessage(), e);
		}
		return writer.toString();
	}
}
