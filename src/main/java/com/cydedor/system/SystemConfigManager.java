package com.cydedor.system;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * System configuration manager, will be initialized by spring framework
 * @see org.springframework.beans.factory.InitializingBean
 */
public class SystemConfigManager implements InitializingBean{
	
	/**
	 * make this class singleton
	 */
	private static final SystemConfigManager instance = new SystemConfigManager();
	
	private SystemConfigManager(){
		
	}
	
	public static SystemConfigManager getInstance(){
		return instance;
	}
	
	private Log logger = LogFactory.getLog(SystemConfigManager.class);
	
	/**
	 * the system properties
	 */
	private Map<String,String> sysProps;
	
	/**
	 * the properties files
	 */
	private String configs;

	/**
	 * load the properties form the configure files
	 */
	private void initProps(){
		sysProps = new HashMap<String,String>();
		logger.debug("initProps");
		
		String[] configStrings = configs.split(",");
		for(int i=0;i<configStrings.length;i++){
			String config = StringUtils.deleteWhitespace(configStrings[i]);
			ResourceBundle bundle = ResourceBundle.getBundle(config);
			Enumeration<String> keys = bundle.getKeys();
			
			while(keys.hasMoreElements()){
				String key = keys.nextElement();
				sysProps.put(key, bundle.getString(key));
			}
		}
	}
	
	/**
	 * get the property value by property name
	 * @param configName property name
	 * @return the property value
	 */
	public String getValue(String configName){
		if(sysProps == null){
			initProps();
		}
		return sysProps.get(configName);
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
