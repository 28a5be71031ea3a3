/*
 * Serializable holder of the logged-in user's identity, locale, ACL permissions and lookup lists.
 * Every collection field and the ACL entry start non-null, so reads work on a fresh instance. Each
 * setter stores the given object itself, null included.
 */
package com.cydedor.web;

import com.cydedor.acl.entity.AclEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The logged-in user, kept in the session under SessionManager.USER_DETAIL_KEY.
 */
public class UserDetail implements Serializable {

    private static final long serialVersionUID = -7023914542389290341L;

    private String userCode;

    private String officeCode;

    private String principalGroupCode;

    private Locale defaultLang;

    /**
     * Starts as an AclEntry with four empty maps, so a user with nothing loaded has no permissions
     * rather than a null entry.
     */
    private AclEntry aclEntry = new AclEntry();

    /**
     * Values of the $key$ ACL conditions: a String or a List of them.
     */
    private Map aclMap = new HashMap();

    /**
     * Raw list, so element types are not checked.
     */
    private List ownAndSubOffices = new ArrayList();

    /**
     * Raw list, so element types are not checked.
     */
    private List ownCustomers = new ArrayList();

    public UserDetail() {
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getPrincipalGroupCode() {
        return principalGroupCode;
    }

    public void setPrincipalGroupCode(String principalGroupCode) {
        this.principalGroupCode = principalGroupCode;
    }

    public Locale getDefaultLang() {
        return defaultLang;
    }

    public void setDefaultLang(Locale defaultLang) {
        this.defaultLang = defaultLang;
    }

    public AclEntry getAclEntry() {
        return aclEntry;
    }

    public void setAclEntry(AclEntry aclEntry) {
        this.aclEntry = aclEntry;
    }

    public Map getAclMap() {
        return aclMap;
    }

    public void setAclMap(Map aclMap) {
        this.aclMap = aclMap;
    }

    public List getOwnAndSubOffices() {
        return ownAndSubOffices;
    }

    public void setOwnAndSubOffices(List ownAndSubOffices) {
        this.ownAndSubOffices = ownAndSubOffices;
    }

    public List getOwnCustomers() {
        return ownCustomers;
    }

    public void setOwnCustomers(List ownCustomers) {
        this.ownCustomers = ownCustomers;
    }
}
