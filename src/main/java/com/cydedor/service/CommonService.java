/*
 * Declares entity loading, querying and cache eviction operations, with entities chosen by Class,
 * on top of the stored-procedure calls of BaseService. Most lookups come as overload families that
 * add ordering, a cache region or a list of associations to the same basic search. Query objects
 * from the query package are passed in whole to findByQuery, findByProcQuery and findByStoreQuery.
 */
package com.cydedor.service;

import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryInfo;
import com.cydedor.query.StoredQueryInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CommonService  extends BaseService{

	List loadAll(Class clazz);
	
	List loadAll(Class clazz, String orderField, String orderType);
	
	List loadAllWithoutCached(Class clazz);
	
	List loadAllByClassName(String entityClassName);
	
	List loadAllByActived(Class clazz);

	List findByProperty(Class clazz, String fieldName, Object fieldValue);
	
	List findByProperty(Class clazz, String fieldName, Object fieldValue, String cacheRegion);
	
	List findByProperty(Class clazz,String field, Object fieldValue,
			String orderField, String orderType);
	
	List findByProperty(Class clazz, String field, Object fieldValue,
			List associations);
	
	List findByProperty(Class clazz, Map params);
	
	List findByProperty(Class clazz, Map params, String cacheRegion);
	
	List findByProperty(Class clazz, Map params, List associations);
	
	/**
	 * Loads one property of clazz filtered by the given properties map. When ignoreNull is true,
	 * null values are left out.
	 */
	List loadProperty( Class clazz, String propertyName, boolean ignoreNull, Map properties);

	Object loadByID(Class clazz,Serializable id);

	Object loadByPK(Class clazz, String pkName, Object pkValue);
	
	Object loadByPK(Class clazz, String pkName, Object pkValue, String cacheRegion);

	Object loadByID(Class clazz, Serializable id, List associations);
	
	/**
	 * Unlike the Class-based loadByID, the entity is named by a String and the id is also given as
	 * a String.
	 */
	Object loadByIDAndClassName(String entityClassName, String id, List associations);
	
	Object findByQuery(QueryInfo queryInfo);

	Object findByQuery(QueryInfo queryInfo, List associations);
	
	Object findByProcQuery(ProcQueryInfo procQueryInfo);
	
	Date getServerTime();
	
	/**
	 * Takes the stored-query description with its parameter arrays and returns a Map rather than a
	 * List.
	 */
	Map findByStoreQuery(StoredQueryInfo procQueryInfo);

	/**
	 * These three ask about how one property of an entity class is mapped: its column name, length
	 * and scale.
	 */
	String getPropertyColumnName(Class clazz, String property);
	
	int getPropertyLength(Class clazz, String property);
	
	int getPropertyScale(Class clazz, String property);
	
	/**
	 * Each evict overload comes in a form without and a form with a Serializable id, the second
	 * narrowing the first.
	 */
	void evict(Class clazz);
	
	void evict(Class clazz, Serializable id);
	
	void evictCollection(String roleName);
	
	void evictCollection(String roleName, Serializable id);
	
	void evictQueries();
	
	void evictQueries(String region);
	
	void evictEntity(String entityName);
	
	void evictEntity(String entityName, Serializable id);
		
}
