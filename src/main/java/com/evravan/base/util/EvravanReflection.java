package com.evravan.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.ConvertUtils;

/**
 * This class reads and writes bean properties through their public getters and
 * setters. The accessor of a property is "get" or "set" with the property's
 * first letter in upper case, e.g. "GUID" gives getGUID.
 */
public final class EvravanReflection {

	/**
	 * Calls the getter of the property.
	 * 
	 * @param bean
	 * @param property
	 * @return the getter's result
	 * @throws NoSuchFieldException
	 *             when the bean has no such getter
	 */
	public static Object executeGetterMethod(Object bean, String property) throws NoSuchFieldException {
		try {
			return bean.getClass().getMethod(accessor("get", property)).invoke(bean);
		} catch (NoSuchMethodException exe) {
			throw (NoSuchFieldException) new NoSuchFieldException(property).initCause(exe);
		} catch (IllegalAccessException | InvocationTargetException exe) {
			throw new IllegalStateException(exe);
		}
	}

	/**
	 * Calls the getter of the field's property.
	 */
	public static Object executeGetterMethod(Object bean, Field field) throws NoSuchFieldException {
		return executeGetterMethod(bean, field.getName());
	}

	/**
	 * Reads the property, declared as a field of the bean's class or of a super
	 * class, through its getter.
	 */
	public static Object getProperty(Object bean, String property) throws NoSuchFieldException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		getField(bean.getClass(), property);
		return bean.getClass().getMethod(accessor("get", property)).invoke(bean);
	}

	/**
	 * Converts the text to the type of the property and sets it through the
	 * setter.
	 */
	public static void setProperty(Object bean, String property, String value) throws NoSuchFieldException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Class<?> type = getField(bean.getClass(), property).getType();
		Method setter = bean.getClass().getMethod(accessor("set", property), type);
		setter.invoke(bean, ConvertUtils.convert(value, type));
	}

	private static String accessor(String prefix, String property) {
		return prefix + property.substring(0, 1).toUpperCase() + property.substring(1);
	}

	private static Field getField(Class<?> clazz, String property) throws NoSuchFieldException {
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			try {
				return current.getDeclaredField(property);
			} catch (NoSuchFieldException exe) {
				// looks in the super class
			}
		}
		throw new NoSuchFieldException(property);
	}
}
