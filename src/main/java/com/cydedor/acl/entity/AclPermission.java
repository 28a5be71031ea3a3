/*
 * Keeps the conditions of one permission in a raw, insertion-ordered set.
 */
package com.cydedor.acl.entity;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One permission: its top-level AclConditions must all hold.
 */
public class AclPermission implements Serializable {

    private static final long serialVersionUID = -1491722617417713285L;

    /**
     * Raw Set, so elements are not type-checked; LinkedHashSet keeps the order in which conditions
     * were added.
     */
    private Set aclConditions = new LinkedHashSet();

    public Set getAclConditions() {
        return aclConditions;
    }

    public void setAclConditions(Set aclConditions) {
        this.aclConditions = aclConditions;
    }
}
