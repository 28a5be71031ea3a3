/*
 * Implements JdbcDAO by passing each call to the JdbcTemplate that JdbcDaoSupport builds from the
 * configured DataSource, so a DataSource must be set before any call.
 */
package com.cydedor.dao.impl;

import com.cydedor.dao.JdbcDAO;

import java.sql.Connection;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * JdbcDAO on Spring's JdbcTemplate; inside a transaction every call uses its connection.
 */
public class JdbcDAOImpl extends JdbcDaoSupport implements JdbcDAO {

    /**
     * Runs an insert, update or delete with positional arguments; the affected row count that
     * update returns is discarded.
     */
    public void execute(String sql, Object[] args) {
        getJdbcTemplate().update(sql, args);
    }

    public Object query(String sql, Object[] args, ResultSetExtractor rse) {
        return getJdbcTemplate().query(sql, args, rse);
    }

    public List queryForList(String sql, Object[] args) {
        return getJdbcTemplate().queryForList(sql, args);
    }

    /**
     * DataSourceUtils returns the connection bound to the current Spring transaction if there is
     * one, otherwise a new one.
     */
    public Connection getJdbcConnection() {
        return DataSourceUtils.getConnection(getDataSource());
    }
}
