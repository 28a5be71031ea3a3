/*
 * Checks that a zero connection timeout leaves the HTTP client's connection manager timeout at its
 * default, while a non-zero value is passed straight through.
 */
package com.cydedor.web.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonHttpInvokerExcecutorTest {

    @Test
    public void setsTheConnectionManagerTimeoutUnlessZero() {
        CommonHttpInvokerExcecutor executor = new CommonHttpInvokerExcecutor();
        // The default is captured before any change so the zero case has a value to compare
        // against.
        long defaultTimeout = executor.getHttpClient().getParams().getConnectionManagerTimeout();
        executor.setConnectionTimeout(0);
        assertEquals(defaultTimeout, executor.getHttpClient().getParams().getConnectionManagerTimeout());
        executor.setConnectionTimeout(1500);
        assertEquals(1500, executor.getHttpClient().getParams().getConnectionManagerTimeout());
    }
}
