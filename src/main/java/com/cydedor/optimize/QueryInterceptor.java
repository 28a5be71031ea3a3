/*
 * Wraps query calls so that, after the target returns, the size of the result set is logged with
 * the method name, the class of the first element and the call arguments. The call always proceeds
 * first and its result is returned unchanged. Only the three names listed in isQueryMethod are
 * inspected, and infoSize picks the log level.
 */
package com.cydedor.optimize;

import com.cydedor.query.Page;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;

/**
 * 方法拦截器，记录查询类方法正常执行之后的返回结果集情况。
 * 
 */
public class QueryInterceptor implements MethodInterceptor {
	private static Logger logger = Logger.getLogger(QueryInterceptor.class);

	// 记录数设置，默认500
	private int infoSize = 500;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept
	 * .MethodInvocation)
	 */
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// 之前
		Object result = invocation.proceed();
		// 之后
		if (this.isQueryMethod(invocation.getMethod().getName())) {
			try {
				Collection collection = null;
				// A result that is not a Collection is cast to Page and its list is used. A
				// failing cast, a null result or a null list ends in the catch below, which logs
				// only the message.
				if (result instanceof Collection) {
					collection = (Collection) result;
				} else {
					Page page = (Page) result;
					collection = page.getList();
				}

				if (!collection.isEmpty()) {
					Object entity = collection.iterator().next();
					StringBuilder sb = new StringBuilder();
					sb.append(invocation.getMethod().getName()).append(" ");
					sb.append(entity.getClass().getName()).append(" = ");
					sb.append(collection.size()).append(" ( ");
					sb.append(this.toString(invocation.getArguments())).append(" )");
					// At or above infoSize the entry goes to info, below it to debug: with the
					// default 500, 500 rows log at info and 499 at debug.
					if (collection.size() >= infoSize) {
						logger.info(sb.toString());
					} else {
						logger.debug(sb.toString());
					}
				}
			} catch (Exception ex) {
				logger.error(ex.getMessage());
			}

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

	private boolean isQueryMethod(String methodName) {
		List<String> methodNames = new ArrayList<String>();
		methodNames.add("findByNamedParam");
		methodNames.add("findByQuery");
		methodNames.add("executeMapedQuery");

		// The match is exact and case-sensitive, and the list is rebuilt on every call.
		if (methodNames.contains(methodName)) {
			return true;
		}

		return false;
	}

	public void setInfoSize(int infoSize) {
		this.infoSize = infoSize;
	}

}
