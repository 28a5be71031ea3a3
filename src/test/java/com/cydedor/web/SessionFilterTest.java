/*
 * Checks the two session filters. SessionFilter guards HTTP-invoker calls and SessionFilterDWR
 * guards DWR calls. Without a UserDetail in the session, protected calls never reach the chain:
 * the invoker filter writes a serialized RemoteInvocationResult holding SessionTimeoutException,
 * and the DWR filter throws LoginException. Login and script URIs pass through. After each test
 * the session bound to the current thread is cleared.
 */
package com.cydedor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.remoting.support.RemoteInvocationResult;

public class SessionFilterTest {

    private static final String TIMEOUT = "Your session has timed out, please log in again.";

    @After
    public void unbind() {
        // SessionFilter binds the HttpSession to SessionManager for the call. Clearing it stops
        // one test's binding from leaking into the next on the same thread.
        SessionManager.setSession(null);
    }

    /**
     * Builds a POST with a fresh session. A UserDetail under USER_DETAIL_KEY is what the filters
     * treat as logged in.
     */
    private static MockHttpServletRequest request(String uri, boolean loggedIn) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
        MockHttpSession session = new MockHttpSession();
        if (loggedIn) {
            session.setAttribute(SessionManager.USER_DETAIL_KEY, new UserDetail());
        }
        request.setSession(session);
        return request;
    }

    @Test
    public void httpInvokerCallsNeedAUser() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        new SessionFilter().doFilter(request("/remoting/CommonServiceHttpInvoker", false), response, chain);
        // A null request on the MockFilterChain means the chain was never invoked.
        assertNull(chain.getRequest());
        // The refusal is written as a Java-serialized RemoteInvocationResult, read back here from
        // the response bytes.
        RemoteInvocationResult result = (RemoteInvocationResult) new ObjectInputStream(
                new ByteArrayInputStream(response.getContentAsByteArray())).readObject();
        assertEquals(SessionTimeoutException.class, result.getException().getClass());
        assertEquals(TIMEOUT, result.getException().getMessage());

        chain = new MockFilterChain();
        // Naming the login service only after ';' does not exempt the call.
        new SessionFilter().doFilter(request("/remoting/CommonServiceHttpInvoker;LoginServiceHttpInvoker", false),
                new MockHttpServletResponse(), chain);
        assertNull(chain.getRequest());

        MockHttpServletRequest login = request("/remoting/LoginServiceHttpInvoker", false);
        final HttpSession[] bound = new HttpSession[1];
        // The login service passes without a user. This chain records the session bound during the
        // call, which must be the request's own session.
        new SessionFilter().doFilter(login, new MockHttpServletResponse(), new FilterChain() {
            public void doFilter(ServletRequest request, ServletResponse response) {
                bound[0] = SessionManager.getSession();
            }
        });
        assertSame(login.getSession(), bound[0]);

        MockHttpServletRequest call = request("/remoting/CommonServiceHttpInvoker", true);
        chain = new MockFilterChain();
        new SessionFilter().doFilter(call, new MockHttpServletResponse(), chain);
        // With a user present, the call reaches the chain with the same request object.
        assertSame(call, chain.getRequest());
    }

    @Test
    public void dwrCallsNeedAUser() throws Exception {
        MockHttpServletRequest request = request("/dwr/call/plaincall/commonServiceWeb.loadAll.dwr", false);
        MockFilterChain chain = new MockFilterChain();
        try {
            new SessionFilterDWR().doFilter(request, new MockHttpServletResponse(), chain);
            fail();
        } catch (LoginException expected) {
            assertEquals(TIMEOUT, expected.getMessage());
        }
        assertNull(chain.getRequest());
        // The DWR filter stores the URI in the requestURL attribute before refusing.
        assertEquals("/dwr/call/plaincall/commonServiceWeb.loadAll.dwr", request.getAttribute("requestURL"));
        try {
            // A ";engine.js" suffix does not make a protected call exempt.
            new SessionFilterDWR().doFilter(request("/dwr/call/plaincall/commonServiceWeb.loadAll.dwr;engine.js", false),
                    new MockHttpServletResponse(), chain);
            fail();
        } catch (LoginException expected) {
        }

        // A DWR login call with a user already present leaves the session without its UserDetail.
        MockHttpServletRequest login = request("/dwr/call/plaincall/loginService.login", true);
        new SessionFilterDWR().doFilter(login, new MockHttpServletResponse(), new MockFilterChain());
        assertNull(login.getSession().getAttribute(SessionManager.USER_DETAIL_KEY));

        // The engine script, interface scripts and the login call itself pass through without a
        // user.
        for (String uri : new String[] { "/dwr/engine.js", "/dwr/interface/loginService.js",
                "/dwr/call/plaincall/loginService.login.dwr" }) {
            chain = new MockFilterChain();
            MockHttpServletRequest excluded = request(uri, false);
            new SessionFilterDWR().doFilter(excluded, new MockHttpServletResponse(), chain);
            assertSame(excluded, chain.getRequest());
        }
    }
}
