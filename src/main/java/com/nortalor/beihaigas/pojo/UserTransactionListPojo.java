package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表一页（transaction/userTransactionsNew 的 result）
 */
public class UserTransactionListPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int total;
    private int totalPage;
    private List<UserTransactionDetailsPojo> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<UserTransactionDetailsPojo> getList() {
        return list;
    }

    public void setList(List<UserTransactionDetailsPojo> list) {
        this.list = list;
    }
}
