// Part of the stand-in server (see StandInServer): buying gas and paying for it. Orders (state
// "orders", one record per order), the pay channels, the start of a payment and its result,
// deductions from a meter's account, IoT balances, mechanical-meter bills ("bills"), code-meter
// limits ("codeMeterLimits") and quotes, reported readings ("meterReadings"), and the red-envelope
// share offer after a payment. A bound meter's balance is its entry in the user's meterInfo.
// The payment platforms (Alipay, WeChat, LianLian) and the card charge (xyShortcutPay) are
// billing: no payment is confirmed unless a test put "testPayResult" ("paid" or "failed") into the
// state; a payment started without it stays unpaid, and the card charge is declined.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

class Pay {
    static final String IOT = "1000010", IC = "1000006", CODE = "1000009", BILL = "1000008";
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final String[] STATUS = {"待付款", "已完成", "已取消", "待写卡", "退款中", "已退款"};

    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("meter/queryIotInfo", request -> {
            JSONObject meter = meter(user(state, request), request.param("appMeterId"));
            JSONObject item = new JSONObject(true);
            item.put("appMeterId", meter.getString("appMeterId"));
            item.put("acctBalance", meter.getString("balance"));
            JSONObject result = new JSONObject();
            result.put("meterList", Arrays.asList(item));
            return result;
        });
        server.on("user/selectPaymentChannel", request -> {
            JSONObject channel = (JSONObject) channels(state, user(state, request)).get(0);
            channel.put("bankCardList", channel.remove("bankCardInfo"));
            return channel;
        });
        server.on("user/selectAllPaymentChannels", request -> channels(state, user(state, request)));
        server.on("transaction/buyGasOrder", request -> {
            JSONObject user = user(state, request);
            JSONObject meter = meter(user, request.param("appMeterId"));
            String code = request.param("businessCode");
            JSONObject order;
            if (IOT.equals(code)) {
                BigDecimal amount = money(request.param("amount"));
                if (amount.signum() <= 0) {
                    throw new StandInServer.Fail("900001", "请输入正确的充值金额");
                }
                order = newOrder(state, user, code, "物联网表充值", amount);
                order.put("topUp", amount.toPlainString());
            } else if (IC.equals(code) || CODE.equals(code)) {
                JSONObject quote = (JSONObject) quotes(state).remove(request.param("seltazaOrderId"));
                if (quote == null || !meter.getString("appMeterId").equals(quote.getString("appMeterId"))) {
                    throw new StandInServer.Fail("900002", "购气单不存在，请重新下单");
                }
                boolean deduction = "1".equals(request.param("deductionFlag"));
                order = newOrder(state, user, code, IC.equals(code) ? "IC卡购气" : "代码表充值",
                        money(quote.getString(deduction ? "totalCost" : "feeTotal")));
                order.put("purchaseGas", quote.getString("purchaseGas"));
                order.put("balancePay", quote.getString("accountExpenditure"));
                order.put("seltazaOrderId", quote.getString("orderId"));
            } else {
                throw new StandInServer.Fail("900003", "不支持的业务类型");
            }
            forMeter(order, meter);
            for (String key : new String[]{"cardNo", "subOrgCode", "deductionFlag"}) {
                order.put(key, request.param(key));
            }
            return batch(order);
        });
        server.on("transaction/seltazaBillOrder", request -> {
            JSONObject user = user(state, request);
            JSONObject meter = meter(user, request.param("appMeterId"));
            List<String> feeIds = Arrays.asList(request.param("feeIds").split(","));
            JSONObject order;
            if (request.param("feeIds").isEmpty()) {
                BigDecimal amount = money(request.param("payMoney"));
                if (amount.signum() <= 0) {
                    throw new StandInServer.Fail("900001", "请输入预存金额");
                }
                order = newOrder(state, user, BILL, "预存气费", amount);
                order.put("topUp", amount.toPlainString());
            } else {
                BigDecimal due = BigDecimal.ZERO;
                for (Object o : bill(state, meter).getJSONArray("feeRecordList")) {
                    JSONObject fee = (JSONObject) o;
                    if (feeIds.contains(fee.getString("feeId"))) {
                        due = due.add(money(fee.getString("costTotal"))).add(money(fee.getString("feeLate")));
                    }
                }
                if (due.signum() == 0) {
                    throw new StandInServer.Fail("900004", "账单已缴清");
                }
                boolean deduction = "1".equals(request.param("deductionFlag"));
                BigDecimal fromBalance = deduction ? due : due.min(money(meter.getString("balance")));
                order = newOrder(state, user, BILL, "账单缴费", deduction ? due : due.subtract(fromBalance));
                order.put("balancePay", fromBalance.toPlainString());
                order.put("feeIds", request.param("feeIds"));
            }
            forMeter(order, meter);
            order.put("subOrgCode", request.param("subOrgCode"));
            order.put("deductionFlag", request.param("deductionFlag"));
            return batch(order);
        });
        server.on("transaction/deduction", request -> {
            JSONObject order = order(state, request.param("transactionBatchNum"));
            if (!"1".equals(order.getString("deductionFlag")) || order.getIntValue("transactionStatus") != 0) {
                throw new StandInServer.Fail("900005", "该订单不能使用余额抵扣");
            }
            JSONObject meter = meter(Account.userById(state, order.getString("userId")), order.getString("appMeterId"));
            if (money(meter.getString("balance")).compareTo(money(order.getString("balancePay"))) < 0) {
                throw new StandInServer.Fail("900006", "账户余额不足");
            }
            order.put("payType", "余额抵扣");
            settle(state, order, true);
            return null;
        });
        server.on("transaction/aliPayOrder", request -> {
            JSONObject order = startPayment(state, order(state, request.param("transactionBatchNum")),
                    request.param("channelCode"), request.param("couponId"));
            JSONObject result = batch(order);
            result.put("payBatchNum", order.getString("payBatchNum"));
            // This Alipay order string carries only out_trade_no, subject and total_fee, with no
            // sign or sign_type, unlike the order string the Alipay SDK is handed, which is signed
            // by the merchant's server.
            result.put("postPackage", "out_trade_no=\"" + order.getString("payBatchNum") + "\"&subject=\""
                    + order.getString("transactionDescribe") + "\"&total_fee=\"" + order.getString("payAmount") + "\"");
            return result;
        });
        server.on("transaction/wxPayOrder", request -> {
            JSONObject order = startPayment(state, order(state, request.param("transactionBatchNum")),
                    request.param("channelCode"), request.param("couponId"));
            JSONObject pack = new JSONObject(true);
            // The appid and partnerid are fixed values in this stub, whereas WeChat Pay issues
            // them for each app and merchant.
            pack.put("appid", "wx_app_id");
            pack.put("partnerid", "1900000109");
            pack.put("prepayid", "wx" + order.getString("payBatchNum"));
            pack.put("package", "Sign=WXPay");
            // The noncestr comes from the payBatchNum's hash, so it is the same each time for one
            // batch, whereas WeChat Pay expects a fresh random string.
            pack.put("noncestr", Integer.toHexString(order.getString("payBatchNum").hashCode()));
            pack.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the upper-case hex of String.hashCode over the JSON text, unlike WeChat
            // Pay, which signs the sorted key=value pairs joined with the merchant key using MD5
            // or HMAC-SHA256.
            pack.put("sign", Integer.toHexString(pack.toJSONString().hashCode()).toUpperCase());
            JSONObject result = new JSONObject(true);
            result.put("payBatchNum", order.getString("payBatchNum"));
            result.put("mapPackage", pack);
            return result;
        });
        server.on("transaction/xyShortcutPay", request -> {
            JSONObject order = startPayment(state, order(state, request.param("transactionBatchNum")),
                    "10004", request.param("discountId"));
            JSONObject result = new JSONObject();
            result.put("paySerialNo", order.getString("payBatchNum"));
            if (order.getIntValue("paymentStatus") == 1) {
                return result;
            }
            settle(state, order, false);
            // The app reads paySerialNo from a declined charge too.
            return new StandInServer.Raw("application/json;charset=UTF-8", JSON.toJSONString(
                    StandInServer.envelope("900007", "银行卡扣款失败", result)).getBytes(StandardCharsets.UTF_8));
        });
        server.on("transaction/getTransactionAndPayStatus", request -> status(request.param("transactionBatchNum").isEmpty()
                ? orderByPay(state, request.param("payBatchNum")) : order(state, request.param("transactionBatchNum"))));
        server.on("transaction/getPayInfo", request -> status(orderByPay(state, request.param("payBatchNum"))));
        server.on("/esmeter/queryBillInfo", request -> {
            JSONObject meter = null;
            for (Object o : user(state, request).getJSONArray("meterInfo")) {
                if (request.param("userNo").equals(((JSONObject) o).getString("archivesCode"))) {
                    meter = (JSONObject) o;
                }
            }
            if (meter == null) {
                throw new StandInServer.Fail("400101", "燃气表不存在");
            }
            JSONObject bill = bill(state, meter);
            BigDecimal fees = BigDecimal.ZERO, late = BigDecimal.ZERO, balance = money(meter.getString("balance"));
            for (Object o : bill.getJSONArray("feeRecordList")) {
                fees = fees.add(money(((JSONObject) o).getString("costTotal")));
                late = late.add(money(((JSONObject) o).getString("feeLate")));
            }
            BigDecimal fromBalance = fees.add(late).min(balance);
            JSONObject result = new JSONObject(true);
            result.put("userNo", meter.getString("archivesCode"));
            result.put("userTypeNo", bill.getString("userTypeNo"));
            result.put("organizationNo", bill.getString("organizationNo"));
            result.put("accountBalance", text(balance));
            result.put("feeMoney", text(fees));
            result.put("znjMoney", text(late));
            result.put("balanceExp", text(fromBalance));
            result.put("feesTotal", text(fees.add(late).subtract(fromBalance)));
            result.put("feeRecordCount", String.valueOf(bill.getJSONArray("feeRecordList").size()));
            result.put("preRechargeFlag", bill.getString("preRechargeFlag"));
            result.put("feeRecordList", bill.getJSONArray("feeRecordList"));
            if (bill.getJSONArray("feeRecordList").isEmpty()) {
                return new StandInServer.Raw("application/json;charset=UTF-8", JSON.toJSONString(
                        StandInServer.envelope("0401", "暂无待缴账单", result)).getBytes(StandardCharsets.UTF_8));
            }
            return result;
        });
        server.on("meter/queryCodeTableInfo", request -> {
            JSONObject meter = meter(user(state, request), request.param("appMeterId"));
            JSONObject result = new JSONObject(true);
            result.put("meterId", meter.getString("meterId"));
            result.put("meterNo", meter.getString("meterNo"));
            result.put("price", meter.getString("price"));
            result.put("factoryCode", meter.getString("factoryCode"));
            result.put("maxPurchaseGas", state.getJSONObject("codeMeterLimits").getString(meter.getString("appMeterId")));
            JSONObject reading = state.getJSONObject("meterReadings").getJSONObject(meter.getString("appMeterId"));
            if (reading != null) {
                result.put("meterReading", reading.getString("meterReading"));
                result.put("meterReadingDate", reading.getString("meterReadingDate"));
            }
            return result;
        });
        server.on("esmeter/codeOrderSeltazaMeter", request -> {
            JSONObject meter = meter(user(state, request), request.param("appMeterId"));
            String limit = state.getJSONObject("codeMeterLimits").getString(meter.getString("appMeterId"));
            BigDecimal gas = money(request.param("purchaseGas"));
            if (gas.signum() <= 0 || limit != null && gas.compareTo(money(limit)) > 0) {
                throw new StandInServer.Fail("900008", "购气量超出限购范围");
            }
            return quote(state, meter, gas);
        });
        server.on("esmeter/readMeterByUser", request -> {
            JSONObject meter = meter(user(state, request), request.param("appMeterId"));
            String now = request.param("meterNowReading");
            if (!now.matches("\\d{8}") || request.param("pics").isEmpty()) {
                throw new StandInServer.Fail("900009", "请上传表盘照片并输入8位读数");
            }
            JSONObject readings = state.getJSONObject("meterReadings");
            JSONObject last = readings.getJSONObject(meter.getString("appMeterId"));
            if (last != null && Integer.parseInt(now) < Integer.parseInt(last.getString("meterReading"))) {
                throw new StandInServer.Fail("900010", "本次读数不能小于上次读数");
            }
            JSONObject reading = new JSONObject(true);
            reading.put("meterReading", String.valueOf(Integer.parseInt(now)));
            reading.put("meterReadingDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            reading.put("pics", request.param("pics"));
            readings.put(meter.getString("appMeterId"), reading);
            return null;
        });
        server.on("common/getTransShareConfig", request -> {
            JSONObject order = order(state, request.param("transactionBatchNum"));
            JSONObject result = new JSONObject(true);
            result.putAll(state.getJSONObject("transShare"));
            result.put("switchDisplay", order.getIntValue("paymentStatus") == 1 ? "1" : "0");
            return result;
        });
        server.on("redpack/activity/addShareHistory", request -> {
            if (request.param("activityId").isEmpty()) {
                throw new StandInServer.Fail("400003", "活动不存在");
            }
            JSONObject share = new JSONObject(true);
            share.put("shareId", "S" + SEQ.incrementAndGet());
            share.put("userId", request.param("userId"));
            share.put("activityId", request.param("activityId"));
            ((JSONArray) state.computeIfAbsent("shareHistory", k -> new JSONArray())).add(share);
            return share;
        });
        server.on("redpack/activity/removeShareHistory", request -> {
            ((JSONArray) state.computeIfAbsent("shareHistory", k -> new JSONArray())).removeIf(o ->
                    request.param("userId").equals(((JSONObject) o).getString("userId"))
                            && request.param("activityId").equals(((JSONObject) o).getString("activityId")));
            return null;
        });
    }

