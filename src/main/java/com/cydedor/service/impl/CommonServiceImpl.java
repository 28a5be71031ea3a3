/*
 * Exposes the CommonService operations by handing each call straight to an inherited
 * BaseServiceImpl method, so lookups, loads, queries and cache evictions behave exactly as the
 * base class defines them. Most methods pass their arguments through unchanged. A few map onto
 * base methods with other names (loadByID to load, getServerTime to getServerCurrentTime,
 * loadAllWithoutCached to loadAllWhitoutCached), and loadAllByClassName first turns a class name
 * into a Class. No state is kept here.
 */
package com.cydedor.service.impl;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryInfo;
import com.cydedor.query.StoredQueryInfo;
import com.cydedor.service.CommonService;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommonServiceImpl extends BaseServiceImpl implements
		CommonService {

	/**
	 * The findByProperty overloads differ only in what they pass on: one property/value pair or a
	 * Map of them, plus an optional cache region, a list of properties to initialize, or an order
	 * property and direction.
	 */
	public List findByProperty(Class clazz, String property, Object value) {
		return super.findByProperty(clazz, property, value);
	}

	public List findByProperty(Class clazz, String property, Object value,
			String cacheRegion) {
		return super.findByProperty(clazz, property, value, cacheRegion);
	}

	public List findByProperty(Class clazz, String property, Object value,
			List initProps) {
		return super.findByProperty(clazz, property, value, initProps);
	}

	public List findByProperty(Class clazz, Map propertyValues) {
		return super.findByProperty(clazz, propertyValues);
	}

	public List findByProperty(Class clazz, Map propertyValues,
			String cacheRegion) {
		return super.findByProperty(clazz, propertyValues, cacheRegion);
	}

	public List findByProperty(Class clazz, Map propertyValues, List initProps) {
		return super.findByProperty(clazz, propertyValues, initProps);
	}

	/**
	 * Returns a single Object found by the given property and value, where findByProperty returns
	 * a List; the cacheRegion overload also passes the region name.
	 */
	public Object loadByPK(Class clazz, String property, Object value) {
		return super.loadByPK(clazz, property, value);
	}

	public Object loadByPK(Class clazz, String property, Object value,
			String cacheRegion) {
		return super.loadByPK(clazz, property, value, cacheRegion);
	}

	public Object findByQuery(QueryInfo info) {
		return super.findByQuery(info);
	}

	/**
	 * Unlike its neighbours this calls through this rather than super, so a subclass that
	 * overrides executeStoredProcedure changes what findByStoreQuery returns.
	 */
	public Map findByStoreQuery(StoredQueryInfo storedQueryInfo) {
		return this.executeStoredProcedure(storedQueryInfo);
	}

	public Object findByQuery(QueryInfo info, List initProps) {
		return super.findByQuery(info, initProps);
	}

	public Object findByProcQuery(ProcQueryInfo info) {
		return super.findByProcQuery(info);
	}

	/**
	 * Maps the service name loadByID onto the base load by class and identifier; the initProps
	 * overload also passes the property names to initialize.
	 */
	public Object loadByID(Class clazz, Serializable id) {
		return super.load(clazz, id);
	}

	public Object loadByID(Class clazz, Serializable id, List initProps) {
		return super.load(clazz, id, initProps);
	}

	/**
	 * The class name stays a string here, so resolving it is left to the base load overload.
	 */
	public Object loadByIDAndClassName(String className, String id,
			List initProps) {
		return super.load(className, id, initProps);
	}

	public List loadAll(Class entityClass) {
		return super.loadAll(entityClass);
	}

	public List loadAllByActived(Class entityClass) {
		return super.loadAllByActived(entityClass);
	}

	/**
	 * Delegates to the base method whose name is spelled loadAllWhitoutCached.
	 */
	public List loadAllWithoutCached(Class entityClass) {
		return super.loadAllWhitoutCached(entityClass);
	}

	public List loadAllByClassName(String className) {

		// Class.forName resolves the name, and an unknown name becomes a SystemRuntimeException
		// that keeps the ClassNotFoundException as its cause, so callers handle no checked
		// exception.
		try {
			return super.loadAll(Class.forName(className));
		} catch (ClassNotFoundException e) {

			throw new SystemRuntimeException("className:" + className
					+ "inValid!", e);
		}
	}

	public List loadProperty(Class clazz, String propertyName,
			boolean ignoreNull, Map propertyValues) {
		return super.loadProperty(clazz, propertyName, ignoreNull,
				propertyValues);
	}

	public Date getServerTime() {
		return super.getServerCurrentTime();
	}

	public List loadAll(Class entityClass, String orderProperty,
			String orderType) {
		return super.loadAll(entityClass, orderProperty, orderType);
	}

	public List findByProperty(Class clazz, String property, Object value,
			String orderProperty, String orderType) {

		return super.findByProperty(clazz, property, value, orderProperty,
				orderType);
	}

	/**
	 * Each evict variant passes a class, entity name, collection role or query cache region, with
	 * an optional id, unchanged to the base method of the same name.
	 */
	public void evict(Class clazz) {
		super.evict(clazz);

	}

	public void evict(Class clazz, Serializable id) {
		super.evict(clazz, id);

	}

	public void evictCollection(String roleName) {
		super.evictCollection(roleName);

	}

	public void evictCollection(String roleName, Serializable id) {
		super.evictCollection(roleName, id);

	}

	public void evictQueries() {
		super.evictQueries();

	}

	public void evictQueries(String cacheRegion) {
		super.evictQueries(cacheRegion);

	}

	public void evictEntity(String entityName) {
		super.evictEntity(entityName);

	}

	public void evictEntity(String entityName, Serializable id) {
		super.evictEntity(entityName, id);

	}

}
