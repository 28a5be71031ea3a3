/*
 * Checks entities against the database before they are saved or deleted, by building HQL count
 * queries from entity and property names and throwing ValidateRuntimeException with a localized
 * message when a check fails. Each public check assembles its query text and a map of named
 * parameters. It then lets buildPrincipalGroup optionally narrow the query to the current user's
 * principal group, and runs it through findByNamedParam on the Hibernate current session. Messages
 * come from ResourceManagerServer keys, with field labels looked up under the entity's resource
 * prefix plus '.' plus the property name. The multi-value checks run one query per item, gather
 * every failure message joined by newlines and throw once at the end.
 */
package com.cydedor.validate;

import com.cydedor.acl.PrincipalPropertyManager;
import com.cydedor.exception.ValidateRuntimeException;
import com.cydedor.hibernate.BaseObject;
import com.cydedor.resource.ResourceManagerServer;
import com.cydedor.system.SystemConfigManager;
import com.cydedor.util.EntityUtils;
import com.cydedor.util.SpringContextUtils;
import com.cydedor.util.StringUtils;
import com.cydedor.web.SessionManager;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Save entity Object to database validate helper.
 */
public class ServiceValidateHelper {

    private static Log logger = LogFactory.getLog(ServiceValidateHelper.class);

    /**
     * 未查询到相应数据，例如，单记录查询。
     */
    private static final String ERROR_NOTEXIST = "error.notExist";

    /**
     * 已存在相同数据，例如，单字段唯一索引验证。
     */
    private static final String ERROR_ALREADYEXIST = "error.alreadyExist";

    /**
     * 已存在相同数据（类似于error.alreadyExist，但这里参数个数不同），例如，组合字段唯一索引验证。.
     */
    private static final String ERROR_MULTIALREADYEXIST = "error.alreadyExist1";

    /**
     * 已存在相同数据（没有对象名），例如，组合字段唯一索引验证。.
     */
    private static final String ERROR_ALREADYEXIST_WITHOUTOBJNAME = "error.alreadyExist2";

    /**
     * 相关数据已引用该对象，例如，子对象引用父对象。
     */
    private static final String ERROR_EXISTASSOCIATE = "error.existAssociate";

    /**
     * 记录已存在。
     */
    private static final String ERROR_SAMERECORD = "error.sameRecord";

    /**
     * Key read from SystemConfigManager by buildPrincipalGroup; the principal group filter is
     * applied only when its value is exactly the string "true".
     */
    private static final String PRINCIPAL_FILTER = "isPrincipalGroupFilter";

    /**
     * Injected through setSessionFactory; when it is left null, getSession falls back to the
     * Spring bean named sessionFactory.
     */
    private SessionFactory sessionFactory;

    /**
     * 组合字段唯一索引验证.
     *
     * @param entity 持久化对象
     * @param propertyValues 属性名和相应的属性值；值为List时，第一个元素为实际值，第二个元素为提示信息的key
     */
    public void validateComplexUnique(BaseObject entity, Map propertyValues) {
        // Works on a copy so the caller's map keeps its original List values, which the error
        // message step below reads for their message keys, and so removing null entries leaves the
        // caller's map untouched.
        Map paramValues = new HashMap(propertyValues);
        StringBuffer queryString = new StringBuffer();

        queryString.append(" select count(obj) from ").append(EntityUtils.getEntityName(entity)).append(" as obj ").append("where 1=1 ");
        for (Object property : propertyValues.keySet()) {
            //值为List时，取第一个元素作为实际值
            if (paramValues.get(property) instanceof List) {
                // A List value such as ["A01", "label.code"] is replaced by "A01" for the query;
                // the second element is used only when the error message is built.
                Object value = ((List) paramValues.get(property)).get(0);
                paramValues.remove(property);
                paramValues.put(property, value);
            }
            //取出实际值之后再判断是否为空
            if (paramValues.get(property) == null) {
                // A null can't be compared with '=' in HQL, so the clause is written as 'is null'
                // and the entry is dropped, because findByNamedParam binds every key left in the
                // map as a named parameter.
                queryString.append(" and obj.").append(property).append(" is null ");
                paramValues.remove(property);
            } else {
                queryString.append(" and obj.").append(property).append("=:").append(property);
            }
        }
        // Unless the row status is 4 and the id is empty, the entity's own row is excluded so a
        // record being updated doesn't count as its own duplicate; the cast requires getIDValue to
        // return a String or null.
        if (entity.getRowStatus() != 4 || !StringUtils.isEmpty((String) entity.getIDValue())) {
            queryString.append(" and ").append("obj.id != :idValue");
            paramValues.put("idValue", entity.getIDValue());
        }
        // Must come after all other clauses, because it only appends an ' and ...' condition and
        // may add the principalGroupCode parameter.
        buildPrincipalGroup(EntityUtils.getEntitySimpleName(entity), queryString, paramValues);

        List result = findByNamedParam(queryString.toString(), paramValues);

        // A count query returns one row; any count above zero means another matching record
        // exists.
        if (((Number) result.get(0)).intValue() > 0) {
            StringBuffer fieldValue = new StringBuffer();
            for (Object property : propertyValues.keySet()) {
                //值为List时，第二个元素是提示信息的key
                if (propertyValues.get(property) instanceof List) {
                    // Properties given as a List are reported through the sameRecord message with
                    // the translated key from the List's second element. Others are shown as
                    // 'label : value;', and a property whose value was null shows 'null' because
                    // its parameter was removed above.
                    String messageKey = (String) ((List) propertyValues.get(property)).get(1);
                    fieldValue.append(getMessage(ERROR_SAMERECORD, getMessage(messageKey)));
                } else {
                    fieldValue.append(getMessage(EntityUtils.getResFromEntity(entity.getClass()) + "." + property)).append(" : ").append(paramValues.get(property)).append(";");
                }
            }
            String errorString = getMessage(ERROR_ALREADYEXIST_WITHOUTOBJNAME, fieldValue.toString());
            throw new ValidateRuntimeException(errorString);
        }
    }

