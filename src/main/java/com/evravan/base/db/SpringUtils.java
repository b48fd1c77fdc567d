package com.evravan.base.db;

import com.evravan.base.util.NonObfuscator;
import com.evravan.base.util.SpringBeanUtils;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**Thin wrapper around a JdbcTemplate obtained from SpringBeanUtils*/
public final class SpringUtils implements NonObfuscator {

	private JdbcTemplate 		jdbcTemp		= null;

	/**
	 * Passes a null DataSource through, leaving the choice of data source to
	 * SpringBeanUtils.getJdbcTemplateObject.
	 */
	public SpringUtils() {
		this((DataSource) null);
	}

	/**
	 * Same as the no-arg form, but the SpringBeanUtils lookup is scoped to orgId.
	 */
	public SpringUtils(int orgId) {
		this(orgId, (DataSource) null);
	}

	public SpringUtils(DataSource ds) {
		jdbcTemp = new SpringBeanUtils().getJdbcTemplateObject(ds);
	}
	
	public SpringUtils(int orgId, DataSource ds) {
		jdbcTemp = new SpringBeanUtils(orgId).getJdbcTemplateObject(ds);
	}

	/**
	 * Exposes the underlying template for JdbcTemplate operations this class does not wrap.
	 */
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemp;
	}

	/**
	 * The cast unboxes the Integer, so a SQL NULL result throws NullPointerException instead of
	 * giving 0. Zero rows or more than one row makes Spring throw
	 * IncorrectResultSizeDataAccessException.
	 */
	public int queryForInt(String sql) {
		return jdbcTemp.queryForObject(sql, Integer.class);
	}

	public int queryForInt(String sql, Object[] args) {
		return jdbcTemp.queryForObject(sql, args, Integer.class);
	}

	// Long query
	public long queryForLong(String sql) {
		// Same unboxing rule as queryForInt: a NULL value throws NullPointerException.
		return jdbcTemp.queryForObject(sql, Long.class);
	}
	
	public long queryForLong(String sql, Object[] args) {
		return jdbcTemp.queryForObject(sql, args, Long.class);
	}

	public List<Map<String, Object>> queryForList(String sql) {
		return jdbcTemp.queryForList(sql);
	}
	
	// This is in order to pass sql and a one dimensional array as parameters
	public List<Map<String, Object>> queryForList(String sql, Object args[]) {
		return jdbcTemp.queryForList(sql, args);
	}
	// returns a list of single-column values of the given element type
		public List<?> queryForList(String sql, Object[] args, Class<?> elementType) {
			return jdbcTemp.queryForList(sql, args, elementType);
		}

	/**
	 * The query must return exactly one row, or Spring throws
	 * IncorrectResultSizeDataAccessException.
	 */
	public Map<String, Object> queryForMap(String sql) {
		return jdbcTemp.queryForMap(sql);
	}

	public Map<String, Object> queryForMap(String sql, Object args[]) {
		return jdbcTemp.queryForMap(sql, args);
	}

	/**
	 * These overloads return Object, so callers must cast to the requested type.
	 */
	public <T> Object queryForObject(String sql, Class<?> requiredType) {
		return jdbcTemp.queryForObject(sql, requiredType);

	}

	public <T> Object queryForObject(String sql, Object[] args, Class<T> requiredType) {
		return jdbcTemp.queryForObject(sql, args, requiredType);

	}

	public <T> Object queryForObject(String sql, RowMapper<T> rowMapper) {
		return jdbcTemp.queryForObject(sql, rowMapper);

	}

	public <T> Object queryForObject(String sql, Object[] args, RowMapper<T> rowMapper) {
		return jdbcTemp.queryForObject(sql, args, rowMapper);

	}

	// SqlRowSet query methods

	public SqlRowSet queryForRowSet(String sql) {

		return jdbcTemp.queryForRowSet(sql);
	}

	/**
	 * The row set is disconnected, so it can still be read after the connection has been released.
	 */
	public SqlRowSet queryForRowSet(String sql, Object args[]) {

		return jdbcTemp.queryForRowSet(sql, args);
	}

	public int update(String sql, Object[] args) {
		return jdbcTemp.update(sql, args);
	}

	// update with explicit SQL types for the arguments
	public int update(String sql, Object[] args, int[] argTypes) {
		return jdbcTemp.update(sql, args, argTypes);
	}

	// to execute the given raw statement
	public void execute(String sql) {
		jdbcTemp.execute(sql);
	}

	/**
	 * Each string runs as its own unparameterised statement within one JDBC batch.
	 */
	public void batchUpdate(String[] sql) {
		jdbcTemp.batchUpdate(sql);
	}

	public void batchUpdate(String sql, BatchPreparedStatementSetter pss) {
		jdbcTemp.batchUpdate(sql, pss);
	}

	// runs the statement once per argument array, in one JDBC batch
	public void batchUpdate(String sql, List<Object[]> batchArgs) {
		jdbcTemp.batchUpdate(sql, batchArgs);
	}

	// as above, with explicit SQL types for the arguments
	public void batchUpdate(String sql, List<Object[]> batchArgs, int[] argTypes) {
		jdbcTemp.batchUpdate(sql, batchArgs, argTypes);
	}

}
