/*
 * Transaction proxy factory whose target is a BaseJdbcServiceImpl. The service and JdbcDAO are set
 * through setters, and afterPropertiesSet hands the DAO to the service before the proxy is built.
 */
package com.cydedor.service;

import com.cydedor.dao.JdbcDAO;
import com.cydedor.service.impl.BaseJdbcServiceImpl;
import com.cydedor.validate.ServiceValidateHelper;

import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

public class JdbcServiceProxyBean extends TransactionProxyFactoryBean {

	private JdbcDAO jdbcDAO;

	private ServiceValidateHelper serviceValidateHelper;

	private BaseJdbcServiceImpl service;
	
	public void setJdbcDAO(JdbcDAO jdbcDAO){
		this.jdbcDAO=jdbcDAO;
	}
	public void setServiceValidateHelper(ServiceValidateHelper serviceValidateHelper){
		this.serviceValidateHelper=serviceValidateHelper;
	}
	public void setService(BaseJdbcServiceImpl service){
		this.service=service;
	}	

	public void afterPropertiesSet() {
		// A missing service fails here with IllegalArgumentException. The DAO is passed on even
		// when it is null.
		if (this.service == null) {
			throw new IllegalArgumentException("'service' is required");
		}
		this.service.setJdbcDao(jdbcDAO);
		// The target has to be set before super.afterPropertiesSet, since that call builds the
		// proxy around it.
		setTarget(this.service);
		super.afterPropertiesSet();
	}

	
}
