/*
 * Guards HttpInvoker requests: the request's session is bound to SessionManager's thread-local,
 * and unless the URL ends with LoginServiceHttpInvoker, a session lacking userDetail gets a
 * serialised SessionTimeoutException written as the response instead of reaching the chain. The
 * binding is cleared on both paths. urlAtLogin, getCurrentURL and getMessage are protected hooks
 * that SessionFilterDWR overrides or reuses.
 */
package com.cydedor.web;

import com.cydedor.resource.ResourceManagerServer;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * session过滤器。
 * 防止session过期或用户非法操作，对于request未登录或session过期，将带有{@link #getMessage(String, String[])}
 * 国际化提示信息的session过期异常写入response. 登录时的URL不判断session。
 *
 */
public class SessionFilter implements Filter {

    protected Log logger = LogFactory.getLog(getClass());

    public void init(FilterConfig filterConfig) throws ServletException {

    }
    
    /* (non-Javadoc)
     * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        // getSession() creates a session when none exists, so a first request without a session
        // cookie still gets one, just without userDetail, and fails the check below unless it is
        // the login URL.
        HttpSession session = req.getSession();
        String currentURL = getCurrentURL(req);
        if (logger.isDebugEnabled()) {
            logger.debug("sessionID:" + session.getId());
            logger.debug("URL:" + currentURL);
            logger.debug("Thread:" + Thread.currentThread());
            logger.debug("User detail:" + session.getAttribute("userDetail"));
        }
        // Binds the session to this thread so the static SessionManager methods work for the rest
        // of the request; it is unbound when the request leaves the filter.
        SessionManager.setSession(req.getSession());
        if (urlAtLogin(currentURL)) {
            logger.info("--- some user login in or logout ---");
        } else {
            // A missing userDetail does not tell an expired session from one that never logged in;
            // both get the same timeout exception.
            if (session.getAttribute("userDetail") == null) {
                logger.info("user is not login or session time out.");
                // The body is written here and the chain is skipped, so the calling HttpInvoker
                // client reads this exception as the result of its call.
                doException(res, new SessionTimeoutException(
                        getMessage("error.sessionTimeout", new String[] {})));
                // Cleared before returning, since the finally below is not reached on this path
                // and a reused container thread would otherwise keep this session.
                SessionManager.setSession(null);
                    return;
            }
        }
        try {
            chain.doFilter(request, response);
        } finally {
            // In finally so the binding is dropped even when the chain throws.
            SessionManager.setSession(null);
        }
    }

    /**
     * The request URI without its path parameters (";name=value"), as the servlet mapping sees it.
     */
    protected String getCurrentURL(HttpServletRequest req) {
        // Example: /app/svc/LoginServiceHttpInvoker;jsessionid=ABC becomes
        // /app/svc/LoginServiceHttpInvoker, so the suffix check in urlAtLogin still matches.
        return req.getRequestURI().replaceAll(";[^/]*", "");
    }

    /**
     * URL是否登录的URL.
     * 
     * @param currentURL 当前请求的URL
     * @return 当前的URL是否是登录的URL，登录的URL以LoginServiceHttpInvoker结尾
     */
    protected boolean urlAtLogin(String currentURL) {
        // 要排除用户登录这个request.
        return currentURL.endsWith("LoginServiceHttpInvoker");
    }

    /**
     * 查当前的URL是否是在Session过滤器中.
     * 
     * @param currentURL 当前的URL
     * @return 当前的URL是否被Session过滤器过滤.
     */
    protected boolean urlInExclude(String currentURL) {
        // 要排除用户登录这个request.
        return !urlAtLogin(currentURL);
    }

    public void destroy() {

    }

    /**
     * 将异常写入HttpServletResponse.
     * 首先将ex包装在RemoteInvocationResult中，在写入到HttpOutputStream中。
     */
    protected void doException(HttpServletResponse response, Exception ex)
            throws IOException {
        // Closing os in finally also closes the response output stream it wraps, so nothing more
        // can be written after the exception.
        ObjectOutputStream os = new ObjectOutputStream(response
                .getOutputStream());
        try {
            os.writeObject(new RemoteInvocationResult(ex));
            os.flush();
        } finally {
            os.close();
        }
    }

    /**
     * 取国际化信息。
     *
     */    
    protected String getMessage(String key, String[] args) {
        return ResourceManagerServer.getInstance().getMessage(key, args);
    }
    
}
