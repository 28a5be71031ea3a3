/*
 * Times each intercepted call and logs the slow ones, then reports large collections found in the
 * return value and in the arguments. startMethod runs before the target, and endMethod runs after
 * it with the elapsed milliseconds, so subclasses can hook in. If the target throws, nothing after
 * proceed runs. The three setters tune the slow-call threshold and the two size thresholds used by
 * logInOut.
 */
package com.cydedor.optimize;

import com.cydedor.query.Page;

import java.util.Collection;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;

public class ServiceTraceInterceptor implements MethodInterceptor {
	private static Logger logger = Logger.getLogger(ServiceTraceInterceptor.class);

	private long executeTime = 10000;
	// 记录数设置，默认1000
	private int infoSize = 1000;
	// 记录数设置，默认500
	private int debugSize = 500;
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept
	 * .MethodInvocation)
	 */
	public Object invoke(MethodInvocation invocation) throws Throwable {
		String methodName = invocation.getMethod().getDeclaringClass().getName() + "#"
				+ invocation.getMethod().getName();
		// 之前
		this.startMethod(methodName);
		Long startTime = System.currentTimeMillis();
		
		Object result = invocation.proceed();


		Long endTime = System.currentTimeMillis();
		this.endMethod(methodName, endTime - startTime);


		// The comparison is strictly greater than executeTime: with the default 10000, a 10000 ms
		// call is not logged and a 10001 ms call is.
		if ((endTime - startTime) > executeTime) {
			logger.info(methodName + " " + (endTime - startTime) + "ms");
		}
		
		// 记录出参
		this.logInOut(invocation, result, false);

		// 记录入参
		for (Object object : invocation.getArguments()) {
			this.logInOut(invocation, object, true);
		}

		return result;
	}

	private void logInOut(MethodInvocation invocation, Object object, boolean inout) {
		// 结果集记录
		Collection collection = null;
		if (object instanceof Collection) {
			collection = (Collection) object;
		} else if (object instanceof Page) {
			Page page = (Page) object;
			collection = page.getList();
		}
	
		// Sizes below debugSize log nothing, so debugSize gates the entry and infoSize picks the
		// level: with the defaults, 300 items are skipped, 700 log at debug and 1200 at info. A
		// Page whose list is null is skipped here.
		if (collection != null && !collection.isEmpty() && collection.size() >= debugSize) {
			Object entity = collection.iterator().next();
			StringBuilder sb = new StringBuilder();
			sb.append(invocation.getMethod().getDeclaringClass().getName()).append("#");
			sb.append(invocation.getMethod().getName()).append(" ");
			sb.append(entity.getClass().getName()).append(" = ");
			sb.append(collection.size());
			if (inout){
				sb.append(" ins");
			}else{
				sb.append(" outs");
			}

			if (collection.size() >= infoSize) {
				logger.info(sb.toString());
			} else {
				logger.debug(sb.toString());
			}
		}
	}
	
	/**
	 * 子类可以继承此方法，运行自己的逻辑
	 * 
	 * @param methodName
	 */
	protected void startMethod(String methodName) {

	}
	
	protected void endMethod(String methodName, Long executeTime){
		
	}
	
	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}

	public void setInfoSize(int infoSize) {
		this.infoSize = infoSize;
	}

	public void setDebugSize(int debugSize) {
		this.debugSize = debugSize;
	}

}
