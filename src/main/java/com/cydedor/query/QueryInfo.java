/*
 * Carries everything needed to build one entity query as mutable state. The conditions are an
 * ordered list of Field, joined by conjunctionType, and the sort keys keep their insertion order.
 * The ACL string and parameter map start empty, not null, so text and values can be added without
 * setup.
 */
package com.cydedor.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What HQLBuilder turns into a query: the entity, its fields, order and paging. The ACL and
 * principal group interceptors append their conditions to aclString and aclParamValues.
 */
public class QueryInfo extends ProcQueryInfo {

    private static final long serialVersionUID = 3902837524375327342L;

    /**
     * The entity class; queryObjectName is a separate field, and nothing here keeps the two in
     * agreement.
     */
    private Class queryObject;

    private String queryObjectName;

    private String entityAlias;

    /**
     * Starts empty, and addField appends, so conditions keep the order in which they were added.
     * setFields stores the caller's list itself, so a later addField writes into that list.
     */
    private List<Field> fields = new ArrayList<Field>();

    private List fieldRef;

    private String selectCondition;

    private String whereCondition;

    /**
     * Defaults to "and" for the whole query; each Field also has its own conjunctionType, which is
     * unset by default.
     */
    private String conjunctionType = "and";

    /**
     * LinkedHashMap, so sort keys stay in the order they were put in; it is raw, so keys and
     * values are not type-checked.
     */
    private Map orderByProps = new LinkedHashMap();

    private boolean distinct;

    private boolean cacheable;

    /**
     * Starts as an empty string rather than null, so text can be concatenated onto it directly.
     */
    private String aclString = "";

    /**
     * Holds the values for parameters named in aclString. setAclParamValues stores whatever it is
     * given, null included, unlike setOrderByProps.
     */
    private Map aclParamValues = new HashMap();

    public QueryInfo() {
    }

    public QueryInfo(Class queryObject) {
        this.queryObject = queryObject;
    }

    public void addField(Field field) {
        fields.add(field);
    }

    public Class getQueryObject() {
        return queryObject;
    }

    public void setQueryObject(Class queryObject) {
        this.queryObject = queryObject;
    }

    public String getQueryObjectName() {
        return queryObjectName;
    }

    public void setQueryObjectName(String queryObjectName) {
        this.queryObjectName = queryObjectName;
    }

    public String getEntityAlias() {
        return entityAlias;
    }

    public void setEntityAlias(String entityAlias) {
        this.entityAlias = entityAlias;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List getFieldRef() {
        return fieldRef;
    }

    public void setFieldRef(List fieldRef) {
        this.fieldRef = fieldRef;
    }

    public String getSelectCondition() {
        return selectCondition;
    }

    public void setSelectCondition(String selectCondition) {
        this.selectCondition = selectCondition;
    }

    public String getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    public String getConjunctionType() {
        return conjunctionType;
    }

    public void setConjunctionType(String conjunctionType) {
        this.conjunctionType = conjunctionType;
    }

    public Map getOrderByProps() {
        return orderByProps;
    }

    public void setOrderByProps(Map orderByProps) {
        // Null becomes a new empty map, so getOrderByProps never returns null and callers can
        // iterate or put without a check.
        this.orderByProps = orderByProps == null ? new LinkedHashMap() : orderByProps;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public String getAclString() {
        return aclString;
    }

    public void setAclString(String aclString) {
        this.aclString = aclString;
    }

    public Map getAclParamValues() {
        return aclParamValues;
    }

    public void setAclParamValues(Map aclParamValues) {
        this.aclParamValues = aclParamValues;
    }
}
