/*
 * Holds the header of a log entry as a plain bean: who logged it, which header it belongs to, its
 * text, a type indicator, a timestamp and a batch number. Setters store what they receive without
 * checks. The three public string constants name log kinds, but logTypeInd holds a Long and
 * nothing in this class maps between them, so any mapping is up to the callers.
 */
package com.cydedor.log.entity;

import com.cydedor.hibernate.BaseObject;

import java.util.Date;

/**
 * Log Header
 */
public class BaseLogHeader extends BaseObject {

    /**
     * Fixed serialization id, so serialized instances stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = -1853152058828103044L;

    /** 字段Log相关常量定义:编辑更新 */
    public static final String LOG_TYPE_EDIT = "Edit"; //$NON-NLS-1$

    /** 字段Log相关常量定义:一般操作 */
    public static final String LOG_TYPE_ACTION = "Action"; //$NON-NLS-1$

    /** 字段Log相关常量定义:人工Log */
    public static final String LOG_TYPE_USER = "User"; //$NON-NLS-1$
    
    private String logHeaderId;

    private Long recordVersion;

    private String userCode;

    private String headerId;

    private String logText;

    /**
     * A Long indicator, distinct from the String constants above; no conversion between the two
     * exists in this class.
     */
    private Long logTypeInd;

    /**
     * The getter returns this same Date reference and the setter keeps the caller's reference, so
     * changing that Date object later changes the stored timestamp.
     */
    private Date logDtm;
    
    /**
     * Plain string batch number; this class neither generates it nor checks its format.
     */
    private String updateBatchNo;

    public String getLogHeaderId() {
        return logHeaderId;
    }

    public void setLogHeaderId(String logHeaderId) {
        this.logHeaderId = logHeaderId;
    }

    public Long getRecordVersion() {
        return recordVersion;
    }

    public void setRecordVersion(Long recordVersion) {
        this.recordVersion = recordVersion;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public String getLogText() {
        return logText;
    }

    public void setLogText(String logText) {
        this.logText = logText;
    }

    public Long getLogTypeInd() {
        return logTypeInd;
    }

    public void setLogTypeInd(Long logTypeInd) {
        this.logTypeInd = logTypeInd;
    }

    public Date getLogDtm() {
        return logDtm;
    }

    public void setLogDtm(Date logDtm) {
        this.logDtm = logDtm;
    }

    /**
     * @return the updateBatchNo
     */
    public String getUpdateBatchNo() {
        return updateBatchNo;
    }

    /**
     * @param updateBatchNo the updateBatchNo to set
     */
    public void setUpdateBatchNo(String updateBatchNo) {
        this.updateBatchNo = updateBatchNo;
    }    
}
