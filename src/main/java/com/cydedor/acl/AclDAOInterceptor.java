/*
 * Checks ACL permissions around DAO calls as an AOP method interceptor. The target method's name
 * is matched against the delete, save, update and query name lists in SystemConstants, and each
 * match hands the call's arguments to AclConditionHandle before the call proceeds. A name found in
 * several lists runs every matching check, in that order.
 */
package com.cydedor.acl;

import com.cydedor.system.SystemConstants;
import com.cydedor.web.SessionManager;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * ACL权限处理拦截器，实现对DAO方法的拦截
 * 
 */
public class AclDAOInterceptor implements MethodInterceptor {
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
		// Calls with no arguments skip all checks, because each check reads the first argument.
		if (mi.getArguments() == null || mi.getArguments().length == 0) {
			return mi.proceed();
		}		
		if (strInStrArray(methodName, SystemConstants.COMMONDAO_DELETE_METHOD)) {// 删除操作拦截
			AclConditionHandle.hasDeletePermission(mi.getArguments()[0]);
		}

		if (strInStrArray(methodName, SystemConstants.COMMONDAO_SAVE_METHOD)) {// 保存操作拦截
			AclConditionHandle.hasCreatePermission(mi.getArguments()[0]);
		}
		if (strInStrArray(methodName, SystemConstants.COMMONDAO_UPDATE_METHOD)) {// 修改操作拦截
			AclConditionHandle.hasUpdatePermission(mi.getArguments()[0]);
		}		
		// The whole argument array is passed, so any element the handle replaces reaches the
		// target when proceed runs below.
		if (strInStrArray(methodName, SystemConstants.COMMONDAO_QUERY_METHOD)) {// 查询操作拦截，修改查询条件
			AclConditionHandle.buildQueryArgs(methodName, mi.getArguments());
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
}
