package com.cydedor.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows if an logable and unexpected or undesirable event happened during program running time.
 */
public class LogableException extends NestableRuntimeException {
    private static final long serialVersionUID = 4120852178798916145L;
    /**
     * The logger is named after the runtime subclass, so log entries show the concrete exception
     * type.
     */
    protected Log logger = LogFactory.getLog(getClass());

    public LogableException(String msg) {
        super(msg);
    }

    public LogableException(String msg, Throwable e) {
        super(msg, e);
    }

    /**
    * @param logInfo 构造时以error级别写入日志的信息
    */
    public LogableException(String msg, Throwable e, String logInfo) {
        super(msg, e);
        // logInfo is written at error level when the exception is built, whether or not it is ever
        // thrown.
        logger.error(logInfo);
    }
}
