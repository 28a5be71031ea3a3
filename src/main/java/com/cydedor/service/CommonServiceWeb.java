/*
 * Declares lookups where the entity is named by a class-name String, and ids, property values and
 * association names are Strings too. It extends only BaseService and not CommonService, so the two
 * share no members beyond the stored-procedure calls.
 */
package com.cydedor.service;

import com.cydedor.query.ProcQueryInfo;
import com.cydedor.query.QueryInfo;

import java.util.List;

public interface CommonServiceWeb extends BaseService{

	List loadAll(String entityClassName);
	
	List loadAllWithoutCached(String entityClassName);
	
	public List loadAllByActived(String entityClassName);

	List findByProperty(String entityClassName, String fieldName, String fieldValue);
	
	/**
	 * The Init variants take association names, alongside the plain lookups that have none.
	 */
	public List findByPropertyInit(String entityClassName, String fieldName, String fieldValue, 
			List<String> associationNames);
	
	Object loadByID(String entityClassName, String id);
	
	Object loadByIDInit(String entityClassName, String id, List<String> associationNames);

	Object loadByPK(String entityClassName, String pkName, String pkValue);
	
	Object findByQuery(QueryInfo queryInfo);
	
	Object findByQueryInit(QueryInfo queryInfo, List<String> associationNames);
	
	Object findByProcQuery(ProcQueryInfo procQueryInfo);

}
