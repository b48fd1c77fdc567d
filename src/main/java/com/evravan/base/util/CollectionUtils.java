/*
 * Finds and filters list elements by comparing one named property, read by reflection or as a map
 * key, against a string. The static get instead builds a probe object and relies on the element
 * class's equals. filter stores its criteria in instance fields and passes this object to Commons
 * Collections as the Predicate, so evaluate always uses the latest filter call's criteria.
 */
package com.evravan.base.util;

import com.evravan.base.exception.BaseException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.Predicate;

public final class CollectionUtils
implements Predicate {

	/**
	 * These are the criteria read by evaluate and are set only by filter. Calling evaluate before
	 * any filter call sees a null matchValue and matches nothing.
	 */
	private String propertyName;
	private String matchValue;

	/**
	 * Builds a probe object of the first element's class with only propName set to value, then
	 * finds it by indexOf, so matching relies on that class's equals. The list must not be empty.
	 * Returns null when no element equals the probe.
	 */
	public static Object get(List<?> objList, String propName, String value) throws BaseException {
		Object resultObj = null;
		try {
			Object compObj = objList.get(0).getClass().newInstance();
			EvravanReflection.setProperty(compObj, propName, value);
			int index = objList.indexOf(compObj);
			resultObj = index < 0 ? null : objList.get(index);
		} catch (InstantiationException | IllegalAccessException | NoSuchFieldException | SecurityException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException exe) {
			exe.printStackTrace();
			throw new BaseException(exe);
		}
		return resultObj;
	}

	public static int getIndex(List<?> objList, Object compObj) throws BaseException {
		int index = -1;
		try {
			index = objList.indexOf(compObj);
		} catch (SecurityException | IllegalArgumentException exe) {
			throw new BaseException(exe);
		}
		return index;
	}
	
	public Object filterUniqueObject(List<?> objList, String propertyName, String matchValue) {
		Object uniqueObject = null;
		// Returns the first match in list order, or null when nothing matches. Any further matches
		// are ignored.
		List<?> objectList = filter(objList, propertyName, matchValue);
		if ((objectList != null) && (objectList.size() > 0)) {
			uniqueObject = objectList.get(0);
		}
		return uniqueObject;
	}

	public List<?> filter(List<?> objList, String propertyName, String matchValue) {
		this.propertyName = propertyName;
		this.matchValue = matchValue;
		// Filtering a copy leaves the caller's list untouched. The Commons filter removes from
		// cloneList each element for which evaluate returns false.
		List<?> cloneList = new ArrayList<>(objList);
		org.apache.commons.collections.CollectionUtils.filter(cloneList, this);
		return cloneList;
	}

	@Override
	public boolean evaluate(Object voObj) {
		String resultString = null;
		if (voObj instanceof Map<?,?>) {
			// For a map element, the value under propertyName is used. An absent or null value
			// gives null, which never matches.
			resultString = Objects.toString(((Map<?, ?>) voObj).get(propertyName), null);
		} else {

			try {
				Object result = EvravanReflection.getProperty(voObj, propertyName);

				// Numbers become their String.valueOf text, so Integer 5 matches "5", and Double
				// 2.0 matches "2.0" but not "2".
				if (result instanceof Integer) {
					resultString = String.valueOf(((Integer) result).intValue());
				} else if (result instanceof Float) {
					resultString = String.valueOf(((Float) result).floatValue());
				} else if (result instanceof Double) {
					resultString = String.valueOf(((Double) result).doubleValue());
				} else if (result instanceof String) {
					resultString = (String) result;
				} else if (result != null) {
					resultString = String.valueOf(result);
				}
			} catch (NoSuchFieldException | SecurityException | NoSuchMethodException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				// A property that cannot be read leaves resultString null, so the element is
				// dropped rather than failing the whole filter.
				e.printStackTrace();
			}
		}
		if ((resultString != null) && (matchValue != null)) {
			if (resultString.equals(matchValue)) {
				return true;
			}
			return false;
		}
		return false;
	}
}