    /** A new unpaid order of this user, added to state "orders"; its parts add their own fields. */
    static JSONObject newOrder(JSONObject state, JSONObject user, String businessCode, String describe, BigDecimal amount) {
        JSONObject order = new JSONObject(true);
        order.put("transactionBatchNum", "T" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%03d", SEQ.incrementAndGet() % 1000));
        order.put("userId", user.getString("userId"));
        order.put("businessCode", businessCode);
        order.put("transactionDescribe", describe);
        order.put("amount", text(amount));
        order.put("payBatchNum", "");
        order.put("buyCode", "");
        mark(order, 0, 0);
        ((JSONArray) state.computeIfAbsent("orders", k -> new JSONArray())).add(order);
        return order;
    }

    static JSONObject order(JSONObject state, String transactionBatchNum) {
        for (Object o : (JSONArray) state.computeIfAbsent("orders", k -> new JSONArray())) {
            if (transactionBatchNum.equals(((JSONObject) o).getString("transactionBatchNum"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Fail("900011", "交易不存在");
    }

    static JSONObject orderByPay(JSONObject state, String payBatchNum) {
        for (Object o : (JSONArray) state.computeIfAbsent("orders", k -> new JSONArray())) {
            if (!payBatchNum.isEmpty() && payBatchNum.equals(((JSONObject) o).getString("payBatchNum"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Fail("900011", "交易不存在");
    }

    /**
     * Starts paying an unpaid order through a channel, with a red envelope (couponId) or none: it
     * gets a new payBatchNum and the sum to pay (payAmount). Confirmed at once only when a test set
     * "testPayResult".
     */
    static JSONObject startPayment(JSONObject state, JSONObject order, String channelCode, String couponId) {
        if (order.getIntValue("transactionStatus") != 0) {
            throw new StandInServer.Fail("900012", "订单当前状态不能支付");
        }
        BigDecimal pay = money(order.getString("amount"));
        order.put("couponId", "");
        order.put("redPackAmt", "0.00");
        if (couponId != null && !couponId.isEmpty()) {
            String phone = Account.userById(state, order.getString("userId")).getString("phone");
            for (Object o : state.getJSONArray("redPacks")) {
                JSONObject redPack = (JSONObject) o;
                if (couponId.equals(redPack.getString("redPackId")) && phone.equals(redPack.getString("proprietorMobile"))
                        && "2".equals(redPack.getString("redPackStatus")) && money(redPack.getString("redPackAMT")).compareTo(pay) < 0) {
                    order.put("couponId", couponId);
                    order.put("redPackAmt", redPack.getString("redPackAMT"));
                    pay = pay.subtract(money(redPack.getString("redPackAMT")));
                }
            }
            if (order.getString("couponId").isEmpty()) {
                throw new StandInServer.Fail("900013", "红包不可用");
            }
        }
        order.put("payAmount", text(pay));
        order.put("payBatchNum", "P" + order.getString("transactionBatchNum").substring(1) + SEQ.incrementAndGet());
        for (Object o : state.getJSONArray("payChannels")) {
            if (((JSONObject) o).getString("channelCode").equals(channelCode)) {
                order.put("payType", ((JSONObject) o).getString("channelName"));
            }
        }
        mark(order, 0, 0);
        String result = state.getString("testPayResult");
        if ("paid".equals(result) || "failed".equals(result)) {
            settle(state, order, "paid".equals(result));
        }
        return order;
    }

    /**
     * A payment's result. Paid: the red envelope is used and the order done; the meter's balance
     * gives what was taken from it (balancePay) and gets what was topped up (topUp); paid bills
     * leave the bill, a code meter's order gets its buy code, and an IC order waits for its card
     * to be written (3).
     */
    static void settle(JSONObject state, JSONObject order, boolean paid) {
        if (!paid) {
            mark(order, order.getIntValue("transactionStatus"), -1);
            return;
        }
        for (Object o : state.getJSONArray("redPacks")) {
            if (((JSONObject) o).getString("redPackId").equals(order.getString("couponId"))) {
                ((JSONObject) o).put("redPackStatus", "3");
            }
        }
        String code = order.getString("businessCode");
        if (order.containsKey("appMeterId")) {
            JSONObject meter = meter(Account.userById(state, order.getString("userId")), order.getString("appMeterId"));
            meter.put("balance", text(money(meter.getString("balance")).subtract(money(order.getString("balancePay")))
                    .add(money(order.getString("topUp")))));
            if (order.containsKey("feeIds")) {
                List<String> feeIds = Arrays.asList(order.getString("feeIds").split(","));
                bill(state, meter).getJSONArray("feeRecordList").removeIf(fee -> feeIds.contains(((JSONObject) fee).getString("feeId")));
            }
        }
        if (CODE.equals(code)) {
            order.put("buyCode", String.format("%020d", Math.abs((long) order.getString("transactionBatchNum").hashCode()) * 7919L));
        }
        mark(order, IC.equals(code) ? 3 : 1, 1);
    }

    /** A quote for buying gas on a meter, from its ladder prices (ladderPirce) or its price. */
    static JSONObject quote(JSONObject state, JSONObject meter, BigDecimal gas) {
        JSONArray ladders = meter.getJSONArray("ladderPirce");
        if (ladders == null || ladders.isEmpty()) {
            ladders = JSON.parseArray("[{\"ladderNum\":1,\"ladderUseableAmount\":0}]");
            ladders.getJSONObject(0).put("ladderPrice", meter.getString("price"));
        }
        JSONArray fees = new JSONArray(), prices = new JSONArray();
        BigDecimal left = gas, total = BigDecimal.ZERO, from = BigDecimal.ZERO;
        for (int i = 0; i < ladders.size(); i++) {
            JSONObject ladder = ladders.getJSONObject(i);
            BigDecimal size = ladder.getBigDecimal("ladderUseableAmount");
            boolean last = i == ladders.size() - 1 || size.signum() == 0;
            BigDecimal price = ladder.getBigDecimal("ladderPrice").setScale(2, RoundingMode.HALF_UP);
            JSONObject step = new JSONObject(true);
            step.put("quantityInterval", last ? from.toPlainString() + "以上" : from.toPlainString() + "-" + from.add(size).toPlainString());
            step.put("price", text(price));
            prices.add(step);
            BigDecimal used = last ? left : left.min(size);
            if (used.signum() > 0) {
                JSONObject fee = new JSONObject(true);
                fee.put("feeItem", "第" + ladder.getIntValue("ladderNum") + "阶梯燃气费");
                fee.put("feePrice", text(price));
                fee.put("feeQuantity", used.toPlainString());
                fee.put("feeCost", text(used.multiply(price)));
                fee.put("stepType", String.valueOf(ladder.getIntValue("ladderNum")));
                fees.add(fee);
                total = total.add(used.multiply(price));
                left = left.subtract(used);
            }
            if (last) {
                break;
            }
            from = from.add(size);
        }
        BigDecimal balance = money(meter.getString("balance")), fromBalance = total.min(balance);
        JSONObject quote = new JSONObject(true);
        quote.put("orderId", "Q" + SEQ.incrementAndGet());
        quote.put("appMeterId", meter.getString("appMeterId"));
        quote.put("purchaseGas", gas.toPlainString());
        quote.put("totalCost", text(total));
        quote.put("feeCoupon", "0.00");
        quote.put("accountBalance", text(balance));
        quote.put("accountExpenditure", text(fromBalance));
        quote.put("feeTotal", text(total.subtract(fromBalance)));
        quote.put("organizationNo", meter.getString("companyCode"));
        quote.put("seltazaFeeRecordList", fees);
        quote.put("priceRecordList", prices);
        quotes(state).put(quote.getString("orderId"), quote);
        return quote;
    }

    /** The user's bound meter with this appMeterId: the entry in the user's meterInfo. */
    static JSONObject meter(JSONObject user, String appMeterId) {
        for (Object o : user.getJSONArray("meterInfo")) {
            if (appMeterId.equals(((JSONObject) o).getString("appMeterId"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Fail("400101", "燃气表不存在");
    }

    /** The user asking: the userId parameter, else the signed userId header. */
    static JSONObject user(JSONObject state, StandInServer.Request request) {
        return Account.userById(state, request.param("userId").isEmpty() ? request.header("userId") : request.param("userId"));
    }

    private static JSONArray channels(JSONObject state, JSONObject user) {
        JSONArray channels = new JSONArray();
        for (Object o : state.getJSONArray("payChannels")) {
            JSONObject channel = (JSONObject) ((JSONObject) o).clone();
            if ("10003".equals(channel.getString("channelCode")) || "10004".equals(channel.getString("channelCode"))) {
                JSONArray cards = user.getJSONArray("bankInfo");
                channel.put("bankCardInfo", cards == null || cards.isEmpty() ? "" : cards);
            }
            channels.add(channel);
        }
        return channels;
    }

    private static JSONObject quotes(JSONObject state) {
        return (JSONObject) state.computeIfAbsent("quotes", k -> new JSONObject());
    }

    private static JSONObject bill(JSONObject state, JSONObject meter) {
        JSONObject bill = state.getJSONObject("bills").getJSONObject(meter.getString("appMeterId"));
        if (bill == null) {
            bill = JSON.parseObject("{\"userTypeNo\":\"\",\"organizationNo\":\"\",\"preRechargeFlag\":\"\",\"feeRecordList\":[]}");
            state.getJSONObject("bills").put(meter.getString("appMeterId"), bill);
        }
        return bill;
    }

    private static void forMeter(JSONObject order, JSONObject meter) {
        order.put("appMeterId", meter.getString("appMeterId"));
        order.put("archivesCode", meter.getString("archivesCode"));
        order.put("meterNickName", meter.getString("nickName"));
        order.put("meterNo", meter.getString("meterNo"));
        order.put("companyCode", meter.getString("companyCode"));
        order.put("icType", meter.getString("icType"));
        order.put("factoryCode", meter.getString("factoryCode"));
        order.putIfAbsent("purchaseGas", "");
    }

    static JSONObject batch(JSONObject order) {
        JSONObject result = new JSONObject(true);
        result.put("transactionBatchNum", order.getString("transactionBatchNum"));
        return result;
    }

    private static JSONObject status(JSONObject order) {
        JSONObject result = batch(order);
        result.put("paymentStatus", order.getString("paymentStatus"));
        result.put("transactionStatus", order.getString("transactionStatus"));
        result.put("buyCode", order.getString("buyCode"));
        // The card type, meter, factory and company the pay result's card write reads.
        for (String key : new String[]{"icType", "appMeterId", "factoryCode", "companyCode"}) {
            result.put(key, order.getString(key));
        }
        return result;
    }

    private static void mark(JSONObject order, int transactionStatus, int paymentStatus) {
        order.put("transactionStatus", transactionStatus);
        order.put("statusDescript", paymentStatus == -1 ? "支付失败" : STATUS[transactionStatus]);
        order.put("paymentStatus", paymentStatus);
        order.put("lastModifyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
