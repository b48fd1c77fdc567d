package com.evravan.appplatform.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.util.NumberUtils;
import com.google.gson.JsonObject;

/**
 * {@link JSONUtils} writes an object's properties as a flat JSON object: each
 * non-static field with a value becomes a JSON primitive, numbers formatted by
 * the user's profile and any other value as its text.
 */
public class JSONUtils {

	private final ProfileVO profileVO;

	public JSONUtils(ProfileVO profileVO) {
		this.profileVO = profileVO;
	}

	/**
	 * Converts the object's fields, its super classes' included, to JSON text.
	 * 
	 * @param object
	 * @return JSON object text
	 */
	public String objectToJson(Object object) {
		JsonObject json = new JsonObject();
		for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || json.has(field.getName()))
					continue;
				Object value;
				try {
					field.setAccessible(true);
					value = field.get(object);
				} catch (IllegalAccessException exe) {
					continue;
				}
				if (value instanceof Boolean) {
					json.addProperty(field.getName(), (Boolean) value);
				} else if (value != null) {
					json.addProperty(field.getName(), toText(value));
				}
			}
		}
		return json.toString();
	}

	private String toText(Object value) {
		if (profileVO == null || !(value instanceof Number)) {
			return String.valueOf(value);
		}
		if (value instanceof Double || value instanceof Float) {
			return NumberUtils.doubleNumberToString(profileVO, ((Number) value).doubleValue());
		}
		return NumberUtils.longNumberToString(profileVO, ((Number) value).longValue());
	}
}
