package com.cydedor.optimize;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;

/**
 * 方法拦截器，追踪方法执行过程
 * 
 */
public class ServiceMethodInterceptor implements MethodInterceptor {
	private static Logger logger = Logger.getLogger(ServiceMethodInterceptor.class);

	private static List<String> names = new ArrayList<String>(); 
	
	static {
		names.add("setCommonDAO");
		names.add("setServiceValidateHelper");
	}
	
	/**
	 * Logs the start and end of the invocation, with its duration,
	 * unless the method is one of the ignored names.
	 *
	 * @param invocation the method invocation joinpoint
	 * @return the result of the invocation
	 * @throws Throwable if the target object throws an exception.
	 */
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// 之前
		String uniqueKey =  UUID.randomUUID().toString();
		String methodName = invocation.getMethod().getDeclaringClass().getName() + "#"
				+ invocation.getMethod().getName();
		Long startTime = null;
		if (!this.isIgnoredMethod(invocation)) {
			logger.info("STR " + uniqueKey + " " + methodName 
						  + " (" + this.toString(invocation.getArguments()) + ")");
			startTime = System.currentTimeMillis();
		}
		
		Object result = invocation.proceed();



		// 之后
		if (!this.isIgnoredMethod(invocation)) {
			Long endTime = System.currentTimeMillis();
			logger.info("END " + uniqueKey + " " + methodName + " " + (endTime - startTime) + "ms");	
		}


		return result;
	}

	private String toString(Object[] args) {
		if (args == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (Object object : args) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(object);
		}

		return sb.toString();
	}
	
	private boolean isIgnoredMethod(MethodInvocation invocation) {
		String methodName = invocation.getMethod().getName();

		return names.contains(methodName);
	}
	
}
