package com.evravan.base.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.DoubleType;
import org.hibernate.usertype.UserType;

/**
 * {@link AppCurrencyType} implements hibernate UserType to provide custom type for AppCurrency object column. 
 */
public final class AppCurrencyType implements UserType {
	//UserType interface executed when caching is enabled
	@Override
	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		
		// The cached form is the value object itself, so it is handed back unchanged.
		return cached;
	}

	/* 
	 * deepCopy is executed when object are copied to PersistentState to DB record
	 */
	@Override
	public Object deepCopy(Object object) throws HibernateException {
		if (object == null)
			return null;
		// isMutable is true, so Hibernate keeps this copy as its snapshot for dirty checking. It
		// must be a new instance, not the entity's own.
		AppCurrency receivedCurrency = (AppCurrency)object;
		AppCurrency appCurrency=new AppCurrency(receivedCurrency);
		return appCurrency;
	}

	/*
	 * disassemble is executed by UserType to cache value object
	 */
	@Override
	public Serializable disassemble(Object value) throws HibernateException {
		
		// The value must be Serializable for the cache, or this cast throws ClassCastException.
		return (Serializable) value;
	}

	/*
	 * compares and check for the equality of object x & y with its equals method.
	 * If x == y (including both null) they are equal
	 */
	@Override
	public boolean equals(Object obj1, Object obj2) throws HibernateException {
		boolean isEqual = false;
		if(obj1 == obj2){
			isEqual = true;
		} else if(obj1 != null && obj2 != null) {
			isEqual = obj1.equals(obj2);
		}else{
			isEqual = false;
		}
			
		return isEqual;
	}

	@Override
	public int hashCode(Object value) throws HibernateException {
		
		// value must not be null here.
		return value.hashCode();
	}

	@Override
	public boolean isMutable() {
		
		return true;
	}

	@Override
	public Object nullSafeGet(ResultSet resultSet, String[] names, SessionImplementor implementor, Object owner)
			throws HibernateException, SQLException {
		AppCurrency appCurrency = null;
		double value = resultSet.getDouble(names[0]);
		
		if (!resultSet.wasNull()) {
			appCurrency = new AppCurrency(value);
		}
		
		return appCurrency;
	}

	@Override
	public void nullSafeSet(PreparedStatement statement, Object value, int index, SessionImplementor implementor)
			throws HibernateException, SQLException {
		
		if(value == null) {
			// A null object and an AppCurrency holding a null value are both written as SQL NULL.
			statement.setNull(index, DoubleType.INSTANCE.sqlType());
		}else {
			AppCurrency appCurrency = (AppCurrency)value;
			if(appCurrency.getValue() == null) {
				statement.setNull(index, DoubleType.INSTANCE.sqlType());
			}else {
			statement.setDouble(index, appCurrency.getValue());
			}
		}
		
	}

	@Override
	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		
		// target is ignored; a merge always receives a fresh copy of the original.
		return deepCopy(original);
	}

	@Override
	public Class<AppCurrency> returnedClass() {
		
		return AppCurrency.class;
	}

	/*
	 * returns the corresponding SQLType with java type Double
	 */
	@Override
	public int[] sqlTypes() {
		
		return new int[] {DoubleType.INSTANCE.sqlType()};
	}
}
