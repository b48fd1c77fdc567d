package com.evravan.base.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.apache.log4j.Logger;

/**
 * Pass-through Connection around one pooled connection. Statements it creates are wrapped in
 * MetadataStatement and MetadataPreparedStatement, and close is logged with the connection's hash
 * and calling frame, like the other wrappers.
 */
public class MetadataConnection implements Connection {

	private static final Logger log = Logger.getLogger(MetadataConnection.class.getName());

	private final Connection rawConnection;

	public MetadataConnection(Connection con) {
		this.rawConnection = con;
	}

	@Override
	public Statement createStatement() throws SQLException {
		return new MetadataStatement(rawConnection.createStatement());
	}

	@Override
	public PreparedStatement prepareStatement(String arg0) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(arg0));
	}

	@Override
	public CallableStatement prepareCall(String arg0) throws SQLException {
		return rawConnection.prepareCall(arg0);
	}

	@Override
	public String nativeSQL(String arg0) throws SQLException {
		return rawConnection.nativeSQL(arg0);
	}

	@Override
	public void setAutoCommit(boolean arg0) throws SQLException {
		rawConnection.setAutoCommit(arg0);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return rawConnection.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		rawConnection.commit();
	}

	@Override
	public void rollback() throws SQLException {
		rawConnection.rollback();
	}

	@Override
	public void close() throws SQLException {
		rawConnection.close();
		log.debug("\"Connection- close @" + Integer.toHexString(hashCode()) + "\" for " + DatabaseUtilities.logMethod());
	}

	@Override
	public boolean isClosed() throws SQLException {
		return rawConnection.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return rawConnection.getMetaData();
	}

	@Override
	public void setReadOnly(boolean arg0) throws SQLException {
		rawConnection.setReadOnly(arg0);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return rawConnection.isReadOnly();
	}

	@Override
	public void setCatalog(String arg0) throws SQLException {
		rawConnection.setCatalog(arg0);
	}

	@Override
	public String getCatalog() throws SQLException {
		return rawConnection.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int arg0) throws SQLException {
		rawConnection.setTransactionIsolation(arg0);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return rawConnection.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return rawConnection.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		rawConnection.clearWarnings();
	}

	@Override
	public Statement createStatement(int arg0, int arg1) throws SQLException {
		return new MetadataStatement(rawConnection.createStatement(arg0, arg1));
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(arg0, arg1, arg2));
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException {
		return rawConnection.prepareCall(arg0, arg1, arg2);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return rawConnection.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		rawConnection.setTypeMap(map);
	}

	@Override
	public void setHoldability(int arg0) throws SQLException {
		rawConnection.setHoldability(arg0);
	}

	@Override
	public int getHoldability() throws SQLException {
		return rawConnection.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return rawConnection.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String arg0) throws SQLException {
		return rawConnection.setSavepoint(arg0);
	}

	@Override
	public void rollback(Savepoint arg0) throws SQLException {
		rawConnection.rollback(arg0);
	}

	@Override
	public void releaseSavepoint(Savepoint arg0) throws SQLException {
		rawConnection.releaseSavepoint(arg0);
	}

	@Override
	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
		return new MetadataStatement(rawConnection.createStatement(arg0, arg1, arg2));
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(arg0, arg1, arg2, arg3));
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		return rawConnection.prepareCall(arg0, arg1, arg2, arg3);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(arg0, arg1));
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(arg0, arg1));
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(arg0, arg1));
	}

	@Override
	public Clob createClob() throws SQLException {
		return rawConnection.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return rawConnection.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return rawConnection.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return rawConnection.createSQLXML();
	}

	@Override
	public boolean isValid(int arg0) throws SQLException {
		return rawConnection.isValid(arg0);
	}

	@Override
	public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
		rawConnection.setClientInfo(arg0, arg1);
	}

	@Override
	public void setClientInfo(Properties arg0) throws SQLClientInfoException {
		rawConnection.setClientInfo(arg0);
	}

	@Override
	public String getClientInfo(String arg0) throws SQLException {
		return rawConnection.getClientInfo(arg0);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return rawConnection.getClientInfo();
	}

	@Override
	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
		return rawConnection.createArrayOf(arg0, arg1);
	}

	@Override
	public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
		return rawConnection.createStruct(arg0, arg1);
	}

	@Override
	public void setSchema(String arg0) throws SQLException {
		rawConnection.setSchema(arg0);
	}

	@Override
	public String getSchema() throws SQLException {
		return rawConnection.getSchema();
	}

	@Override
	public void abort(Executor arg0) throws SQLException {
		rawConnection.abort(arg0);
	}

	@Override
	public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {
		rawConnection.setNetworkTimeout(arg0, arg1);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return rawConnection.getNetworkTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return rawConnection.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return rawConnection.isWrapperFor(iface);
	}
}
