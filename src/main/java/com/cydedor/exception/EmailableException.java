/*
 * Unchecked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.cydedor.exception;

/**
 * Title:        通过电子邮件通知接受人的异常类。
 */

public class EmailableException
    extends NestableRuntimeException {

    private static final long serialVersionUID = 3978143257538475320L;

    public EmailableException() {
        super();
    }

}
