/*
 * Service base class that sends SQL execution, list queries and connection requests to a JdbcDAO.
 * The DAO has to be set first, as JdbcServiceProxyBean does, or these calls fail with
 * NullPointerException. Here every BaseService procedure method returns null or does nothing.
 */
package com.cydedor.service.impl;

import com.cydedor.dao.JdbcDAO;
import com.cydedor.service.BaseService;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseJdbcServiceImpl implements BaseService{
	
	/**
	 * getClass gives the runtime class, so each subclass logs under its own name.
	 */
	protected Log logger = LogFactory.getLog(this.getClass());
	
	private JdbcDAO jdbcDao;

	public JdbcDAO getJdbcDao() {
		return jdbcDao;
	}

	public void setJdbcDao(JdbcDAO jdbcDao) {
		this.jdbcDao = jdbcDao;
	}
	
	public void execute(String sql, Object[] args){
		jdbcDao.execute(sql, args);
	}
	
	public List queryForList(String sql, Object[] args){
		return jdbcDao.queryForList(sql, args);
	}
	
	/**
	 * The connection comes straight from the DAO, which the caller can reach through this
	 * protected method.
	 */
	protected Connection getConnection(){
		return jdbcDao.getJdbcConnection();
	}
	/**
	 * Every BaseService procedure method below returns null, or does nothing for executeProcedure,
	 * whatever arguments it is given.
	 */
	public List executeMappedStoreProcedure(String storeProcedureName, Map map) {
		return null;
	}
	public void executeProcedure(List parameters, String storeProcedureName) {
		
	}
	public Map queryProcedure(List parameters, String storeProcedureName,
			int[] cursorIndex, Map<Integer, Integer> rowMappers) {
		return null;
	}
	public List queryProcedure(List parameters, String storeProcedureName) {
		return null;
	}
	public Map queryProcedure(List parameters, String storeProcedureName,
			int[] cursorIndex) {
		return null;
	}
	public Map queryProcedure(List parameters, String storeProcedureName,
			Map<Integer, Integer> map) {
		return null;
	}

	

}
