/*
 * Enforces row-level access rules from the current session user's ACL entry in two ways. For
 * create, update and delete, the entity's properties are read by reflection and each permission's
 * condition tree is evaluated in memory; a failure throws NoPermissionException with a localized
 * message. For the two query entry points, the same permissions become an HQL fragment with named
 * parameters, spliced into a QueryInfo or a query string, and the parameter values are added to
 * the matching map. The fragment text and the parameter map come from two separate walks that must
 * number conditions identically, so every placeholder gets a value. Permissions and placeholder
 * values are read from SessionManager's user detail, so a user must be bound to the session.
 */
package com.cydedor.acl;

import com.cydedor.acl.entity.AclCondition;
import com.cydedor.acl.entity.AclPermission;
import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.exception.ValidateRuntimeException;
import com.cydedor.query.QueryInfo;
import com.cydedor.resource.ResourceManagerServer;
import com.cydedor.system.SystemConstants;
import com.cydedor.util.EntityUtils;
import com.cydedor.util.StringUtils;
import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All members are static; the only shared state is the logger and the nested comparator's date
 * formats.
 */
public class AclConditionHandle {
	private static Log logger = LogFactory.getLog(AclConditionHandle.class);

	/**
	 * Method type keys passed to getPermissionByUserAndEntity to pick the permission map;
	 * buildQueryArgs passes the literal "query", which equals METHOD_FUN_QUERY.
	 */
	private final static String METHOD_FUN_UPDATE = "update";

	private final static String METHOD_FUN_CREATE = "create";

	private final static String METHOD_FUN_DELETE = "delete";

	private final static String METHOD_FUN_QUERY = "query";

	/**
	 * Each public check returns normally when the entity passes and throws NoPermissionException
	 * otherwise; a null or empty permission list for the entity counts as a pass.
	 */
	public static void hasCreatePermission(Object obj) {
		hasCUDPermission(obj, METHOD_FUN_CREATE);
	}

	public static void hasDeletePermission(Object obj) {
		hasCUDPermission(obj, METHOD_FUN_DELETE);
	}

	public static void hasUpdatePermission(Object obj) {
		hasCUDPermission(obj, METHOD_FUN_UPDATE);
	}

	/**
	 * Looks up permissions by the entity's simple name and the method type, then validates. For a
	 * Collection, each element is looked up and validated under its own simple name, and then the
	 * lookup and validation run on obj itself.
	 */
	private static void hasCUDPermission(Object obj, String methodType) {
		if (obj instanceof Collection) {
			Collection entitys = (Collection) obj;
			for (Object entity : entitys) {
				if (logger.isDebugEnabled()) {
					UserDetail userDetail = SessionManager.getUserDetail();
					logger.debug(new StringBuilder(
							"validate whether user [").append(
							userDetail.getUserCode()).append("] have ")
							.append(methodType).append(
									" permisstion for entity ").append(entity)
							.toString());
				}
				List<AclPermission> permissions = getPermissionByUserAndEntity(
						EntityUtils.getEntitySimpleName(entity), methodType);
				validatePermission(entity, permissions);
			}
		}

		List<AclPermission> permissions = getPermissionByUserAndEntity(
				EntityUtils.getEntitySimpleName(obj), methodType);
		if (logger.isDebugEnabled()) {
			UserDetail userDetail = SessionManager.getUserDetail();
			logger.debug(new StringBuilder("validate whether user [").append(
					userDetail.getUserCode()).append("] have ").append(
					methodType).append(" permisstion for entity ").append(obj)
					.toString());
		}
		validatePermission(obj, permissions);
	}

