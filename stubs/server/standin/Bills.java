// Part of the stand-in server (see StandInServer): water, electricity and phone bills. The
// collecting companies of each city ("billCompanies"), the water and electricity accounts with what
// they owe ("billAccounts"), the phone number ranges with their operator and prices
// ("phoneRanges"), and each user's recent accounts and numbers ("billHistories"). Orders go into
// "orders" through Pay.newOrder and are paid through the Pay part's channels; an account owes its
// bill less what its done orders paid.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers the bill paths. Water and electricity accounts are matched on business code, product
 * code and number together, and billOrder refuses an amount that differs from what is due, so the
 * app must query again after any change. With a bill of 100 and one done order of 30 for that
 * account, due gives 70 and the query answers "70.00". A phone charge needs the searchId from an
 * earlier number search for the same number, and the face price picks the price at the same index
 * of factPrices: faces "30,50" with prices "29.9,49.8" make 50 cost 49.8. Each order moves its
 * number to the front of the user's history, dropping any older entry for it.
 */
class Bills {
    static final String WATER = "1000003", ELECTRICITY = "1000004", PHONE = "1000005";
    private static final AtomicInteger SEQ = new AtomicInteger();

    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("water/recharge/history", request -> history(state, "water", request.param("userId")));
        server.on("electricity/queryHistory", request -> history(state, "electricity", request.param("userId")));
        server.on("mobilecharge/searchChargeHistory", request -> history(state, "phone", request.param("userId")));
        for (String[] path : new String[][]{{"water/recharge/deleteHistory", "water"}, {"electricity/deleteHistory", "electricity"},
                {"mobilecharge/removeChargeHistory", "phone"}}) {
            server.on(path[0], request -> {
                history(state, path[1], request.param("userId")).clear();
                return null;
            });
        }
        server.on("water/companyInfo/get", request -> companies(state, "water", request.param("city")));
        server.on("electricity/getCompanyList", request -> companies(state, "electricity", request.param("city")));
        server.on("water/bill/quary", request -> bill(due(state, account(state, WATER, request.param("productCode"), request.param("wrAccount")))));
        server.on("electricity/queryBill", request -> bill(due(state, account(state, ELECTRICITY, request.param("productCode"), request.param("paymentNum")))));
        server.on("transaction/waterOrder", request -> billOrder(state, request, WATER, request.param("wrAccount"), request.param("bill")));
        server.on("transaction/electOrder", request -> billOrder(state, request, ELECTRICITY, request.param("paymentNumber"), request.param("rechargeMoney")));
        server.on("mobilecharge/searchMobilePhoneMessage", request -> {
            JSONObject range = range(state, request.param("mobilePhone"));
            JSONObject result = new JSONObject(true);
            result.put("searchId", "Q" + SEQ.incrementAndGet());
            result.put("support", range == null ? "0" : "1");
            for (String key : new String[]{"province", "company", "facePrices", "factPrices"}) {
                result.put(key, range == null ? "" : range.getString(key));
            }
            ((JSONObject) state.computeIfAbsent("phoneSearches", k -> new JSONObject())).put(result.getString("searchId"), request.param("mobilePhone"));
            return result;
        });
        server.on("mobilecharge/mobilePhoneCharge", request -> {
            String phone = request.param("mobilePhone");
            JSONObject range = range(state, phone);
            if (range == null || !phone.equals(((JSONObject) state.computeIfAbsent("phoneSearches", k -> new JSONObject())).getString(request.param("searchId")))) {
                throw new StandInServer.Fail("700003", "不支持该号码充值");
            }
            int index = Arrays.asList(range.getString("facePrices").split(",")).indexOf(request.param("facePrice"));
            if (index < 0) {
                throw new StandInServer.Fail("700004", "充值面值不存在");
            }
            BigDecimal price = Pay.money(range.getString("factPrices").split(",")[index]);
            if (price.compareTo(Pay.money(request.param("factPrice"))) != 0) {
                throw new StandInServer.Fail("700005", "充值金额有误，请重新选择");
            }
            JSONObject user = Pay.user(state, request);
            JSONObject order = Pay.newOrder(state, user, PHONE, "话费充值" + request.param("facePrice") + "元", price);
            order.put("mobilePhone", phone);
            order.put("mobilePhoneHolder", request.param("mobilePhoneHolder"));
            order.put("facePrice", request.param("facePrice"));
            JSONObject entry = new JSONObject(true);
            entry.put("mobilePhone", phone);
            entry.put("facePrice", request.param("facePrice"));
            remember(history(state, "phone", user.getString("userId")), entry, "mobilePhone");
            return Pay.batch(order);
        });
    }

    /** A water or electricity order for what the account owes, which the app's amount must match. */
    private static JSONObject billOrder(JSONObject state, StandInServer.Request request, String code, String number, String amount) {
        JSONObject account = account(state, code, request.param("productCode"), number);
        BigDecimal due = due(state, account);
        if (due.signum() <= 0 || due.compareTo(Pay.money(amount)) != 0) {
            throw new StandInServer.Fail("700006", "账单已变化，请重新查询");
        }
        JSONObject company = company(state, account);
        JSONObject user = Pay.user(state, request);
        boolean water = WATER.equals(code);
        JSONObject order = Pay.newOrder(state, user, code, water ? "水费缴纳" : "电费缴纳", due);
        order.put("paymentNumber", number);
        order.put("companyName", company.getString("name"));
        order.put("productCode", company.getString("code"));
        JSONObject entry = new JSONObject(true);
        String[] keys = water ? new String[]{"waterNum", "waterCity", "waterCompany", "waterProvince", "waterProductCode"}
                : new String[]{"paymentNumber", "city", "companyName", "province", "productCode"};
        entry.put(keys[0], number);
        entry.put(keys[1], company.getString("city"));
        entry.put(keys[2], company.getString("name"));
        entry.put(keys[3], company.getString("province"));
        entry.put(keys[4], company.getString("code"));
        remember(history(state, water ? "water" : "electricity", user.getString("userId")), entry, keys[0]);
        return Pay.batch(order);
    }

    /** The user's recent accounts or numbers of one kind, newest first. */
    private static JSONArray history(JSONObject state, String kind, String userId) {
        JSONObject histories = state.getJSONObject("billHistories").getJSONObject(kind);
        return (JSONArray) histories.computeIfAbsent(userId, k -> new JSONArray());
    }

    private static void remember(JSONArray history, JSONObject entry, String key) {
        history.removeIf(o -> entry.getString(key).equals(((JSONObject) o).getString(key)));
        history.add(0, entry);
    }

    /** The companies of a city, in the fields the app reads for water or for electricity. */
    private static JSONArray companies(JSONObject state, String kind, String city) {
        JSONArray companies = new JSONArray();
        for (Object o : state.getJSONArray("billCompanies")) {
            JSONObject company = (JSONObject) o;
            if (kind.equals(company.getString("kind")) && city.equals(company.getString("city"))) {
                JSONObject row = new JSONObject(true);
                row.put("water".equals(kind) ? "code" : "companyCode", company.getString("code"));
                row.put("water".equals(kind) ? "company" : "companyName", company.getString("name"));
                row.put("city", city);
                row.put("province", company.getString("province"));
                companies.add(row);
            }
        }
        return companies;
    }

    private static JSONObject company(JSONObject state, JSONObject account) {
        for (Object o : state.getJSONArray("billCompanies")) {
            if (account.getString("productCode").equals(((JSONObject) o).getString("code"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Fail("700001", "缴费单位不存在");
    }

    private static JSONObject account(JSONObject state, String code, String productCode, String number) {
        for (Object o : state.getJSONArray("billAccounts")) {
            JSONObject account = (JSONObject) o;
            if (code.equals(account.getString("businessCode")) && productCode.equals(account.getString("productCode"))
                    && number.equals(account.getString("account"))) {
                return account;
            }
        }
        throw new StandInServer.Fail("700002", "缴费账户不存在，请核对后重新输入");
    }

    /** What the account owes: its bill less the orders paid for it. */
    private static BigDecimal due(JSONObject state, JSONObject account) {
        BigDecimal due = Pay.money(account.getString("bill"));
        for (Object o : (JSONArray) state.computeIfAbsent("orders", k -> new JSONArray())) {
            JSONObject order = (JSONObject) o;
            if (account.getString("businessCode").equals(order.getString("businessCode")) && order.getIntValue("transactionStatus") == 1
                    && account.getString("productCode").equals(order.getString("productCode"))
                    && account.getString("account").equals(order.getString("paymentNumber"))) {
                due = due.subtract(Pay.money(order.getString("amount")));
            }
        }
        return due;
    }

    private static JSONObject bill(BigDecimal due) {
        if (due.signum() <= 0) {
            throw new StandInServer.Fail("700007", "该账户暂无待缴费用");
        }
        JSONObject result = new JSONObject();
        result.put("bill", due.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return result;
    }

    /** The range the number falls in (the longest prefix), or null for an unknown number. */
    private static JSONObject range(JSONObject state, String phone) {
        JSONObject found = null;
        for (Object o : state.getJSONArray("phoneRanges")) {
            JSONObject range = (JSONObject) o;
            if (phone.matches("1\\d{10}") && phone.startsWith(range.getString("prefix"))
                    && (found == null || range.getString("prefix").length() > found.getString("prefix").length())) {
                found = range;
            }
        }
        return found;
    }
}
