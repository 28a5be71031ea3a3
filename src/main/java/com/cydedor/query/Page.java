package com.cydedor.query;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One page of a query's rows, with the total number of rows of the query.
 */
public class Page implements Serializable {

    private static final long serialVersionUID = 6396476342573645113L;

    /**
     * Shared by every query that finds no row.
     */
    public static final Page EMPTY_PAGE = new Page(Collections.EMPTY_LIST, 0);

    private List list;

    private int total;

    private int pageStart = 1;

    private int pageSize;

    public Page() {
    }

    private Page(List list, int total) {
        this.list = list;
        this.total = total;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
