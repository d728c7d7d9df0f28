package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 意见反馈列表（user/queryUserOpinion 的 result）
 */
public class SuggestionListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<SuggestionItem> list;
    private int pages;

    public List<SuggestionItem> getList() {
        return list;
    }

    public void setList(List<SuggestionItem> list) {
        this.list = list;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
