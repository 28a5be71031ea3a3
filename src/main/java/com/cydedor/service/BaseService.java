/*
 * Declares stored-procedure calls that take a parameter list and a procedure name. The overloads
 * add cursor positions and an Integer-to-Integer map, or take a named map, and return a Map or a
 * List.
 */
package com.cydedor.service;

import java.util.List;
import java.util.Map;

public interface BaseService {

	
	Map queryProcedure(List parameters,
			String storeProcedureName, int[] cursorIndex, Map<Integer, Integer> rowMappers);

	List queryProcedure(List parameters, String storeProcedureName);

	Map queryProcedure(List parameters, String storeProcedureName, int[] cursorIndex);

	Map queryProcedure(List parameters,
			String storeProcedureName, Map<Integer, Integer> map);

	void executeProcedure(List parameters, String storeProcedureName);
	
	List executeMappedStoreProcedure(String storeProcedureName, Map map);
	

}
