/*
 * Tests how SessionManager ties an HTTP session to the current thread, stores the user detail and
 * other attributes in it, and invalidates and unbinds it on logout or clean. It also checks that
 * ThreadVarManager reads values through a bound session and throws when none is bound.
 */
package com.cydedor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.util.ThreadVarManager;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SessionManagerJobTest {

    /**
     * Runs after each test so a session bound by one test does not carry over to the next test run
     * on the same thread.
     */
    @After
    public void unbind() {
        SessionManager.setSession(null);
    }

    @Test
    public void keepsTheUserOfTheBoundSession() {
        MockHttpSession session = new MockHttpSession();
        SessionManager.setSession(session);
        UserDetail user = new UserDetail();
        user.setUserCode("u1");
        user.setOfficeCode("XMN");
        SessionManager.setUserDetail(user);
        SessionManager.setAttribute("k", "v");

        assertSame(user, session.getAttribute(SessionManager.USER_DETAIL_KEY));
        assertEquals("u1", SessionManager.getUserCode());
        assertEquals("XMN", SessionManager.getOfficeCode());
        assertEquals("v", SessionManager.getAttribute("k"));

        // Clearing the user detail empties the user and office codes but leaves unrelated
        // attributes such as "k" in place.
        SessionManager.clearUserDetail();
        assertNull(SessionManager.getUserCode());
        assertNull(SessionManager.getOfficeCode());
        assertEquals("v", SessionManager.getAttribute("k"));

        // Logout both invalidates the session and unbinds it, so later attribute reads find no
        // session and return null.
        SessionManager.logout();
        assertTrue(session.isInvalid());
        assertNull(SessionManager.getSession());
        assertNull(SessionManager.getAttribute("k"));
    }

    @Test
    public void cleanInvalidatesAndUnbinds() {
        MockHttpSession session = new MockHttpSession();
        SessionManager.setSession(session);
        SessionManager.clean();
        assertTrue(session.isInvalid());
        assertNull(SessionManager.getSession());
        // Nothing is bound after clean, and the test passes only if these two calls complete
        // without throwing.
        SessionManager.setAttribute("k", "v");
        SessionManager.clearUserDetail();
    }

    @Test(timeout = 10000)
    public void eachThreadKeepsItsOwnSession() throws Exception {
        // Reuses the multi-thread check from SessionManagerTest; the 10000 ms timeout fails the
        // test if it hangs.
        new SessionManagerTest().testDifferThread();
    }

    @Test(expected = SystemRuntimeException.class)
    public void threadVarManagerNeedsABoundSession() {
        ThreadVarManager.getHttpSessionValue("k");
    }

    @Test
    public void threadVarManagerReadsTheBoundSession() {
        ThreadVarManager.setHttpSession(new MockHttpSession());
        ThreadVarManager.setHttpSessionValue("k", "v");
        ThreadVarManager.putDsn("dsn");
        assertEquals("v", ThreadVarManager.getHttpSessionValue("k"));
        assertEquals("dsn", ThreadVarManager.getDsn());
        // Clears the session again so it does not stay set for later tests.
        ThreadVarManager.setHttpSession(null);
    }
}
