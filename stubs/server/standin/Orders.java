// Part of the stand-in server (see StandInServer): the orders tab. A user's orders (state "orders",
// made by the parts that answer the app's order paths) page by page, the incomplete ones (8: unpaid,
// waiting for the card write, refunding) or the complete ones (9: done, cancelled, refunded); closing
// one (an unpaid order is cancelled, which moves it to the complete ones; a finished one is marked
// "closed" and leaves the lists; one in progress stays); the detail of an order of any business as
// the detail screen reads it (gas, water and electricity, and a phone recharge).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Orders {
    private static final List<Integer> INCOMPLETE = Arrays.asList(0, 3, 4), COMPLETE = Arrays.asList(1, 2, 5);

    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("transaction/userTransactionsNew", request -> {
            List<Integer> shown = "8".equals(request.param("transactionStatus")) ? INCOMPLETE : COMPLETE;
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : (JSONArray) state.computeIfAbsent("orders", k -> new JSONArray())) {
                JSONObject order = (JSONObject) o;
                if (request.param("userId").equals(order.getString("userId")) && !order.getBooleanValue("closed")
                        && shown.contains(order.getIntValue("transactionStatus"))) {
                    mine.add(order);
                }
            }
            mine.sort((a, b) -> b.getString("lastModifyTime").compareTo(a.getString("lastModifyTime")));
            int count = Integer.parseInt(request.param("count")), from = (Integer.parseInt(request.param("pageNo")) - 1) * count;
            JSONArray list = new JSONArray();
            for (JSONObject order : mine.subList(Math.min(from, mine.size()), Math.min(from + count, mine.size()))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"transactionBatchNum", "businessCode", "transactionDescribe", "lastModifyTime",
                        "amount", "transactionStatus", "statusDescript"}) {
                    row.put(key, order.get(key));
                }
                list.add(row);
            }
            JSONObject result = new JSONObject(true);
            result.put("total", mine.size());
            result.put("totalPage", (mine.size() + count - 1) / count);
            result.put("list", list);
            return result;
        });
        server.on("transaction/close", request -> {
            JSONObject order = Pay.order(state, request.param("transactionBatchNum"));
            int status = order.getIntValue("transactionStatus");
            if (status == 3 || status == 4) {
                throw new StandInServer.Fail("900014", "订单处理中，不能删除");
            }
            if (status == 0) {
                order.put("transactionStatus", 2);
                order.put("statusDescript", "已取消");
            } else {
                order.put("closed", true);
            }
            return null;
        });
        server.on("transaction/transactionDetail", request -> {
            JSONObject order = Pay.order(state, request.param("transactionBatchNum"));
            JSONObject detail = new JSONObject(true);
            for (String key : new String[]{"transactionBatchNum", "businessCode", "transactionDescribe", "lastModifyTime",
                    "transactionStatus", "statusDescript"}) {
                detail.put(key, order.get(key));
            }
            JSONObject meter = meter(state, order);
            detail.put("transactionObjectDescribe", meter.getString("companyName"));
            detail.put("logo", meter.getString("companyLogo"));
            detail.put("subOrgCode", text(order, "subOrgCode").isEmpty() ? order.getString("companyCode") : order.getString("subOrgCode"));
            detail.put("deductionFlag", text(order, "deductionFlag").isEmpty() ? "0" : order.getString("deductionFlag"));
            detail.put("redPackAmt", redPack(order));
            detail.put("payType", payCode(state, order));
            JSONObject business = new JSONObject(true);
            for (String key : new String[]{"meterNickName", "purchaseGas", "archivesCode", "amount", "meterNo", "buyCode",
                    "companyCode", "icType", "appMeterId", "factoryCode", "paymentNumber", "companyName"}) {
                business.put(key, order.get(key));
            }
            detail.put("businessDate", business);
            return detail;
        });
        server.on("mobilecharge/getChargeRecordDetail", request -> {
            JSONObject order = Pay.order(state, request.param("transId"));
            JSONObject detail = new JSONObject(true);
            detail.put("mobilePhone", order.getString("mobilePhone"));
            detail.put("mobilePhoneHolder", order.getString("mobilePhoneHolder"));
            detail.put("facePrice", order.getString("facePrice"));
            detail.put("factPrice", text(order, "payAmount").isEmpty() ? order.getString("amount") : order.getString("payAmount"));
            detail.put("redPackAmt", redPack(order));
            detail.put("transDescribe", order.getString("transactionDescribe"));
            detail.put("createTime", order.getString("lastModifyTime"));
            detail.put("payStyle", payCode(state, order));
            detail.put("tranStatusCode", order.getString("transactionStatus"));
            detail.put("tranStatusContent", order.getString("statusDescript"));
            detail.put("statusDescript", order.getString("statusDescript"));
            return detail;
        });
    }

    /** The order's meter as the user has it bound; an empty one for an unbound meter or no meter. */
    private static JSONObject meter(JSONObject state, JSONObject order) {
        try {
            return Pay.meter(Account.userById(state, order.getString("userId")), text(order, "appMeterId"));
        } catch (StandInServer.Fail unbound) {
            return new JSONObject();
        }
    }

    /** The red envelope taken off the order, "" when none was. */
    private static String redPack(JSONObject order) {
        String amount = text(order, "redPackAmt");
        return amount.isEmpty() || new BigDecimal(amount).signum() == 0 ? "" : amount;
    }

    /** The code of the channel the order was paid through (orders keep its name), "" for none. */
    private static String payCode(JSONObject state, JSONObject order) {
        for (Object o : state.getJSONArray("payChannels")) {
            JSONObject channel = (JSONObject) o;
            if (channel.getString("channelName").equals(order.getString("payType"))
                    || channel.getString("channelCode").equals(order.getString("payType"))) {
                return channel.getString("channelCode");
            }
        }
        return "";
    }

    private static String text(JSONObject order, String key) {
        return order.getString(key) == null ? "" : order.getString(key);
    }
}
