package com.cydedor.util;

import com.cydedor.exception.SystemRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * this class initialize the application context
 *
 */
public class SpringContextUtils {

	/**
	 * make this class singleton
	 */
	private static final SpringContextUtils instance = new SpringContextUtils();
	
	private SpringContextUtils(){
		
	}
	
	public static SpringContextUtils getInstance(){
		return instance;
	}
	
	/**
     * the application context
     */
    private ApplicationContext context = null;

    /**
     * all of the spring context file's path
     */
    private String[] contextString = new String[10];
    
    /**
     * set the context string
     * @param contextString the context string
     */
    public void setContextString(String[] contextString){
    	this.contextString = contextString;
    }
    
    /**
     * get the context string
     * @return String[] the context string
     */
    public String[] getContextString(){
    	return this.contextString;
    }

    /**
     * get the application context
     * @return ApplicationContext the application context
     */
    public synchronized ApplicationContext getContext() {
        if (context == null) {
            if (contextString[0] == null) {
                throw new SystemRuntimeException("did not set the spring context string");
            }
            context = new ClassPathXmlApplicationContext(contextString);
        }
        return context;
    }

    public void addContext(String[] contexts) {
        context = new ClassPathXmlApplicationContext(contexts, getContext());
    }

    public ApplicationContext refresh() {
        destroy();

        return getContext();
    }

    public void destroy() {
        if (context != null) {
            List<ApplicationContext> contexts = new ArrayList<ApplicationContext>();

            contexts.add(context);

            for (ApplicationContext ctx = context.getParent(); ctx != null; ctx = ctx.getParent()) {
                contexts.add(ctx);
            }

            for (ApplicationContext applicationContext : contexts) {
                ((ConfigurableApplicationContext) applicationContext).close();
            }
        }

        context = null;
    }

    /**
     * set the application context
     * @param context the application context
     */
    public void setContext(ApplicationContext context) {
        this.context = context;
    }

    public Object getBean(String beanName) {
        ApplicationContext context = getContext();

        do {
            if (context.containsBean(beanName)) {
                return context.getBean(beanName);
            }

            context = context.getParent();
        } while (context != null);

        throw new RuntimeException("No bean named " + beanName);
    }
}
