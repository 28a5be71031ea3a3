/*
 * Implements the CommonDAO operations on Hibernate through Spring's HibernateDaoSupport. Saves and
 * updates stamp audit fields on each BaseObject from the session user and server time, then go
 * through the Hibernate template. HQL finds bind named parameters, and paged finds run a second
 * count query; named queries and stored procedures are also run here. Results come back either as
 * a List or as a Page that holds the rows, the total, the 1-based start and the page size. Column
 * metadata lookups read the mapping held by sessionFactoryBean, and stored procedures use
 * dataSource, so each needs its bean injected. The cache-eviction methods work on the session
 * factory's second-level cache.
 */
package com.cydedor.dao.impl;

import com.cydedor.dao.CommonDAO;
import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.hibernate.BaseObject;
import com.cydedor.hibernate.BaseProcObject;
import com.cydedor.query.HQLBuilder;
import com.cydedor.query.Page;
import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryEntry;
import com.cydedor.query.QueryInfo;
import com.cydedor.query.SpringStoredProcedure;
import com.cydedor.query.StoredQueryInfo;
import com.cydedor.util.EntityUtils;
import com.cydedor.util.StringUtils;
import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * After each save or update, rowStatus is set to 2 on the same instance that is returned.
 * setUpdateUserAndTime treats rowStatus 4 like an empty identifier and fills the created fields.
 */
@SuppressWarnings( { "deprecation" })
public class CommonDAOHibernateImpl extends HibernateDaoSupport implements CommonDAO {
    private Log logger = LogFactory.getLog(this.getClass());

    private Properties hibernateProperties;
    private LocalSessionFactoryBean sessionFactoryBean;
    private DataSource dataSource;

    // When true, performMapedQueryParamIfNecessary re-decodes String parameters of named queries
    // before they are bound. It is off by default and set through its setter.
    private boolean storeProcedureStringParamToUs7Code = false;

    // The argument must be a BaseObject, or the cast throws ClassCastException. Audit fields are
    // stamped before the save so that they are written in the same insert.
    @SuppressWarnings("unchecked")
    public Object saveObject(Object object) {
        BaseObject po = (BaseObject) object;

        preSaveOrUpdateObj(po);
        this.getHibernateTemplate().save(po);
        po.setRowStatus(2);
        return po;
    }

    // Hook run before every save and update. An override that does not call super leaves the audit
    // fields unset.
    protected void preSaveOrUpdateObj(BaseObject po) {
        setUpdateUserAndTime(po);
    }

