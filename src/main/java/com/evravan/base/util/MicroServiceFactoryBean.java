package com.evravan.base.util;

/**
 * {@link MicroServiceFactoryBean} is a micro service bean declared in a Spring
 * XML file. MicroServiceUtils keeps every such bean by its bean id.
 */
public class MicroServiceFactoryBean {
}
