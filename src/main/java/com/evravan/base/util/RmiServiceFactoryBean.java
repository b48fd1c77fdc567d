package com.evravan.base.util;

/**
 * {@link RmiServiceFactoryBean} names a service that RmiServiceUtils exports to
 * the RMI registry: the name it is bound under, its interface and its
 * implementation class.
 */
public class RmiServiceFactoryBean {

	private String serviceName;
	private String serviceInterface;
	private String service;

	/*
	 * Getter & Setter for ServiceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/*
	 * Getter & Setter for ServiceInterface
	 */
	public String getServiceInterface() {
		return serviceInterface;
	}

	public void setServiceInterface(String serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	/*
	 * Getter & Setter for Service
	 */
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
