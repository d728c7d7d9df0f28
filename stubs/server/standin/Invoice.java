// Part of the stand-in server (see StandInServer): electronic invoices. Payments to invoice are the
// paid gas orders in "orders"; an invoice gets a serial number and is issuing until
// "invoiceIssueMillis" have passed, then issued (or failed if its payment is no longer paid), with
// a small PDF made for it; buyer titles are kept per user. E-mails and print jobs are not sent
// anywhere: they are kept in "invoiceMails" and "invoicePrints".
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

class Invoice {
    private static final List<String> GAS = Arrays.asList("1000010", "1000006", "1000009", "1000008");
    private static final String PDF = "app-server.example/invoice/pdf/";

    static void register(StandInServer server) {
        JSONObject state = server.state;
        for (Object o : state.getJSONArray("invoices")) {
            issue(state, (JSONObject) o);
        }
        server.on("invoice/getPaymentRecordList", request -> {
            TreeMap<String, JSONArray> months = new TreeMap<>();
            for (Object o : state.getJSONArray("orders")) {
                JSONObject order = (JSONObject) o;
                String time = order.getString("lastModifyTime");
                if (request.param("userNo").equals(order.getString("archivesCode")) && paid(order)
                        && GAS.contains(order.getString("businessCode")) && invoiceOf(state, order.getString("transactionBatchNum")) == null) {
                    JSONObject fee = new JSONObject(true);
                    fee.put("feeItem", "燃气费");
                    fee.put("feeQuantity", order.getString("purchaseGas"));
                    fee.put("feeCost", order.getString("amount"));
                    JSONObject payment = new JSONObject(true);
                    payment.put("dateStr", time.substring(0, 10));
                    payment.put("payMoney", order.getString("amount"));
                    payment.put("payRecordId", order.getString("transactionBatchNum"));
                    payment.put("billRecordList", JSON.toJSONString(new Object[]{fee}));
                    months.computeIfAbsent(time.substring(0, 4) + time.substring(5, 7), k -> new JSONArray()).add(payment);
                }
            }
            return months;
        });
        server.on("invoice/makeInvoice", request -> {
            JSONObject order = null;
            for (Object o : state.getJSONArray("orders")) {
                if (request.param("ddh").equals(((JSONObject) o).getString("transactionBatchNum")) && paid((JSONObject) o)) {
                    order = (JSONObject) o;
                }
            }
            if (order == null) {
                throw new StandInServer.Fail("600001", "交易记录不存在");
            }
            if (invoiceOf(state, request.param("ddh")) != null) {
                throw new StandInServer.Fail("600002", "该交易已开票");
            }
            if (request.param("gmfmc").isEmpty()) {
                throw new StandInServer.Fail("600003", "请输入发票抬头");
            }
            JSONArray invoices = state.getJSONArray("invoices");
            Date now = new Date();
            JSONObject invoice = new JSONObject(true);
            invoice.put("fpqqlsh", "FP" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now)
                    + String.format("%03d", invoices.size() + 1));
            invoice.put("ddh", request.param("ddh"));
            invoice.put("userNo", order.getString("archivesCode"));
            invoice.put("status", "1");
            invoice.put("statusStr", "开具中");
            invoice.put("email", request.param("email"));
            invoice.put("content", "燃气费");
            invoice.put("jshj", order.getString("amount"));
            invoice.put("kprq", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
            invoice.put("requested", now.getTime());
            for (String key : new String[]{"gmfmc", "gmfnsrsbh", "gmfdzdh", "gmfyhzh", "bz"}) {
                invoice.put(key, request.param(key));
            }
            invoices.add(invoice);
            return invoice;
        });
        server.on("invoice/queryInvoice", request -> issue(state, invoice(state, "fpqqlsh", request.param("fpqqlsh"))));
        server.on("invoice/invoiceHistory", request -> {
            List<Object> mine = new ArrayList<>();
            for (Object o : state.getJSONArray("invoices")) {
                if (request.param("userNo").equals(((JSONObject) o).getString("userNo"))) {
                    mine.add(0, issue(state, (JSONObject) o));
                }
            }
            int pageNum = Integer.parseInt(request.param("pageNum"));
            int pageSize = Integer.parseInt(request.param("pageSize"));
            JSONObject result = new JSONObject(true);
            result.put("list", mine.subList(Math.min((pageNum - 1) * pageSize, mine.size()), Math.min(pageNum * pageSize, mine.size())));
            result.put("hasNextPage", pageNum * pageSize < mine.size());
            return result;
        });
        server.on("invoice/reSendEmail", request -> {
            JSONObject invoice = issued(state, invoice(state, "ddh", request.param("ddh")));
            invoice.put("email", request.param("email"));
            mail(state, invoice);
            return null;
        });
        server.on("invoice/printInvoice", request -> {
            JSONObject invoice = issued(state, invoice(state, "fpqqlsh", request.param("fpqqlsh")));
            if (request.param("deviceId").isEmpty()) {
                throw new StandInServer.Fail("600006", "打印机编号有误");
            }
            JSONObject job = new JSONObject(true);
            job.put("fpqqlsh", invoice.getString("fpqqlsh"));
            job.put("deviceId", request.param("deviceId"));
            state.getJSONArray("invoicePrints").add(job);
            return null;
        });

        StandInServer.Handler titles = request -> {
            JSONArray mine = new JSONArray();
            for (Object o : state.getJSONArray("invoiceTitles")) {
                if (request.param("userId").equals(((JSONObject) o).getString("userId"))) {
                    mine.add(o);
                }
            }
            return mine;
        };
        // The app asks with a trailing space in the path, as it is written.
        server.on("invoice/queryUserInvoiceList", titles);
        server.on("invoice/queryUserInvoiceList ", titles);
        server.on("invoice/addInvoiceInfo", request -> {
            long id = 0;
            for (Object o : state.getJSONArray("invoiceTitles")) {
                id = Math.max(id, ((JSONObject) o).getLongValue("id"));
            }
            JSONObject title = new JSONObject(true);
            title.put("id", id + 1);
            title.put("userId", request.param("userId"));
            state.getJSONArray("invoiceTitles").add(fill(title, request));
            return null;
        });
        server.on("invoice/updateInvoice", request -> {
            fill(title(state, request), request);
            return null;
        });
        server.on("invoice/delInvoice", request -> {
            state.getJSONArray("invoiceTitles").remove(title(state, request));
            return null;
        });
    }

