/*
 * Loads from resource bundles which properties of each entity fall under ACL, grouped by entity
 * name. Spring sets configs, then afterPropertiesSet builds aclProps from each listed bundle.
 */
package com.cydedor.acl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

@Deprecated
public class AclPropertyManager implements InitializingBean {
	/**
	 * Created eagerly when the class loads; getInstance returns this object, while initProps fills
	 * the fields of whichever instance afterPropertiesSet runs on.
	 */
	private static final AclPropertyManager instance = new AclPropertyManager();

	private AclPropertyManager() {
	}

	public static AclPropertyManager getInstance() {
		return instance;
	}

	private Log logger = LogFactory.getLog(AclPropertyManager.class);

	/**
	 * Entity name mapped to a List of property names.
	 */
	private Map aclProps;

	private String configs;

	private void initProps() {

		aclProps = new HashMap();

		// configs must be set first, since split on null throws NullPointerException; whitespace
		// is stripped from each bundle name, and a missing bundle makes getBundle throw
		// MissingResourceException.
		String[] configStrings = configs.split(",");
		for (int i = 0; i < configStrings.length; i++) {
			String config = StringUtils.deleteWhitespace(configStrings[i]);
			ResourceBundle bundle = ResourceBundle.getBundle(config);
			Enumeration<String> keys = bundle.getKeys();
			while (keys.hasMoreElements()) {

				String key = keys.nextElement();
				// Key "acl.Order.amount" gives entity Order and property amount; keys with fewer
				// than three dot-separated parts are skipped, and parts after the third are
				// ignored.
				String[] tokens = key.split("\\.");
				if (tokens.length < 3)
					continue;
				String entityName = tokens[1];
				String propertyName = tokens[2];
				List<String> aclPropertys = (List<String>) aclProps
						.get(entityName);
				// Keys with different first parts, or a repeat in another bundle, add the same
				// property again, so a list can hold duplicates.
				if (aclPropertys == null) {
					aclPropertys = new ArrayList<String>();
					aclPropertys.add(propertyName);
					aclProps.put(entityName, aclPropertys);
				} else {
					aclPropertys.add(propertyName);
				}

				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(" load ").append(entityName)
							.append("'s ").append(propertyName).append(
									" property for acl permission").append(
									" from ").append(config).toString());
				}
			}
		}
		if (logger.isDebugEnabled()) {
			Iterator it = aclProps.keySet().iterator();
			while (it.hasNext()) {
				Object entityName = it.next();
				logger.debug(new StringBuilder("acl permission of entity ")
						.append(entityName).append("'s propertys are :")
						.append(aclProps.get(entityName)).toString());
			}
		}
	}

	/**
	 * Returns true for any entity name.
	 */
	public boolean isEntityAclable(String entityName) {
		return true;
	}

	public void afterPropertiesSet() throws Exception {
		initProps();

	}

	public String getConfigs() {
		return configs;
	}

	public void setConfigs(String configs) {
		this.configs = configs;
	}

}
