/*
 * Describes one stored-procedure call as parallel arrays of parameter names, JDBC types, values
 * and optional row mappers, and turns them lazily into Spring SqlParameter declarations. The first
 * getSqlParameters call builds the list, caches it and fills parameterNameValue at the same time,
 * so the array setters must be called before that call. Later changes to the arrays are not picked
 * up while a cached list exists.
 */
package com.cydedor.query;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class StoredQueryInfo extends ProcQueryInfo {

	private static final long serialVersionUID = 5102422839641584553L;

	private String storeProcedureName;

	private int[] parameterTypes;

	private String[] parameterNames;

	private Object[] parameterValues;

	private RowMapper[] rowMappers;

	private List<SqlParameter> sqlParameters;

	private Map<String, Object> parameterNameValue;

	public StoredQueryInfo() {
		this(null);
	}

	public StoredQueryInfo(String storeProcedureName) {
		super();
		this.storeProcedureName = storeProcedureName;
		// Empty arrays mean a list built from a fresh instance is empty rather than failing on
		// null arrays.
		this.parameterTypes = new int[0];
		this.parameterValues = new Object[0];
		this.parameterNames = new String[0];
		this.rowMappers = new RowMapper[0];
		this.parameterNameValue = new HashMap<String, Object>();
	}

	public String getStoreProcedureName() {
		return storeProcedureName;
	}

	public void setStoreProcedureName(String storeProcedureName) {
		this.storeProcedureName = storeProcedureName;
	}

	public int[] getParameterTypes() {
		return parameterTypes;
	}

	public void setParameterTypes(int[] parameterTypes) {
		this.parameterTypes = parameterTypes;
	}

	public Object[] getParameterValues() {
		return this.parameterValues;
	}

	public void setParameterValues(Object[] parameterValues) {
		this.parameterValues = parameterValues;
	}

	public String[] getParameterNames() {
		return this.parameterNames;
	}

	public void setParameterNames(String[] parameterNames) {
		this.parameterNames = parameterNames;
	}

	public RowMapper[] getRowMappers() {
		return rowMappers;
	}

	public void setRowMappers(RowMapper[] rowMappers) {
		this.rowMappers = rowMappers;
	}

	/**
	 * Builds only when no list is cached, so a list given to setSqlParameters is returned as is
	 * and no name-value pairs are recorded.
	 */
	public List getSqlParameters() {
		if (sqlParameters != null)
			return sqlParameters;
		buildSqlParameters();
		return sqlParameters;
	}

	public void setSqlParameters(List<SqlParameter> sqlParameters) {
		this.sqlParameters = sqlParameters;
	}

	/**
	 * Returns the live map, which stays empty until the parameter list is first built.
	 */
	public Map getParameterNameValue() {
		return this.parameterNameValue;
	}

	// a parameter with a row mapper becomes an out parameter, the others plain in parameters
	private void buildSqlParameters() {
		SqlParameter parameter;
		this.sqlParameters = new LinkedList<SqlParameter>();
		// The loop runs over parameterTypes, so parameterNames and parameterValues must be at
		// least that long, while rowMappers may be shorter.
		for (int i = 0; i < this.parameterTypes.length; i++) {
			// With three types and rowMappers holding one mapper at index 0, parameter 0 becomes
			// an out parameter and parameters 1 and 2 plain ones.
			if (i < rowMappers.length && rowMappers[i] != null) {
				parameter = new SqlOutParameter(parameterNames[i], parameterTypes[i],
						rowMappers[i]);
			} else {
				parameter = new SqlParameter(parameterNames[i], parameterTypes[i]);
			}

			// A repeated name keeps only the value of its last position.
			parameterNameValue.put(parameterNames[i], parameterValues[i]);
			sqlParameters.add(parameter);
		}

	}

}