    private static boolean paid(JSONObject order) {
        return order.getIntValue("paymentStatus") == 1;
    }

    /** The invoice of a payment that is issuing or issued; failed ones leave the payment open. */
    private static JSONObject invoiceOf(JSONObject state, String ddh) {
        for (Object o : state.getJSONArray("invoices")) {
            if (ddh.equals(((JSONObject) o).getString("ddh")) && !"0".equals(((JSONObject) o).getString("status"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject invoice(JSONObject state, String key, String value) {
        JSONObject found = null;
        for (Object o : state.getJSONArray("invoices")) {
            if (value.equals(((JSONObject) o).getString(key))) {
                found = (JSONObject) o;
            }
        }
        if (found == null) {
            throw new StandInServer.Fail("600004", "发票不存在");
        }
        return issue(state, found);
    }

    private static JSONObject issued(JSONObject state, JSONObject invoice) {
        if (!"2".equals(invoice.getString("status"))) {
            throw new StandInServer.Fail("600005", "发票尚未开具");
        }
        return invoice;
    }

    /** Settles an issuing invoice once its time has come, and serves the PDF of an issued one. */
    private static JSONObject issue(JSONObject state, JSONObject invoice) {
        if ("1".equals(invoice.getString("status"))
                && System.currentTimeMillis() - invoice.getLongValue("requested") >= state.getLongValue("invoiceIssueMillis")) {
            JSONObject order = null;
            for (Object o : state.getJSONArray("orders")) {
                if (invoice.getString("ddh").equals(((JSONObject) o).getString("transactionBatchNum"))) {
                    order = (JSONObject) o;
                }
            }
            boolean ok = order != null && paid(order);
            invoice.put("status", ok ? "2" : "0");
            invoice.put("statusStr", ok ? "已开具" : "开具失败");
            if (ok) {
                mail(state, invoice);
            }
        }
        if ("2".equals(invoice.getString("status")) && invoice.getString("pdfUrl") == null) {
            invoice.put("pdfUrl", "http://" + PDF + invoice.getString("fpqqlsh") + ".pdf");
            JSONObject file = new JSONObject(true);
            file.put("type", "application/pdf");
            file.put("text", pdf("Invoice No. " + invoice.getString("fpqqlsh"), "Order " + invoice.getString("ddh"),
                    "Amount " + invoice.getString("jshj") + " CNY", "Date " + invoice.getString("kprq")));
            state.getJSONObject("files").put(PDF + invoice.getString("fpqqlsh") + ".pdf", file);
        }
        return invoice;
    }

    private static void mail(JSONObject state, JSONObject invoice) {
        if (!invoice.getString("email").isEmpty()) {
            JSONObject mail = new JSONObject(true);
            mail.put("fpqqlsh", invoice.getString("fpqqlsh"));
            mail.put("email", invoice.getString("email"));
            state.getJSONArray("invoiceMails").add(mail);
            System.out.println("[stand-in server] invoice " + invoice.getString("fpqqlsh") + " mailed to " + invoice.getString("email"));
        }
    }

    private static JSONObject title(JSONObject state, StandInServer.Request request) {
        for (Object o : state.getJSONArray("invoiceTitles")) {
            JSONObject title = (JSONObject) o;
            if (title.getString("id").equals(request.param("id")) && title.getString("userId").equals(request.param("userId"))) {
                return title;
            }
        }
        throw new StandInServer.Fail("600007", "发票抬头不存在");
    }

    private static JSONObject fill(JSONObject title, StandInServer.Request request) {
        boolean company = "1".equals(request.param("invoiceType"));
        String taxNo = request.param("taxNo").trim();
        if (request.param("invoiceName").isEmpty()) {
            throw new StandInServer.Fail("600008", "请输入单位名称");
        }
        if (company && taxNo.length() != 15 && taxNo.length() != 18 && taxNo.length() != 20) {
            throw new StandInServer.Fail("600009", "纳税人识别号有误");
        }
        title.put("invoiceType", company ? "1" : "0");
        title.put("invoiceTypeStr", company ? "企业" : "个人");
        title.put("taxNo", company ? taxNo : "");
        for (String key : new String[]{"invoiceName", "bankName", "bankAcct", "address", "phone"}) {
            title.put(key, request.param(key));
        }
        return title;
    }

    /** A one-page PDF (A5, landscape) with the given lines, in plain ASCII. */
    static String pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 40 360 Td");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[^ -~]|[()\\\\]", "?")).append(") Tj 0 -24 Td");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 420] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n").toString();
    }
}
