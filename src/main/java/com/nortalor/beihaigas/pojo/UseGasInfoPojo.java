/*
 * Holds a customer's gas-usage summary as string fields, plus a list of UseGasDetialPojo rows.
 * This class is the parent, and each list entry is one detail row. Every value is kept as text, so
 * no conversion of amounts or status happens here.
 */
package com.nortalor.beihaigas.pojo;

import java.util.List;

/**
 * describe: 用气信息主Pojo
 */

public class UseGasInfoPojo {
    private String companyCode;
    private String archivesCode;
    private String userName;
    private String elecAmount;
    private String valveStatus;
    /**
     * The setter stores the list reference given and the getter returns that same reference, so a
     * change made through either holder shows in the other. It is null until set.
     */
    private List<UseGasDetialPojo> usageDetail;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getArchivesCode() {
        return archivesCode;
    }

    public void setArchivesCode(String archivesCode) {
        this.archivesCode = archivesCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getElecAmount() {
        return elecAmount;
    }

    public void setElecAmount(String elecAmount) {
        this.elecAmount = elecAmount;
    }

    public String getValveStatus() {
        return valveStatus;
    }

    public void setValveStatus(String valveStatus) {
        this.valveStatus = valveStatus;
    }

    public List<UseGasDetialPojo> getUsageDetail() {
        return usageDetail;
    }

    public void setUsageDetail(List<UseGasDetialPojo> usageDetail) {
        this.usageDetail = usageDetail;
    }
}
