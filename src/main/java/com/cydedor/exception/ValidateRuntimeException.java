package com.cydedor.exception;

/**
 * Shows that data failed a validation; the message holds every failure found.
 */
public class ValidateRuntimeException extends BusinessRuntimeException {

    private static final long serialVersionUID = -4367937434126322125L;

    public ValidateRuntimeException(String msg) {
        super(msg);
    }
}
