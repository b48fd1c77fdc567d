/*
 * Creates an RMI registry on the given port and exports services into it with Spring's
 * RmiServiceExporter: three fixed ones, then one for each RmiServiceFactoryBean in the XML
 * context. Each factory bean gives a service name, an interface class name and an implementation
 * class name. The static registry and isAllServicesStarted fields are public, and RMIServiceImpl
 * reports the flag to remote callers.
 */
package com.evravan.base.util;

import com.evravan.appplatform.node.NodeService;
import com.evravan.appplatform.node.NodeServiceImpl;
import com.evravan.base.db.DistributedTransaction;
import com.evravan.base.db.DistributedTransactionImpl;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Iterator;
import java.util.Map;

import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * This class provides the methods to read the RMI config services from XML and
 * bind to registry
 */
public final class RmiServiceUtils {

	public static Registry registry = null;
	public static boolean isAllServicesStarted = false;

	public static void bindServices(FileSystemXmlApplicationContext context, String hostName, int portNumber)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, RemoteException {

		Map<String, RmiServiceFactoryBean> serviceMap = context.getBeansOfType(RmiServiceFactoryBean.class);
		// createRegistry throws if the port is already in use, so a second call on the same port
		// fails before any export.
		registry = LocateRegistry.createRegistry(portNumber);

		Iterator<String> iterator = serviceMap.keySet().iterator();

		String beanName = null;
		RmiServiceFactoryBean factoryBean = null;
		RmiServiceExporter exporter = null;
		
		// The status service goes first, so it is in the registry while the configured beans are
		// still being exported.
		exporter = new RmiServiceExporter();
		exporter.setRegistry(registry);
		exporter.setRegistryHost(hostName);
		exporter.setRegistryPort(portNumber);
		exporter.setServiceName("rmiService");
		exporter.setServiceInterface(RMIService.class);
		exporter.setService(new RMIServiceImpl());
		exporter.prepare();
		
		exporter = new RmiServiceExporter();
		exporter.setRegistry(registry);
		exporter.setRegistryHost(hostName);
		exporter.setRegistryPort(portNumber);
		exporter.setServiceName("nodeService");
		exporter.setServiceInterface(NodeService.class);
		exporter.setService(new NodeServiceImpl());
		exporter.prepare();

		exporter = new RmiServiceExporter();
		exporter.setRegistry(registry);
		exporter.setRegistryHost(hostName);
		exporter.setRegistryPort(portNumber);
		exporter.setServiceName("distributedTransaction");
		exporter.setServiceInterface(DistributedTransaction.class);
		exporter.setService(new DistributedTransactionImpl());
		exporter.prepare();
		
		System.out.println(registry.list());
		System.out.println(registry.list().length);

		while (iterator.hasNext()) {

			beanName = iterator.next();
			factoryBean = serviceMap.get(beanName);
			
			exporter = new RmiServiceExporter();
			exporter.setRegistry(registry);
			exporter.setRegistryHost(hostName);
			exporter.setRegistryPort(portNumber);
			exporter.setServiceName(factoryBean.getServiceName());
			exporter.setServiceInterface(Class.forName(factoryBean.getServiceInterface()));
			// Both names are loaded by reflection and the service is built with its no-argument
			// constructor; a missing class or constructor throws out of the method.
			exporter.setService(Class.forName(factoryBean.getService()).newInstance());
			exporter.prepare();

		}

		if (registry != null) {
			String[] bindList = registry.list();
			if (bindList != null)
				System.out.println("Total No of Objects Bound: " + bindList.length);
			// Reached only after every export succeeded; an exception from any step leaves the
			// flag false.
			isAllServicesStarted = true;
		}

	}

}
