/*
 * Passes each String-valued bean property of an object through
 * StringUtils.transformUs7StringToGB2312String, writes it back in place and returns the same
 * object.
 */
package com.cydedor.dao;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;

public class BaseRowMapper {
	protected Object transform(Object obj) throws SQLException {
		try {
			// A String property without a setter makes setProperty throw NoSuchMethodException,
			// wrapped like the other reflection errors in SystemRuntimeException with only the
			// message. Null values fail instanceof and stay unchanged.
			Map properties = PropertyUtils.describe(obj);
			Set keys = properties.keySet();
			for (Object key : keys) {
				if (properties.get(key) instanceof String) {
					String strGB = StringUtils
							.transformUs7StringToGB2312String((String) properties
									.get(key));
					PropertyUtils.setProperty(obj, (String) key, strGB);
				}
			}
		} catch (IllegalAccessException e) {
			throw new SystemRuntimeException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new SystemRuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new SystemRuntimeException(e.getMessage());
		}
		return obj;
	}
}
