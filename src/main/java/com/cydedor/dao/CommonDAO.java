/*
 * Declares the generic persistence API: entity delete, load, save and update; QueryInfo and
 * procedure queries; raw HQL or SQL with named parameters; Hibernate session access; column
 * metadata; server time; and cache eviction. The interceptors match calls by method name only, and
 * each findByNamedParam overload takes the query string first and the parameter map second, the
 * shape PrincipalHandle relies on.
 */
package com.cydedor.dao;

import com.cydedor.hibernate.BaseObject;
import com.cydedor.query.Page;
import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryInfo;
import com.cydedor.query.StoredQueryInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * 基本的DAO对象，提供对象删除，保存，更新和对象查询分页 查询和Hibernate原生查询接口
 * 
 * 
 */
public interface CommonDAO {
	public void delete(Object entity);

	public void deleteByProperty(Class entityClass, String property, Object value);

	public Object load(Class entityClass, Serializable id);

	public Object saveObject(Object obj);

	public Object updateObject(Object obj);

	/**
	 * PrincipalHandle recognizes this name and extends the QueryInfo's aclString and
	 * aclParamValues.
	 */
	public Object findByQuery(QueryInfo queryInfo);

	public Object findByProcQuery(ProcQueryInfo queryInfo);

	public List executeMapedQuery(String sqlfunction, Map args);

	public Map executeStoredProcedure(StoredQueryInfo queryInfo);
	/**
	 * 根据原生HQL执行查询，带参数
	 * 
	 * @param queryString
	 *            HQL字符串
	 * @param paramValues
	 *            字符串里的参数值
	 * @return List对象集合
	 * 
	 */
	public List findByNamedParam(String queryString,
			Map paramValues);

	/**
	 * 根据原生HQL执行查询，带参数，带分页
	 * 
	 * @param queryString
	 *            HQL字符串
	 * @param paramValues
	 *            字符串里的参数值
	 * @param page
	 *            页对象
	 * @return Page对象，内置List对象集合
	 * 
	 */
	public Page findByNamedParam(String queryString,
			Map<String, Object> paramValues, Page page);

	/**
	 * 根据原生SQL执行查询，带参数
	 * 
	 * @param queryString
	 *            SQL字符串
	 * @param paramValues
	 *            字符串里的参数值
	 * 
	 * @param resultClass
	 *            结果类型
	 * @return List对象集合
	 * 
	 */
	public List findByNamedParam(String queryString,
			Map paramValues, String resultClass);

	public void evict(BaseObject obj);

	public void flush();

	public Session getHibernateSession();

	public Session getHibernateSession(boolean allowCreate);

	public String getPropertyColumnName(Class entityClass, String property);

	public int getPropertyLength(Class entityClass, String property);

	public int gerPropertyScale(Class entityClass, String property);

	public Date getServerTime();

	public void evict(Class entityClass);

	public void evict(Class entityClass, Serializable id);

	public void evictCollection(String collectionName);

	public void evictCollection(String collectionName, Serializable key);

	public void evictQueries();

	public void evictQueries(String regionName);

	public void evictEntity(String entityName);

	public void evictEntity(String entityName, Serializable key);
}
