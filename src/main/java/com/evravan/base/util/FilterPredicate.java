package com.evravan.base.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Matches when a named property of a Map or a bean starts with matchValue.
 */
public final class FilterPredicate implements Predicate{
	private String matchValue = null;
	private String propertyName = null;
	private boolean caseSensitive = true;
	
	/**
	 * The constructor receives the property name and property value as parameters.
	 * 
	 * @param propertyName
	 * @param matchValue
	 */
	public FilterPredicate(String propertyName, String matchValue) {
		this.propertyName = propertyName;
		this.matchValue = matchValue;
	}
	
	/**
	 * The constructor receives the property name, property value and case sensitive as parameters.
	 * 
	 * @param propertyName
	 * @param matchValue
	 * @param caseSensitive
	 */
	public FilterPredicate(String propertyName, String matchValue, boolean caseSensitive) {
		this.propertyName = propertyName;
		this.matchValue = matchValue;
		this.caseSensitive = caseSensitive;
	}
	
	/**
	 * This method receives a value object and checks for the matches of it.
	 * 
	 * @param voObj
	 * @return boolean
	 */
	@Override
	public boolean evaluate(Object voObj) {
		String resultString = null;
		if(voObj instanceof Map) {
			// A map value of any type is compared as its text.
			resultString = Objects.toString(((Map<?, ?>) voObj).get(propertyName), null);
		} else {
			// Builds the bean getter name, e.g. "name" becomes "getName"; boolean "is" getters are
			// not tried.
			String methodName = "get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
			try {
				// Needs a public no-argument getter; reflection failures are only printed and
				// leave resultString null, so the object does not match.
				Object result = MethodUtils.invokeExactMethod(voObj, methodName);
				// Any other result, a Long or a BigDecimal say, is compared as its text. Double 2.0
				// becomes "2.0", so matchValue "2" matches.
				if(result instanceof Integer) {
					resultString = String.valueOf(((Integer) result).intValue());
				} else if(result instanceof Float) {
					resultString = String.valueOf(((Float) result).floatValue());
				} else if(result instanceof Double) {
					resultString = String.valueOf(((Double) result).doubleValue());
				} else if(result instanceof String) {
					resultString = (String) result;
				} else if(result != null) {
					resultString = String.valueOf(result);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		
		// a missing or unreadable property never matches
		if(resultString == null) {
			return false;
		}
		
		if(!caseSensitive) {
			resultString = resultString.toLowerCase();
			// This overwrites the matchValue field, so it stays lowercased for later calls.
			matchValue = matchValue.toLowerCase();
		}
		
		// Prefix match, e.g. "Jo" matches "John" but not "Bjorn".
		if(resultString.startsWith(matchValue)) {
			return true;
		}
		return false;
	}
	
}
