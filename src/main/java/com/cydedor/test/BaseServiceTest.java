/*
 * Base for service tests: a static block gives SpringContextUtils the application XML path pattern
 * before the static fields call getContext. Every subclass therefore shares one context and its
 * commonService bean, and gets helpers for opening sessions and reading English messages.
 */
package com.cydedor.test;

import com.cydedor.resource.ResourceManagerServer;
import com.cydedor.service.CommonService;
import com.cydedor.util.SpringContextUtils;

import java.util.Locale;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationContext;

/**
 * 项目实现模块的TestCase的基类
 * 功能：
 * 1、提供applicationContext的初始化和访问方法
 * 2、提供了获取message的util方法
 *
 */
public class BaseServiceTest extends BaseTestCase {
	
	static{
		// Must stay above the ctx field: static initializers run in textual order, and getContext
		// throws if no context path was set.
		String[] paths = new String[]{"classpath:/com/gemship/config/service/application*.xml"};
		SpringContextUtils.getInstance().setContextString(paths);
	}

    /**
     * initialize the application context from SpringContextUtil
     */
    protected static final ApplicationContext ctx = SpringContextUtils.getInstance().getContext();

	protected static final BeanFactory factory = ctx;
	
	/**
	 * get the commonService bean
	 */
	protected static final CommonService commonService = (CommonService) ctx.getBean("commonService");
	
	/**
	 * open a new session on the database
	 * @return Session the session connected to the database
	 */
	protected Session getSession(){
		// Each call opens a new Session from the sessionFactory bean, and the caller must close
		// it.
		SessionFactory factory = (SessionFactory)ctx.getBean("sessionFactory");
		return factory.openSession();
	}

	/**
	 * All overloads end here, resolving the key with the English locale through
	 * ResourceManagerServer; the public ones only pack zero to four arguments into the array.
	 */
	private String getMessage(String key, String[] args) {
	    return ResourceManagerServer.getInstance().getMessage(new  Locale("en"), key, args);
    }
	
	protected String getMessage(String key) {
	    return getMessage(key, new String[0]);
    }
	
	protected String getMessage(String key, String arg0) {
	    return getMessage(key, new String[] { arg0 });
    }
	
	protected String getMessage(String key, String arg0, String arg1) {
	    return getMessage(key, new String[] { arg0, arg1 });
    }
	
	protected String getMessage(String key, String arg0, String arg1, String arg2) {
	    return getMessage(key, new String[] { arg0, arg1, arg2 });
    }
	
	protected String getMessage(String key, String arg0, String arg1, String arg2, String arg3) {
	    return getMessage(key, new String[] { arg0, arg1, arg2, arg3 });
    }
}
