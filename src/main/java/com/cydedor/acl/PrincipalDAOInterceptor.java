/*
 * Scopes DAO calls to the logged-in user's principal group as an AOP interceptor. Save calls get
 * the group code stamped on their first argument, and query calls have their arguments rewritten
 * by PrincipalHandle before the call proceeds. Two flags, both on by default, switch each part
 * off. Without a logged-in user the call passes through unchanged.
 */
package com.cydedor.acl;

import com.cydedor.hibernate.BaseObject;
import com.cydedor.system.SystemConstants;
import com.cydedor.web.SessionManager;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * ACL权限处理拦截器，实现对DAO方法的拦截
 * 
 */
public class PrincipalDAOInterceptor implements MethodInterceptor {
	private boolean interceptSaveOperation = true;
	private boolean interceptQueryOperation = true;

	/**
	 * ACL权限处理拦截器，实现对DAO方法的拦截
	 * 
	 */
	public Object invoke(MethodInvocation mi) throws Throwable {
		if (SessionManager.getUserDetail() == null) {// 未登陆不执行
			return mi.proceed();
		}

		Method method = mi.getMethod();
		String methodName = method.getName();
		if (interceptSaveOperation
				&& strInStrArray(methodName,
						SystemConstants.COMMONDAO_SAVE_METHOD)) {// 保存操作拦截
			// Expects a save method's first argument to exist and be a BaseObject; otherwise the
			// index or cast throws before the DAO runs.
			BaseObject obj = (BaseObject) mi.getArguments()[0];
			PrincipalHandle.setPrincipalGroupWhenCreateObj(obj);
		}
		if (interceptQueryOperation
				&& strInStrArray(methodName,
						SystemConstants.COMMONDAO_QUERY_METHOD)) {// 查询操作拦截，修改查询条件
			// The argument array is rewritten in place before proceed, so the target runs the
			// narrowed query.
			PrincipalHandle.buildQueryArgs(methodName, mi.getArguments());
		}
		return mi.proceed();
	}

	private boolean strInStrArray(String str, String[] strArray) {
		for (String item : strArray) {
			if (str.equals(item))
				return true;
		}
		return false;
	}

	public boolean isInterceptSaveOperation() {
		return interceptSaveOperation;
	}

	public void setInterceptSaveOperation(boolean interceptSaveOperation) {
		this.interceptSaveOperation = interceptSaveOperation;
	}

	public boolean isInterceptQueryOperation() {
		return interceptQueryOperation;
	}

	public void setInterceptQueryOperation(boolean interceptQueryOperation) {
		this.interceptQueryOperation = interceptQueryOperation;
	}

}
