package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 服务记录
 */
public class ServiceRecordPojo implements Serializable {
    private String serviceType;//服务类型
    private String dueStatus;//状态
    private String serviceContext;//服务内容
    private String serviceDate;//日期

    public ServiceRecordPojo(String serviceType, String dueStatus, String serviceContext, String serviceDate) {
        this.serviceType = serviceType;
        this.dueStatus = dueStatus;
        this.serviceContext = serviceContext;
        this.serviceDate = serviceDate;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getDueStatus() {
        return dueStatus;
    }

    public void setDueStatus(String dueStatus) {
        this.dueStatus = dueStatus;
    }

    public String getServiceContext() {
        return serviceContext;
    }

    public void setServiceContext(String serviceContext) {
        this.serviceContext = serviceContext;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }
}
