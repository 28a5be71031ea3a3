package com.cydedor.exception;

/**
 * Shows that an exception occurs during program running time
 */
public class OperateException extends Exception {
    /**
     * This exception is checked, so callers must catch or declare it.
     */
    private static final long serialVersionUID = 3256443599196862769L;

    public OperateException(String msg, Throwable e) {
        super(msg, e);
    }

    public OperateException(String msg) {
        super(msg);
    }
}
