/*
 * Hibernate-mapped test entity holding an item's code, name, parent code, owner, amount, active
 * flag and a set of ItemLine children. It also holds the audit and group fields whose accessors
 * override those declared above BaseObject. The services fill those audit and group fields on save
 * and update. Tests read and query every property here, including the lines collection.
 */
package com.cydedor.testapp.entity;

import com.cydedor.hibernate.BaseObject;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Item extends BaseObject {
    /**
     * Empty until the item is saved; the tests expect a non-null id after saveItem.
     */
    private String itemId;
    /**
     * Mapped to column CODE with length 20. It serves as a lookup key and is the column of the
     * unique index in the validation tests.
     */
    private String code;
    /**
     * Stored in converted form in its column but returned unchanged when loaded through Hibernate.
     */
    private String name;
    /**
     * The validation tests make this point to another Item's code, and property queries match it
     * against null.
     */
    private String parentCode;
    private String ownerCode;
    /**
     * Mapped with scale 2; query tests filter and sort on it.
     */
    private Double amount;
    /**
     * The active-only loads skip items whose flag is FALSE.
     */
    private Boolean active;
    /**
     * Starts as an empty set so ItemLine children can be added before the first save. Deleting an
     * item that still has lines is refused.
     */
    private Set lines = new HashSet();
    /**
     * Filled from the logged-in user's group on save.
     */
    private String principalGroupCode;
    /**
     * Created fields are set on save and kept unchanged by later updates.
     */
    private String createdByUser;
    private String createdOffice;
    private Date createdDtmLoc;
    private String createdTimeZone;
    /**
     * Updated fields take the current user and office on each update.
     */
    private String updatedByUser;
    private String updatedOffice;
    private Date updatedDtmLoc;
    private String updatedTimeZone;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Set getLines() {
        return lines;
    }

    public void setLines(Set lines) {
        this.lines = lines;
    }

    @Override
    public String getPrincipalGroupCode() {
        return principalGroupCode;
    }

    @Override
    public void setPrincipalGroupCode(String principalGroupCode) {
        this.principalGroupCode = principalGroupCode;
    }

    @Override
    public String getCreatedByUser() {
        return createdByUser;
    }

    @Override
    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    @Override
    public String getCreatedOffice() {
        return createdOffice;
    }

    @Override
    public void setCreatedOffice(String createdOffice) {
        this.createdOffice = createdOffice;
    }

    @Override
    public Date getCreatedDtmLoc() {
        return createdDtmLoc;
    }

    @Override
    public void setCreatedDtmLoc(Date createdDtmLoc) {
        this.createdDtmLoc = createdDtmLoc;
    }

    @Override
    public String getCreatedTimeZone() {
        return createdTimeZone;
    }

    @Override
    public void setCreatedTimeZone(String createdTimeZone) {
        this.createdTimeZone = createdTimeZone;
    }

    @Override
    public String getUpdatedByUser() {
        return updatedByUser;
    }

    @Override
    public void setUpdatedByUser(String updatedByUser) {
        this.updatedByUser = updatedByUser;
    }

    @Override
    public String getUpdatedOffice() {
        return updatedOffice;
    }

    @Override
    public void setUpdatedOffice(String updatedOffice) {
        this.updatedOffice = updatedOffice;
    }

    @Override
    public Date getUpdatedDtmLoc() {
        return updatedDtmLoc;
    }

    @Override
    public void setUpdatedDtmLoc(Date updatedDtmLoc) {
        this.updatedDtmLoc = updatedDtmLoc;
    }

    @Override
    public String getUpdatedTimeZone() {
        return updatedTimeZone;
    }

    @Override
    public void setUpdatedTimeZone(String updatedTimeZone) {
        this.updatedTimeZone = updatedTimeZone;
    }
}