    /**
     * 单字段唯一索引验证.
     *
     * @param entity 持久化对象
     * @param property 验证字段
     * @param value 验证相应值
     */
    public void validateUnique(BaseObject entity, String property, Object value) {
        StringBuffer queryString = new StringBuffer();
        queryString.append(" select count(obj) from ").append(EntityUtils.getEntityName(entity)).append(" obj ")
                .append("where obj.").append(property).append("=:").append(property);
        Map paramValues = new HashMap();
        paramValues.put(property, value);
        // Same self-exclusion rule as validateComplexUnique; unlike that method, a null value is
        // still bound with '=' and not turned into an 'is null' clause.
        if (entity.getRowStatus() != 4 || !StringUtils.isEmpty((String) entity.getIDValue())) {
            queryString.append(" and ").append(" obj.id !=:idValue ");
            paramValues.put("idValue", entity.getIDValue());
        }
        buildPrincipalGroup(EntityUtils.getEntitySimpleName(entity), queryString, paramValues);

        List result = findByNamedParam(queryString.toString(), paramValues);

        if (((Number) result.get(0)).intValue() > 0) {
            // For example, property code with value A01 gives '<translated code label> : A01',
            // which is then wrapped in the alreadyExist2 message.
            String fieldValue = getMessage(EntityUtils.getResFromEntity(entity.getClass()) + "." + property) + " : " + value;
            String errorString = getMessage(ERROR_ALREADYEXIST_WITHOUTOBJNAME, fieldValue);
            throw new ValidateRuntimeException(errorString);
        }
    }

    /**
     * 对多个字段分别做单字段唯一索引验证.
     *
     * @param entity 持久化对象
     * @param propertyValues 验证字段和相应值
     */
    public void validateUnique(BaseObject entity, Map propertyValues) {
        StringBuffer errorString = new StringBuffer();
        for (Object property : propertyValues.keySet()) {
            try {
                // Each property gets its own query, so one duplicate doesn't stop the others from
                // being checked; all messages are gathered, newline separated, into one exception.
                validateUnique(entity, (String) property, propertyValues.get(property));
            } catch (ValidateRuntimeException e) {
                errorString.append(e.getMessage()).append("\n");
            }
        }
        if (errorString.length() > 0) {
            throw new ValidateRuntimeException(errorString.toString());
        }

    }

    /**
     * 判断不存在相同的数据.
     *
     * @param clazz 数据的类名
     * @param property 属性值
     * @param value 属性值相应的值
     */
    public void validateNotExist(Class clazz, String property, Object value) {
        // Loads the matching entities instead of counting them and applies no principal group
        // filter; any hit fails with the alreadyExist message, built from the object name plus
        // 'label=value'.
        List list = findByProperty(clazz, property, value);
        if (!list.isEmpty()) {
            String objName = getMessage(EntityUtils.getResFromEntity(clazz));
            String propertyMessage = getMessage(EntityUtils.getResFromEntity(clazz) + "." + property) + "=" + value;
            String errorString = getMessage(ERROR_ALREADYEXIST, objName, propertyMessage);
            throw new ValidateRuntimeException(errorString);
        }
    }

