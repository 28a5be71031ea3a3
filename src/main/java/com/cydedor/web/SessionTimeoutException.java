/*
 * Runtime exception that SessionFilter serialises to the client, inside a RemoteInvocationResult,
 * when a request has no logged-in user.
 */
package com.cydedor.web;

import com.cydedor.exception.BusinessRuntimeException;

/**
 * 会话过期异常。
 *
 */
public class SessionTimeoutException extends BusinessRuntimeException {

    private static final long serialVersionUID = -2138229979915270762L;

    public SessionTimeoutException(String msg) {
        super(msg);
    }

    public SessionTimeoutException(String msg, Throwable e) {
        super(msg, e);
    }
}
