package com.cydedor.validate.entity;

import com.cydedor.hibernate.BaseObject;

import java.util.Date;

/**
 * Table containing the metadata of index columns
 */
public class UniqueIndexCol extends BaseObject {

    /**
     * CDM unique index column identifier
     */
    private String cdmUniqueIndexColId;

    /**
     * Record version
     */
    private Long recordVersion;

    /**
     * Logical attribute name
     */
    private String attrName;

    /**
     * Sequence No
     */
    private Long sequenceNo;

    /**
     * Owner of this record
     */
    private String principalGroupCode;

    /**
     * Column name
     */
    private String columnName;

    /**
     * Record created by user
     */
    private String createdByUser;

    /**
     * Record created by office
     */
    private String createdOffice;

    /**
     * Record created date time in local
     */
    private Date createdDtmLoc;

    /**
     * Record created time zone
     */
    private String createdTimeZone;

    /**
     * Record updated by user
     */
    private String updatedByUser;

    /**
     * Record updated by office
     */
    private String updatedOffice;

    /**
     * Record updated date time in local
     */
    private Date updatedDtmLoc;

    /**
     * Record updated time zone
     */
    private String updatedTimeZone;

    /**
     * The unique index containing this column
     */
    private String cdmUniqueIndexId;

    /**
     * Getter for cdmUniqueIndexColId
     */
    public String getCdmUniqueIndexColId() {
        return this.cdmUniqueIndexColId;
    }

    /**
     * Setter for cdmUniqueIndexColId
     */
    public void setCdmUniqueIndexColId(String cdmUniqueIndexColId) {
        // This class defines no equals or hashCode of its own. Matching inside UniqueIndex's
        // column set therefore uses the inherited ones, not this id.
        this.cdmUniqueIndexColId = cdmUniqueIndexColId;
    }

    /**
     * Getter for recordVersion
     */
    public Long getRecordVersion() {
        return this.recordVersion;
    }

    /**
     * Setter for recordVersion
     */
    public void setRecordVersion(Long recordVersion) {
        this.recordVersion = recordVersion;
    }

    /**
     * Getter for attrName
     */
    public String getAttrName() {
        return this.attrName;
    }

    /**
     * Setter for attrName
     */
    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    /**
     * Getter for sequenceNo
     */
    public Long getSequenceNo() {
        return this.sequenceNo;
    }

    /**
     * Setter for sequenceNo
     */
    public void setSequenceNo(Long sequenceNo) {
        // Nothing in this class orders columns by this number. The column set keeps insertion
        // order regardless of the value here.
        this.sequenceNo = sequenceNo;
    }

    /**
     * Getter for principalGroupCode
     */
    public String getPrincipalGroupCode() {
        return this.principalGroupCode;
    }

    /**
     * Setter for principalGroupCode
     */
    @Override
    public void setPrincipalGroupCode(String principalGroupCode) {
        this.principalGroupCode = principalGroupCode;
    }

    /**
     * Getter for columnName
     */
    public String getColumnName() {
        return this.columnName;
    }

    /**
     * Setter for columnName
     */
    public void setColumnName(String columnName) {
        // Kept separately from attrName. Neither setter derives one value from the other, so both
        // must be set.
        this.columnName = columnName;
    }

    /**
     * Getter for createdByUser
     */
    @Override
    public String getCreatedByUser() {
        return this.createdByUser;
    }

    /**
     * Setter for createdByUser
     */
    @Override
    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    /**
     * Getter for createdOffice
     */
    @Override
    public String getCreatedOffice() {
        return this.createdOffice;
    }

    /**
     * Setter for createdOffice
     */
    @Override
    public void setCreatedOffice(String createdOffice) {
        this.createdOffice = createdOffice;
    }

    /**
     * Getter for createdDtmLoc
     */
    @Override
    public Date getCreatedDtmLoc() {
        return this.createdDtmLoc;
    }

    /**
     * Setter for createdDtmLoc
     */
    @Override
    public void setCreatedDtmLoc(Date createdDtmLoc) {
        this.createdDtmLoc = createdDtmLoc;
    }

    /**
     * Getter for createdTimeZone
     */
    @Override
    public String getCreatedTimeZone() {
        return this.createdTimeZone;
    }

    /**
     * Setter for createdTimeZone
     */
    @Override
    public void setCreatedTimeZone(String createdTimeZone) {
        this.createdTimeZone = createdTimeZone;
    }

    /**
     * Getter for updatedByUser
     */
    @Override
    public String getUpdatedByUser() {
        return this.updatedByUser;
    }

    /**
     * Setter for updatedByUser
     */
    @Override
    public void setUpdatedByUser(String updatedByUser) {
        this.updatedByUser = updatedByUser;
    }

    /**
     * Getter for updatedOffice
     */
    @Override
    public String getUpdatedOffice() {
        return this.updatedOffice;
    }

    /**
     * Setter for updatedOffice
     */
    @Override
    public void setUpdatedOffice(String updatedOffice) {
        this.updatedOffice = updatedOffice;
    }

    /**
     * Getter for updatedDtmLoc
     */
    @Override
    public Date getUpdatedDtmLoc() {
        return this.updatedDtmLoc;
    }

    /**
     * Setter for updatedDtmLoc
     */
    @Override
    public void setUpdatedDtmLoc(Date updatedDtmLoc) {
        this.updatedDtmLoc = updatedDtmLoc;
    }

    /**
     * Getter for updatedTimeZone
     */
    @Override
    public String getUpdatedTimeZone() {
        return this.updatedTimeZone;
    }

    /**
     * Setter for updatedTimeZone
     */
    @Override
    public void setUpdatedTimeZone(String updatedTimeZone) {
        this.updatedTimeZone = updatedTimeZone;
    }

    /**
     * Getter for cdmUniqueIndexId
     */
    public String getCdmUniqueIndexId() {
        // May be null if the column was added before its index had an id.
        return this.cdmUniqueIndexId;
    }

    /**
     * Setter for cdmUniqueIndexId
     */
    public void setCdmUniqueIndexId(String cdmUniqueIndexId) {
        // Set by UniqueIndex.addUniqueIndexCol from the owning index's id at the time of the call.
        // It holds the id only, not a link to the UniqueIndex object.
        this.cdmUniqueIndexId = cdmUniqueIndexId;
    }

    /**
     * A single shared instance with every field null. Any change made to it is seen by every user
     * of NULL.
     */
    public static final UniqueIndexCol NULL = new UniqueIndexCol();

    /**
     * Changing this value stops instances serialized under the old value from being deserialized.
     */
    private static final long serialVersionUID = 3400217718664730000L;
} // End of UniqueIndexCol
