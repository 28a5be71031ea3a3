package com.cydedor.exception;

/**
 * Shows that no row exists for the requested identifier.
 */
public class ObjectNotFoundException extends BusinessRuntimeException {

    private static final long serialVersionUID = 2953413717328391658L;

    public ObjectNotFoundException(String msg, Throwable e) {
        super(msg, e);
    }
}
