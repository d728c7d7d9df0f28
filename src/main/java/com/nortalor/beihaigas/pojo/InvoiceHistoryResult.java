/*
 * Holds one page of invoice records and whether another page follows. hasNextPage is false unless
 * set, so an unset flag reads as no further page.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 开票历史分页结果
 */
public class InvoiceHistoryResult implements Serializable {
    private List<InvoiceHistory> list;
    private boolean hasNextPage;

    public List<InvoiceHistory> getList() {
        return list;
    }

    public void setList(List<InvoiceHistory> list) {
        this.list = list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
