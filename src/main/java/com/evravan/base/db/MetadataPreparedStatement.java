/*
 * Wraps a driver's PreparedStatement so it can be used wherever a PreparedStatement is expected.
 * Each method declared here makes the same call on that statement with the same arguments.
 * executeQuery is the only one that changes a result: its ResultSet comes back wrapped in
 * MetadataResultSet. The wrapped statement is given to the MetadataStatement superclass and also
 * kept in a field of its own, so the PreparedStatement-only methods below reach it without a cast.
 * No parameter is checked or stored here; index ranges, types and null handling are left to the
 * driver.
 */
package com.evravan.base.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Final, so these forwarding rules cannot be changed by subclassing; Statement methods not
 * declared here are inherited from MetadataStatement.
 */
public final class MetadataPreparedStatement extends MetadataStatement
		implements PreparedStatement {
	
	/**
	 * Holds the same object passed to super(pst); it is set once in the constructor and not
	 * reassigned here, so every call below goes to that one driver statement.
	 */
	private PreparedStatement rawPreparedStatement = null;	
	
	/**
	 * pst is not checked; if it is null, each forwarded call below throws NullPointerException.
	 */
	public MetadataPreparedStatement(PreparedStatement pst) {
		super(pst);
		this.rawPreparedStatement = pst;
	}
	
	@Override
	public int executeUpdate() throws SQLException {
		
		// Uses whatever parameters earlier setters bound; under JDBC those bindings stay in force
		// for later executions until clearParameters runs or a setter overwrites them.
		return rawPreparedStatement.executeUpdate();
	}

	@Override
	public void addBatch() throws SQLException {
		// Adds the currently bound parameter set to the driver's batch; the batch is run through
		// executeBatch, which this class inherits rather than declares.
		rawPreparedStatement.addBatch();		
	}

	@Override
	public void clearParameters() throws SQLException {
		rawPreparedStatement.clearParameters();		
	}

	@Override
	public boolean execute() throws SQLException {
		
		// Returns true when the first result is a ResultSet, per JDBC; that result is then read
		// through getResultSet, which is inherited rather than declared here.
		return rawPreparedStatement.execute();
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		rawPreparedStatement.setByte(parameterIndex, x);		
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		rawPreparedStatement.setDouble(parameterIndex, x);		
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		rawPreparedStatement.setFloat(parameterIndex, x);		
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {	
		rawPreparedStatement.setInt(parameterIndex, x);		
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// sqlType is a java.sql.Types constant; parameter index 1 is the first ? in the SQL.
		rawPreparedStatement.setNull(parameterIndex, sqlType);		
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		rawPreparedStatement.setLong(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		rawPreparedStatement.setShort(parameterIndex, x);		
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		rawPreparedStatement.setBoolean(parameterIndex, x);		
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		rawPreparedStatement.setBytes(parameterIndex, x);		
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		// This int-length form and the long-length forms further down all hand the stream to the
		// driver unread; the driver does the reading, not this wrapper.
		rawPreparedStatement.setAsciiStream(parameterIndex, x, length);
		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		rawPreparedStatement.setBinaryStream(parameterIndex, x, length);	
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		// JDBC deprecates this method but PreparedStatement still declares it, so it must be
		// implemented; the annotation silences the warning on the forwarded call.
		rawPreparedStatement.setUnicodeStream(parameterIndex, x, length);		
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		rawPreparedStatement.setCharacterStream(parameterIndex, reader, length);
		
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// With no target type, the driver picks the SQL type from the Java class of x.
		rawPreparedStatement.setObject(parameterIndex, x);
		
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		rawPreparedStatement.setObject(parameterIndex, x, targetSqlType);		
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		// Per JDBC, scale is the count of digits after the decimal point for DECIMAL and NUMERIC
		// targets and is ignored for other types.
		rawPreparedStatement.setObject(parameterIndex, x, targetSqlType, scale);		
	}

	@Override
	public void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		// typeName is used for user-defined and REF parameter types, per JDBC.
		rawPreparedStatement.setNull(paramIndex, sqlType, typeName);		
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		rawPreparedStatement.setString(parameterIndex, x);		
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		rawPreparedStatement.setBigDecimal(parameterIndex, x);		
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		rawPreparedStatement.setURL(parameterIndex, x);		
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		rawPreparedStatement.setArray(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		rawPreparedStatement.setBlob(parameterIndex, x);		
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		rawPreparedStatement.setClob(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		rawPreparedStatement.setDate(parameterIndex, x);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		
		// Returned as the driver gives it, unwrapped.
		return rawPreparedStatement.getParameterMetaData();
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		rawPreparedStatement.setRef(parameterIndex, x);
		
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		
		// The driver's ResultSet is handed to MetadataResultSet, so callers receive that type
		// instead of the raw one. If the driver throws, nothing is wrapped and the SQLException
		// propagates.
		return new MetadataResultSet(rawPreparedStatement.executeQuery());
		
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		
		// Unlike executeQuery, this metadata comes straight from the driver, unwrapped.
		return rawPreparedStatement.getMetaData();		
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		rawPreparedStatement.setTime(parameterIndex, x);
		
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		rawPreparedStatement.setTimestamp(parameterIndex, x);		
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		// The Calendar lets the driver build the value in that calendar's time zone instead of the
		// JVM default.
		rawPreparedStatement.setDate(parameterIndex, x, cal);		
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		rawPreparedStatement.setTime(parameterIndex, x, cal);
		
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		rawPreparedStatement.setTimestamp(parameterIndex, x, cal);
		
	}

	@Override
	public boolean isClosed() throws SQLException {
		
		return rawPreparedStatement.isClosed();
	}

	@Override
	public boolean isPoolable() throws SQLException {
		
		return this.rawPreparedStatement.isPoolable();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		this.rawPreparedStatement.setPoolable(poolable);
		
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		
		// Both wrapper checks ask only the driver statement, so they answer for the driver's
		// classes; this wrapper's own class matches only if the driver reports it.
		return rawPreparedStatement.isWrapperFor(iface);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		
		return rawPreparedStatement.unwrap(iface);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x)
			throws SQLException {
		rawPreparedStatement.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		rawPreparedStatement.setAsciiStream(parameterIndex, x, length);
		
		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x)
			throws SQLException {
		rawPreparedStatement.setBinaryStream(parameterIndex, x);		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		rawPreparedStatement.setBinaryStream(parameterIndex, x, length);
		
		
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		rawPreparedStatement.setBlob(parameterIndex, x);
		
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x, long length)
			throws SQLException {
		rawPreparedStatement.setBlob(parameterIndex, x, length);
		
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		rawPreparedStatement.setCharacterStream(parameterIndex, reader);
		
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader,
			long length) throws SQLException {
		rawPreparedStatement.setCharacterStream(parameterIndex, reader, length);
		
	}

	@Override
	public void setClob(int parameterIndex, Reader reader)
			throws SQLException {
		rawPreparedStatement.setClob(parameterIndex, reader);
		
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		rawPreparedStatement.setClob(parameterIndex, reader, length);
		
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		rawPreparedStatement.setNCharacterStream(parameterIndex, reader);
		
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader reader,
			long length) throws SQLException {
		rawPreparedStatement.setNCharacterStream(parameterIndex, reader, length);
		
	}

	@Override
	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		rawPreparedStatement.setNClob(parameterIndex, x);
		
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		rawPreparedStatement.setNClob(parameterIndex, reader);
		
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		rawPreparedStatement.setNClob(parameterIndex, reader, length);
		
	}

	@Override
	public void setNString(int parameterIndex, String x) throws SQLException {
		rawPreparedStatement.setNString(parameterIndex, x);
		
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		rawPreparedStatement.setRowId(parameterIndex, x);
		
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		rawPreparedStatement.setSQLXML(parameterIndex, x);
		
	}
}
