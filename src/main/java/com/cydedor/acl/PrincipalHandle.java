/*
 * Narrows new objects and queries to the session user's principal group code. New objects get the
 * code set directly; for the two recognized query methods, each entity not excluded by
 * PrincipalPropertyManager gets an alias.principalGroupCode=:principalGroupCode condition plus its
 * parameter value. Both paths read the session user, so a logged-in user is required.
 */
package com.cydedor.acl;

import com.cydedor.hibernate.BaseObject;
import com.cydedor.query.QueryInfo;
import com.cydedor.system.SystemConstants;
import com.cydedor.util.EntityUtils;
import com.cydedor.web.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限条件处理工具类
 * 
 */
public class PrincipalHandle {
	/**
	 * 为新建的对象设置权限属性
	 * 
	 */
	public static BaseObject setPrincipalGroupWhenCreateObj(BaseObject obj) {
		// Overwrites any code already on the object and returns the same instance.
		obj.setPrincipalGroupCode(SessionManager.getUserDetail()
				.getPrincipalGroupCode());
		return obj;
	}

	/**
	 * ACL权限条件处理
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static void buildQueryArgs(String methodName, Object[] args) {

		// Only the single query entity is checked; getAclParamValues must return a non-null,
		// mutable map for putAll.
		if (methodName.equals("findByQuery")) {
			QueryInfo info = (QueryInfo) args[0];
			String entityName = EntityUtils.getQueryObjectName(info);
			String entityAlias = EntityUtils.getQueryObjectAlias(info);
			if (!PrincipalPropertyManager.getInstance().isEntityHavePrincipalGroup(
					entityName)) {
				return;
			}

			Map<String, Object> aclParamValues = buildParamValues();
			Map<String, Object> oldAclParamValues = info.getAclParamValues();
			oldAclParamValues.putAll(aclParamValues);
			info.setAclParamValues(oldAclParamValues);

			String principalGroupString = buildQueryCondition(entityAlias);

			info.setAclString(new StringBuilder(String.valueOf(info.getAclString())).append(
					principalGroupString).toString());
		}
		// args[0] is the query string and args[1] its mutable parameter map. Each non-excluded
		// entity adds its own condition, all sharing one principalGroupCode parameter that putAll
		// rewrites with the same value.
		if (methodName.equals("findByNamedParam")) {

			String queryString = (String) args[0];
			Map<String, String> entityNameAlias = EntityUtils
					.getEntityNameAndAliasFromQueryString(queryString);
			for (String entityName : entityNameAlias.keySet()) {
				String entityAlias = entityNameAlias.get(entityName);
				if (!PrincipalPropertyManager.getInstance().isEntityHavePrincipalGroup(
						entityName)) {
					continue;
				}

				Map<String, Object> aclParamValues = buildParamValues();
				Map<String, Object> paramValues = (Map<String, Object>) args[1];

				paramValues.putAll(aclParamValues);

				String principalQueryString = buildQueryCondition(entityAlias);
				args[0] = convertQueryStringWithAclfix((String) args[0],
						principalQueryString);
			}
		}

	}

	private static String buildQueryCondition(String entityAlias) {
		StringBuilder queryString = new StringBuilder();
		// The leading " and " requires an existing where clause; alias o gives " and
		// o.principalGroupCode=:principalGroupCode ".
		queryString.append(" and ").append(entityAlias).append(".").append(
				"principalGroupCode=:principalGroupCode ");
		return queryString.toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> buildParamValues() {
		Map<String, Object> paramValues = new HashMap<String, Object>();
		paramValues.put("principalGroupCode", SessionManager.getUserDetail()
				.getPrincipalGroupCode());
		return paramValues;
	}

	private static String convertQueryStringWithAclfix(String queryString,
			String principalQueryString) {
		// Zero means no postfix found, and a postfix at index 0 is ignored. Postfixes found at 40
		// and 25 give 25, where the condition is inserted with spaces around it; with none it is
		// appended. indexOf is case-sensitive.
		int aclIndex = 0;
		// insert the condition before the earliest HQL postfix found in the query
		for (String fix : SystemConstants.hqlPostfix) {
			int fixPosition = queryString.indexOf(fix);
			if (fixPosition > 0) {
				if (fixPosition < aclIndex || aclIndex == 0) {
					aclIndex = fixPosition;
				}
			}
		}
		if (aclIndex > 0) {
			queryString = new StringBuilder(queryString.substring(0, aclIndex))
					.append(" ").append(principalQueryString).append(" ")
					.append(queryString.substring(aclIndex,
							queryString.length())).toString();
		} else {
			queryString = new StringBuilder(queryString).append(" ").append(
					principalQueryString).toString();
		}
		return queryString;
	}
}
