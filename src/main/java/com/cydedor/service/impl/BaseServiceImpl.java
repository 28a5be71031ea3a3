/*
 * Base service class that turns short calls from subclasses into persistence, query, validation
 * and stored-procedure work, delegating to an injected CommonDAO and ServiceValidateHelper.
 * Property lookups and counts build HQL text with one shared condition builder, which changes null
 * values into "is null" tests. queryProcedure merges inputs and output cursor positions into
 * parallel parameter arrays for a StoredQueryInfo. It converts VARCHAR inputs with toUs7String and
 * reads cursor rows through MapResultRowMapper, which applies toGb2312. Messages come from the
 * ResourceManagerServer singleton, and getThis returns the AOP proxy when one is exposed.
 */
package com.cydedor.service.impl;

import com.cydedor.dao.CommonDAO;
import com.cydedor.exception.BusinessRuntimeException;
import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.exception.ValidateRuntimeException;
import com.cydedor.hibernate.BaseObject;
import com.cydedor.hibernate.StringConver;
import com.cydedor.query.Field;
import com.cydedor.query.Page;
import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryInfo;
import com.cydedor.query.StoredQueryInfo;
import com.cydedor.resource.ResourceManagerServer;
import com.cydedor.service.BaseService;
import com.cydedor.util.Assert;
import com.cydedor.util.EntityUtils;
import com.cydedor.util.SpringContextUtils;
import com.cydedor.util.StringUtils;
import com.cydedor.validate.ServiceValidateHelper;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aopalliance.aop.AspectException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hibernate.type.Type;
import org.springframework.aop.framework.AopContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class BaseServiceImpl implements BaseService {
    /**
     * getClass() is evaluated per instance, so the log category is the concrete subclass name
     * rather than BaseServiceImpl.
     */
    protected Log logger = LogFactory.getLog(getClass());


    /**
     * Set only through setCommonDAO; every helper that touches it throws NullPointerException if
     * called before injection.
     */
    private CommonDAO commonDAO;

    /**
     * Used only by the validate methods, which throw NullPointerException if it was never
     * injected.
     */
    private ServiceValidateHelper serviceValidateHelper;

    public void setServiceValidateHelper(ServiceValidateHelper serviceValidateHelper) {
        this.serviceValidateHelper = serviceValidateHelper;
    }



    public void setCommonDAO(CommonDAO commonDAO) {
        this.commonDAO = commonDAO;
    }

    protected Object saveObject(Object object) {
        return commonDAO.saveObject(object);
    }

    protected void deleteObject(Object object) {
        commonDAO.delete(object);
    }

    /**
     * Loads the entity first, so a missing id surfaces as the exception thrown by load before
     * anything is deleted.
     */
    protected void deleteObject(String className, Serializable id, Type type) {
        Object obj = load(className, id);
        deleteObject(obj);
    }

    /**
     * Same flow as the class-name overload but skips Class.forName, so no class-resolution error
     * is possible here.
     */
    protected void deleteObject(Class clazz, Serializable id, Type type) {
        Object obj = load(clazz, id);
        deleteObject(obj);
    }

    protected void deleteObjectByProperty(Class clazz, String propertyName, Object value) {
        commonDAO.deleteByProperty(clazz, propertyName, value);
    }


    protected Object updateObject(Object object) {
        return commonDAO.updateObject(object);
    }

    /**
     * Hibernate's ObjectNotFoundException is rethrown as the project's exception of the same
     * simple name, fully qualified to avoid the import clash, with the localized
     * "error.objNotFound" message and the original as cause.
     */
    protected Object load(Class clazz, Serializable id) {
        try {
            return commonDAO.load(clazz, id);
        }
        catch (ObjectNotFoundException objNotFound) {
            throw new com.cydedor.exception.ObjectNotFoundException(getMessage("error.objNotFound"), objNotFound);
        }
    }

    /**
     * The entity and initProps go to EntityUtils.initEntityByInitProps after loading; a missing
     * entity throws before that step is reached.
     */
    public Object load(Class clazz, Serializable id, List initProps) {
        Object obj = load(clazz, id);
        EntityUtils.initEntityByInitProps(obj, initProps);
        return obj;
    }

    /**
     * An unknown class name becomes a SystemRuntimeException with the "error.systemError" message
     * and the ClassNotFoundException as cause, not a not-found error.
     */
    protected Object load(String className, Serializable id) {
        try {
            return load(Class.forName(className), id);
        }
        catch (ClassNotFoundException e) {
            throw new SystemRuntimeException(getMessage("error.systemError"), e);
        }
    }

    public Object load(String className, Serializable id, List<String> initProps) {
        Object obj = load(className, id);
        EntityUtils.initEntityByInitProps(obj, initProps);
        return obj;
    }

    /**
     * Looks up by any property through findByProperty rather than by identifier, returns the first
     * match and throws BusinessRuntimeException with a fixed English text when nothing matches.
     * Further matches are ignored, so a non-unique property yields whichever row the query lists
     * first.
     */
    public Object loadByPK(Class clazz, String pk, Object value) {
        List list = findByProperty(clazz, pk, value);
        if (list.size() == 0) {
            throw new BusinessRuntimeException("the data isn't exist");
        }
        return list.get(0);
    }

    /**
     * Same as the three-argument form, but the cache region travels down to the DAO's
     * findByNamedParam.
     */
    public Object loadByPK(Class clazz, String pk, Object value, String cacheRegion) {
        List list = findByProperty(clazz, pk, value, cacheRegion);
        if (list.size() == 0) {
            throw new BusinessRuntimeException("the data isn't exist");
        }
        return list.get(0);
    }

    protected Object findByQuery(QueryInfo queryInfo) {
        return commonDAO.findByQuery(queryInfo);
    }


    /**
     * The DAO may answer with a List or a Page depending on the QueryInfo; both shapes have their
     * entities initialized, and any other result is returned untouched.
     */
    protected Object findByQuery(QueryInfo queryInfo, List initProps) {
        Object result = findByQuery(queryInfo);
        if (result instanceof List) {
            EntityUtils.initEntitysByInitProps((List) result, initProps);
        }
        if (result instanceof Page) {
            EntityUtils.initEntitysByInitProps(((Page) result).getList(), initProps);
        }
        return result;
    }

    /**
     * Wraps the single name and value into one-element arrays so the array overload builds the
     * parameter map.
     */
    protected List findByNamedParam(final String queryString, String paramName,
                                    Object value) {
        return findByNamedParam(queryString, new String[] { paramName },
                new Object[] { value });
    }

    protected Page findByNamedParam(final String queryString, String paramName,
                                    Object value, Page page) {
        return findByNamedParam(queryString, new String[] { paramName },
                new Object[] { value }, page);
    }

    /**
     * Names and values are paired by index: a values array shorter than paramNames throws
     * ArrayIndexOutOfBoundsException, extra values are ignored, and a repeated name keeps its last
     * value because the map overwrites it.
     */
    protected List findByNamedParam(String queryString, String[] paramNames,
                                    Object[] values) {
        Map paramValues = new HashMap();
        for (int i = 0; i < paramNames.length; i++) {
            paramValues.put(paramNames[i], values[i]);
        }
        return findByNamedParam(queryString, paramValues);
    }

    protected Page findByNamedParam(String queryString, String[] paramNames,
                                    Object[] values, Page page) {
        Map paramValues = new HashMap();
        for (int i = 0; i < paramNames.length; i++) {
            paramValues.put(paramNames[i], values[i]);
        }
        return findByNamedParam(queryString, paramValues, page);
    }

    protected List findByNamedParam(String queryString, Map paramValues) {
        return commonDAO.findByNamedParam(queryString, paramValues);
    }

    protected List findByNamedParam(String queryString, Map paramValues,
                                    String cacheRegion) {
        return commonDAO.findByNamedParam(queryString, paramValues, cacheRegion);
    }

    protected Page findByNamedParam(String queryString, Map paramValues,
                                    Page page) {
        return commonDAO.findByNamedParam(queryString, paramValues, page);
    }

    protected List findByNamedParam(String queryString, Map paramValues,
                                    List initProps) {
        List result = findByNamedParam(queryString, paramValues);
        EntityUtils.initEntitysByInitProps(result, initProps);
        return result;
    }

    /**
     * The query has no named parameters, so an empty map is passed; "where 1=1" adds no
     * restriction.
     */
    protected List loadAll(Class entityClass) {
        StringBuilder queryString = new StringBuilder();
        queryString.append("select obj ");
        queryString.append("from ").append(entityClass.getName()).append(" as  obj ");
        queryString.append("where 1=1 ");
        return findByNamedParam(queryString.toString(),
                new HashMap());
    }

    /**
     * Goes through QueryInfo so the order can be set; a null or empty orderType becomes "asc". The
     * List cast relies on the "list" list type yielding a List.
     */
    protected List loadAll(Class entityClass, String orderbyProperty, String orderType) {
        QueryInfo queryInfo = new QueryInfo(entityClass);
        queryInfo.setListType("list");
        Map<String, String> mapOrder = new HashMap<String, String>();
        if (StringUtils.isEmpty(orderType)) {
            orderType = "asc";
        }
        mapOrder.put(orderbyProperty, orderType);
        queryInfo.setOrderByProps(mapOrder);

        return (List) this.findByQuery(queryInfo);
    }

    /**
     * Builds the same parameterless query as loadAll(Class) and goes through the same
     * findByNamedParam overload.
     */
    protected List loadAllWhitoutCached(Class entityClass) {
        StringBuilder queryString = new StringBuilder();
        queryString.append("select obj ");
        queryString.append("from ").append(entityClass.getName()).append(" as obj " +
                "where 1=1 ");
        return findByNamedParam(queryString.toString(),
                new HashMap());
    }

    /**
     * Binds the named parameter active to Boolean.TRUE, so the entity must map a property called
     * active or the query fails.
     */
    protected List loadAllByActived(Class entityClass) {
        StringBuilder queryString = new StringBuilder();
        queryString.append("select obj ");
        queryString.append("from ").append(entityClass.getName()).append(" as obj " +
                "where obj.active=:active ");
        return findByNamedParam(queryString.toString(), "active", Boolean.valueOf(true));
    }

    public List executeMappedStoreProcedure(String procName, Map params) {
        return commonDAO.executeMapedQuery(procName, params);
    }

    /**
     * Unlike load(String, ...), an unknown class name gives a plain-text SystemRuntimeException
     * without the cause attached.
     */
    protected List findByProperty(String entityName, String property,
                                  Object value) {
        try {
            return findByProperty(Class.forName(entityName), property, value);
        }
        catch (ClassNotFoundException e) {
            throw new SystemRuntimeException("entityName error:" + entityName);
        }
    }


    protected List findByProperty(Class clazz, String property,
                                  Object value) {
        Map propertyValue = new HashMap();
        propertyValue.put(property, value);
        return findByProperty(clazz, propertyValue);
    }

    protected List findByProperty(Class clazz, String property,
                                  Object value, String cacheRegion) {
        Map propertyValue = new HashMap();
        propertyValue.put(property, value);
        return findByProperty(clazz, propertyValue, cacheRegion);
    }

    /**
     * Uses QueryInfo with one Field carrying the value, plus one order-by entry, rather than the
     * HQL builder. How the Field becomes a condition is decided by the DAO.
     */
    protected List findByProperty(Class clazz, String property,
                                  Object value, String orderByProperty,
                                  String orderType) {
        QueryInfo queryInfo = new QueryInfo(clazz);
        queryInfo.setListType("list");
        Field fldProperty = new Field(property);
        fldProperty.setFieldValue(value);
        queryInfo.addField(fldProperty);
        Map<String, String> mapOrder = new HashMap<String, String>();
        if (StringUtils.isEmpty(orderType)) {
            orderType = "asc";
        }
        mapOrder.put(orderByProperty, orderType);
        queryInfo.setOrderByProps(mapOrder);

        return (List) findByQuery(queryInfo);
    }

    protected List findByProperty(Class clazz, String property,
                                  Object value, List initProps) {
        List result = findByProperty(clazz, property, value);
        EntityUtils.initEntitysByInitProps(result, initProps);
        return result;
    }

    /**
     * Text starts as "select <alias> from <class name>" and the builder appends the rest. Example:
     * for {code="A", parent=null} it reads "select <alias> from <class> as <alias> where 1=1 and
     * <alias>.code =:code and <alias>.parent is null", with condition order following the map, and
     * only code is bound. The caller's map loses its null entries.
     */
    protected List findByProperty(Class clazz, Map propertyValues) {
        String entityAlias = EntityUtils.getEntityAlias(clazz.getName());
        StringBuilder queryString = new StringBuilder();
        queryString.append("select ").append(entityAlias).append(" from ").
                append(clazz.getName());
        buildPropertyValuesQueryString(queryString, entityAlias, propertyValues);
        return findByNamedParam(queryString.toString(), propertyValues);
    }

    /**
     * Same query construction as the two-argument form, with the cache region passed to the DAO.
     */
    protected List findByProperty(Class clazz, Map propertyValues, String cacheRegion) {
        String entityAlias = EntityUtils.getEntityAlias(clazz.getName());
        StringBuilder queryString = new StringBuilder();
        queryString.append("select ").append(entityAlias).append(" from ").
                append(clazz.getName());
        buildPropertyValuesQueryString(queryString, entityAlias, propertyValues);
        return findByNamedParam(queryString.toString(), propertyValues, cacheRegion);
    }

    /**
     * Selects one property path instead of the entity, so each element is that property's value;
     * with ignoreNull the nulls are dropped and the list can shrink. A blank outProperty is
     * rejected by Assert.hasText before any query is built.
     */
    protected List loadProperty(Class clazz, String outProperty, boolean ignoreNull, Map propertyValues) {

        Assert.hasText(outProperty, "Property name could not empty.");
        String entityAlias = EntityUtils.getEntityAlias(clazz.getName());

        StringBuilder queryString = new StringBuilder();
        queryString.append("select ").append(entityAlias).append(".").append(outProperty);
        queryString.append(" from ").append(clazz.getName());
        buildPropertyValuesQueryString(queryString, entityAlias, propertyValues);
        List queryResults = findByNamedParam(queryString.toString(), propertyValues);
        List result = new ArrayList();

        for (Object queryResultValue : queryResults) {
            if (queryResultValue == null && ignoreNull) {
                continue;
            }
            result.add(queryResultValue);
        }

        return result;
    }

    /**
     * The map overload runs first, so null entries are already removed from propertyValues when
     * the entities are initialized.
     */
    protected List findByProperty(Class clazz, Map propertyValues, List initProps) {
        List result = findByProperty(clazz, propertyValues);
        EntityUtils.initEntitysByInitProps(result, initProps);
        return result;
    }

    protected int findCountByProperty(Class clazz, String property,
                                      Object value) {
        Map propertyValue = new HashMap();
        propertyValue.put(property, value);
        return findCountByProperty(clazz, propertyValue);
    }

    /**
     * count(<alias>) returns a single row whose first element is read and narrowed with intValue,
     * so a count above Integer.MAX_VALUE would not fit.
     */
    protected int findCountByProperty(Class clazz, Map propertyValues) {
        String entityAlias = EntityUtils.getEntityAlias(clazz.getName());
        StringBuilder queryString = new StringBuilder();
        queryString.append("select count( ").append(entityAlias).append(" ) from ").
                append(clazz.getName());
        buildPropertyValuesQueryString(queryString, entityAlias, propertyValues);
        // The first row holds the count, which Hibernate returns as a Long.
        return ((Number) findByNamedParam(queryString.toString(),
                propertyValues).get(0)).intValue();
    }

    // Null values become "is null" conditions and are removed from the map so they are not bound as parameters.
    private void buildPropertyValuesQueryString(StringBuilder queryString, String entityAlias,
                                                Map propertyValues) {
        // The caller must already have written "select ... from <class>". "where 1=1" lets every
        // condition start with " and ", and with an empty map it leaves the query unrestricted.
        queryString.append(" as ").append(entityAlias).append(" where 1=1 ");

        // An explicit Iterator is needed because it.remove() is the supported way to drop entries
        // while iterating keySet. The map must allow removal, so an unmodifiable map holding a
        // null value throws UnsupportedOperationException.
        Iterator it = propertyValues.keySet().iterator();
        String property;
        while (it.hasNext()) {
            property = (String) it.next();
            if (propertyValues.get(property) == null) {
                queryString.append(" and ").append(entityAlias).
                        append(".").
                        append(property).
                        append(" is null ");
                it.remove();
                continue;
            }
            // The parameter is named after the property, so the same map key binds its value later
            // in findByNamedParam.
            queryString.append(" and ").append(entityAlias).
                    append(".").
                    append(property).
                    append(" =:").
                    append(property).
                    append(" ");
        }
    }


    protected Object findByProcQuery(ProcQueryInfo queryInfo) {
        return commonDAO.findByProcQuery(queryInfo);
    }

    protected Map executeStoredProcedure(StoredQueryInfo storedQueryInfo) {
        return commonDAO.executeStoredProcedure(storedQueryInfo);
    }

    protected void validateComplexUnique(BaseObject entity, Map propertyValues) {
        serviceValidateHelper.validateComplexUnique(entity, propertyValues);
    }

    protected void validateUnique(BaseObject entity, Map propertyValues) {
        serviceValidateHelper.validateUnique(entity, propertyValues);
    }


    protected void validateUnique(BaseObject entity, String property, Object value) {
        serviceValidateHelper.validateUnique(entity, property, value);
    }


    public void validateNotExist(Class clazz, String property, Object value) {
        serviceValidateHelper.validateNotExist(clazz, property, value);
    }


    protected void validateExist(Class clazz, String property, List values) {
        serviceValidateHelper.validateExist(clazz, property, values);
    }

    protected void validateExist(Class clazz, Map propertyValues) {
        serviceValidateHelper.validateExist(clazz, propertyValues);
    }

    protected void validateExist(Class clazz, String property, Object value) {
        serviceValidateHelper.validateExist(clazz, property, value, "");
    }

    protected void validateExist(Class clazz, String property, Object value, String propertyMessage) {
        serviceValidateHelper.validateExist(clazz, property, value, propertyMessage);
    }

    protected void validateExistByTrimParam(Class clazz, String property, Object value, String propertyMessage)
            throws ValidateRuntimeException {
        serviceValidateHelper.validateExistByTrimParam(clazz, property, value, propertyMessage);
    }

    protected void validateExistByTrimParam(Class clazz, Map propertyValue) throws ValidateRuntimeException {
        serviceValidateHelper.validateExistByTrimParam(clazz, propertyValue, null);
    }

    protected void validateDelete(BaseObject entity) {
        validateDelete(entity,new ArrayList());
    }


    protected void validateDelete(BaseObject entity, List restrictChildProp) {
        serviceValidateHelper.validateDelete(entity, restrictChildProp);
    }

    /**
     * Loads first, so a missing id fails with the not-found exception before validation; the cast
     * requires the entity to be a BaseObject.
     */
    protected void validateDelete(Class entityClass, Serializable id) {
        BaseObject obj = (BaseObject)load(entityClass, id);
        validateDelete(obj);
    }

    /**
     * Same as the two-argument form, but the child properties to check are passed on instead of an
     * empty list.
     */
    protected void validateDelete(Class entityClass, Serializable id,List restrictChildProp) {
        BaseObject obj = (BaseObject)load(entityClass, id);
        validateDelete(obj, restrictChildProp);
    }


    /**
     * Every getMessage overload ends here, handing the key and argument array to the
     * ResourceManagerServer singleton.
     */
    protected String getMessage(String key, String[] args) {
        return ResourceManagerServer.getInstance().getMessage(key, args);
    }

    /**
     * Passes an empty array rather than null, so the lookup always receives an argument array.
     */
    protected String getMessage(String key) {
        return getMessage(key, new String[]{});
    }

    protected String getMessage(String key, String param) {
        return getMessage(key, new String[]{param});
    }

    protected String getMessage(String key, String param1, String param2) {
        return getMessage(key, new String[]{param1, param2});
    }

    protected String getMessage(String key, String param1, String param2, String param3) {
        return getMessage(key, new String[]{param1, param2, param3});
    }

    protected String getMessage(String key, String param1, String param2, String param3, String param4) {
        return getMessage(key, new String[]{param1, param2, param3, param4});
    }

    /**
     * The time comes from the DAO, not from the local JVM clock.
     */
    protected Date getServerCurrentTime() {
        return commonDAO.getServerTime();
    }

    protected Session getHibernateSession(){
		return commonDAO.getHibernateSession();
	}

    public String getPropertyColumnName(Class clazz, String property){
    	return commonDAO.getPropertyColumnName(clazz, property);
    }

   public int getPropertyLength(Class clazz, String property) {
       return commonDAO.getPropertyLength(clazz, property);
   }

  public int getPropertyScale(Class clazz, String property){
      return commonDAO.gerPropertyScale(clazz, property);
  }


	protected Session getHibernateSession(boolean allowCreate){
		return commonDAO.getHibernateSession(allowCreate);
	}

    protected void evict(BaseObject object) {
        commonDAO.evict(object);
    }

    protected void flush() {
        commonDAO.flush();
    }

    /**
     * Returns the Spring AOP proxy for this bean, so calls made through it go through the proxy's
     * advice. If currentProxy throws AspectException the plain instance is returned and such calls
     * bypass any advice; other exceptions propagate. The cast requires the proxy to implement
     * BaseService.
     */
    protected BaseService getThis() {
        BaseService self;
        try {
            self = (BaseService) AopContext.
                    currentProxy();
        }
        catch (AspectException e) {
            self = this;
        }
        return self;
    }

    /**
     * Looked up on each call by the bean name "jdbcTemplate"; a missing bean or a bean of another
     * type fails at call time.
     */
    public JdbcTemplate getJdbcTemplate(){
		return (JdbcTemplate)SpringContextUtils.getInstance().getBean("jdbcTemplate");
	}

    /**
     * outIntArray holds the positions of output cursors within the merged list of paramList.size()
     * + outIntArray.length parameters. Positions must be ascending and below that size, because j
     * advances only when i reaches outIntArray[j]; otherwise paramList is read past its end.
     * outParamTypeMap keys inputs by their input ordinal and the j-th output by
     * paramList.size()+j.
     */
    public Map queryProcedure(List paramList,
                              String strStoredProcedureName,
                              int[] outIntArray,
                              Map<Integer, Integer> outParamTypeMap) {
    	StoredQueryInfo queryInfo = new StoredQueryInfo(strStoredProcedureName);
        int size = paramList.size() + outIntArray.length;
        int[] paramTypes = new int[size];
        String[] paramNames = new String[size];
        Object[] paramValues = new Object[size];
        RowMapper[] dataExtracters = new RowMapper[size];
        int j = 0;
        int k = 0;
        for (int i = 0; i < size; i++) {
            // Example: two inputs and outIntArray {0} give size 3. i=0 becomes output OUT, with
            // its type from key 2 or the default code; i=1 and i=2 become Val_1 and Val_2 holding
            // paramList elements 0 and 1, with types from keys 0 and 1.
            if (j < outIntArray.length && i == outIntArray[j]) {
                Integer cursorType = outParamTypeMap.get(paramList.size() + j);
                // An output with no mapped type gets the fixed code shown; each output gets its
                // own MapResultRowMapper and a null value slot.
                paramTypes[i] = cursorType == null ? -10 : cursorType.intValue();
                paramNames[i] = createCursorName(j);
                paramValues[i] = null;
                dataExtracters[i] = new MapResultRowMapper();
                j++;
            }
            else {
                // i-j counts the inputs before position i, which equals k here, so types and
                // values stay aligned.
                Integer cursorType = outParamTypeMap.get(i-j);
                // Inputs without a mapped type default to VARCHAR.
                paramTypes[i] = cursorType == null ? Types.VARCHAR : cursorType.intValue();
                paramNames[i] = "Val_" + i;
                // Only values typed VARCHAR go through toUs7String, and the Object overload leaves
                // non-String values unchanged.
                if (paramTypes[i] == Types.VARCHAR) {
                    paramValues[i] = toUs7String(paramList.get(k++));
                }
                else {
                    paramValues[i] = paramList.get(k++);
                }
                dataExtracters[i] = null;
            }
        }

        queryInfo.setParameterTypes(paramTypes);
        queryInfo.setParameterNames(paramNames);
        queryInfo.setParameterValues(paramValues);
        queryInfo.setRowMappers(dataExtracters);

        // The call text is built only for the debug log; executeStoredProcedure gets the procedure
        // name from StoredQueryInfo instead.
        StringBuilder hql = new StringBuilder();
        hql.append("BaseService : { call ").append(strStoredProcedureName).append("(");
        for (int i = 0; i < outIntArray.length + paramList.size(); i++) {
            if (i > 0) {
                hql.append(",");
            }
            hql.append(" ? ");
        }
        hql.append(") }");
        logger.debug(hql.toString());

        // With no outputs the DAO's map is returned as is; otherwise only the keys OUT, OUT_1 and
        // so on are copied, so any other entries are dropped and a missing key maps to null.
        Map resultMap = executeStoredProcedure(queryInfo);
        if (outIntArray.length == 0) {
            return resultMap;
        }
        else {
            Map<String, Object> result = new HashMap<String, Object>();
            for (int i = 0; i < outIntArray.length; i++) {
                String key = createCursorName(i);
                result.put(key, resultMap.get(key));
            }
            return result;
        }
    }

    /**
     * new int[1] is {0}: one output cursor placed ahead of all inputs. Its value is read back
     * under OUT and cast to List.
     */
    public List queryProcedure(List paramList,
                               String strStoredProcedureName) {
       return (List) queryProcedure(paramList, strStoredProcedureName, new int[1],  new HashMap()).get(createCursorName(0));
    }

    /**
     * An empty type map makes every input VARCHAR and gives each output the default code.
     */
    public Map queryProcedure(List paramList,
                               String strStoredProcedureName,
                               int[] outIntArray) {
        return queryProcedure(paramList, strStoredProcedureName, outIntArray, new HashMap());
    }

   /**
    * One leading output, as in the two-argument form, but types come from outParamTypeMap; the
    * output's own type sits at key paramList.size().
    */
   public Map queryProcedure(List paramList,
                              String strStoredProcedureName,
                              Map<Integer, Integer> outParamTypeMap) {
       return queryProcedure(paramList, strStoredProcedureName, new int[1], outParamTypeMap);
   }

   /**
    * No output positions, so the merged size equals the input count and the DAO's result map is
    * discarded.
    */
   public void executeProcedure(List paramList,
                                 String strStoredProcedureName) {
       queryProcedure(paramList, strStoredProcedureName, new int[0], new HashMap());
   }

   /**
    * Position 0 gives OUT and 2 gives OUT_2. queryProcedure uses it to name the parameters and to
    * read the results back, so both sides get the same keys.
    */
   private String createCursorName(int j) {
       return j == 0 ? "OUT" : "OUT_" + j;
   }

   /**
    * Null is returned without calling StringConver, so a null input binds as a null value.
    */
   protected String toUs7String(String oldValue) {
       if (oldValue == null) {
           return null;
       }
       else {
           // The reverse of toGb2312: GBK bytes, one char per byte.
           return StringConver.transformGB2312ToUs7String(oldValue);
       }
   }

   /**
    * Chosen when the static type is Object, as in queryProcedure; only runtime Strings are
    * converted and everything else is returned unchanged.
    */
   protected Object toUs7String(Object oldValue) {
       if (oldValue != null && oldValue instanceof String) {
           return toUs7String(oldValue.toString());
       }
       else {
           return oldValue;
       }
   }

   /**
    * Inverse direction of toUs7String, applied to VARCHAR and CHAR values read back by
    * MapResultRowMapper; null passes through.
    */
   protected String toGb2312(String vc2Cols) {
       if (vc2Cols != null) {
           return StringConver.transformUs7StringToGB2312String(vc2Cols);
       }
       else {
           return null;
       }
   }

   /**
    * Object overload that converts only runtime Strings and returns any other value unchanged.
    */
   protected Object toGb2312(Object oldValue) {
       if (oldValue != null && oldValue instanceof String) {
           return toGb2312(oldValue.toString());
       }
       else {
           return oldValue;
       }
   }

   /**
    * Non-static so mapRow can call the enclosing instance's toGb2312. Each row becomes a Map keyed
    * by the column name from the metadata, so two columns with the same name keep only the last
    * value.
    */
   protected class MapResultRowMapper implements RowMapper {
       public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
           Map resultData = new HashMap();
           ResultSetMetaData metaData = rs.getMetaData();
           for (int i = 1; i <= metaData.getColumnCount(); i++) {
               Object value = rs.getObject(i);
               // Any java.util.Date value is read again with getTimestamp, so the map holds a
               // Timestamp for that column.
               if (value instanceof Date) {
            	   value = rs.getTimestamp(i);
               }
               // CHAR and VARCHAR values are converted with toGb2312 and then trimmed, which also
               // strips padding from fixed-width CHAR columns.
               if (metaData.getColumnType(i) == Types.VARCHAR ||
                       metaData.getColumnType(i) == Types.CHAR) {
                   if (value != null) {
                       value = toGb2312(String.valueOf(value));
                       value = String.valueOf(value).trim();
                   }
               }
               resultData.put(metaData.getColumnName(i), value);
           }
           return resultData;
       }
   }

    /**
     * This and the evict methods below pass their arguments straight to the same-named CommonDAO
     * methods.
     */
    public void evict(Class entityClass) {
        commonDAO.evict(entityClass);
    }

    public void evict(Class entityClass, Serializable id) {
        commonDAO.evict(entityClass, id);
    }

    public void evictCollection(String roleName) {
        commonDAO.evictCollection(roleName);
    }

    public void evictCollection(String roleName, Serializable id) {
        commonDAO.evictCollection(roleName, id);
    }

    public void evictQueries() {
        commonDAO.evictQueries();
    }

    public void evictQueries(String region) {
        commonDAO.evictQueries(region);
    }

    public void evictEntity(String entityName) {
        this.commonDAO.evictEntity(entityName);
    }

    public void evictEntity(String entityName, Serializable id){
        this.commonDAO.evictEntity(entityName, id);
    }
}
