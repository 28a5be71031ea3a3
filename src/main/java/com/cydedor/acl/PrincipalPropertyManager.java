/*
 * Decides which entities take the principal-group condition by loading an exclusion list from
 * resource bundles. Spring sets configs and afterPropertiesSet fills excludeList;
 * isEntityHavePrincipalGroup then answers true for any entity not listed.
 */
package com.cydedor.acl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class PrincipalPropertyManager implements InitializingBean {
	private static final PrincipalPropertyManager instance = new PrincipalPropertyManager();

	private PrincipalPropertyManager() {
	}

	public static PrincipalPropertyManager getInstance() {
		return instance;
	}

	private Log logger = LogFactory.getLog(PrincipalPropertyManager.class);

	/**
	 * Entity short names taken from the second dot-separated part of each key, so "x.Order" and
	 * "x.Order.y" both give Order; duplicates do not affect contains.
	 */
	private List excludeList;

	private String configs;

	private void initProps() {

		excludeList = new ArrayList();
		logger.debug("initProps");
		String[] configStrings = configs.split(",");
		for (int i = 0; i < configStrings.length; i++) {
			String config = StringUtils.deleteWhitespace(configStrings[i]);
			ResourceBundle bundle = ResourceBundle.getBundle(config);
			Enumeration<String> keys = bundle.getKeys();
			while (keys.hasMoreElements()) {

				String key = keys.nextElement();
				String[] tokens = key.split("\\.");
				if (tokens.length < 2)
					continue;
				String entityName = tokens[1];

				excludeList.add(entityName);
			}
		}
	}

	public boolean isEntityHavePrincipalGroup(String entityName) {
		// Only the part after the last dot is compared, so "com.app.Order" and "Order" match one
		// entry. afterPropertiesSet must have run on this instance, or excludeList is null.
		String[] tokens = entityName.split("\\.");		
		return !excludeList.contains(tokens[tokens.length - 1]);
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
