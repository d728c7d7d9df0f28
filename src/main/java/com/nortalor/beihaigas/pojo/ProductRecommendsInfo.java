/*
 * Wraps a list of recommended products under the single property result; the getter returns the
 * stored list itself, not a copy.
 */
package com.nortalor.beihaigas.pojo;

import java.util.List;

public class ProductRecommendsInfo {

    private List<ProductRecommendsBean> result;

    public List<ProductRecommendsBean> getResult() {
        return result;
    }

    public void setResult(List<ProductRecommendsBean> result) {
        this.result = result;
    }


}
