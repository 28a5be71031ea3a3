/*
 * Eagerly created singleton that looks up messages in the session user's default language. When
 * SessionManager returns no user, it falls back to the superclass lookup that takes no language.
 */
package com.cydedor.resource;

import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;

public class ResourceManagerServer extends ResourceManager {
	
	private static final ResourceManagerServer instance = new ResourceManagerServer();
	
	private ResourceManagerServer(){
	}
	
	public static ResourceManagerServer getInstance(){
		return instance;
	}

	public String getMessage(String key, String[] parameters) {
		UserDetail userDetail=SessionManager.getUserDetail();
		if(userDetail!=null)
			return super.getMessage(userDetail.getDefaultLang(), key, parameters);
		else
			return super.getMessage(key, parameters);
	}
	
}
