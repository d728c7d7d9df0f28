package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of user/query/push-msg-list: the messages and the total page count.
 */
public class MessageListResult implements Serializable {
    private List<MessageItem> list;
    private int pages;

    public List<MessageItem> getList() {
        return list;
    }

    public void setList(List<MessageItem> list) {
        this.list = list;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
