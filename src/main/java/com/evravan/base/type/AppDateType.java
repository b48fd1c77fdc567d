package com.evravan.base.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.LongType;
import org.hibernate.usertype.UserType;

/**
 * {@link AppDateType} implements hibernate UserType to provide custom type for
 * AppDate object column.
 */
public final class AppDateType implements UserType {
	// UserType interface executed when caching is enabled
	@Override
	public Object assemble(Serializable cached, Object owner) throws HibernateException {

		// The cached form is the value object itself, so it is returned as is.
		return cached;
	}

	/*
	 * deepCopy is executed when object are copied to PersistentState to DB record
	 */
	@Override
	public Object deepCopy(Object object) throws HibernateException {
		if (object == null)
			return null;
		// isMutable is true, so Hibernate keeps this copy as its dirty-checking snapshot. Sharing
		// the entity's instance would hide changes.
		AppDate receivedDate = (AppDate) object;
		AppDate appDate = new AppDate(receivedDate);
		return appDate;
	}

	/*
	 * disassemble is executed by UserType to cache value object
	 */
	@Override
	public Serializable disassemble(Object value) throws HibernateException {

		// AppDate must be Serializable for the cache, or this cast throws ClassCastException.
		return (Serializable) value;
	}

	/*
	 * compares and check for the equality of object x & y with its equals method.
	 * If x == y (including both null) they are equal
	 */
	@Override
	public boolean equals(Object obj1, Object obj2) throws HibernateException {
		boolean isEqual = false;
		if (obj1 == obj2) {
			isEqual = true;
		} else if (obj1 != null && obj2 != null) {
			isEqual = obj1.equals(obj2);
		} else {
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
		AppDate appDate = null;
		long time = resultSet.getLong(names[0]);

		if (!resultSet.wasNull()) {
			appDate = new AppDate(time);
		}

		return appDate;
	}

	@Override
	public void nullSafeSet(PreparedStatement statement, Object value, int index, SessionImplementor implementor)
			throws HibernateException, SQLException {

		if (value == null) {
			// A null object and an AppDate whose time is null both store SQL NULL.
			statement.setNull(index, LongType.INSTANCE.sqlType());
		} else {
			AppDate appDate = (AppDate) value;
			if (appDate.getTime() == null) {
				statement.setNull(index, LongType.INSTANCE.sqlType());
			} else {
				statement.setLong(index, appDate.getTime());
			}
		}

	}

	@Override
	public Object replace(Object original, Object target, Object owner) throws HibernateException {

		// target is ignored; merge always gets a new copy of the original.
		return deepCopy(original);
	}

	@Override
	public Class<AppDate> returnedClass() {

		return AppDate.class;
	}

	/*
	 * returns the corresponding SQLType with java type Long
	 */
	@Override
	public int[] sqlTypes() {

		return new int[] { LongType.INSTANCE.sqlType() };
	}
}
