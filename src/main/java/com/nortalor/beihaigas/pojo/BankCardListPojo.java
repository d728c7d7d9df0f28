/*
 * Wraps the list held in result; the getter adds no default, so an absent list comes back as null.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 银行卡列表（user/selectAllBankCard 的整个应答）
 */
public class BankCardListPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<BankCardPojo> result;

    public List<BankCardPojo> getResult() {
        return result;
    }

    public void setResult(List<BankCardPojo> result) {
        this.result = result;
    }
}
