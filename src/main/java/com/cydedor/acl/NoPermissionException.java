package com.cydedor.acl;

import com.cydedor.exception.BusinessRuntimeException;

/**
 * Shows that the current user's ACL permissions reject the operation.
 */
public class NoPermissionException extends BusinessRuntimeException {

    private static final long serialVersionUID = -6090317232766541893L;

    public NoPermissionException(String msg) {
        super(msg);
    }
}
