/*
 * Builds a paged SQL string from a select header and the conditions in a QueryInfo.
 */
package com.cydedor.query;

import java.util.List;

public class GeneralSql {
	public static String generalSQLByQueryInfo(String sqlHeader, QueryInfo queryInfo) {
		List<Field> fields = queryInfo.getFields();
		// Starting with 1=1 lets every condition be appended with AND, and an empty field list
		// leaves just this clause.
		String sql = "  where  1=1 ";
		Field field = null;
		String sKey = "";
		String sValue = "";
		String sCondition = "";
		int pageStart = queryInfo.getPageStart();
		// The upper row is inclusive: pageStart 11 with pageSize 10 gives rows 11 to 20.
		int pageEnd = pageStart + queryInfo.getPageSize() - 1;
		
		for (int i = 0; i < fields.size(); i++) {
			field = fields.get(i);
			sKey = field.getFieldName();
			sCondition = field.getCondition();
			// 转义单引号，防止值破坏SQL字面量
			sValue = field.getFieldValue().toString().replace("'", "''");
			sql = sql + " AND " + sKey;
			// Condition names match case-insensitively; likee puts the wildcard after the value,
			// likes before it.
			if (sCondition.equalsIgnoreCase("likee")) {
				sql = sql + " like '" + sValue + "%'";
			}
			if (sCondition.equalsIgnoreCase("eq")) {
				sql = sql + " = '" + sValue+"'";
			}
			if (sCondition.equalsIgnoreCase("likes")) {
				sql = sql + " like '%" + sValue + "'";
			}
			if (sCondition.equalsIgnoreCase("ge")) {
				sql = sql + " >= '" + sValue + "'";
			}
			if (sCondition.equalsIgnoreCase("gt")) {
				sql = sql + " > '" + sValue + "'";
			}
			if (sCondition.equalsIgnoreCase("le")) {
				sql = sql + " <= '" + sValue + "'";
			}
			if (sCondition.equalsIgnoreCase("lt")) {
				sql = sql + " < '" + sValue + "'";
			}
		}
		sql = sqlHeader + sql;
		// The filtered rows are ordered by created_dtm_loc, numbered by Oracle rownum and cut to
		// the page range, so the header's query needs that column.
		sql = "select * from (select rownum pagerow, a.* FROM (" + sql
				+ " order by created_dtm_loc desc) a ) where pagerow between " + pageStart + " and " + pageEnd;
		return sql;
	}

	
}
