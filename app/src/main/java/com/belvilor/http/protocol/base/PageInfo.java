package com.belvilor.http.protocol.base;

/**
 * The page of a list query: page number from 1 and page size.
 */
public class PageInfo {
    private int pageNum;
    private int pageSize;

    public PageInfo(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
