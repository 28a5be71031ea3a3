package com.cydedor.query;

import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

/**
 * Stored procedure whose parameters are supplied as a list instead of being declared one by one in
 * a subclass.
 */
public class SpringStoredProcedure extends StoredProcedure{
	
	/**
	 * Constructor
	 * @param storeProcedureName the name of the store procedure
	 * @param dataSource the DataSource
	 */
	public SpringStoredProcedure(String storeProcedureName,DataSource dataSource){
		// The Spring base constructor takes the data source first, so the arguments are swapped
		// here.
		super(dataSource,storeProcedureName);
	}
	
	/**
	 * add a list of SqlParameter
	 * @param params the list of SqlParameter
	 */
	public void setSqlParameters(List params){
		Iterator it=params.iterator();
		while(it.hasNext()){
			SqlParameter sqlParameter=(SqlParameter)it.next();
			declareParameter(sqlParameter);
		}
	}
	
	/**
	 * Get the list of SqlParameter
	 * @return the list of SqlParameter
	 */
	public List getSqlParameters(){
		return getDeclaredParameters();
	}
}