    /**
     * 判断数据在系统中是否存在.
     *
     * @param clazz 数据的类名
     * @param paramValues 属性名和相应的属性值，比如("name","abc")就是验证name为abc的记录是否存在
     */
    public void validateExist(Class clazz, Map paramValues) {
        // Uses the fully qualified class name as the HQL entity name and compares every map entry
        // with '='.
        StringBuffer queryString = new StringBuffer()
                .append("select count(obj) from ").append(clazz.getName()).append(" as obj ")
                .append("where 1=1 ");
        for (Object property : paramValues.keySet()) {
            queryString.append(" and obj.").append(property).append(" = :").append(property);
        }
        // Adds principalGroupCode to the caller's map when the filter applies, so that entry also
        // appears in the error message built below.
        buildPrincipalGroup(EntityUtils.getClassSimpleName(clazz), queryString, paramValues);
        Number count = (Number) findByNamedParam(queryString.toString(), paramValues).get(0);
        if (count.intValue() == 0) {
            String objName = getMessage(EntityUtils.getResFromEntity(clazz));
            StringBuffer fieldValue = createMultiPropertyErrorMessage(clazz, paramValues);
            String errorString = getMessage(ERROR_NOTEXIST, objName, fieldValue.toString());
            throw new ValidateRuntimeException(errorString);
        }
    }

    /**
     * 判断数据在系统中是否存在.
     *
     * @param clazz 数据的类名
     * @param property 属性值
     * @param value 属性值相应的值
     * @param propertyMessage 提示信息中的属性描述，为空字符串时自动生成
     */
    public void validateExist(Class clazz, String property, Object value, String propertyMessage) {
        // Runs without the principal group filter, unlike the map overload.
        StringBuilder queryString = new StringBuilder("select count(obj) from ");
        queryString.append(clazz.getName()).append(" as obj ");
        queryString.append(" where obj.").append(property).append(" = :").append(property);

        Number count = (Number) findByNamedParam(queryString.toString(), property, value).get(0);
        if (count.intValue() == 0) {
            String objName = getMessage(EntityUtils.getResFromEntity(clazz));
            // An empty propertyMessage is replaced by a generated 'label=value' text; any other
            // text is used as given.
            if (propertyMessage.equals("")) {
                propertyMessage = getPropertyMessage(clazz, property, value);
            }
            String errorString = getMessage(ERROR_NOTEXIST, objName, propertyMessage);
            throw new ValidateRuntimeException(errorString);
        }
    }

    private String getPropertyMessage(Class clazz, String property, Object value) {
        return getMessage(EntityUtils.getResFromEntity(clazz) + "." + property) + "=" + value;
    }

    /**
     * 判断属性值@param value在系统中是否存在，trim前后空格.
     *
     * @param clazz 属性所在对象的类名
     * @param property 属性名
     * @param value 属性值
     * @param propertyMessage 必须是国际化的属性名
     */
    public void validateExistByTrimParam(Class clazz, String property,
            Object value, String propertyMessage) throws ValidateRuntimeException {
        StringBuilder queryString = new StringBuilder();
        queryString.append(" select count(obj) from ");
        queryString.append(clazz.getName()).append(" as obj  where ");

        String[] params = null;
        Object[] values = null;
        if (value != null) {
            // rtrim on the column combined with a fully trimmed value lets stored trailing blanks
            // match: a value of ' abc ' is bound as 'abc' and matches a stored 'abc  '.
            queryString.append(" rtrim( ").append("obj.").append(property).append(" ) ").append(" = :").append(property);
            params = new String[]{property};
            values = new Object[]{value.toString().trim()};
        } else {
            // A null value becomes an 'is null' clause with no parameters to bind.
            queryString.append(" obj.").append(property).append(" is null ");
            params = new String[]{};
            values = new Object[]{};
        }

        Number count = (Number) findByNamedParam(queryString.toString(), params, values).get(0);
        if (count.intValue() <= 0) {
            if (propertyMessage.equals("")) {
                propertyMessage = getPropertyMessage(clazz, property, value);
            }
            String objName = getMessage(EntityUtils.getResFromEntity(clazz));
            throw new ValidateRuntimeException(getMessage(ERROR_NOTEXIST, objName, propertyMessage));
        }
    }

