package com.cydedor.web;

import com.cydedor.exception.BusinessRuntimeException;

/**
 * Thrown by SessionFilterDWR when a request needs a logged-in user and the session has none.
 */
public class LoginException extends BusinessRuntimeException {

    private static final long serialVersionUID = 4486326735693914170L;

    public LoginException(String msg) {
        super(msg);
    }
}
