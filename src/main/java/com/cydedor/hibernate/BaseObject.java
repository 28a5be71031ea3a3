package com.cydedor.hibernate;

import com.cydedor.util.SpringContextUtils;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.EntityMode;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;

/**
 * The base of the entities. The audit and principal group properties do nothing here; an entity
 * that has those columns overrides them.
 */
public class BaseObject implements Serializable {

    private static final long serialVersionUID = -3318445209224637475L;

    /**
     * 4 marks a new row; the DAO sets 2 after save and update.
     */
    private int rowStatus;

    public int getRowStatus() {
        return rowStatus;
    }

    public void setRowStatus(int rowStatus) {
        this.rowStatus = rowStatus;
    }

    /**
     * The identifier as Hibernate maps it, or null for a class the session factory does not map.
     */
    public Object getIDValue() {
        SessionFactory sessionFactory = (SessionFactory) SpringContextUtils.getInstance().getBean("sessionFactory");
        ClassMetadata metadata = sessionFactory.getClassMetadata(getClass());
        return metadata == null ? null : metadata.getIdentifier(this, EntityMode.POJO);
    }

    public String getPrincipalGroupCode() {
        return null;
    }

    public void setPrincipalGroupCode(String principalGroupCode) {
    }

    public String getCreatedByUser() {
        return null;
    }

    public void setCreatedByUser(String createdByUser) {
    }

    public String getCreatedOffice() {
        return null;
    }

    public void setCreatedOffice(String createdOffice) {
    }

    public Date getCreatedDtmLoc() {
        return null;
    }

    public void setCreatedDtmLoc(Date createdDtmLoc) {
    }

    public String getCreatedTimeZone() {
        return null;
    }

    public void setCreatedTimeZone(String createdTimeZone) {
    }

    public String getUpdatedByUser() {
        return null;
    }

    public void setUpdatedByUser(String updatedByUser) {
    }

    public String getUpdatedOffice() {
        return null;
    }

    public void setUpdatedOffice(String updatedOffice) {
    }

    public Date getUpdatedDtmLoc() {
        return null;
    }

    public void setUpdatedDtmLoc(Date updatedDtmLoc) {
    }

    public String getUpdatedTimeZone() {
        return null;
    }

    public void setUpdatedTimeZone(String updatedTimeZone) {
    }
}
