/*
 * Holds per-thread slots for an HttpSession, a ServletContext and a dsn string, so code on the
 * same thread can reach them without passing them along. Each setter stores the value for the
 * calling thread only. The session and context getters throw SystemRuntimeException when nothing
 * was set, while getDsn returns null. The session value helpers go through getHttpSession, so they
 * throw in the same case.
 */
package com.cydedor.util;

import com.cydedor.exception.SystemRuntimeException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * handle the ThreadLocal STuff
 * 
 */
public class ThreadVarManager {
	 /**
     * local Thread
     */
    private static final ThreadLocal httpSession = new ThreadLocal();
    
    private static final ThreadLocal servletContext = new ThreadLocal();

    private static ThreadLocal<String> dsn_local = new ThreadLocal<String>();
    public static void putDsn(String dsn) {

        dsn_local.set(dsn);
    }

    public static String getDsn() {

        return dsn_local.get();
    }
    /**
     * set HttpSession for current thread
     */
    public static void setHttpSession(HttpSession session) {

        // Nothing here clears the slot, so on a reused thread the session stays visible to later
        // work until set again.
        httpSession.set(session);

    }
    
    /**
     * 根据当前线程绑定的HttpSession
     */
    public static HttpSession getHttpSession(){
    
    	if(httpSession.get()==null){
    		
    		throw new SystemRuntimeException("no session in this ThreadLocal");
    		
    	}
        return (HttpSession)httpSession.get(); 
    }
        
    
    /**
     * 将value设置到session中
     */
    public static void setHttpSessionValue(String name,Object value){
    	// A thread with no bound session fails here with SystemRuntimeException before any
    	// attribute is written.
    	getHttpSession().setAttribute(name, value);
    }
    
    
    /**
     * 从session中取值
     */
    public static Object getHttpSessionValue(String name){
    	return getHttpSession().getAttribute(name);
    }
    
    /**
     * 　set servletContext for current thread
     */
    public static void setServletContext(ServletContext context){
    	servletContext.set(context);
    	
    }
    
    /**
     * get servletContext for current thread
     * @return servletContext
     */
    public static ServletContext getServletContext(){
    	
    	if(servletContext.get()==null){
    		
    		throw new SystemRuntimeException("no ServletContext in this ThreadLocal");
    		
    	}
    	 
    	return (ServletContext)servletContext.get();
    	
    }
}
