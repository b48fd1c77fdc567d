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
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(sql));
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return rawConnection.prepareCall(sql);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return rawConnection.nativeSQL(sql);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		rawConnection.setAutoCommit(autoCommit);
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
	public void setReadOnly(boolean readOnly) throws SQLException {
		rawConnection.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return rawConnection.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		rawConnection.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return rawConnection.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		rawConnection.setTransactionIsolation(level);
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
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return new MetadataStatement(rawConnection.createStatement(resultSetType, resultSetConcurrency));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(sql, resultSetType, resultSetConcurrency));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return rawConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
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
	public void setHoldability(int holdability) throws SQLException {
		rawConnection.setHoldability(holdability);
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
	public Savepoint setSavepoint(String name) throws SQLException {
		return rawConnection.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		rawConnection.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		rawConnection.releaseSavepoint(savepoint);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new MetadataStatement(rawConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return rawConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(sql, autoGeneratedKeys));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(sql, columnIndexes));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return new MetadataPreparedStatement(rawConnection.prepareStatement(sql, columnNames));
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
	public boolean isValid(int timeout) throws SQLException {
		return rawConnection.isValid(timeout);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		rawConnection.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		rawConnection.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return rawConnection.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return rawConnection.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return rawConnection.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return rawConnection.createStruct(typeName, attributes);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		rawConnection.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return rawConnection.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		rawConnection.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		rawConnection.setNetworkTimeout(executor, milliseconds);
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
