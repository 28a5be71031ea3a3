/*
 * Serializable bean carrying a procedure listing's inputs: list or page mode, first page and size,
 * a sorted value map, the procedure name and an order-by string. It has only getters and setters.
 */
package com.cydedor.query;

import java.io.Serializable;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcQueryInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    protected     Log             logger = LogFactory.getLog(getClass());
	boolean query=true;
	public static final String LISTTYPE_LIST = "list";
	public static final String LISTTYPE_PAGE = "page";
	/**
	 * Defaults to page mode, one of the two constants above.
	 */
	private String listType = LISTTYPE_PAGE;
	//第一頁的意思
	private int pageStart = 1;
	//頁面大小数
	private int pageSize=60;
	/**
	 * TreeMap orders keys naturally, so keys must be mutually Comparable. The setter assigns the
	 * given map rather than copying it.
	 */
	private TreeMap values = new TreeMap();
	//資料庫的程序名稱
	private String mapProcName;
	//SQL order by string
	private String orderString="";
	
	public String getListType() {
		return listType;
	}
	public void setListType(String listType) {
		this.listType = listType;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public TreeMap getValues() {
		return values;
	}
	public void setValues(TreeMap values) {
		this.values = values;
	}
	public String getMapProcName() {
		return mapProcName;
	}
	public void setMapProcName(String mapProcName) {
		this.mapProcName = mapProcName;
	}
	public String getOrderString() {
		return orderString;
	}
	public void setOrderString(String orderString) {
		this.orderString = orderString;
	}
	public boolean isQuery() {
		return query;
	}
	public void setQuery(boolean query) {
		this.query = query;
	}
		
}
