package com.nortalor.beihaigas.greenDao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A write-card step whose report to meter/icWriteCard/record failed, kept to be reported again.
 */
@Entity
public class IcReccordModel {
    @Id(autoincrement = true)
    private Long id;
    private String transactionBatchNum;
    private String cardType;
    private String step;
    private String status;
    private String message;
    private String userId;

    @Generated(hash = 1425563487)
    public IcReccordModel(Long id, String transactionBatchNum, String cardType, String step,
            String status, String message, String userId) {
        this.id = id;
        this.transactionBatchNum = transactionBatchNum;
        this.cardType = cardType;
        this.step = step;
        this.status = status;
        this.message = message;
        this.userId = userId;
    }

    @Generated(hash = 1779562478)
    public IcReccordModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransactionBatchNum() {
        return this.transactionBatchNum;
    }

    public void setTransactionBatchNum(String transactionBatchNum) {
        this.transactionBatchNum = transactionBatchNum;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getStep() {
        return this.step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
