/*
 * Transaction proxy factory whose target is a BaseServiceImpl. The service, CommonDAO and
 * ServiceValidateHelper are set through setters, and afterPropertiesSet passes the DAO and the
 * helper on to the service before the proxy is built.
 */
package com.cydedor.service;

import com.cydedor.dao.CommonDAO;
import com.cydedor.service.impl.BaseServiceImpl;
import com.cydedor.validate.ServiceValidateHelper;

import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

public class ServiceProxyBean extends TransactionProxyFactoryBean {

	private CommonDAO commonDAO;

	private ServiceValidateHelper serviceValidateHelper;

	private BaseServiceImpl service;
	
	public void setCommonDAO(CommonDAO commonDAO){
		this.commonDAO=commonDAO;
	}
	public void setServiceValidateHelper(ServiceValidateHelper serviceValidateHelper){
		this.serviceValidateHelper=serviceValidateHelper;
	}
	public void setService(BaseServiceImpl service){
		this.service=service;
	}	

	public void afterPropertiesSet() {
		// Only the service is checked, and the DAO and helper are handed over even when they are
		// null.
		if (this.service == null) {
			throw new IllegalArgumentException("'service' is required");
		}
		this.service.setCommonDAO(commonDAO);
		this.service.setServiceValidateHelper(serviceValidateHelper);
		// The target must be in place before super.afterPropertiesSet builds the proxy.
		setTarget(this.service);
		super.afterPropertiesSet();
	}

	
}
