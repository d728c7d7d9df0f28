/*
 * Wraps a list of JuShiHuiClassifyPojo under the name result, stored and returned as the same
 * reference without copying.
 */
package com.nortalor.beihaigas.pojo;

import java.util.List;

public class JuShiHuiClassifyListPojo {
    private List<JuShiHuiClassifyPojo> result;

    public List<JuShiHuiClassifyPojo> getResult() {
        return result;
    }

    public void setResult(List<JuShiHuiClassifyPojo> result) {
        this.result = result;
    }
}
