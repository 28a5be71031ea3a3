package com.cydedor.validate.entity;

import com.cydedor.hibernate.BaseObject;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Table containing the metadata of unique indexes
 */
public class UniqueIndex extends BaseObject {

    /**
     * CDM unique index identifier
     */
    private String cdmUniqueIndexId;

    /**
     * Record version
     */
    private Long recordVersion;

    /**
     * The entity to which this unique index refers
     */
    private String entityClass;

    /**
     * Unique index name
     */
    private String indexName;

    /**
     * Owner of this record
     */
    private String principalGroupCode;

    /**
     * Table name
     */
    private String tableName;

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
     * Unique index columns
     */
     private Set uniqueIndexCols = new LinkedHashSet();

    /**
     * Getter for cdmUniqueIndexId
     */
    public String getCdmUniqueIndexId() {
        return this.cdmUniqueIndexId;
    }

    /**
     * Setter for cdmUniqueIndexId
     */
    public void setCdmUniqueIndexId(String cdmUniqueIndexId) {
        // Columns already added keep the id that was current when they were added.
        this.cdmUniqueIndexId = cdmUniqueIndexId;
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
     * Getter for entityClass
     */
    public String getEntityClass() {
        return this.entityClass;
    }

    /**
     * Setter for entityClass
     */
    public void setEntityClass(String entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Getter for indexName
     */
    public String getIndexName() {
        return this.indexName;
    }

    /**
     * Setter for indexName
     */
    public void setIndexName(String indexName) {
        this.indexName = indexName;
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
     * Getter for tableName
     */
    public String getTableName() {
        return this.tableName;
    }

    /**
     * Setter for tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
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
     * Getter for uniqueIndexCols
     */
    public Set getUniqueIndexCols() {
        // Returns the live set, not a copy, so callers that change it change this index.
        return this.uniqueIndexCols ;
    }

    /**
     * Setter for uniqueIndexCols
     */
    public void setUniqueIndexCols(Set uniqueIndexCols) {
        // The given set is stored as is, so later changes to it show up here. Passing null makes
        // addUniqueIndexCol and removeUniqueIndexCol throw NullPointerException.
        this.uniqueIndexCols = uniqueIndexCols;
    }

    /**
     * Add entity to composite component
     */
    public void addUniqueIndexCol(UniqueIndexCol uniqueIndexCol) {
        // The id is copied at call time, so a column added while this index has no id yet keeps a
        // null cdmUniqueIndexId; a later setCdmUniqueIndexId here does not reach columns already
        // added.
        uniqueIndexCol.setCdmUniqueIndexId(getCdmUniqueIndexId());
        // Duplicates are judged by UniqueIndexCol's inherited equals and hashCode. With the
        // default LinkedHashSet, columns keep insertion order and an equal column already present
        // is left in place.
        uniqueIndexCols.add(uniqueIndexCol);
    }

    /**
     * Remove entity from composite component
     */
    public void removeUniqueIndexCol(UniqueIndexCol uniqueIndexCol) {
        // Removing a column that is not in the set does nothing. A removed column keeps the
        // cdmUniqueIndexId it was given.
        uniqueIndexCols.remove(uniqueIndexCol);
    }

    /**
     * A single shared instance with every field null and an empty column set. Any change made to
     * it is seen by every user of NULL.
     */
    public static final UniqueIndex NULL = new UniqueIndex();

    /**
     * Changing this value stops instances serialized under the old value from being deserialized.
     */
    private static final long serialVersionUID = 3400217718664730000L;
} // End of UniqueIndex