    // Created fields are filled only when rowStatus is 4 or the identifier is empty; updated
    // fields are filled every time, and both use one timestamp. The identifier is cast to String,
    // so an entity with a non-String id throws ClassCastException here. With no logged-in user,
    // only the times and empty time zones are set, and the user and office fields keep their old
    // values.
    private void setUpdateUserAndTime(BaseObject po) {
        UserDetail userDetail = SessionManager.getUserDetail();
        Date currentTime = getServerCurrentTime();

        if (po.getRowStatus() == 4
                || StringUtils.isEmpty((String) po.getIDValue())) {
            po.setCreatedDtmLoc(currentTime);
            po.setCreatedTimeZone("");
            if (userDetail != null) {
                po.setCreatedByUser(userDetail.getUserCode());
                po.setCreatedOffice(userDetail.getOfficeCode());
                po.setPrincipalGroupCode(userDetail.getPrincipalGroupCode());
            }
        }
        po.setUpdatedDtmLoc(currentTime);
        po.setUpdatedTimeZone("");
        if (userDetail != null) {
            po.setUpdatedByUser(userDetail.getUserCode());
            po.setUpdatedOffice(userDetail.getOfficeCode());
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] createDtmLoc to [").append(po.getCreatedDtmLoc())
                    .append("]").toString());
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] createTimeZone to [").append(po.getCreatedTimeZone())
                    .append("]").toString());
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] updateDtmLoc to [").append(po.getUpdatedDtmLoc()).append(
                    "]").toString());
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] updateTimeZone to [").append(po.getUpdatedTimeZone())
                    .append("]").toString());
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] createByUser to [").append(po.getCreatedByUser()).append(
                    "]").toString());
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] createOffice to [").append(po.getCreatedOffice()).append(
                    "]").toString());
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] updateByUser to [").append(po.getUpdatedByUser()).append(
                    "]").toString());
            logger.debug(new StringBuilder("set [").append(po).append(
                    "] updateByOffice to [").append(po.getUpdatedOffice())
                    .append("]").toString());
        }
    }

    public void delete(Object object) {
        this.getHibernateTemplate().delete(object);
    }

    // Builds a bulk HQL delete of the form "delete from <class name> as <alias> where
    // <alias>.<property>=:propValue". The alias is the simple class name passed through
    // firstCharToLowCase. The property is spliced into the HQL text, so it must be a mapped
    // property name. Because this is a bulk statement, entities already loaded in the session are
    // not changed and no cascades run.
    public void deleteByProperty(Class clazz, String property, Object value) {
        String entityClassName = EntityUtils.getClassName(clazz);
        String entityClassSimpleName = EntityUtils.getClassSimpleName(clazz);
        String entityAlias = StringUtils
                .firstCharToLowCase(entityClassSimpleName);
        StringBuffer deleteString = new StringBuffer()
                .append(" delete ")
                .append(" from ").append(entityClassName).append(" as ").append(
                        entityAlias).append(" where ").append(entityAlias)
                .append(".").append(property).append("=:propValue");
        // getHibernateSession calls getSession(false), which does not open a new session, so a
        // session must already be bound to the thread.
        Session session = getHibernateSession();
        Query query = session.createQuery(deleteString.toString());
        query.setParameter("propValue", value);
        query.executeUpdate();
    }

    // Same audit stamping as saveObject; update reattaches the object to the session, and the row
    // is written when the session flushes.
    public Object updateObject(Object object) {
        BaseObject po = (BaseObject) object;
        preSaveOrUpdateObj(po);
        this.getHibernateTemplate().update(po);
        po.setRowStatus(2);
        return po;
    }

    // load may return an uninitialized proxy. initialize forces the database read now, so the
    // object stays usable after the session closes and a missing row fails at this call.
    public Object load(Class clazz, Serializable id) {
        Object obj = this.getHibernateTemplate().load(clazz, id);
        Hibernate.initialize(obj);
        return obj;
    }

    // Names and values come from the keySet and values views of the same map, which iterate in the
    // same order. Index i therefore pairs each name with its own value.
    public List findByNamedParam(String queryString, Map paramValues) {
        String[] paramNames = new String[paramValues.keySet().size()];
        paramValues.keySet().toArray(paramNames);

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("find by named query :").append(
                    queryString).append(" param and value :").append(
                    paramValues).toString());
        }
        return this.getHibernateTemplate().findByNamedParam(queryString,
                paramNames, paramValues.values().toArray());
    }

    // A null cacheRegion leaves the query uncached, an empty string caches it in the default
    // region, and any other value caches it in that named region. Values go through
    // applyNamedParameterToQuery, so collections and arrays bind as lists for "in (:name)"
    // clauses.
    public List findByNamedParam(String queryString, Map paramValues,
            String cacheRegion) {

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("find by named query :").append(
                    queryString).append(" param and value :").append(
                    paramValues).toString());
        }

        Query query = getHibernateSession().createQuery(queryString);

        if (cacheRegion != null) {
            query.setCacheable(true);
            if (!cacheRegion.equals("")) {
                query.setCacheRegion(cacheRegion);
            }
        }

        for (Object keyValue : paramValues.keySet()) {
            applyNamedParameterToQuery(query, String.valueOf(keyValue),
                    paramValues.get(keyValue));
        }

        return query.list();
    }

    /**
     * Apply the given name parameter to the given Query object.
     * 
     * @param queryObject
     *            the Query object
     * @param paramName
     *            the name of the parameter
     * @param value
     *            the value of the parameter
     * @throws HibernateException
     *             if thrown by the Query object
     */
    protected void applyNamedParameterToQuery(Query queryObject,
            String paramName, Object value) throws HibernateException {

        // Collections are checked before arrays. Any other value, including null, binds as a
        // single parameter.
        if (value instanceof Collection) {
            queryObject.setParameterList(paramName, (Collection) value);
        } else if (value instanceof Object[]) {
            queryObject.setParameterList(paramName, (Object[]) value);
        } else {
            queryObject.setParameter(paramName, value);
        }
    }

    // With a page, rows start at pageStart - 1 (pageStart 1 gives the first row), at most pageSize
    // rows are returned, and calculateReslutSetCount runs a second query for the total. With no
    // page, every row goes into a new Page whose total is left unset. Parameters bind with
    // setParameter only, so collection values are not expanded into lists here.
    public Page findByNamedParam(String queryString,
            Map<String, Object> paramValues, Page page) {
        try {
            int totalCount;
            Query query = getSession().createQuery(queryString);
            for (String key : paramValues.keySet()) {
                query.setParameter(key, paramValues.get(key));
            }
            if (page != null) {
                query.setFirstResult(page.getPageStart() - 1);
                query.setMaxResults(page.getPageSize());
                totalCount = calculateReslutSetCount(queryString, paramValues);
                page.setTotal(totalCount);
            } else {
                page = new Page();
            }
            page.setList(query.list());
            return page;
        } catch (HibernateException ex) {
            throw new SystemRuntimeException("Data access error!", ex);
        }
    }

    // HQLBuilder turns the QueryInfo into select, from, where, ACL and order-by fragments plus
    // parameter values, which are joined here into one HQL string. A listType of "list" returns
    // the plain List of every matching row. Other list types return a Page: getTotalCount counts
    // the matches first, and then one page of rows is fetched.
    public Object findByQuery(QueryInfo info) {
        HQLBuilder hqlBuilder = new HQLBuilder(info);
        QueryEntry entry = hqlBuilder.buildHQL();
        try {
            StringBuilder queryString = new StringBuilder().append(
                    entry.getSelectString()).append(entry.getFromString())
                    .append(entry.getWhereString()).append(entry.getAclString())
                    .append(entry.getOrderByString());
            Query query = getSession().createQuery(queryString.toString());
            if (info.isCacheable()) {
                query.setCacheable(true);
            }

            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder(
                        "find by query without acl query info stirng :").append(
                        new StringBuilder(entry.getSelectString()).append(
                                entry.getFromString()).append(
                                entry.getWhereString()).append(
                                entry.getOrderByString())).toString());
                logger.debug(new StringBuilder(
                        "find by query with acl finally query string :").append(
                        queryString).toString());
            }
            // set query params values
            if (entry.getParamsValues().size() != 0) {
                // The key and value arrays come from the same map, so index i pairs them. The loop
                // stops at the first null key, and any pairs after it are not bound.
                Object[] params = entry.getParamsValues().keySet().toArray();
                Object[] values = entry.getParamsValues().values().toArray();
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == null) {
                        break;
                    }
                    if (values[i] instanceof Collection) {
                        query.setParameterList((String) params[i],
                                (Collection) values[i]);
                    } else {
                        query.setParameter((String) params[i], values[i]);
                    }
                }
            }

            // The timing dates are taken only when debug is enabled. Every read of them is under
            // the same check, so they are not null where they are used.
            Date beforeQueryDate = null;
            if (logger.isDebugEnabled()) {
                beforeQueryDate = new Date();
            }
            if (info.getListType().equals("list")) {
                List result = query.list();
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("query [").append(
                            queryString).append("] in ").append(
                            new Date().getTime() - beforeQueryDate.getTime())
                            .append(" ms.").toString());
                }
                return result;
            }
            // The count runs before the page query. Its debug timing is measured from
            // beforeQueryDate, so it includes only the count.
            int totalCount = getTotalCount(entry, hqlBuilder);
            Date afterGetTotalCountDate = null;
            if (logger.isDebugEnabled()) {
                afterGetTotalCountDate = new Date();
                logger.debug(new StringBuilder("query record count of [").append(
                        queryString).append("] in ").append(
                        new Date().getTime() - beforeQueryDate.getTime())
                        .append(" ms.").toString());
            }
            // pageStart is 1-based: pageStart 21 with pageSize 10 gives firstResult 20 and returns
            // rows 21 to 30.
            query.setFirstResult(info.getPageStart() - 1);
            query.setMaxResults(info.getPageSize());
            Page page = new Page();
            page.setList(query.list());
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("query [").append(queryString)
                        .append("] in ").append(
                                new Date().getTime()
                                        - afterGetTotalCountDate.getTime())
                        .append(" ms.").toString());
            }
            page.setTotal(totalCount);
            // The returned page repeats the requested start and size so the caller can render
            // paging controls.
            page.setPageStart(info.getPageStart());
            page.setPageSize(info.getPageSize());

            return page;
        } catch (HibernateException ex) {
            throw new SystemRuntimeException("Data access error!", ex);
        }
    }

    // Counts with the same from, where and ACL parts but without order-by. With no associated
    // collections it uses count(*). Otherwise it counts alias.id, adding distinct when QueryInfo
    // asks, so joined rows repeating an entity count once. The entity's identifier property must
    // be named id. Any of the three caught errors is rethrown as a SystemRuntimeException.
    protected int getTotalCount(QueryEntry entry, HQLBuilder hqlBuilder) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(" select count( ");
            if (hqlBuilder.getFromAssociateCollection().isEmpty()) {
                sb.append("*");
            } else {
                if (hqlBuilder.getQueryInfo().isDistinct()) {
                    sb.append(" distinct ");
                }
                sb.append(entry.getEntityAlias()).append(".id");
            }
            sb.append(" ) ");
            String selectString = sb.toString();

            StringBuilder queryString = new StringBuilder().append(selectString)
                    .append(entry.getFromString()).append(
                            entry.getWhereString()).append(entry.getAclString());

            Query query = getSession().createQuery(queryString.toString());

            // set query params values
            if (entry.getParamsValues().size() != 0) {
                Object[] params = entry.getParamsValues().keySet().toArray();
                Object[] values = entry.getParamsValues().values().toArray();
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == null) {
                        break;
                    }
                    if (values[i] instanceof Collection) {
                        query.setParameterList((String) params[i],
                                (Collection) values[i]);
                    } else {
                        query.setParameter((String) params[i], values[i]);
                    }
                }
            }
            // A count query yields one row. Its value is read as a Number and narrowed with
            // intValue.
            return ((Number) query.list().get(0)).intValue();
        } catch (IllegalStateException | DataAccessResourceFailureException | HibernateException ex) {
            throw new SystemRuntimeException("Data access error!", ex);
        }
    }

    // Builds a count query from free-form HQL by keeping its from-onward part and dropping the
    // trailing order by. For "select new Row(a.x, a.y) from A a where a.z = :z order by a.x" the
    // result is "SELECT COUNT(*)  from A a where a.z = :z". For "select distinct o from Order o
    // join o.lines l" the result is "SELECT COUNT(distinct o.id)  from Order o join o.lines l".
    // The word after distinct must be followed by a space, and the entity needs an identifier
    // named id.
    private int calculateReslutSetCount(String hql, Map<String, Object> params) {
        try {
            String lowerQueryString = hql.toLowerCase();

            // If a "(" appears before the first " from ", that " from " may sit inside
            // parentheses. The loop then moves to the next ")" and searches for " from " after it.
            // It repeats while another "(" still comes before the current " from ".
            int fromPosition = lowerQueryString.indexOf(" from ");
            int start = lowerQueryString.indexOf("(");
            if (start != -1 && fromPosition > start) {
                int end = lowerQueryString.indexOf(")");
                fromPosition = lowerQueryString.indexOf(" from ", end);
                start = lowerQueryString.indexOf("(", start + 1);
                while (start != -1 && fromPosition > start) {
                    end = lowerQueryString.indexOf(")", end + 1);
                    fromPosition = lowerQueryString.indexOf(" from ", end);
                    start = lowerQueryString.indexOf("(", start + 1);
                }
            }
            // a query that starts with its from clause has no " from "
            String subHql = fromPosition == -1 ? hql : hql.substring(fromPosition);
            // a count has no order
            int orderPosition = subHql.toLowerCase().lastIndexOf(" order by ");
            if (orderPosition != -1) {
                subHql = subHql.substring(0, orderPosition);
            }
            StringBuffer sb = new StringBuffer();

            sb.append("SELECT COUNT(");
            // The distinct check scans the whole lowercased query, including any text after the
            // from clause.
            int position = lowerQueryString.indexOf("distinct");
            if (position == -1) {
                sb.append("*");
            } else {
                sb.append("distinct ");
                String subString = hql.substring(position + 9).trim();
                sb.append(subString.substring(0, subString.indexOf(" ")));
                sb.append(".id");
            }
            sb.append(") ");
            sb.append(subHql);
            Query query = getSession().createQuery(sb.toString());
            // Parameters bind with setParameter only; the same map is bound in the paged query of
            // findByNamedParam.
            for (String key : params.keySet()) {
                query.setParameter(key, params.get(key));
            }
            return ((Number) query.list().get(0)).intValue();
        } catch (HibernateException e) {
            throw new SystemRuntimeException("Data access error!", e);
        }
    }

    // The named query's first three positional parameters are fixed: page start, page size, then
    // the order string. The values map is read with Integer keys 1 to n, where n is its size, and
    // key i binds position 2 + i, so key 1 goes to position 3. A key missing from that range binds
    // null.
    public Object findByProcQuery(ProcQueryInfo queryInfo) {
        Session session = getSession();
        Query query = session.getNamedQuery(queryInfo.getMapProcName());

        query.setParameter(0, queryInfo.getPageStart());
        query.setParameter(1, queryInfo.getPageSize());
        query.setParameter(2, queryInfo.getOrderString());
        for (int i = 1; i < queryInfo.getValues().keySet().size() + 1; i++) {
            Object paramValue = queryInfo.getValues().get(i);
            paramValue = performMapedQueryParamIfNecessary(paramValue);
            query.setParameter(2 + i, paramValue);
        }
        // In query mode, listType "list" returns the rows as they are. Otherwise an empty result
        // returns the shared Page.EMPTY_PAGE, and a non-empty result becomes a Page. Its total is
        // the first row's maxRowNo, or the number of returned rows when maxRowNo is null.
        if (queryInfo.isQuery()) {
            List entities = query.list();
            if (queryInfo.getListType().equals("list")) {
                return entities;
            }
            if (entities.isEmpty()) {
                return Page.EMPTY_PAGE;
            }
            Page page = new Page();
            // Every row type of a paged procedure query must extend BaseProcObject, since the
            // first row is cast to read maxRowNo.
            BaseProcObject procObject = (BaseProcObject) entities.get(0);
            page
                    .setTotal(procObject.getMaxRowNo() != null ? procObject
                            .getMaxRowNo()
                            .intValue() : entities.size());

            page.setList(entities);
            page.setPageSize(queryInfo.getPageSize());
            page.setPageStart(queryInfo.getPageStart());

            return page;
        } else {
            return query.list();
        }
    }

    // Integer keys are 1-based positions shifted to Hibernate's 0-based index, so key 1 binds
    // position 0. String keys bind by name. Any other key, including null, raises
    // SystemRuntimeException naming its class or "null".
    public List executeMapedQuery(String mapedProcedureName, Map params) {
        Session session = getSession();
        Query query = session.getNamedQuery(mapedProcedureName);
        Iterator it = params.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object paramValue = params.get(key);
            paramValue = performMapedQueryParamIfNecessary(paramValue);
            if (key instanceof Integer) {
                query.setParameter(((Integer) key).intValue() - 1, paramValue);
                continue;
            }

            if (key instanceof String) {
                query.setParameter((String) key, paramValue);
                continue;
            }

            throw new SystemRuntimeException(
                    "Execute procedure's params's name must be a integer or string, but the name was '"
                            + (key != null ? key.getClass().getName() : "null")
                            + "'");
        }

        return query.list();
    }

    // Used by both named-query paths. Non-String values, and all values when the flag is off, are
    // returned unchanged.
    private Object performMapedQueryParamIfNecessary(Object paramValue) {
        // re-decode string params as ISO-8859-1 when us7code conversion is enabled
        if (paramValue instanceof String && storeProcedureStringParamToUs7Code) {
            try {
                // getBytes() encodes with the JVM's default charset. Decoding those bytes as
                // ISO-8859-1 turns each byte into one char, so the result depends on the platform
                // encoding.
                return new String(((String) paramValue).getBytes(),
                        "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw new SystemRuntimeException(e.getMessage(), e);
            }
        }
        return paramValue;
    }

    /**
     * Get the current time of the server.
     */
    private Date getServerCurrentTime() {
        // Time comes from the JVM clock, with no database call.
        return new Date();
    }

    public Date getServerTime() {
        return getServerCurrentTime();

    }

    // Removes the object from the current session only; the evict methods further down work on the
    // session factory's second-level cache.
    public void evict(BaseObject obj) {
        this.getHibernateTemplate().evict(obj);
    }

    public void flush() {
        this.getHibernateTemplate().flush();
    }

    public Session getHibernateSession() {
        return getSession(false);
    }

    // With allowCreate true, a new session may be opened when none is bound to the thread.
    public Session getHibernateSession(boolean allowCreate) {
        return getSession(allowCreate);
    }

    public void setHibernateProperties(Properties hibernateProperties) {
        this.hibernateProperties = hibernateProperties;
    }

    public LocalSessionFactoryBean getSessionFactoryBean() {
        return sessionFactoryBean;
    }

    public void setSessionFactoryBean(
            LocalSessionFactoryBean sessionFactoryBean) {
        this.sessionFactoryBean = sessionFactoryBean;
    }

    public boolean isStoreProcedureStringParamToUs7Code() {
        return storeProcedureStringParamToUs7Code;
    }

    public void setStoreProcedureStringParamToUs7Code(
            boolean storeProcedureStringParamToUs7Code) {
        this.storeProcedureStringParamToUs7Code = storeProcedureStringParamToUs7Code;
    }

    // Returns the scale of the property's first mapped column; the loop returns on its first pass.
    // It returns -1 when the class has no mapping or the property maps to no column.
    @SuppressWarnings("unchecked")
    public int gerPropertyScale(Class clazz, String propertyName) {
        Property property = getPersistentClassProperty(clazz, propertyName);
        if (property != null) {
            for (Iterator it = property.getColumnIterator(); it.hasNext();) {
                Column column = (Column) it.next();
                return column.getScale();
            }
        }
        return -1;
    }

    public String getPropertyColumnName(Class clazz, String propertyName) {
        Property property = getPersistentClassProperty(clazz, propertyName);
        if (property != null) {
            for (Iterator it = property.getColumnIterator(); it.hasNext();) {
                Column column = (Column) it.next();
                return column.getName();
            }
        }
        return null;
    }

    public int getPropertyLength(Class clazz, String propertyName) {
        Property property = getPersistentClassProperty(clazz, propertyName);
        if (property != null) {
            for (Iterator it = property.getColumnIterator(); it.hasNext();) {
                Column column = (Column) it.next();
                return column.getLength();
            }
        }
        return -1;
    }

    // The mapping is looked up by the fully qualified class name in the Configuration held by
    // sessionFactoryBean, so that bean must be injected. The method returns null only when the
    // class has no mapping.
    private Property getPersistentClassProperty(Class clazz, String propertyName) {
        PersistentClass persistentClass = sessionFactoryBean.getConfiguration()
                .getClassMapping(clazz.getName());
        if (persistentClass != null) {
            return persistentClass.getProperty(propertyName);
        }
        return null;
    }

    // A new SpringStoredProcedure is built and compiled against dataSource on every call. The SQL
    // parameters are declared before compile, and the values are then passed by parameter name.
    public Map executeStoredProcedure(StoredQueryInfo storedQueryInfo) {
        SpringStoredProcedure procedure = new SpringStoredProcedure(
                storedQueryInfo.getStoreProcedureName(), dataSource);
        procedure.setSqlParameters(storedQueryInfo.getSqlParameters());
        procedure.compile();
        return procedure.execute(storedQueryInfo.getParameterNameValue());
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @SuppressWarnings("unchecked")
    public void evict(Class clazz) {
        getSessionFactory().evict(clazz);
    }

    @SuppressWarnings("unchecked")
    public void evict(Class clazz, Serializable id) {
        getSessionFactory().evict(clazz, id);
    }

    public void evictCollection(String roleName) {
        getSessionFactory().evictCollection(roleName);
    }

    public void evictCollection(String roleName, Serializable id) {
        getSessionFactory().evictCollection(roleName, id);
    }

    // Clears the default query-cache region; the overload below clears one named region.
    public void evictQueries() {
        getSessionFactory().evictQueries();
    }

    public void evictQueries(String cacheRegion) {
        getSessionFactory().evictQueries(cacheRegion);
    }

    public void evictEntity(String entityName) {
        getSessionFactory().evictEntity(entityName);
    }

    public void evictEntity(String entityName, Serializable id) {
        getSessionFactory().evictEntity(entityName, id);
    }

}