    /**
     * 判断属性值@param propertyAndValue在系统中是否存在，trim字段值的右侧空格.
     *
     * @param clazz 属性所在对象的类名
     * @param propertyAndValue 包括所有参数，用于查找的键值对；值为空的键会从中移除
     * @param propertyMessage 不为空时直接作为异常信息
     */
    public void validateExistByTrimParam(Class clazz, Map propertyAndValue,
            String propertyMessage) throws ValidateRuntimeException {
        StringBuilder queryString = new StringBuilder();
        queryString.append(" select count(obj) from ").append(clazz.getName())
                .append(" as obj ").append(" where 1=1 ");
        // Non-null entries become rtrim comparisons, and their bound values are not trimmed,
        // unlike the single-property overload. Null entries become 'is null' clauses and are
        // removed from the caller's map through the iterator, so only bound parameters remain for
        // the query and the default message.
        for (Iterator it = propertyAndValue.keySet().iterator(); it.hasNext();) {
            String property = (String) it.next();
            if (propertyAndValue.get(property) != null) {
                queryString.append(" and rtrim( obj.");
                queryString.append(property.trim());
                queryString.append(" )");
                queryString.append(" = :");
                queryString.append(property.trim());
            } else {
                queryString.append(" and obj.").append(property.trim())
                        .append(" is null ");
                it.remove();
            }
        }
        List<String> propertys = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        // Splits the remaining entries into parallel name and value arrays; findByNamedParam zips
        // them back into a map.
        for (Iterator it = propertyAndValue.keySet().iterator(); it.hasNext();) {
            String property = (String) it.next();
            propertys.add(property);
            Object value = propertyAndValue.get(property);
            values.add(value);
        }
        String[] params = propertys.toArray(new String[propertys.size()]);
        Number count = (Number) findByNamedParam(queryString.toString(), params, values.toArray()).get(0);
        if (count.intValue() <= 0) {
            //如果propertyMessage为空，则使用下面默认值
            if (org.apache.commons.lang.StringUtils.isEmpty(propertyMessage)) {
                String objName = getMessage(EntityUtils.getResFromEntity(clazz));
                StringBuffer fieldValue = createMultiPropertyErrorMessage(clazz, propertyAndValue);
                String errorString = getMessage(ERROR_NOTEXIST, objName, fieldValue.toString());
                throw new ValidateRuntimeException(errorString);
            } else {
                throw new ValidateRuntimeException(propertyMessage);
            }
        }
    }

    /**
     * Builds 'label=value;' for each entry; for example, name=abc gives '<translated name
     * label>=abc;'.
     */
    private StringBuffer createMultiPropertyErrorMessage(Class clazz,
            Map propertyAndValue) {
        StringBuffer fieldValue = new StringBuffer();
        for (Object property : propertyAndValue.keySet()) {
            fieldValue.append(getMessage(EntityUtils.getResFromEntity(clazz) + "." + property)).append("=").append(propertyAndValue.get(property)).append(";");
        }
        return fieldValue;
    }

    /**
     * 判断属性值@param value在系统中是否存在.
     *
     * @param clazz 属性所在对象的类名
     * @param property 属性名
     * @param value 属性值
     */
    public void validateExistByTrimParam(Class clazz, String property,
            Object value) throws ValidateRuntimeException {
        validateExistByTrimParam(clazz, property, value, "");
    }

    /**
     * 判断属性值集合中的数据在系统中是否有不存在的记录.
     *
     * @param clazz 属性所在对象的类名
     * @param property 属性名
     * @param values 包含多个属性值的容器
     */
    public void validateExist(Class clazz, String property, List values) {
        StringBuffer errorString = new StringBuffer();
        // One query per list element; failures are collected and thrown together, so an empty list
        // passes.
        for (Object value : values) {
            try {
                validateExist(clazz, property, value);
            } catch (ValidateRuntimeException ex) {
                errorString.append(ex.getMessage()).append("\n");
            }
        }
        if (errorString.length() > 0) {
            throw new ValidateRuntimeException(errorString.toString());
        }
    }

    /**
     * 判断属性值@param value在系统中是否存在.
     *
     * @param clazz 属性所在对象的类名
     * @param property 属性名
     * @param value 属性值
     */
    public void validateExist(Class clazz, String property, Object value) {
        validateExist(clazz, property, value, "");
    }

