/*
 * Holds one property-level log entry as a plain bean: a property name with its old and new value,
 * both kept as strings, plus an id and a record version. Setters store what they receive without
 * checks, so null is a legal value for every field.
 */
package com.cydedor.log.entity;

import com.cydedor.hibernate.BaseObject;

public class BaseLogEntityProp extends BaseObject {

    private static final long serialVersionUID = 3975027876252956490L;

    private String logEntityPropId;

    private Long recordVersion;

    private String logPropertyName;

    /**
     * Old and new values are strings whatever the property's type, so callers must convert them
     * themselves.
     */
    private String logOldValue;

    private String logNewValue;

    public String getLogEntityPropId() {
        return logEntityPropId;
    }

    public void setLogEntityPropId(String logEntityPropId) {
        this.logEntityPropId = logEntityPropId;
    }

    public Long getRecordVersion() {
        return recordVersion;
    }

    public void setRecordVersion(Long recordVersion) {
        this.recordVersion = recordVersion;
    }

    public String getLogPropertyName() {
        return logPropertyName;
    }

    public void setLogPropertyName(String logPropertyName) {
        this.logPropertyName = logPropertyName;
    }

    public String getLogOldValue() {
        return logOldValue;
    }

    public void setLogOldValue(String logOldValue) {
        this.logOldValue = logOldValue;
    }

    public String getLogNewValue() {
        return logNewValue;
    }

    public void setLogNewValue(String logNewValue) {
        this.logNewValue = logNewValue;
    }

}
