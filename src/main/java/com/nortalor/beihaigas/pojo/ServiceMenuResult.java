/*
 * Wraps a list of ServiceMenu entries. The constructor and the setter both keep the caller's list
 * reference, and the no-argument constructor leaves the list null.
 */
package com.nortalor.beihaigas.pojo;

import java.util.List;

public class ServiceMenuResult {

    private List<ServiceMenu> serviceMenus;

    public ServiceMenuResult() {
    }

    public ServiceMenuResult(List<ServiceMenu> serviceMenus) {
        this.serviceMenus = serviceMenus;
    }

    public List<ServiceMenu> getServiceMenus() {
        return serviceMenus;
    }

    public void setServiceMenus(List<ServiceMenu> serviceMenus) {
        this.serviceMenus = serviceMenus;
    }
}
