/*
 * Declares a serializable type with no fields, only a fixed version id.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 用户绑定的银行卡（UserRelatedInfoPojo.bankInfo 的元素）
 */
public class BankCardInfoPojo implements Serializable {
    private static final long serialVersionUID = 1L;
}
