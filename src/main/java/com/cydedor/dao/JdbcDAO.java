/*
 * Declares plain JDBC access: running SQL with positional argument arrays, extracting results
 * through Spring's ResultSetExtractor, and exposing a Connection.
 */
package com.cydedor.dao;

import java.sql.Connection;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;

public interface JdbcDAO {
	public void execute(String sql, Object[] args);

	public Object query(String sql, Object[] args, ResultSetExtractor rse);
	public List queryForList(String sql, Object[] args);

	public Connection getJdbcConnection();
}
