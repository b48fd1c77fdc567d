package com.evravan.base.util;

import java.util.regex.Pattern;

/**
 * The NotationUtils is used to perform different operations like generating
 * table/class name properly
 */
public final class NotationUtils {

	/**
	 * Constructs a java object class from the Object name
	 * 
	 * @param className
	 */
	public static String changeClassName(final String className) {
		// Spaces and underscores both separate words: "sales order" and "SALES_ORDER" both give
		// "SalesOrder". An empty input, or an empty word from a leading or doubled separator,
		// makes substring(0, 1) throw.
		String finalClassName = className.replaceAll(" ", "_");
		if (finalClassName.indexOf("_") != -1) {
			String propArr[] = Pattern.compile("_").split(finalClassName);
			finalClassName = "";
			for (String property : propArr) {
				finalClassName += property.substring(0, 1).toUpperCase()
						+ property.substring(1).toLowerCase();
			}
			return finalClassName;
		} else {
			finalClassName = finalClassName.substring(0, 1).toUpperCase()
					+ finalClassName.substring(1).toLowerCase();
			return finalClassName;
		}
	}

	/**
	 * Constructs a java property name from the property in the Database
	 * 
	 * @param propertyName
	 */
	public static String changePropertyName(String propertyName) {
		// "ORDER_LINE_ID" gives "orderLineId". The first word stays lower case and each later word
		// is capitalised.
		propertyName = propertyName.toLowerCase();
		if (propertyName.indexOf("_") != -1) {
			String propArr[] = Pattern.compile("_").split(propertyName);
			propertyName = "";
			int i = 0;
			for (String property : propArr) {
				if (i == 0) {
					propertyName += property;
				} else {
					propertyName += property.substring(0, 1).toUpperCase()
							+ property.substring(1);
				}
				i++;
			}
			return propertyName;
		} else {
			propertyName = propertyName.toLowerCase();
			return propertyName;
		}
	}

	/**
	 * Forms a method name for getting the propertyName from the object
	 * 
	 * @param propertyName
	 */
	public static String getterMethodName(String propertyName) {
		// The property name must be non-empty: "orderLineId" gives "getOrderLineId".
		return "get" + propertyName.substring(0, 1).toUpperCase()
				+ propertyName.substring(1);
	}

	/**
	 * Forms a method name for setting the propertyName from the object
	 * 
	 * @param propertyName
	 */
	public static String setterMethodName(String propertyName) {
		return "set" + propertyName.substring(0, 1).toUpperCase()
				+ propertyName.substring(1);
	}

	/**
	 * Forms a table name from the object id and its applicationShortCode
	 * 
	 * @param objectId
	 * @param appShortCode
	 */
	public static String getTableName(int objectId, String appShortCode) {
		// The short code keeps its case here: (12, "crm") gives "PFM_crm_12", unlike
		// getSharingTableName.
		String tableName = "PFM_" + appShortCode + "_"
				+ objectId;
		return tableName;
	}

	/**
	 * Forms a table name from the object name
	 * 
	 * @param name
	 */
	public static String getTableName(String name) {
		// "Sales Order" gives "SALES_ORDER".
		return name.toUpperCase().replaceAll(" ", "_");
	}

	/**
	 * Form a class name from a object name
	 * 
	 * @param name
	 */
	public static String getClassName(String name) {
		// "Sales Order" becomes "SALES_ORDER" and then "SalesOrder".
		return changeClassName(getTableName(name));
	}

	/**
	 * Forms a Id Column name from the objectId
	 * 
	 * @param objectId
	 */
	public static String getIdName(int objectId) {
		// 12 gives "PFM_12_ID", and getSequenceName then gives "PFM_12_ID_SEQ".
		String idColumnName = "PFM_" + objectId + "_ID";
		return idColumnName;
	}

	/**
	 * Forms a Sequence name from the objectId
	 * 
	 * @param objectId
	 */
	public static String getSequenceName(int objectId) {
		String sequenceName = NotationUtils.getIdName(objectId) + "_SEQ";
		return sequenceName;
	}

	/**
	 * Forms a Id property name for a object using its name
	 * 
	 * @param propertyName
	 */
	public static String getIdPropertyName(String propertyName) {
		String idPropertyName = NotationUtils.changePropertyName(propertyName)
				+ "Id";
		return idPropertyName;
	}

	/**
	 * Forms a column name using its field name
	 * 
	 * @param propertyName
	 */
	public static String getColumnName(final String propertyName) {
		String columnName = NotationUtils.getTableName(propertyName);
		return columnName;
	}

	/**
	 * Forms a Sequence name based on the field name and the object name
	 * 
	 * @param propertyName
	 * @param objectName
	 */
	public static String getAutoNumberName(final String propertyName,
			final String objectName) {
		// ("Invoice No", "Sales Order") gives "SALES_ORDER_INVOICE_NO_SEQ".
		String autoNumberName = NotationUtils.getTableName(objectName + "_"
				+ propertyName + "_SEQ");
		return autoNumberName;
	}

	/**
	 * Forms a Sharing table name for the object id and the application short
	 * code
	 * 
	 * @param objectId
	 * @param appShortCode
	 */
	public static String getSharingTableName(int objectId, String appShortCode) {
		String tableName = "PFM_" + appShortCode + "_"
				+ objectId + "_S";
		// The whole name is upper-cased: (12, "crm") gives "PFM_CRM_12_S".
		tableName = tableName.toUpperCase().replaceAll(" ", "_");
		return tableName;

	}

}