    /**
     * 删除主记录前验证所有子记录没有数据.
     */
    public void validateDelete(BaseObject entity, List restrictChildProp) {
        //获取所有的Set属性
        PropertyDescriptor[] descs = PropertyUtils.getPropertyDescriptors(entity);
        // Collects bean properties whose declared type is exactly java.util.Set; an empty
        // restrictChildProp means every such property is checked, otherwise only the named ones.
        List restrictChilds = new ArrayList();
        for (PropertyDescriptor desc : descs) {
            if (desc.getPropertyType() != null && desc.getPropertyType().getName().equals("java.util.Set")) {
                if (restrictChildProp.size() == 0 || restrictChildProp.contains(desc.getName())) {
                    restrictChilds.add(desc.getName());
                }
            }
        }

        //验证所有的Set的size()＞0
        StringBuffer errorStrings = new StringBuffer();
        for (Object field : restrictChilds) {
            String idParam = "idValue";
            // HQL size() counts the collection's elements for the row with this entity's id, so a
            // count above zero means that child collection is not empty.
            StringBuffer queryString = new StringBuffer().append("select count(obj) from ").append(EntityUtils.getEntityName(entity)).append(" obj ").append("where obj.id=:")
                    .append(idParam).append(" and size(obj.").append(field).append(")>0");
            Map paramValues = new HashMap();
            paramValues.put(idParam, entity.getIDValue());
            buildPrincipalGroup(EntityUtils.getEntitySimpleName(entity), queryString, paramValues);
            int count = ((Number) findByNamedParam(queryString.toString(), paramValues).get(0)).intValue();
            if (count > 0) {
                String objName = EntityUtils.getResFromEntity(entity.getClass());
                // The child's label key is the entity's resource key up to its first '.', plus the
                // property name; a resource key order.Order with field items gives order.items.
                String fieldValue = objName.substring(0, objName.indexOf(".")) + "." + field;
                String errorString = getMessage(ERROR_EXISTASSOCIATE, getMessage(objName), getMessage(fieldValue));
                errorStrings.append(errorString).append("\n");
            }
        }
        if (errorStrings.length() > 0) {
            throw new ValidateRuntimeException(errorStrings.toString());
        }
    }

    private void buildPrincipalGroup(String entityName, StringBuffer queryString, Map paramValues) {
        // Skipped when the system setting isn't "true" or the entity has no principal group;
        // otherwise the current session user's group code is added both as a condition and as a
        // parameter.
        if (!SystemConfigManager.getInstance().getValue(PRINCIPAL_FILTER).equals("true")) {
            return;
        }
        if (!PrincipalPropertyManager.getInstance().isEntityHavePrincipalGroup(entityName)) {
            return;
        }
        queryString.append(" and obj.principalGroupCode=:principalGroupCode");
        paramValues.put("principalGroupCode", SessionManager.getUserDetail().getPrincipalGroupCode());
    }

    /**
     * All message lookups go through ResourceManagerServer; the overloads below only pack their
     * arguments into an array.
     */
    private String getMessage(String key, String[] args) {
        return ResourceManagerServer.getInstance().getMessage(key, args);
    }

    private String getMessage(String key) {
        return getMessage(key, new String[0]);
    }

    private String getMessage(String key, String arg0) {
        return getMessage(key, new String[]{arg0});
    }

    private String getMessage(String key, String arg0, String arg1) {
        return getMessage(key, new String[]{arg0, arg1});
    }

    /**
     * Binds every map entry as a named parameter, so each key must match a parameter named in the
     * query; the callers remove entries whose clause became 'is null' for this reason.
     */
    private List findByNamedParam(String queryString, Map paramValues) {
        Session session = getSession();
        Query query = session.createQuery(queryString);
        Iterator it = paramValues.keySet().iterator();
        while (it.hasNext()) {
            String param = (String) it.next();
            query.setParameter(param, paramValues.get(param));
        }
        return query.list();
    }

    private List findByNamedParam(String queryString, String[] params, Object[] values) {
        Map paramValues = new HashMap();
        // The two arrays are paired by position, and params.length decides how many pairs are
        // bound.
        for (int i = 0; i < params.length; i++) {
            paramValues.put(params[i], values[i]);
        }
        return findByNamedParam(queryString, paramValues);
    }

    private List findByNamedParam(String queryString, String param, Object value) {
        return findByNamedParam(queryString, new String[]{param}, new Object[]{value});
    }

    private List findByProperty(Class clazz, String property, Object value) {
        // Selects whole entities, not a count.
        String queryString = new StringBuilder("from ").append(clazz.getName()).append(" obj where obj.").append(property).append(" = :").append(property).toString();
        return findByNamedParam(queryString, property, value);
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * getCurrentSession needs a session bound to the current context, such as an active
     * transaction, whichever factory is used.
     */
    private Session getSession() {
        if (sessionFactory != null) {
            return sessionFactory.getCurrentSession();
        } else {
            SessionFactory sf = (SessionFactory) SpringContextUtils.getInstance().getBean("sessionFactory");
            return sf.getCurrentSession();
        }
    }
}
