package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 聚实惠商品列表（common/ju/goodsList 的 result）
 */
public class ProductListPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ProductDetailPojo> list;
    private String count;
    private String totalPage;

    public List<ProductDetailPojo> getList() {
        return list;
    }

    public void setList(List<ProductDetailPojo> list) {
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }
}
