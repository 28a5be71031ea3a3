/*
 * DWR variant of the session filter: binds the session to SessionManager, removes any stored
 * userDetail when a login call arrives, and throws LoginException instead of writing a response
 * when a URL outside the exclusion list has no userDetail. The exclusion list covers login pages,
 * login scripts and the login call itself, matched by suffix without regard to case, while login
 * detection in urlAtLogin is case-sensitive.
 */
package com.cydedor.web;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * DWR session过滤器。
 * 防止session过期或用户非法操作，对于request未登录或session过期，抛出{@link LoginException}，其中包含的
 * 提示信息表示session过期的国际化处理。登录等页面不判断session。
 *
 */
public class SessionFilterDWR extends SessionFilter {

    /*
     * (non-Javadoc)
     * 
     * @see com.cydedor.web.SessionFilter#urlInExclude(String)
     */
    @Override
    protected boolean urlInExclude(String currentURL) {
        // 无需过滤的URL，login.htm 和loginService.login为登录，其他为登录页面内容
        String[] excludeURLs = new String[] { "login.htm", "login.html",
                "login.jsp", "loginservice.js", "engine.js", "loginservice.login",
                "loginservice.login.dwr" };
        boolean filterResult = false;
        // Lower-casing makes the suffixes match in any case, e.g. /app/Login.HTM matches
        // login.htm.
        currentURL = currentURL.toLowerCase();
        for (String excludeURL : excludeURLs) {
            // One matching suffix makes the result true; the loop keeps running, but || skips
            // endsWith once it is true.
            filterResult = filterResult || currentURL.endsWith(excludeURL);
        }
        return filterResult;
    }

    /**
     * 判断URL是否是登录的URL.
     * @param currentURL 当前的URL
     */
    @Override
    protected boolean urlAtLogin(String currentURL) {
        // 要排除用户登录这个request.
        return currentURL.endsWith("loginService.login")
                || currentURL.endsWith("loginService.login.dwr");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.cydedor.web.SessionFilter#doFilter(javax.servlet.ServletRequest
     * , javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        HttpSession session = req.getSession();
        String currentURL = getCurrentURL(req);
        logger.debug("sessionID:" + session.getId());
        logger.debug("URL:" + currentURL);
        logger.debug("Thread:" + Thread.currentThread());
        logger.debug("session.getAttribute('userDetail'):"
                + session.getAttribute("userDetail"));
        SessionManager.setSession(req.getSession());
        // Because userDetail is removed on every login call, a failed login leaves the session
        // logged out; the call itself still passes the check below since its URL is excluded.
        if (urlAtLogin(currentURL)) {
            logger.debug("--- login in ---");
            // 登录时先清空session中的用户信息
            SessionManager.clearUserDetail();
        }
        // Example: /app/dwr/userService.find.dwr with no userDetail is not excluded and is
        // rejected, while /app/login.jsp passes without a user.
        if (!urlInExclude(currentURL)
                && session.getAttribute("userDetail") == null) {
            logger.error("user is not at login.");
            //把当前的URL放入request属性中
            req.setAttribute("requestURL", currentURL);
            // Unbound before throwing because the try/finally below is not entered on this path.
            SessionManager.setSession(null);
            //抛出LoginException异常
            throw new LoginException(getMessage("error.sessionTimeout",
                    new String[] {}));
        }
        try {
            chain.doFilter(request, response);
        } finally {
            SessionManager.setSession(null);
        }
    }

}