	/**
	 * Every permission in the list must hold for the entity, so the check is an AND across
	 * permissions.
	 */
	private static void validatePermission(Object obj,
			List<AclPermission> permissions) {
		boolean permit = true;
		// A null or empty list means no rule applies, and the method returns without checking.
		if ((permissions == null) || (permissions.isEmpty())) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("current user ").append(
						obj.getClass().getName()).append(
						"'s permission is empty.").toString());
			}
			return;
		}
		for (AclPermission permission : permissions) {
			// Once permit is false, the && skips hasPermission, so later permissions are neither
			// evaluated nor logged.
			permit = (permit) && (hasPermission(obj, permission));
		}
		if (logger.isDebugEnabled()) {
			if (permit)
				logger.debug(new StringBuilder("check user's ").append(obj)
						.append(" permission ").append(permissions).append(
								" pass.").toString());
			else {
				logger.debug(new StringBuilder("check user's ").append(obj)
						.append(" permission ").append(permissions).append(
								" fail.").toString());
			}
		}
		if (!permit) {
			// The locale stays null when no user detail is bound, and that null is passed to
			// getMessage.
			Locale locale = null;
			if (SessionManager.getUserDetail() != null) {
				locale = SessionManager.getUserDetail().getDefaultLang();
			}
			throw new NoPermissionException(ResourceManagerServer.getInstance()
					.getMessage(locale, "error.aclNoPermission",
							new Object[0]));
		}
	}

	/**
	 * ANDs every top-level condition of one permission. Conditions that yield true and then false
	 * give false, and the short-circuit skips any conditions after the first false.
	 */
	private static boolean hasPermission(Object obj, AclPermission permission) {
		boolean permit = true;

		Set aclconditions = permission.getAclConditions();
		Iterator it = aclconditions.iterator();
		while (it.hasNext()) {
			AclCondition aclCondition = (AclCondition) it.next();
			permit = (permit) && (hasConditionPermission(obj, aclCondition));
		}

		if (logger.isDebugEnabled()) {
			if (permit)
				logger
						.debug(new StringBuilder("check user's ").append(obj)
								.append(" permission ").append(permission)
								.append(" pass.").toString());
			else {
				logger
						.debug(new StringBuilder("check user's ").append(obj)
								.append(" permission ").append(permission)
								.append(" fail.").toString());
			}
		}
		return permit;
	}

	/**
	 * Evaluates one node of a condition tree. A node with children is a group whose own operator
	 * and value are ignored: under LOGICNODE_AND it starts true and ANDs the children, and under
	 * LOGICNODE_OR it starts false and ORs them, so an OR group whose children give false, true
	 * yields true. A node without children is a leaf checked by validateOperatorPermission.
	 */
	private static boolean hasConditionPermission(Object obj,
			AclCondition condition) {
		boolean permit = true;
		if (AclCondition.LOGICNODE_OR.equals(condition.getLogicNode())) {
			permit = false;
		}
		Set<AclCondition> childConditions = condition.getChildConditions();
		// Short-circuiting stops evaluating children once an AND group is false or an OR group is
		// true.
		if (!childConditions.isEmpty()) {
			for (AclCondition childCondition : childConditions)
				if (AclCondition.LOGICNODE_AND.equals(condition.getLogicNode()))
					permit = (permit)
							&& (hasConditionPermission(obj, childCondition));
				else
					permit = (permit)
							|| (hasConditionPermission(obj, childCondition));

			return permit;
		}

		boolean conditionPermission = validateOperatorPermission(obj, condition);
		permit = conditionPermission;
		if (logger.isDebugEnabled()) {
			// The debug message reads the property again, so a failure there is caught and logged
			// on its own and cannot change the result already computed.
			try {
				UserDetail userDetail = SessionManager.getUserDetail();
				logger.debug(new StringBuilder("validate where user [").append(
						userDetail.getUserCode())
						.append("] have operation permission for ").append(obj)
						.append("'s property '").append(
								condition.getPropertyName()).append(
								"' on value [").append(
								BeanUtils.getProperty(obj, condition
										.getPropertyName()))
						.append("] ").append(condition.getOperator()).append(
								" with ").append(condition.getValue()).append(
								" the result was :").append(
								conditionPermission).toString());
			} catch (Exception ex) {
				logger.debug(new StringBuilder(
						"error on logger the validate Operation Permission ")
						.append(ex.getMessage()).toString());
			}
		}

		return permit;
	}

	/**
	 * Compares one property of the entity with the condition's value under the condition's
	 * operator. The operator constants are tested in turn, and the first match returns its
	 * outcome.
	 */
	private static boolean validateOperatorPermission(Object object,
			AclCondition condition) {
		String propertyName = condition.getPropertyName();
		String stringValue = condition.getValue();
		try {
			// BeanUtils.getProperty returns the property as a String, so the null check and the
			// placeholder comparisons below compare strings. The comparator helpers read the raw
			// typed value again through PropertyUtils.
			Object propertyValue = BeanUtils.getProperty(object, propertyName);
			UserDetail userDetail = SessionManager.getUserDetail();

			// A null property fails every operator here, including NEQ and the NOT LIKE family,
			// before any comparator runs.
			if (propertyValue == null) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("validate where user [")
							.append(userDetail.getUserCode()).append(
									"] have permission for ").append(object)
							.append("'s property '").append(propertyName)
							.append("' value [null] equals with ").append(
									stringValue).append(
									" the result was : false").toString());
				}

				return false;
			}
			boolean result = false;
			if (AclCondition.OPERATOR_EQ.equals(condition.getOperator())) {
				// $Owner$ and $OwnOffice$ compare against the session user code and office code.
				// Any other value wrapped in dollar signs names an entry of the user's acl map.
				if (stringValue.equals("$Owner$"))
					result = propertyValue.equals(SessionManager.getUserCode());
				else if (stringValue.equals("$OwnOffice$"))
					result = propertyValue.equals(SessionManager
							.getOfficeCode());
				else if ((stringValue.startsWith("$"))
						&& (stringValue.endsWith("$"))) {
					// For "$region$" the key is "region". When the key is absent, or its entry is
					// neither a String nor a List, result stays false.
					String conditionKey = stringValue.substring(1,
							stringValue.length() - 1);
					if (SessionManager.getUserDetail().getAclMap()
							.containsKey(conditionKey)) {
						Object aclValue = SessionManager.getUserDetail()
								.getAclMap().get(conditionKey);
						// A String entry must equal the property; a List entry matches when it
						// contains the property's string form.
						if ((aclValue instanceof String))
							result = propertyValue.equals(aclValue);
						else if ((aclValue instanceof List)) {
							result = ((List) aclValue).contains(propertyValue);
						}
					}

				} else {
					// A plain value is converted to the property's type before comparing, so "10"
					// equals a Long property of 10.
					result = AclConditionComparaor.isPropertyValueEquals(
							object, propertyName, stringValue);
				}
				loggerPropertyCompare(object, propertyName, condition.getValue(), "EQ", result);
				return result;
			}if (AclCondition.OPERATOR_NEQ.equals(condition.getOperator())) {
				result = AclConditionComparaor.isPropertyValueNotEquals(object,
						propertyName, stringValue);
				loggerPropertyCompare(object, propertyName, stringValue, "NEQ", result);
				return result;
			}if (AclCondition.OPERATOR_GE.equals(condition.getOperator())) {
				result = AclConditionComparaor.isPropertyValueGreateEquals(
						object, propertyName, condition.getValue());
				loggerPropertyCompare(object, propertyName, stringValue, "GE", result);
				return result;
			}if (AclCondition.OPERATOR_GT.equals(condition.getOperator())) {
				result = AclConditionComparaor.isPropertyValueGreateThan(object,
						propertyName, stringValue);
				loggerPropertyCompare(object, propertyName, stringValue, "GT", result);
				return result;
			}if (AclCondition.OPERATOR_LE.equals(condition.getOperator())) {
				result = AclConditionComparaor.isPropertyValueLessEquals(object,
						propertyName, stringValue);
				loggerPropertyCompare(object, propertyName, stringValue, "LE", result);
				return result;
			}if (AclCondition.OPERATOR_LT.equals(condition.getOperator())) {
				result = AclConditionComparaor.isPropertyValueLessThan(object,
						propertyName, stringValue);
				loggerPropertyCompare(object, propertyName, stringValue, "LT", result);
				return result;
			}
			 if (AclCondition.OPERATOR_IN
				    	.equals(condition.getOperator())) {
				    	// Under IN, the four session placeholders match the property against the
				    	// user code, the office code, or the user's own-and-sub office and own
				    	// customer collections. For the collections, contains is called with the
				    	// property's string form.
				    	if ("$Owner$".equals(condition.getValue())) {
				    		result = propertyValue.equals(SessionManager.getUserCode());
				    		loggerPropertyCompare(object, "userCode", stringValue, "OWNER_IN", result);
				    		return result;
				    	}if ("$OwnOffice$".equals(condition.getValue())) {
				    		result = propertyValue.equals(SessionManager.getOfficeCode());
				    		loggerPropertyCompare(object, "officeCode", SessionManager.getOfficeCode(), "OWNOFFICE_IN", result);
				    		return result;
				    	}if ("$OwnAndSubOffice$"
				    			.equals(condition.getValue())) {
				    		result = SessionManager.getUserDetail()
				    				.getOwnAndSubOffices()
				                        .contains(propertyValue);
				    		loggerPropertyCompare(object, "ownAndSubOffice", SessionManager.getUserDetail()
				                    .getOwnAndSubOffices().toString(), "OWNANDSUBOFFIC_IN", result);
				    		return result;
				    	}if ("$OwnCustomer$".equals(condition
				    			.getValue())) {
				    		result = SessionManager.getUserDetail()
				    				.getOwnCustomers().contains(propertyValue);
				    		loggerPropertyCompare(object, "ownCustomer", SessionManager.getUserDetail()
				                    .getOwnCustomers().toString(), "OWNCUSTOMER_IN", result);
				    		return result;
				    	}
				    	// Any other IN value is a comma-separated list, so "A,B" matches a
				    	// property equal to A or to B.
				    	result = AclConditionComparaor.isPropertyValeIn(object, propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "IN", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_LIKE.equals(condition.getOperator())) {
					result = AclConditionComparaor.isPropertyValueLikeAnyWhere(object,
							propertyName, stringValue);
					loggerPropertyCompare(object, propertyName, stringValue, "LIKE", result);
					return result;
				}if (AclCondition.OPERATOR_LIKE_START.equals(condition.getOperator())) {
					result = AclConditionComparaor.isPropertyValueLikeStart(object,
							propertyName, stringValue);
					loggerPropertyCompare(object, propertyName, stringValue, "LIKE_START", result);
					return result;
				}if (AclCondition.OPERATOR_LIKE_END.equals(condition.getOperator())) {
					result = AclConditionComparaor.isPropertyValueLikeEnd(object,
							propertyName, stringValue);
					loggerPropertyCompare(object, propertyName, stringValue, "LIKE_END", result);
					return result;
				}if (AclCondition.OPERATOR_LIKE_START_IGNORE_CASE
				    	.equals(condition.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueLikeStartIgnoreCase(object,
				    			propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "LIKE_START_IGNORE_CASE", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_LIKE_END_IGNORE_CASE.equals(condition
				    	.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueLikeEndIgnoreCase(object, propertyName,
				    			stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "LIKE_END_IGNORE_CASE", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_LIKE_IGNORE_CASE
				    	.equals(condition.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueLikeAnyWhereIgnoreCase(object,
				    			propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "LIKE_IGNORE_CASE", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_NOT_LIKE.equals(condition
			    			.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueNotLikeAnyWhere(object,
				    			propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "NOT_LIKE", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_NOT_LIKE_END
				    	.equals(condition.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueNotLikeEnd(object,
				    			propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "NOT_LIKE_END", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_NOT_LIKE_START
				    	.equals(condition.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueNotLikeStart(object,
				    			propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "NOT_LIKE_START", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_NOT_LIKE_IGNORE_CASE
				    	.equals(condition.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueNotLikeAnyWhereIgnoreCase(object,
				    			propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "NOT_LIKE_IGNORE_CASE", result);
				    	return result;
			    	}if (AclCondition.OPERATOR_NOT_LIKE_START_INGNORE_CASE
				    	.equals(condition.getOperator())) {
				    	result = AclConditionComparaor.isPropertyValueNotLikeStartIgnoreCase(object,
				    			propertyName, stringValue);
				    	loggerPropertyCompare(object, propertyName, stringValue, "NOT_LIKE_START_INGNORE_CASE", result);
				    	return result;
			    	}
		} catch (Exception ex) {
			// ValidateRuntimeException passes through with its own message. Any other failure,
			// such as a property with no getter or a failed conversion, becomes a generic
			// SystemRuntimeException.
			if ((ex instanceof ValidateRuntimeException))
				throw ((ValidateRuntimeException) ex);

			throw new SystemRuntimeException(getMessage("error.systemError"));
		}

		// Reached only when no operator constant matched: the condition is logged as a warning and
		// treated as satisfied.
		if (logger.isWarnEnabled()) {
			logger.warn(new StringBuilder("can not found and condition for ")
					.append(object).append(" property: ").append(propertyName)
					.append(" operator: ").append(condition.getOperator())
					.toString());
		}
		return true;
	}
	
	/**
	 * Writes one comparison outcome at debug level; fieldName and stringValue appear only in the
	 * message.
	 */
	private static void loggerPropertyCompare(Object obj, String fieldName, String stringValue, String operator, boolean result) {
		if(logger.isDebugEnabled()){
			logger.debug(new StringBuilder("the ").append(obj).append("'s property ").append(fieldName).append("[").append(operator).append("] to Stirng vlaue ").append(stringValue).append(" result was: ").append(result).toString());
		}
	}

	/**
	 * Typed comparisons between a bean property and a condition value given as text. Equality and
	 * ordering first convert the text to the property's runtime class, while the LIKE family works
	 * on String properties only. The derived operators are built from EQ and GT instead of
	 * comparing separately.
	 */
	private static class AclConditionComparaor {
		/**
		 * SimpleDateFormat is not thread-safe; these shared instances are used only inside the
		 * synchronized converStringToObject.
		 */
		private static DateFormat dateFormatWithoutTime = new SimpleDateFormat(
				"yyyy-MM-dd");
		private static DateFormat dateFormatWithTime = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		/**
		 * A null property equals only a condition value that StringUtils.isEmpty accepts.
		 * Otherwise the text is converted to the property's class and compared with equals.
		 */
		public static boolean isPropertyValueEquals(Object object,
				String propertyName, String stringValue) throws Exception {
			Object propertyValue = PropertyUtils
					.getProperty(object, propertyName);
			if (propertyValue == null)
				return StringUtils.isEmpty(stringValue);
			Object convertedObject = converStringToObject(stringValue,
					propertyValue.getClass());
			// Timestamp.equals returns false for a plain Date, so a Timestamp property is compared
			// with a parsed Date by milliseconds instead.
			if (((propertyValue instanceof Timestamp))
					&& ((convertedObject instanceof Date)))
				return ((Timestamp) propertyValue).getTime() == ((Date) convertedObject).getTime();
			return propertyValue.equals(convertedObject);
		}

		public static boolean isPropertyValueNotEquals(Object object,
				String propertyName, String stringValue) throws Exception {
			return !isPropertyValueEquals(object, propertyName, stringValue);
		}

		/**
		 * True when EQ or GT holds; for a property of 7 and the value "7", EQ alone makes it true.
		 */
		public static boolean isPropertyValueGreateEquals(Object object,
				String propertyName, String stringValue) throws Exception {
			if ((isPropertyValueEquals(object, propertyName, stringValue))
					|| (isPropertyValueGreateThan(object, propertyName,
							stringValue)))
				return true;

			return false;
		}

		/**
		 * A null property is never greater. A value that converts to null, as blank text does
		 * against a Number or Date property, makes any non-null property count as greater.
		 */
		public static boolean isPropertyValueGreateThan(Object object,
				String propertyName, String stringValue) throws Exception {
			Object propertyValue = PropertyUtils
					.getProperty(object, propertyName);
			if (propertyValue == null)
				return false;
			Object convertedObject = converStringToObject(stringValue,
					propertyValue.getClass());
			if (convertedObject != null) {
				// compareObject returns 0 for type pairs it does not handle, which reads as not
				// greater.
				int compareResult = compareObject(propertyValue,
						convertedObject);
				if (compareResult > 0)
					return true;

				return false;
			}

			return true;
		}

		/**
		 * Defined as neither GE nor EQ. A property of 5 against "7" gives EQ false and GT false,
		 * so LT is true; against "5", EQ is true and LT is false.
		 */
		public static boolean isPropertyValueLessThan(Object object,
				String propertyName, String stringValue) throws Exception {
			if ((!isPropertyValueGreateEquals(object, propertyName, stringValue))
					&& (!isPropertyValueEquals(object, propertyName, stringValue)))
				return true;

			return false;
		}

		/**
		 * LT or EQ; each call reads the property again and converts the value again.
		 */
		public static boolean isPropertyValueLessEquals(Object object,
				String propertyName, String stringValue) throws Exception {
			if ((isPropertyValueLessThan(object, propertyName, stringValue))
					|| (isPropertyValueEquals(object, propertyName, stringValue)))
				return true;

			return false;
		}

		/**
		 * Splits the value on commas and returns true at the first part equal to the property.
		 * "1,2,3" against a Long property of 2 tries "1", then matches "2"; a value with no parts
		 * gives false.
		 */
		public static boolean isPropertyValeIn(Object object,
				String propertyName, String stringValue) throws Exception {
			boolean result = false;
			String[] stringValues = StringUtils.split(stringValue, ',');
			for (String eachStringValue : stringValues) {
				result = (result)
						|| (isPropertyValueEquals(object, propertyName,
								eachStringValue));
				if (result) {
					return true;
				}
			}
			return result;
		}

		/**
		 * A null property never matches; LIKE_START with "AB" matches "ABC" but not "CAB".
		 */
		public static boolean isPropertyValueLikeStart(Object object,
				String propertyName, String stringValue) throws Exception {
			String propertyValue = getPropertyAsString(object, propertyName);
			if (propertyValue == null)
				return false;
			return propertyValue.startsWith(stringValue);
		}

		public static boolean isPropertyValueLikeEnd(Object object,
				String propertyName, String stringValue) throws Exception {
			String propertyValue = getPropertyAsString(object, propertyName);
			if (propertyValue == null)
				return false;
			return propertyValue.endsWith(stringValue);
		}

		public static boolean isPropertyValueLikeAnyWhere(Object object,
				String propertyName, String stringValue) throws Exception {
			String propertyValue = getPropertyAsString(object, propertyName);
			if (propertyValue == null)
				return false;
			if (propertyValue.indexOf(stringValue) != -1) {
				return true;
			}
			return false;
		}

		public static boolean isPropertyValueLikeStartIgnoreCase(Object object,
				String propertyName, String stringValue) throws Exception {
			String propertyValue = getPropertyAsString(object, propertyName);
			if (propertyValue == null)
				return false;
			// Both sides are upper-cased with the default locale before matching.
			return propertyValue.toUpperCase().startsWith(
					stringValue.toUpperCase());
		}

		public static boolean isPropertyValueLikeEndIgnoreCase(Object object,
				String propertyName, String stringValue) throws Exception {
			String propertyValue = getPropertyAsString(object, propertyName);
			if (propertyValue == null)
				return false;
			return propertyValue.toUpperCase().endsWith(
					stringValue.toUpperCase());
		}

		public static boolean isPropertyValueLikeAnyWhereIgnoreCase(
				Object object, String propertyName, String stringValue)
				throws Exception {
			String propertyValue = getPropertyAsString(object, propertyName);
			if (propertyValue == null)
				return false;
			if (propertyValue.toUpperCase().indexOf(
					stringValue.toUpperCase()) != -1) {
				return true;
			}
			return false;
		}

		/**
		 * Each NOT variant negates its LIKE counterpart, so within these helpers a null property,
		 * which fails LIKE, passes NOT LIKE.
		 */
		public static boolean isPropertyValueNotLikeAnyWhere(Object object,
				String propertyName, String stringValue) throws Exception {
			return !isPropertyValueLikeAnyWhere(object, propertyName,
					stringValue);
		}

		public static boolean isPropertyValueNotLikeStart(Object object,
				String propertyName, String stringValue) throws Exception {
			return !isPropertyValueLikeStart(object, propertyName, stringValue);
		}

		public static boolean isPropertyValueNotLikeEnd(Object object,
				String propertyName, String stringValue) throws Exception {
			return !isPropertyValueLikeEnd(object, propertyName, stringValue);
		}

		public static boolean isPropertyValueNotLikeAnyWhereIgnoreCase(
				Object object, String propertyName, String stringValue)
				throws Exception {
			return !isPropertyValueLikeAnyWhereIgnoreCase(object, propertyName,
					stringValue);
		}

		public static boolean isPropertyValueNotLikeStartIgnoreCase(
				Object object, String propertyName, String stringValue)
				throws Exception {
			return !isPropertyValueLikeStartIgnoreCase(object, propertyName,
					stringValue);
		}

		public static boolean isPropertyValueNotLikeEndIgnoreCase(
				Object object, String propertyName, String stringValue)
				throws Exception {
			return !isPropertyValueLikeEndIgnoreCase(object, propertyName,
					stringValue);
		}

		/**
		 * Returns the property when it is a String and null when it is null. Any other type throws
		 * ValidateRuntimeException, so a LIKE rule on a non-text property raises an error.
		 */
		public static String getPropertyAsString(Object object,
				String propertyName) throws IllegalAccessException,
				InvocationTargetException, NoSuchMethodException {
			Object propertyValue = PropertyUtils
					.getProperty(object, propertyName);
			if (propertyValue == null)
				return null;
			if ((propertyValue instanceof String)) {
				return (String) propertyValue;
			}
			throw new ValidateRuntimeException(new StringBuilder(
					"error: the like condition property type must be a string, the property type of [")
					.append(propertyName).append("] is: ").append(
							propertyValue.getClass()).toString());
		}

		/**
		 * Turns condition text into the property's class. Strings pass through, Numbers use the
		 * class's String constructor, and Dates use one of two formats chosen by length. Blank
		 * text for a Number or Date gives null.
		 */
		@SuppressWarnings("unchecked")
		private static synchronized Object converStringToObject(String stringValue,
				Class requireType) throws Exception {
			if (requireType == String.class) {
				return stringValue;
			}if (Number.class.isAssignableFrom(requireType)) {
				if (StringUtils.isBlank(stringValue)) {
					return null;
				}
				// For Long this calls new Long("42"). A Number subclass without a String
				// constructor throws NoSuchMethodException, which validateOperatorPermission's
				// catch turns into SystemRuntimeException.
				Constructor constructor = requireType
						.getConstructor(new Class[] { String.class });
				return constructor.newInstance(new Object[] { stringValue });
			}if (Date.class.isAssignableFrom(requireType)) {
				if (StringUtils.isBlank(stringValue)) {
					return null;
				}
				// A trimmed length of 10 selects the yyyy-MM-dd format, and 16 selects yyyy-MM-dd
				// HH:mm.
				if (stringValue.trim().length() == 10) {
					return dateFormatWithoutTime.parse(stringValue);
				}if (stringValue.trim().length() == 16) {
					return dateFormatWithTime.parse(stringValue);
				}

			}

			// Date text of any other length, and any property class not handled above, falls
			// through as the raw string, which equals no Date or other non-String property.
			return stringValue;
		}

		/**
		 * Returns the natural ordering for matching String, Long, Integer, Float, Double, Short
		 * and Date pairs. Any other pair, such as Integer against Long, returns 0.
		 */
		@SuppressWarnings("unchecked")
		private static int compareObject(Object propertyValue,
				Object convertedObject) {
			if (((propertyValue instanceof String))
					&& ((convertedObject instanceof String))) {
				String stringPropertyValue = (String) propertyValue;
				String stringConvertedValue = (String) convertedObject;

				return stringPropertyValue.compareTo(stringConvertedValue);
			}if (((propertyValue instanceof Long))
					&& ((convertedObject instanceof Long))) {
				Long longPropertyValue = (Long) propertyValue;
				Long longConvertedValue = (Long) convertedObject;

				return longPropertyValue.compareTo(longConvertedValue);
			}if (((propertyValue instanceof Integer))
					&& ((convertedObject instanceof Integer))) {
				Integer integerPropertyValue = (Integer) propertyValue;
				Integer integerConvertedValue = (Integer) convertedObject;

				return integerPropertyValue.compareTo(integerConvertedValue);
			}if (((propertyValue instanceof Float))
					&& ((convertedObject instanceof Float))) {
				Float floatPropertyValue = (Float) propertyValue;
				Float floatConvertedValue = (Float) convertedObject;

				return floatPropertyValue.compareTo(floatConvertedValue);
			}if (((propertyValue instanceof Double))
					&& ((convertedObject instanceof Double))) {
				Double doublePropertyValue = (Double) propertyValue;
				Double doubleConvertedValue = (Double) convertedObject;

				return doublePropertyValue.compareTo(doubleConvertedValue);
			}if (((propertyValue instanceof Short))
					&& ((convertedObject instanceof Short))) {
				Short shortPropertyValue = (Short) propertyValue;
				Short shortConvertedValue = (Short) convertedObject;

				return shortPropertyValue.compareTo(shortConvertedValue);
			}if (((propertyValue instanceof Date))
					&& ((convertedObject instanceof Date))) {
				Date datePropertyValue = (Date) propertyValue;
				Date dateConvertedValue = (Date) convertedObject;

				return datePropertyValue.compareTo(dateConvertedValue);
			}
			if (((propertyValue instanceof Timestamp))
					&& ((convertedObject instanceof Date))) {
				Date datePropertyValue = new Date(((Timestamp) propertyValue)
						.getTime());
				Date dateConvertedValue = (Date) convertedObject;

				return datePropertyValue.compareTo(dateConvertedValue);
			}if ((propertyValue == null) && (convertedObject == null))
				return 0;
			if ((propertyValue == null) && (convertedObject != null))
				return -1;
			if ((propertyValue != null) && (convertedObject == null)) {
				return 1;
			}
			return 0;
		}
	}

	// 处理query
	public static void buildQueryArgs(String methodName, Object[] args) {
		// findByQuery receives a QueryInfo as args[0]. Its target entity's name selects the query
		// permissions, and its alias prefixes the generated property paths.
		if (methodName.equals("findByQuery")) {
			QueryInfo info = (QueryInfo) args[0];
			// ClassUtils.getShortClassName strips any package prefix, leaving the simple name used
			// as the permission key.
			String entitySimpleName = ClassUtils.getShortClassName(EntityUtils.getQueryObjectName(info));
			String entityAlias = EntityUtils.getQueryObjectAlias(info);

			List<AclPermission> permissions = getPermissionByUserAndEntity(
					entitySimpleName, "query");

			// Without query permissions the QueryInfo is left untouched, so the query runs without
			// ACL restriction.
			if ((permissions == null) || (permissions.isEmpty())) {

				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(
							"there is no acl permission of ").append(
							EntityUtils.getQueryObjectName(info)).append("'s [")
							.append("query").append("] operation for ").append(
									getCurrentUserCode()).toString());
				}
				return;
			}
			Map aclParamValues = buildParamValuesByPermissions(permissions);

			// Parameter values are added to the existing acl parameter map, and the fragment,
			// which starts with " and (", is appended after any acl string already present.
			info.getAclParamValues().putAll(aclParamValues);
			String aclString = buildQueryCondition(permissions, entityAlias);
			info.setAclString(info.getAclString() + aclString);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("find ").append(
						EntityUtils.getQueryObjectName(info)).append("'s ").append(
						"query").append(" operation acl permission ").append(
						aclParamValues).append(" for user [").append(
						getCurrentUserCode()).append("]").toString());
			}

		}

		// findByNamedParam receives the HQL as args[0] and its parameter Map as args[1]. Each
		// entity that EntityUtils finds in the HQL is handled under the alias it has there, and
		// entities without query permissions are skipped.
		if (methodName.equals("findByNamedParam")) {
			String queryString = (String) args[0];

			Map<String, String> entityNameAlias = EntityUtils
					.getEntityNameAndAliasFromQueryString(queryString);
			for (String entitySimpleName : entityNameAlias.keySet()) {
				String entityAlias = entityNameAlias.get(entitySimpleName);

				List<AclPermission> permissions = getPermissionByUserAndEntity(
						entitySimpleName, "query");

				if ((permissions == null) || (permissions.isEmpty())) {
					continue;
				}
				Map aclParamValues = buildParamValuesByPermissions(permissions);
				// The caller's parameter map is modified in place, so the added values travel with
				// the rewritten query.
				Map paramValues = (Map) args[1];
				paramValues.putAll(aclParamValues);
				String aclString = buildQueryCondition(permissions, entityAlias);

				// args[0] is replaced with the rewritten string, so the DAO call sees the query
				// with the ACL condition of every entity spliced in.
				args[0] = convertQueryStringWithAclfix((String) args[0], aclString);
			}
		}
	}

	/**
	 * Lists the operators whose column is wrapped in lower() in the HQL and whose parameter value
	 * is lower-cased.
	 */
	private static boolean isIgnoreCase(String operator) {
		return AclCondition.OPERATOR_LIKE_IGNORE_CASE.equals(operator)
				|| AclCondition.OPERATOR_LIKE_START_IGNORE_CASE.equals(operator)
				|| AclCondition.OPERATOR_LIKE_END_IGNORE_CASE.equals(operator)
				|| AclCondition.OPERATOR_NOT_LIKE_IGNORE_CASE.equals(operator)
				|| AclCondition.OPERATOR_NOT_LIKE_START_INGNORE_CASE.equals(operator);
	}

	/**
	 * Used only to label debug messages; gives a fixed note when no user is bound.
	 */
	private static String getCurrentUserCode() {
		UserDetail userDetail = SessionManager.getUserDetail();
		return userDetail == null ? "[could not get current user]"
				: new StringBuilder("user ").append(userDetail.getUserCode())
						.toString();
	}

	/**
	 * Produces text of the form " and ((c0 and c1) or (c2)) ", which ORs permissions together and
	 * ANDs the conditions of one permission, as hasPermission does.
	 * Permissions with no conditions are skipped and do not consume an index. If every permission
	 * is skipped, the result is "" so that no empty "and ()" reaches the query.
	 */
	private static String buildQueryCondition(List<AclPermission> permissions,
			String entityAlias) {
		if (permissions.isEmpty()) {
			return "";
		}
		// Numbering starts at 0 and counts each top-level condition in the same order as
		// buildParamValuesByPermissions; if the two fall out of step, placeholders lose their
		// values. Two permissions with two conditions and one condition use indexes 0, 1 and 2.
		int conditionIndex = 0;
		StringBuilder aclString = new StringBuilder();
		aclString.append(" and (");
		for (AclPermission permission : permissions) {
			String aclStringOnPermission = "";
			if (permission.getAclConditions().isEmpty()) {
				continue;
			}
			StringBuilder sb = new StringBuilder();

			Set<AclCondition> conditions = permission.getAclConditions();
			for (AclCondition condition : conditions) {
				if (sb.length() > 0) {
					sb.append(" and ");
				}
				sb.append(buildAclStringByCondition(entityAlias, condition,
						conditionIndex++));
			}
			aclStringOnPermission = sb.toString();
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("the acl string for entity alias ")
						.append(entityAlias).append(" [")
						.append(sb.toString()).append("]").toString());
			}
			// A buffer still equal to " and (" marks the first included permission.
			if (aclString.toString().equals(" and ("))
				aclString.append("(");
			else {
				aclString.append(" or (");
			}
			aclString.append(aclStringOnPermission);
			aclString.append(")");
		}
		aclString.append(") ");
		if (aclString.toString().equals(" and () ")) {
			return "";
		}
		return aclString.toString();
	}

	/**
	 * Renders one condition as HQL. A group becomes a parenthesised join of its children. An IN
	 * leaf, or an EQ leaf whose custom key holds a List, becomes an OR of equality tests through
	 * createAclStringByTemplate. Other leaves become alias.property, then an operator, then a
	 * named parameter.
	 */
	private static String buildAclStringByCondition(String entityAlias,
			AclCondition condition, int conditionIndex) {
		StringBuilder aclString = new StringBuilder();

		Set<AclCondition> childConditions = condition.getChildConditions();
		if (!childConditions.isEmpty()) {
			aclString.append(" (");
			// Children are numbered from the parent index plus 100, matching
			// buildParamValuesByCondition, so a group at index 2 gives its children 102, 103 and
			// so on.
			int childConditionIndex = conditionIndex + 100;
			for (AclCondition childCondition : childConditions) {
				aclString.append(buildAclStringByCondition(entityAlias,
						childCondition, childConditionIndex++));
				if (condition.getLogicNode()
						.equals(AclCondition.LOGICNODE_AND))
					aclString.append(" and ");
				else {
					aclString.append(" or ");
				}
			}

			// Removes the last separator. " or " is exactly four characters; removing four
			// characters from " and " leaves one space. So " (a and b and " becomes " (a and b "
			// before ") " closes it.
			aclString.delete(aclString.length() - 4, aclString.length());

			aclString.append(") ");
		} else if (!condition.getOperator().equals(AclCondition.OPERATOR_IN)) {
			aclString.append(entityAlias).append(".").append(
					condition.getPropertyName());
			// Each comparison operator appends its symbol; the LIKE operators append nothing here
			// and get a keyword further down.
			if (condition.getOperator().equals(AclCondition.OPERATOR_EQ)) {
				aclString.append("=");
			}
			if (condition.getOperator().equals(AclCondition.OPERATOR_NEQ)) {
				aclString.append("!=");
			}
			if (condition.getOperator().equals(AclCondition.OPERATOR_GE)) {
				aclString.append(">=");
			}
			if (condition.getOperator().equals(AclCondition.OPERATOR_GT)) {
				aclString.append(">");
			}
			if (condition.getOperator().equals(AclCondition.OPERATOR_LE)) {
				aclString.append("<=");
			}
			if (condition.getOperator().equals(AclCondition.OPERATOR_LT)) {
				aclString.append("<");
			}
			// Only the alias and property are in the buffer at this point, so the insert and
			// append turn e.name into lower(e.name).
			if (isIgnoreCase(condition.getOperator())) {
				// the parameter value is lower-cased in buildParamValuesByCondition
				aclString.insert(0, "lower(").append(")");
			}
			if (condition.getOperator().equals(AclCondition.OPERATOR_LIKE)
					|| condition.getOperator().equals(AclCondition.OPERATOR_LIKE_START)
					|| condition.getOperator().equals(AclCondition.OPERATOR_LIKE_END)
					|| condition.getOperator().equals(AclCondition.OPERATOR_LIKE_IGNORE_CASE)
					|| condition.getOperator().equals(AclCondition.OPERATOR_LIKE_START_IGNORE_CASE)
					|| condition.getOperator().equals(AclCondition.OPERATOR_LIKE_END_IGNORE_CASE)) {
				aclString.append(" like ");
			}
			if (condition.getOperator().equals(AclCondition.OPERATOR_NOT_LIKE)
					|| condition.getOperator().equals(AclCondition.OPERATOR_NOT_LIKE_START)
					|| condition.getOperator().equals(AclCondition.OPERATOR_NOT_LIKE_END)
					|| condition.getOperator().equals(AclCondition.OPERATOR_NOT_LIKE_IGNORE_CASE)
					|| condition.getOperator().equals(AclCondition.OPERATOR_NOT_LIKE_START_INGNORE_CASE)) {
				aclString.append(" not like ");
			}
			// The parameter name follows, and it must equal the key buildParamValuesByCondition
			// puts in the parameter map.
			aclString.append(":");
			boolean isEq = condition.getOperator().equals(
					AclCondition.OPERATOR_EQ);
			// Under EQ, $Owner$ and $OwnOffice$ become fixed names, such as :owner_Owner for a
			// property named owner, shared by every such condition on that property.
			if ((isEq) && (condition.getValue().equals("$Owner$")))
				aclString.append(condition.getPropertyName()).append(
						"_Owner");
			else if ((isEq) && (condition.getValue().equals("$OwnOffice$")))
				aclString.append(condition.getPropertyName())
						.append("_OwnOffice");
			else if ((isEq) && (condition.getValue().startsWith("$"))
					&& (condition.getValue().endsWith("$"))) {
				String conditionKey = condition.getValue().substring(1,
						condition.getValue().length() - 1);
				if (SessionManager.getUserDetail().getAclMap().containsKey(
						conditionKey)) {
					Object aclValue = SessionManager.getUserDetail().getAclMap().get(
							conditionKey);
					// A String entry gets a parameter indexed by position, such as
					// :dept_CUSTOMIZE_3 for property dept at index 3.
					if ((aclValue instanceof String))
						aclString.append(condition.getPropertyName()).append(
								"_CUSTOMIZE_").append(conditionIndex);
					else if ((aclValue instanceof List)) {
						// A List entry discards the text built so far and uses the OR template
						// instead.
						aclString.delete(0, aclString.length());
						aclString.append(createAclStringByTemplate(entityAlias,
								condition));
					}
				} else {
					// A key absent from the acl map matches no row, as it fails the create check.
					aclString.delete(0, aclString.length()).append(" 1=0 ");
				}
			} else {
				// Every other leaf uses the name EntityUtils.getAclPropertyAlias gives for the
				// property and index; the same call produces the key for its value.
				aclString.append(EntityUtils.getAclPropertyAlias(condition.getPropertyName(), conditionIndex));
			}
		} else if (condition.getOperator().equals(AclCondition.OPERATOR_IN)) {
			// IN leaves never use a comparison symbol; the template expands them into equality
			// tests.
			aclString.append(createAclStringByTemplate(entityAlias, condition));
		}
		return aclString.toString();
	}

	/**
	 * Writes the HQL text for placeholder and literal comma separated values under IN, and for
	 * List-valued custom keys under EQ. The $key$ branch casts the acl map value to List, so
	 * callers must only reach it with a List value.
	 */
	private static String createAclStringByTemplate(String entityAlias,
			AclCondition condition) {
		StringBuilder aclString = new StringBuilder();
		// $Owner$ and $OwnOffice$ give a single equality with the same parameter names the EQ
		// branch uses.
		if (condition.getValue().equals("$Owner$")) {
			aclString.append(entityAlias).append(".").append(
					condition.getPropertyName());
			aclString.append("=:").append(condition.getPropertyName()).append(
					"_Owner");
		}
		if (condition.getValue().equals("$OwnOffice$")) {
			aclString.append(entityAlias).append(".").append(
					condition.getPropertyName());
			aclString.append("=:").append(condition.getPropertyName()).append(
					"_OwnOffice");
		}if (condition.getValue().equals("$OwnAndSubOffice$")) {
			aclString.append(createAclStringByTemplateWithCollectionValue(
					entityAlias, condition.getPropertyName(),
					SessionManager.getUserDetail().getOwnAndSubOffices()));
		}if (condition.getValue().equals("$OwnCustomer$")) {
			aclString.append(createAclStringByTemplateWithCollectionValue(
					entityAlias, condition.getPropertyName(),
					SessionManager.getUserDetail().getOwnCustomers()));
		}
		// A literal list such as "A,B" on property status with alias e gives "(e.status=:status0
		// or e.status=:status1 )", and buildParamValuesWithCollectionValue keys the values status0
		// and status1.
		if (!condition.getValue().startsWith("$")) {
			aclString.append(createAclStringByTemplateWithCollectionValue(
					entityAlias, condition.getPropertyName(),
					Arrays.asList(StringUtils.split(condition.getValue(), ','))));
		}
		boolean isEq = condition.getOperator().equals(
				AclCondition.OPERATOR_EQ);
		// A custom $key$ under EQ; buildAclStringByCondition reaches this only for List entries.
		if ((isEq) && (condition.getValue().startsWith("$"))
				&& (condition.getValue().endsWith("$"))) {
			String conditionKey = condition.getValue().substring(1,
					condition.getValue().length() - 1);
			aclString.append(createAclStringByTemplateWithCollectionValue(
					entityAlias, condition.getPropertyName(),
					(List) SessionManager.getUserDetail().getAclMap().get(conditionKey)));
		}
		return aclString.toString();
	}

	/**
	 * Builds an OR of equality tests numbered from 0 for each property name. Its element count
	 * must match the map that buildParamValuesWithCollectionValue fills from the same list.
	 * Elements must be Strings, because toArray into a String[] throws ArrayStoreException
	 * otherwise.
	 */
	private static String createAclStringByTemplateWithCollectionValue(
			String entityAlias, String propertyName, List values) {
		// An empty list yields " 1=1 ", so the condition places no restriction.
		if (values.isEmpty()) {
			return " 1=1 ";
		}
		StringBuffer aclString = new StringBuffer();
		String[] codes = new String[values.size()];
		values.toArray(codes);
		aclString.append("(");
		for (int i = 0; i < codes.length; i++) {
			aclString.append(entityAlias).append(".")
					.append(propertyName);
			aclString.append("=:").append(propertyName).append(i).append(" ");
			if (i < codes.length - 1) {
				aclString.append(" or ");
			}
		}
		aclString.append(")");
		return aclString.toString();
	}

	/**
	 * Splices the fragment into the HQL just before the earliest marker from
	 * SystemConstants.hqlPostfix found in the lower-cased text, or appends it at the end when no
	 * marker is found. The fragment begins with " and (", so it extends whatever condition comes
	 * before the insertion point.
	 */
	private static String convertQueryStringWithAclfix(String queryString,
			String aclString) {
		int aclIndex = 0;
		String lowerQueryString = queryString.toLowerCase();
		for (String fix : SystemConstants.hqlPostfix) {
			int fixPosition = lowerQueryString.indexOf(fix);
			// A marker at position 0 is ignored, and an aclIndex of 0 also means nothing has been
			// found yet. With markers at 40 and 25, the insertion point becomes 25.
			if ((fixPosition > 0) && ((fixPosition < aclIndex) || (aclIndex == 0))) {
				aclIndex = fixPosition;
			}
		}
		// With aclIndex 25, the result is the first 25 characters, a space, the fragment, a space,
		// then the rest.
		if (aclIndex > 0)
			queryString = new StringBuilder(queryString.substring(0, aclIndex)).append(
					" ").append(aclString).append(" ").append(
							queryString.substring(aclIndex, queryString.length()))
					.toString();
		else {
			queryString = new StringBuilder(queryString).append(" ").append(
					aclString).toString();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder(
					"the query string with acl permission is [").append(
					queryString).append("]").toString());
		}
		return queryString;
	}



	/**
	 * 从UserDetail中取得相应的权限数据
	 */
	private static List<AclPermission> getPermissionByUserAndEntity(
			String entityName, String methodFun) {
		// Returns the list stored under the entity name in the map for the method type, which is
		// null when the entity has no entry; every caller treats null like an empty list. Requires
		// a bound user detail.
		UserDetail userDetail = SessionManager.getUserDetail();

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("look up ").append(entityName)
					.append("'s ").append(methodFun).append(
							" operation's acl permission for user [").append(
							userDetail.getUserCode()).append("]").toString());
		}

		if (methodFun.equals(METHOD_FUN_QUERY)) {
			return (List<AclPermission>) userDetail.getAclEntry().getQueryPermissions()
					.get(entityName);
		}

		if (methodFun.equals(METHOD_FUN_DELETE)) {
			return (List<AclPermission>) userDetail.getAclEntry().getDeletePermissions()
					.get(entityName);
		}
		if (methodFun.equals(METHOD_FUN_CREATE)) {
			return (List<AclPermission>) userDetail.getAclEntry()
					.getCreatePermisssions().get(entityName);
		}
		if (methodFun.equals(METHOD_FUN_UPDATE)) {
			return (List<AclPermission>) userDetail.getAclEntry()
					.getUpdatePermissions().get(entityName);
		}

		// An unknown method type yields an empty list, meaning no restriction.
		return Collections.emptyList();
	}

	/**
	 * Merges the parameter values of every condition in every permission into one map. Top-level
	 * conditions are numbered exactly as in buildQueryCondition, including the skip of permissions
	 * with no conditions.
	 */
	private static Map buildParamValuesByPermissions(
			List<AclPermission> permissions) {
		Map paramValues = new HashMap();

		int conditionIndex = 0;
		for (AclPermission permission : permissions) {
			if (!permission.getAclConditions().isEmpty()) {
				for (Iterator it = permission.getAclConditions()
						.iterator(); it.hasNext();) {
					AclCondition aclCondition = (AclCondition) it
							.next();
					paramValues.putAll(buildParamValuesByCondition(
							aclCondition, conditionIndex++));
				}
			}
		}

		return paramValues;
	}

	/**
	 * Returns the parameter values one condition needs, keyed by the names that
	 * buildAclStringByCondition and createAclStringByTemplate write into the HQL.
	 */
	private static Map buildParamValuesByCondition(AclCondition aclCondition,
			int conditionIndex) {
		Map paramValues = new HashMap();

		Set<AclCondition> childConditions = aclCondition.getChildConditions();
		if (!childConditions.isEmpty()) {
			// Children are numbered from conditionIndex plus 100, as in buildAclStringByCondition.
			int childConditionIndex = conditionIndex + 100;
			for (AclCondition condition : childConditions) {
				paramValues.putAll(buildParamValuesByCondition(condition,
						childConditionIndex++));
			}
			return paramValues;
		}
		boolean isEq = aclCondition.getOperator().equals(
				AclCondition.OPERATOR_EQ);
		// Session placeholders are matched on the value before the operator is checked, so $Owner$
		// under any operator binds the user code to property_Owner.
		if (aclCondition.getValue().equals("$Owner$"))
			paramValues.put(aclCondition.getPropertyName() + "_Owner",
					SessionManager.getUserDetail().getUserCode());
		else if (aclCondition.getValue().equals("$OwnOffice$"))
			paramValues.put(aclCondition.getPropertyName() + "_OwnOffice",
					SessionManager.getUserDetail().getOfficeCode());
		else if (aclCondition.getValue().equals("$OwnAndSubOffice$"))
			paramValues.putAll(buildParamValuesWithCollectionValue(
					aclCondition.getPropertyName(), SessionManager.getUserDetail().getOwnAndSubOffices()));
		else if (aclCondition.getValue().equals("$OwnCustomer$"))
			paramValues.putAll(buildParamValuesWithCollectionValue(
					aclCondition.getPropertyName(), SessionManager.getUserDetail().getOwnCustomers()));
		else if ((isEq) && (aclCondition.getValue().startsWith("$"))
				&& (aclCondition.getValue().endsWith("$"))) {
			// A missing key adds nothing, which fits the " 1=0 " text that has no parameter.
			String conditionKey = aclCondition.getValue().substring(1,
					aclCondition.getValue().length() - 1);
			if (SessionManager.getUserDetail().getAclMap().containsKey(conditionKey)) {
				Object aclValue = SessionManager.getUserDetail().getAclMap().get(conditionKey);
				if ((aclValue instanceof String))
					paramValues.put(aclCondition.getPropertyName()
							+ "_CUSTOMIZE_" + conditionIndex, aclValue);
				else if ((aclValue instanceof List))
					paramValues.putAll(buildParamValuesWithCollectionValue(
							aclCondition.getPropertyName(), (List) aclValue));
			}
		} else if ((AclCondition.OPERATOR_IN.equals(aclCondition.getOperator()))
				&& (!aclCondition.getValue().startsWith("$"))) {
			// A literal IN list is split on commas into values keyed property0, property1 and so
			// on.
			paramValues.putAll(buildParamValuesWithCollectionValue(
					aclCondition.getPropertyName(), Arrays.asList(StringUtils.split(aclCondition.getValue(), ','))));
		} else {
			String conditionValue = aclCondition.getValue();
			// LIKE values get SQL wildcards here: abc becomes %abc% for LIKE and NOT LIKE, abc%
			// for the START operators and %abc for the END operators.
			if ((AclCondition.OPERATOR_LIKE.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_NOT_LIKE.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_LIKE_IGNORE_CASE.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_NOT_LIKE_IGNORE_CASE.equals(aclCondition.getOperator())))
				conditionValue = new StringBuilder("%").append(conditionValue).append("%").toString();

			if ((AclCondition.OPERATOR_LIKE_START
					.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_NOT_LIKE_START
							.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_LIKE_START_IGNORE_CASE
							.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_NOT_LIKE_START_INGNORE_CASE
							.equals(aclCondition.getOperator())))
				conditionValue = new StringBuilder(conditionValue).append("%").toString();

			if ((AclCondition.OPERATOR_LIKE_END
					.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_NOT_LIKE_END
							.equals(aclCondition.getOperator()))
					|| (AclCondition.OPERATOR_LIKE_END_IGNORE_CASE
							.equals(aclCondition.getOperator())))
				conditionValue = new StringBuilder("%").append(conditionValue).toString();

			// Lower-casing after the wildcards are added matches the lower() applied to the
			// column.
			if (isIgnoreCase(aclCondition.getOperator()))
				conditionValue = conditionValue.toLowerCase();

			// The key comes from the same EntityUtils call that names the placeholder in
			// buildAclStringByCondition.
			paramValues.put(EntityUtils.getAclPropertyAlias(aclCondition.getPropertyName(),
					conditionIndex), conditionValue);
		}
		return paramValues;
	}

	/**
	 * Keys each element by the property name plus its position, such as office0 and office1,
	 * matching the placeholders of createAclStringByTemplateWithCollectionValue. Elements must be
	 * Strings for toArray into a String[].
	 */
	private static Map buildParamValuesWithCollectionValue(
			String propertyName, List values) {
		Map paramValues = new HashMap();
		String[] codes = new String[values.size()];
		values.toArray(codes);
		for (int i = 0; i < codes.length; i++) {
			paramValues.put(new StringBuilder(String.valueOf(propertyName))
					.append(i).toString(), codes[i]);
		}
		return paramValues;
	}

	/**
	 * Resolves a message key through ResourceManagerServer without a locale argument.
	 */
	private static String getMessage(String key, String[] args) {
		return ResourceManagerServer.getInstance().getMessage(key, args);
	}

	private static String getMessage(String key) {
		return getMessage(key, new String[0]);
	}
}
