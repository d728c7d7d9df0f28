package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 工单类型查询的返回（整个响应）
 */
public class WorkOrderTypePojo implements Serializable {
    /**
     * Kept as text, so compare it with equals on a string, as UpLoadService does with "100000".
     */
    private String responseCode;
    private String message;
    private List<ResultBean> result;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * result stays null until set; check it before iterating.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 工单类型
     */
    public static class ResultBean implements Serializable {
        private String typeName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
