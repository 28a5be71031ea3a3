/*
 * Groups one user's permissions by operation into four raw maps, for query, create, update and
 * delete. Each map starts empty, and its setter can replace it. Nothing here checks key or value
 * types.
 */
package com.cydedor.acl.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's ACL permissions: each map goes from an entity's simple name to a List of
 * AclPermission for that operation.
 */
public class AclEntry implements Serializable {

    private static final long serialVersionUID = 1937213417296254781L;

    /**
     * Raw Map, so entries are not type-checked; a wrong value type only shows up when the entry is
     * read and cast.
     */
    private Map queryPermissions = new HashMap();

    /**
     * The field, getter and setter are all spelled createPermisssions, so property-based access
     * must use that exact name.
     */
    private Map createPermisssions = new HashMap();

    private Map updatePermissions = new HashMap();

    private Map deletePermissions = new HashMap();

    public Map getQueryPermissions() {
        return queryPermissions;
    }

    public void setQueryPermissions(Map queryPermissions) {
        this.queryPermissions = queryPermissions;
    }

    public Map getCreatePermisssions() {
        return createPermisssions;
    }

    public void setCreatePermisssions(Map createPermisssions) {
        this.createPermisssions = createPermisssions;
    }

    public Map getUpdatePermissions() {
        return updatePermissions;
    }

    public void setUpdatePermissions(Map updatePermissions) {
        this.updatePermissions = updatePermissions;
    }

    public Map getDeletePermissions() {
        return deletePermissions;
    }

    public void setDeletePermissions(Map deletePermissions) {
        this.deletePermissions = deletePermissions;
    }
}
