/*
 * Serializable pair of a method name and an argument position; toString turns the pair into a
 * readable label.
 */
package com.cydedor.validate;

import java.io.Serializable;

/**
 * Names a service method and the argument of it that ServiceValidator validates.
 */
public class ValidateMethodArg implements Serializable {

    private static final long serialVersionUID = -8250306870166330815L;

    private String methodName;

    /**
     * Stays 0 when never set.
     */
    private int argSequence;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getArgSequence() {
        return argSequence;
    }

    public void setArgSequence(int argSequence) {
        this.argSequence = argSequence;
    }

    /**
     * Example: methodName save with argSequence 1 gives method 'save' argument 1; a null name
     * prints as null.
     */
    public String toString() {
        return new StringBuilder("method '").append(methodName).append("' argument ").append(argSequence).toString();
    }
}
