/*
 * Holds shared string arrays: two HQL trailing clause keywords and method names grouped as
 * CommonDao delete, update, save and query operations.
 */
package com.cydedor.system;

/**
 * system constants definition
 */
public class SystemConstants {
	
	public static final String[] hqlPostfix = new String[] {"order by","group by"};
	public static final String[] COMMONDAO_DELETE_METHOD = new String[]{"delete"};
	public static final String[] COMMONDAO_UPDATE_METHOD = new String[]{"updateObject"};
	public static final String[] COMMONDAO_SAVE_METHOD = new String[]{"saveObject"};
	public static final String[] COMMONDAO_QUERY_METHOD = new String[]{"findByQuery","findByNamedParam"};
}
