package com.cydedor.query;

import java.io.Serializable;

/**
 * One condition of a QueryInfo: a property, its value and how they compare.
 */
public class Field implements Serializable {

    private static final long serialVersionUID = -5212318573406117843L;

    private String fieldName;

    private Object fieldValue;

    /**
     * eq, neq, eqic, likes, likesic, likee, likeeic, likea, likeaic, ge, gt, le, lt, is null,
     * is not null, in, not in.
     */
    private String condition = "eq";

    private String conjunctionType;

    private String fromAssociateCollection;

    private String fromAssociateObject;

    private String fromAssociateIdObject;

    public Field() {
    }

    public Field(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * The HQL parameter name: the association, the property and the condition, so that two
     * fields on one property (a ge and an le on a date) get different names.
     */
    public String getFieldParam() {
        StringBuilder param = new StringBuilder("p_");
        for (String from : new String[] { fromAssociateCollection, fromAssociateObject, fromAssociateIdObject }) {
            if (from != null) {
                param.append(from.trim()).append("_");
            }
        }
        param.append(fieldName).append("_").append(condition);
        return param.toString().replaceAll("\\W", "_");
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getConjunctionType() {
        return conjunctionType;
    }

    public void setConjunctionType(String conjunctionType) {
        this.conjunctionType = conjunctionType;
    }

    public String getFromAssociateCollection() {
        return fromAssociateCollection;
    }

    public void setFromAssociateCollection(String fromAssociateCollection) {
        this.fromAssociateCollection = fromAssociateCollection;
    }

    public String getFromAssociateObject() {
        return fromAssociateObject;
    }

    public void setFromAssociateObject(String fromAssociateObject) {
        this.fromAssociateObject = fromAssociateObject;
    }

    public String getFromAssociateIdObject() {
        return fromAssociateIdObject;
    }

    public void setFromAssociateIdObject(String fromAssociateIdObject) {
        this.fromAssociateIdObject = fromAssociateIdObject;
    }
}
