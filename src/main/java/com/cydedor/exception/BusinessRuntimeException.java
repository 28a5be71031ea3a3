package com.cydedor.exception;

/**
 * Shows if an unexpected or undesirable event happened during program
 *  running time. This event is related to program business.
 * @see Exception
 */
public class BusinessRuntimeException extends NestableRuntimeException {
    /**
     * A fixed serial version keeps serialized instances readable across recompiles of this class.
     */
    private static final long serialVersionUID = 3257289149391255604L;

    public BusinessRuntimeException() {
        super();
    }

    public BusinessRuntimeException(String msg) {
        super(msg);
    }

    /**
     * e is kept as the cause.
     */
    public BusinessRuntimeException(String msg, Throwable e) {
        super(msg, e);
    }
}
