/*
 * Gives static access to the current thread's HTTP session through a ThreadLocal that the session
 * filters set at the start of each request and clear at its end. Attribute reads and writes go to
 * that session and only log when none is bound, so reads then yield null. The user accessors rest
 * on the userDetail attribute the filters check; clean and logout both invalidate the session and
 * unbind it.
 */
package com.cydedor.web;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Session管理器。
 * 提供存取session、logout session、取出用户信息的方法。
 *
 */
public class SessionManager {

    private static Log logger = LogFactory
            .getLog("com.cydedor.session.SessionManager");

    //本地线程存当前的Session.
    private static final ThreadLocal httpSession = new ThreadLocal();

    //用户信息的key值.
    public static final String USER_DETAIL_KEY = "userDetail";

    public static void setSession(HttpSession session) {
        httpSession.set(session);
    }

    public static HttpSession getSession() {
        return (HttpSession) httpSession.get();
    }

    public static void setAttribute(String name, Object value) {
        HttpSession session = (HttpSession) httpSession.get();
        if (session != null) {
            session.setAttribute(name, value);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("session not exist can not set attribute"
                        + " with key = '" + name + "' value = [" + value + "]");
            }            
        }
    }

    public static Object getAttribute(String name) {
        HttpSession session = (HttpSession) httpSession.get();
        if (session != null) {
            return session.getAttribute(name);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("session not exist could not get attribute '"
                        + name + "'");
            }            
            return null;
        }
    }

    public static UserDetail getUserDetail() {
        // A ClassCastException results if something other than a UserDetail is stored under this
        // key.
        return (UserDetail) getAttribute(USER_DETAIL_KEY);
    }

    /**
     * 将用户信息放入Session中。
     * 
     * @param userDetail 用户信息
     */
    public static void setUserDetail(UserDetail userDetail) {
        if (logger.isDebugEnabled()) {
            // With debug logging on, a null userDetail throws NullPointerException here; with it
            // off, null reaches session.setAttribute, which the servlet API treats as removing the
            // attribute.
            logger.debug("bind user [" + userDetail.getUserCode()
                    + "] to current session :"
                    + httpSession.get());
        }        
        setAttribute(USER_DETAIL_KEY, userDetail);
    }

    /**
     * 取用户代码。
     * 
     * @return 如果 {@linkplain #getUserDetail()}不为null则返回{@linkplain UserDetail#getUserCode()}； 否则返回null
     * @see #getUserDetail()
     */
    public static String getUserCode() {
        UserDetail userDetail = getUserDetail();
        if (userDetail != null) {
            return userDetail.getUserCode();
        } else {
            logger.debug("user detail is null return null user code");
            return null;
        }
    }

    /**
     * 取部门代码。
     * 
     * @return 如果 {@linkplain #getUserDetail()} 不为null则返回{@linkplain UserDetail#getOfficeCode()}；
     *         否则返回null
     * @see #getUserDetail()
     */
    public static String getOfficeCode() {
        UserDetail userDetail = getUserDetail();
        if (userDetail != null) {
            return userDetail.getOfficeCode();
        } else {
            logger.debug("user detail is null return null office code");
            return null;
        }
    }

    /**
     * 将{@link #USER_DETAIL_KEY}对应的Session中的数据移除。
     */
    public static void clearUserDetail() {

        logger.info(" clear UserDetail");
        HttpSession session = (HttpSession) httpSession.get();
        if (session != null) {
            session.removeAttribute(USER_DETAIL_KEY);
        } else {
            logger.warn("call clean user detail,but session does not exist.");
        }
    }

    /**
     * 使Session无效。
     * 
     */
    public static void clean() {
        if (httpSession.get() != null) {
            ((HttpSession) httpSession.get()).invalidate();
            // Unbinding after invalidate stops later calls on this thread from reaching the dead
            // session.
            httpSession.set(null);
        }
    }

    /**
     * 登出。
     * 首先清除SessionManager中的httpSession对象，之后使Session无效。
     */
    public static void logout() {
        HttpSession session = (HttpSession) httpSession.get();
        if (session != null) {
            // Read before the thread is unbound, since afterwards getUserCode would return null;
            // the session is still valid here.
            String userCode = getUserCode();
            if (httpSession.get() != null) { // 二次检查
                httpSession.set(null);
            }
            // Invalidated through the local reference, which still holds the session after the
            // ThreadLocal is cleared.
            session.invalidate();//session无效
            if (logger.isDebugEnabled()) {
                logger.debug("user [" + userCode + "] logout.");
            }
        }
    }

}
