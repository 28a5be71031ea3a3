/*
 * Implements CommonDAO over a plain JDBC DataSource. execProc builds a CommonStoredProcedure from
 * the procedure name and a map of SqlParameter to value, and returns the map produced by its
 * execute. Apart from the data source accessors, the other CommonDAO methods return null or 0 or
 * do nothing, so callers of this implementation receive null rather than an exception.
 */
package com.cydedor.dao.impl;

import com.cydedor.dao.CommonDAO;
import com.cydedor.hibernate.BaseObject;
import com.cydedor.query.Page;
import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryInfo;
import com.cydedor.query.StoredQueryInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.springframework.jdbc.core.SqlParameter;

public class CommonDAOJDBCImpl implements CommonDAO {
    /**
     * Injected through setDataSource; execProc needs it to be set.
     */
    private DataSource dataSource;

    public Object saveObject(Object object) {
        return null;
    }

    public Object load(Class clazz, Serializable id) {
        return null;
    }

    public void delete(Object object) {

    }

    public Page findByNamedParam(String queryString,
            Map<String, Object> paramValues, Page page) {
        return null;
    }

    public Object findByQuery(QueryInfo queryInfo) {
        return null;
    }

    public void flush() {
    }

    public List findByNamedParam(String queryString, Map paramValues) {
        return null;
    }

    public List findByNamedParam(String queryString, Map paramValues,
            String cacheRegion) {
        return null;
    }

    public Object updateObject(Object object) {
        return null;
    }

    public void evict(BaseObject obj) {
    }

    public void deleteByProperty(Class clazz, String property, Object value) {

    }

    public Session getHibernateSession() {
        return null;
    }

    public Session getHibernateSession(boolean allowCreate) {
        return null;
    }

    public void setCacheQueries(boolean cacheable) {
    }

    /**
     * A new procedure object is built on each call. The map keys declare the procedure's
     * parameters, and the map values supply them.
     */
    public Map execProc(String procName,
            Map<SqlParameter, Object> sqlParameterValues) {
        CommonStoredProcedure proc = new CommonStoredProcedure(dataSource,
                procName, sqlParameterValues);
        return proc.execute();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Object findByProcQuery(ProcQueryInfo queryInfo) {
        return null;
    }

    public List executeMapedQuery(String mapedQueryName, Map prams) {
        return null;
    }

    /**
     * Returns 0 for any class, whereas the Hibernate implementation returns -1 when the class has
     * no mapping.
     */
    public int gerPropertyScale(Class clazz, String propertyName) {
        return 0;
    }

    public String getPropertyColumnName(Class clazz, String propertyName) {
        return null;
    }

    public int getPropertyLength(Class clazz, String propertyName) {
        return 0;
    }

    public Map executeStoredProcedure(StoredQueryInfo storedQueryInfo) {
        return null;
    }

    /**
     * Returns null here, so callers that need the time must handle a null Date.
     */
    public Date getServerTime() {
        return null;
    }

    public void evict(Class clazz) {
    }

    public void evict(Class clazz, Serializable id) {
    }

    public void evictCollection(String roleName) {
    }

    public void evictCollection(String roleName, Serializable id) {
    }

    public void evictEntity(String entityName) {
    }

    public void evictEntity(String entityName, Serializable id) {
    }

    public void evictQueries() {
    }

    public void evictQueries(String cacheRegion) {
    }

}
