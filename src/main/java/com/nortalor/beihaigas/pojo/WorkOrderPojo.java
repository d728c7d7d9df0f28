package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 工单列表分页结果
 */
public class WorkOrderPojo implements Serializable {
    /**
     * Page count of the query as a whole; list holds only the beans of one page.
     */
    private int totalPage;
    private List<WorkOrderPojoBean> list;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<WorkOrderPojoBean> getList() {
        return list;
    }

    public void setList(List<WorkOrderPojoBean> list) {
        this.list = list;
    }

    /**
     * 工单
     */
    public static class WorkOrderPojoBean implements Serializable {
        private String id;
        private String userNo;//用户号
        private String content;//工单内容
        /**
         * Kept as text; parse to long before formatting as a date. All fields stay null until set.
         */
        private String createDate;//创建时间，毫秒
        private String appointDate;//预约时间，毫秒
        private String typeDesc;//类型
        /**
         * Compare on status; statusDesc is only the text to show for it.
         */
        private String status;//状态码
        private String statusDesc;//状态说明

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserNo() {
            return userNo;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getAppointDate() {
            return appointDate;
        }

        public void setAppointDate(String appointDate) {
            this.appointDate = appointDate;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }
}
