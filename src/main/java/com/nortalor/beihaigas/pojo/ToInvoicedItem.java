/*
 * Holds one record waiting for an invoice as plain string fields plus a selection flag, each read
 * and written through a getter and setter pair. It is Serializable, and the fixed serialVersionUID
 * means a stored copy still loads after fields are added, because the ID no longer comes from the
 * class shape.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * describe: 待开票记录数据对象
 */
public class ToInvoicedItem implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;
    private String month;
    private String dataStr;
    private String feeDetais;
    private String payMoney;
    /**
     * Selection state is kept apart from the record data. The accessor pair is
     * isSelected/setSelected, so bean tools see the property as selected, not isSelected.
     */
    private boolean isSelected;
    /**
     * Stays null until set; nothing here ties it to the month or amount fields.
     */
    private String payRecordId;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getFeeDetais() {
        return feeDetais;
    }

    public void setFeeDetais(String feeDetais) {
        this.feeDetais = feeDetais;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPayRecordId() {
        return payRecordId;
    }

    public void setPayRecordId(String payRecordId) {
        this.payRecordId = payRecordId;
    }
}
