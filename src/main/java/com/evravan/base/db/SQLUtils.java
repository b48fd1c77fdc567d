/*
 * Runs SQL on one Connection chosen at construction and maps rows to beans; it also builds INSERT
 * and UPDATE strings from a bean class's fields. Every method that uses the instance connection
 * hands it to a DatabaseUtilities close helper in a finally block, whether or not the call
 * succeeded. update(Connection, ...) leaves its caller's connection alone. The two builders only
 * return SQL with ? placeholders, which are bound in field order.
 */
package com.evravan.base.db;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.sql.DataSource;

import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

public final class SQLUtils {
	/**
	 * Stays null after the boolean constructor or with a null DataSource; only update(Connection,
	 * ...), the query builders and getObjectProperties work without it.
	 */
	private Connection con = null;

	public SQLUtils() throws SQLException {	
		
		this.con=DatabaseUtilities.getMetadataConnection();
		
	}

	public SQLUtils(boolean isExtConnection) {
		
		
	}

	public SQLUtils(DataSource ds) throws SQLException {
	
		if(ds!= null){
		this.con=ds.getConnection();
		}	
		
	}

	public List<?> getBeanListFromQuery(String query) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<?> beanList = null;
		try {
			stmt = this.con.createStatement();
			rs = stmt.executeQuery(query);
	
			// The rows are copied here, before the finally block passes the statement and result
			// set on for closing: a ResultSetDynaClass bean only reads the open cursor's current row.
			beanList = new RowSetDynaClass(rs).getRows();
		} 
		finally{
			DatabaseUtilities.close(this.con, stmt, rs);
		}
		return beanList;
	}
	
	public List<Object> getBeanListFromQuery(Object beanObj, String query, Object[] params) throws SQLException {
		QueryRunner runner = new QueryRunner();
		// Only beanObj's class is used: dbutils creates one new instance per row and fills the
		// properties whose names match the columns; params bind positionally to the ? marks.
		ResultSetHandler<List<Object>> rsh = new BeanListHandler(beanObj.getClass());
		List<Object> objList=null;
		try {
			 objList = runner.query(con, query, rsh,params);
			
		} 
		finally{
			DatabaseUtilities.closeMetaDataConnection(this.con, null, null);
		}
		return objList;
	}
	
	public Object getBeanFromQuery(Object beanObj, String query, Object[] params) throws SQLException {
		QueryRunner runner = new QueryRunner();
		// BeanHandler maps only the first row and returns null when the query yields no rows.
		ResultSetHandler<Object> rsh = new BeanHandler(beanObj.getClass());
		Object obj=null;
		try {
			 obj = runner.query(con, query, rsh,params);
			
		} 
		finally{
			DatabaseUtilities.closeMetaDataConnection(this.con, null, null);
		}
		return obj;
	}

	public int update(String sql, Object[] param) throws SQLException {
		QueryRunner runner = new QueryRunner();
		int updatedRows = 0;
		try {
			updatedRows = runner.update(this.con, sql, param);
		} 
		finally{
			DatabaseUtilities.closeMetaDataConnection(this.con, null, null);
		}
		return updatedRows;
	}

	public int update(Connection dsCon, String sql, Object[] param) throws SQLException {
		QueryRunner runner = new QueryRunner();
		int updatedRows = 0;
			// The caller's connection is neither closed nor committed here, so its lifecycle stays
			// with the caller.
			updatedRows = runner.update(dsCon, sql, param);
		return updatedRows;
	}

	public String prepareInsertQuery(Object obj, String tableName) {		
		Column column = null;
		Class<? extends Object> objClass = obj.getClass();

		// getDeclaredFields covers only this class, not its superclasses, and the JDK does not fix
		// its order, so check the placeholder order before binding.
		Field[] fld = objClass.getDeclaredFields();
		Class<? extends Object> type = null;
		String query = "INSERT INTO " + tableName;
		String colName = "( ";
		String values = " VALUES (";
		for (int i = 0; i < fld.length; i++) {
			column = fld[i].getAnnotation(Column.class);
			type = fld[i].getType();
			// Only these field types become columns: String or its supertypes such as Object,
			// primitives, java.util.Date and its subclasses (java.sql.Date, Timestamp) and SQLXML.
			// Wrappers such as Integer, and collections, are skipped.
			if (type.isInstance(new String()) || type.isPrimitive() || Date.class.isAssignableFrom(type)
					|| type.getName().equals("java.sql.SQLXML")||type.isInstance(new Timestamp(System.currentTimeMillis()))) {
				if (!fld[i].getName().startsWith("ref_") && !fld[i].getName().startsWith("serialVersionUID")) {
					if (column != null) {
						colName += column.name() + ", ";
					} else {
						colName += fld[i].getName().toUpperCase() + ", ";
					}
					values += " ?,";
				}
			}
		}
		// Example: String name and int age with no @Column and table T give colName "( NAME, AGE,
		// " and values " VALUES ( ?, ?,"; cutting each at its last comma gives "INSERT INTO T(
		// NAME, AGE) VALUES ( ?, ?)". With no eligible field there is no comma, lastIndexOf
		// returns -1 and substring throws StringIndexOutOfBoundsException.
		colName = colName.substring(0, colName.lastIndexOf(",")) + ")";
		values = values.substring(0, values.lastIndexOf(",")) + ")";
		query += colName + values;
		System.out.println(query);
		return query;
	}

	public String prepareUpdateQuery(Object obj, String tableName, String[] params) {
		Column column = null;
		Class<? extends Object> objClass = obj.getClass();
		Field[] fld = objClass.getDeclaredFields();
		Class<? extends Object> type = null;
		String query = "UPDATE " + tableName;
		String colName = " SET ";
		for (int i = 0; i < fld.length; i++) {
			column = fld[i].getAnnotation(Column.class);
			type = fld[i].getType();
			// Same field filter and skip rules as prepareInsertQuery, except that unannotated
			// names keep their case here instead of being upper-cased.
			if (type.isInstance(new String()) || type.isPrimitive() || Date.class.isAssignableFrom(type)
					|| type.getName().equals("java.sql.SQLXML")||type.isInstance(new Timestamp(System.currentTimeMillis()))) {
				if (!fld[i].getName().startsWith("ref_") && !fld[i].getName().startsWith("serialVersionUID")) {					
					if (column != null) {						
						colName += column.name() + " = ?, ";
					} else {						
						colName += fld[i].getName() + " = ?, ";
					}
					
				}
			}
		}
		// Example: field name (String), table T, params {"ID", "CODE"}, gives "UPDATE T SET name = ?
		// WHERE ID= ? AND CODE= ?". Bind the SET values first, then the WHERE values.
		colName = colName.substring(0, colName.lastIndexOf(",")) + " WHERE ";
		for (String param : params) {
			colName += param + "= ? AND ";
		}
		// With an empty params array no " AND " is present, lastIndexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		colName = colName.substring(0, colName.lastIndexOf(" AND "));
		query += colName;
		
		System.out.println(query);
		return query;
	}

	public PropertyDescriptor[] getObjectProperties(String className) throws ClassNotFoundException, IntrospectionException {
		Class<?> cls = Class.forName(className);
		// Class.forName loads and initializes the class; the descriptors include the "class"
		// property inherited from Object.
		BeanInfo info = Introspector.getBeanInfo(cls);
		PropertyDescriptor[] desc = info.getPropertyDescriptors();
		return desc;
	}

	public static void main(String[] ar) throws Exception {

	}

}
