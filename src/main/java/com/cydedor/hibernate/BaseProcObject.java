/*
 * Serializable base bean holding a row number and a maximum row number as nullable Integers, for
 * single-row results passed out of the service layer.
 */
package com.cydedor.hibernate;

import java.io.Serializable;

/**
 * Title: hibernater的支持类
 * 此类为业务服务层输出bean的基类，
 * Description: 本类主要提供业务服务层输出bean中的分页定位、行号
 * 本架构的宗旨主要是业务类的输出为0或者为1的时候,便不要输出集合而是输出此类的子类
 *           即，当需要传送大量数据的列表时，才使用java.util.List, 而传递一行值时,
 * 便使用此类的子类.
 */
public class BaseProcObject
	implements Serializable {

	private Integer rowNo;

	private Integer maxRowNo;

	public BaseProcObject() {
	}

	public Integer getMaxRowNo() {
		return this.maxRowNo;
	}
	public void setMaxRowNo(Integer maxNo) {
		this.maxRowNo = maxNo;
	}

	public Integer getRowNo() {
		return this.rowNo;
	}

	public void setRowNo(Integer rowNo) {
		this.rowNo = rowNo;
	}

}
