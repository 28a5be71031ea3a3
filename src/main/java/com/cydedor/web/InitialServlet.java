/*
 * Publishes the web application's root Spring context to the SpringContextUtils singleton when the
 * container initialises this servlet, so code outside Spring can reach its beans.
 */
package com.cydedor.web;

import com.cydedor.util.SpringContextUtils;

import javax.servlet.http.HttpServlet;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 设置Spring上下文
 * 
 */
public class InitialServlet extends HttpServlet {
    private static final long serialVersionUID = 3586789356631606741L;

    public void init() {
        initSpringContext();
    }

    private void initSpringContext() {
        // Yields null when no root context is registered in the servlet context, and that null is
        // stored as is.
        WebApplicationContext appContext = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
        SpringContextUtils.getInstance().setContext(appContext);
    }

}
