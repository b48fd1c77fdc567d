package com.evravan.base.db;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.hibernate.engine.jdbc.connections.internal.DatasourceConnectionProviderImpl;

import com.mchange.v2.c3p0.PooledDataSource;

/**
 * Hibernate ConnectionProvider over a javax.sql.DataSource. closeConnection
 * closes the data source's pool when it is a c3p0 pool.
 */
public class CustomDatasourceConnectionProvider extends DatasourceConnectionProviderImpl {

	private static final long serialVersionUID = 3514089517466325612L;

	public void closeConnection() throws SQLException {
		DataSource dataSource = getDataSource();
		if (dataSource instanceof PooledDataSource) {
			((PooledDataSource) dataSource).close();
		}
	}
}
