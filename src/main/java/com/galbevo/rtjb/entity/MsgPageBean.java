/*
 * Message list response holding one page of items of type T together with an unread count.
 */
package com.galbevo.rtjb.entity;

import com.galbevo.commonbusiness.entity.PagingBean;

public class MsgPageBean<T> {

    private PagingBean<T> pageData;
    /**
     * A plain int, so it reads 0 until it is set.
     */
    private int unreadNo;

    public PagingBean<T> getPageData() {
        return pageData;
    }

    public int getUnreadNo() {
        return unreadNo;
    }

    public void setPageData(PagingBean<T> pageData) {
        this.pageData = pageData;
    }

    public void setUnreadNo(int unreadNo) {
        this.unreadNo = unreadNo;
    }

}
