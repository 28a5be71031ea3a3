package com.cydedor.validate.entity;

import com.cydedor.hibernate.BaseObject;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Table containing the metadata of references
 */
public class Reference extends BaseObject {

    /**
     * CDM reference identifier
     */
    private String cdmReferenceId;

    /**
     * Record version
     */
    private Long recordVersion;

    /**
     * The entity from which this references another entity
     */
    private String entityClass;

    /**
     * The entity to which this references
     */
    private String refEntityClass;

    /**
     * Unique reference name
     */
    private String refName;

    /**
     * Owner of this record
     */
    private String principalGroupCode;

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
     * Referenced column pairs
     */
     private Set referenceColPairs = new LinkedHashSet();

    /**
     * Getter for cdmReferenceId
     */
    public String getCdmReferenceId() {
        return this.cdmReferenceId;
    }

    /**
     * Setter for cdmReferenceId
     */
    public void setCdmReferenceId(String cdmReferenceId) {
        this.cdmReferenceId = cdmReferenceId;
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
     * Getter for refEntityClass
     */
    public String getRefEntityClass() {
        return this.refEntityClass;
    }

    /**
     * Setter for refEntityClass
     */
    public void setRefEntityClass(String refEntityClass) {
        this.refEntityClass = refEntityClass;
    }

    /**
     * Getter for refName
     */
    public String getRefName() {
        return this.refName;
    }

    /**
     * Setter for refName
     */
    public void setRefName(String refName) {
        this.refName = refName;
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
     * Getter for referenceColPairs
     */
    public Set getReferenceColPairs() {
        // Returns the live set, not a copy, so callers that change it change this reference.
        return this.referenceColPairs ;
    }

    /**
     * Setter for referenceColPairs
     */
    public void setReferenceColPairs(Set referenceColPairs) {
        // The given set is stored as is, so later changes to it show up here. Passing null makes
        // addReferenceColPair and removeReferenceColPair throw NullPointerException.
        this.referenceColPairs = referenceColPairs;
    }

    /**
     * Add entity to composite component
     */
    public void addReferenceColPair(ReferenceColPair referenceColPair) {
        // The id is copied at call time, so a pair added while this reference has no id yet keeps
        // a null cdmReferenceId; a later setCdmReferenceId here does not reach pairs already
        // added.
        referenceColPair.setCdmReferenceId(getCdmReferenceId());
        // Duplicates are judged by ReferenceColPair's inherited equals and hashCode. With the
        // default LinkedHashSet, pairs keep insertion order and an equal pair already present is
        // left in place.
        referenceColPairs.add(referenceColPair);
    }

    /**
     * Remove entity from composite component
     */
    public void removeReferenceColPair(ReferenceColPair referenceColPair) {
        // Removing a pair that is not in the set does nothing. A removed pair keeps the
        // cdmReferenceId it was given.
        referenceColPairs.remove(referenceColPair);
    }

    /**
     * Equality by cdmReferenceId; new entities fall back to the superclass
     */
    @Override
    public boolean equals(Object other) {
        // Null, and any object that is not a Reference, are never equal to this one.
        if (!(other instanceof Reference)) return false;
        if (this == other) return true;
        Reference castOther = (Reference) other;
        boolean isNewEntity = true;
        // An entity counts as new only when both ids are null. If just one id is null, the builder
        // below compares null with a value and returns false.
        isNewEntity = isNewEntity && ((this.cdmReferenceId == null) && (castOther.cdmReferenceId == null));
        // Two unsaved references fall back to the superclass comparison.
        if (isNewEntity) return super.equals(other);
        // Once an id is present, equality rests on the id alone. Audit fields and column pairs are
        // ignored.
        return new EqualsBuilder().append(this.cdmReferenceId, castOther.cdmReferenceId).isEquals();
    }

    /**
     * Hash code for Reference
     */
    @Override
    public int hashCode() {
        boolean isNewEntity = true;
        isNewEntity = isNewEntity && (this.cdmReferenceId == null);
        // The hash changes when the id is first set. A reference should therefore not sit in a
        // hash-based set or map across that point.
        if (isNewEntity) return super.hashCode();
        int result = 17;
        // The id is non-null here, so the super branch is never taken. Every reference with an id
        // hashes to 37 * 17 + 755578362 = 755578991, which stays consistent with equals.
        result = 37 * result + (this.cdmReferenceId == null ? super.hashCode(): 755578362);
        return result;
    }

    /**
     * A single shared instance with every field null and an empty pair set. Any change made to it
     * is seen by every user of NULL.
     */
    public static final Reference NULL = new Reference();

    /**
     * Changing this value stops instances serialized under the old value from being deserialized.
     */
    private static final long serialVersionUID = 3400217718664730000L;
} // End of Reference
