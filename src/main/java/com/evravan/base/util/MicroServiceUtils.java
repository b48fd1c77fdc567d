/*
 * Keeps a static name-keyed registry of MicroServiceFactoryBean beans: bindServices copies them in
 * from a Spring context, and getObject looks one up by bean name, giving null before binding or
 * for unknown names.
 */
package com.evravan.base.util;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.support.FileSystemXmlApplicationContext;

public final class MicroServiceUtils {
	
	private static Map<String, MicroServiceFactoryBean> serviceMap = new LinkedHashMap<String, MicroServiceFactoryBean>();

	
	public static void bindServices(FileSystemXmlApplicationContext context) throws ClassNotFoundException, InstantiationException, IllegalAccessException, RemoteException{
		Map<String, MicroServiceFactoryBean> serviceMap = context.getBeansOfType(MicroServiceFactoryBean.class);
		// Merges, so a later bind overwrites any earlier bean of the same name.
		MicroServiceUtils.serviceMap.putAll(serviceMap);
	}
	
	public static MicroServiceFactoryBean getObject(String serviceName){
		if(serviceMap != null){
			return serviceMap.get(serviceName);
		}
		return null;
	}
	
}
