/*
 * Holds one electronic invoice record as strings: request serial, order number, status, amount,
 * date, email, content and PDF address. It also maps the status code to a display color. Only
 * getStateColor has logic, and every other member stores or returns a field unchanged.
 */
package com.nortalor.beihaigas.pojo;

import com.nortalor.beihaigas.R;
import java.io.Serializable;

/**
 * 电子发票信息（开票结果、发票详情、开票历史）
 */
public class InvoiceHistory implements Serializable {
    private String fpqqlsh;//发票请求流水号
    private String ddh;//订单号
    private String status;//2:已开具 1:开具中 0:见statusStr
    private String statusStr;//状态说明
    private String email;//接收邮箱
    private String content;//发票内容
    private String jshj;//价税合计
    private String kprq;//开票日期
    private String pdfUrl;//电子发票地址

    public String getFpqqlsh() {
        return fpqqlsh;
    }

    public void setFpqqlsh(String fpqqlsh) {
        this.fpqqlsh = fpqqlsh;
    }

    public String getDdh() {
        return ddh;
    }

    public void setDdh(String ddh) {
        this.ddh = ddh;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJshj() {
        return jshj;
    }

    public void setJshj(String jshj) {
        this.jshj = jshj;
    }

    public String getKprq() {
        return kprq;
    }

    public void setKprq(String kprq) {
        this.kprq = kprq;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /**
     * 状态文字颜色：已开具为绿色，开具中为橙色，其余为红色
     */
    public int getStateColor() {
        // Compares from the literal side, so a null status falls through to red instead of
        // throwing.
        if ("2".equals(status)) {
            // Returns a color resource id, not a color value, so callers must resolve it through
            // the app resources before drawing.
            return R.color.theme_green_50;
        } else if ("1".equals(status)) {
            return R.color.orange400;
        }
        // Any status other than "2" or "1" gets red, including "0", null or an unknown code such
        // as "3".
        return R.color.red200;
    }
}
