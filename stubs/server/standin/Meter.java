// Part of the stand-in server (see StandInServer): the gas utility's meter accounts and the meters
// users bind. The utility's accounts ("meterAccounts") are found by user number or account number;
// binding copies an account into the user's meterInfo, which is the bound meter's record from then
// on (balance, valve, voltage, prices). Gas usage by day and by month is computed from the
// account's daily meter readings.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

class Meter {
    /** Days and months of usage answered, as the usage screen pages them (4 pages of 7; 6 + 7). */
    private static final int DAYS = 28;
    private static final int MONTHS = 13;

    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("meter/info/get", request -> {
            String no = request.param("no");
            JSONArray found = new JSONArray();
            for (Object o : state.getJSONArray("meterAccounts")) {
                JSONObject account = (JSONObject) o;
                if (no.equals(account.getString("userNo")) || no.equals(account.getString("archivesCode"))) {
                    JSONObject meter = new JSONObject(true);
                    meter.put("archivesCode", account.getString("archivesCode"));
                    meter.put("userName", account.getString("name"));
                    meter.put("mobileNum", account.getString("householderPhone"));
                    meter.put("companyName", account.getString("companyName"));
                    meter.put("date", account.getString("accountOpenTime"));
                    meter.put("meterType", account.getString("gasmeterType"));
                    meter.put("meterNo", account.getString("meterNo"));
                    meter.put("meterId", account.getString("meterId"));
                    meter.put("address", account.getString("address"));
                    meter.put("appMeterId", account.getString("appMeterId"));
                    meter.put("companyCode", account.getString("companyCode"));
                    found.add(meter);
                }
            }
            if (found.isEmpty()) {
                throw new StandInServer.Fail("400001", "未查询到该户号的燃气表信息，请核对后重新输入");
            }
            return found;
        });
        server.on("meter/bindMeter", request -> {
            JSONArray meters = Account.userById(state, request.param("userId")).getJSONArray("meterInfo");
            String appMeterId = request.param("appMeterId");
            JSONObject account = account(state, appMeterId);
            if (bound(meters, appMeterId) != null) {
                throw new StandInServer.Fail("400002", "该燃气表已绑定");
            }
            JSONObject meter = new JSONObject(true);
            int binds = state.getIntValue("meterBinds") + 1;
            state.put("meterBinds", binds);
            meter.put("bindId", "B" + (100 + binds));
            meter.put("nickName", request.param("nickName").isEmpty() ? account.getString("name") : request.param("nickName"));
            for (Map.Entry<String, Object> field : account.entrySet()) {
                if (!field.getKey().equals("userNo") && !field.getKey().startsWith("readings")) {
                    meter.put(field.getKey(), field.getValue());
                }
            }
            meter.put("index", meters.size());
            meters.add(meter);
            return null;
        });
        server.on("meter/unbindMeter", request -> {
            JSONArray meters = Account.userById(state, request.param("userId")).getJSONArray("meterInfo");
            meters.remove(boundMeter(meters, request.param("appMeterId")));
            return null;
        });
        server.on("meter/updateNickname", request -> {
            JSONArray meters = Account.userById(state, request.param("userId")).getJSONArray("meterInfo");
            boundMeter(meters, request.param("appMeterId")).put("nickName", request.param("nickName"));
            return null;
        });
        server.on("meter/iotDetailInfo/get", request -> {
            JSONArray meters = Account.userById(state, request.header("userId")).getJSONArray("meterInfo");
            JSONArray details = new JSONArray();
            for (String appMeterId : request.param("appMeterIds").split(",")) {
                JSONObject meter = boundMeter(meters, appMeterId);
                JSONObject detail = new JSONObject(true);
                for (String field : new String[]{"appMeterId", "companyCode", "companyName", "meterNo", "address",
                        "nickName", "balance", "valveStatus", "voltage"}) {
                    detail.put(field, meter.getString(field));
                }
                detail.put("userName", meter.getString("name"));
                detail.put("mobilePhone", meter.getString("householderPhone"));
                details.add(detail);
            }
            return details;
        });
        server.on("meter/queryIotUsage", request -> usage(account(state, request.param("appMeterId")),
                "1".equals(request.param("type"))));
        server.on("meter/ladderPrice/get", request -> {
            String archivesCode = request.param("archivesCode");
            JSONObject meter = null;
            for (Object o : Account.userById(state, request.header("userId")).getJSONArray("meterInfo")) {
                if (archivesCode.equals(((JSONObject) o).getString("archivesCode"))) {
                    meter = (JSONObject) o;
                }
            }
            if (meter == null) {
                throw new StandInServer.Fail("400003", "未查询到该燃气表");
            }
            // The meter keeps each tier's upper amount; the app's IoT list gives each tier's start.
            JSONArray tiers = new JSONArray();
            String start = "0";
            for (Object o : meter.getJSONArray("ladderPirce")) {
                JSONObject ladder = (JSONObject) o;
                JSONObject tier = new JSONObject(true);
                tier.put("interval_number", start);
                tier.put("price", ladder.getString("ladderPrice"));
                tiers.add(tier);
                start = ladder.getString("ladderUseableAmount");
            }
            JSONObject result = new JSONObject();
            result.put("ladderPriceInfoPojos", tiers);
            return result;
        });
    }

    /**
     * Usage from the daily readings (cumulative, one a day from readingsFrom): by day the last 28
     * days, by month the last 13 months, oldest first.
     */
    private static JSONArray usage(JSONObject account, boolean byMonth) {
        JSONArray readings = account.getJSONArray("readings");
        TreeMap<String, Integer> totals = new TreeMap<>();
        if (readings != null) {
            LocalDate day = LocalDate.parse(account.getString("readingsFrom"));
            for (int i = 1; i < readings.size(); i++) {
                day = day.plusDays(1);
                String key = byMonth ? day.toString().substring(0, 7) : day.toString();
                totals.merge(key, readings.getIntValue(i) - readings.getIntValue(i - 1), Integer::sum);
            }
        }
        int skip = Math.max(0, totals.size() - (byMonth ? MONTHS : DAYS));
        JSONArray records = new JSONArray();
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            if (skip-- > 0) {
                continue;
            }
            JSONObject record = new JSONObject(true);
            record.put("cycleTotalVolume", String.valueOf(total.getValue()));
            record.put("readingTime", total.getKey());
            records.add(record);
        }
        return records;
    }

    private static JSONObject account(JSONObject state, String appMeterId) {
        for (Object o : state.getJSONArray("meterAccounts")) {
            if (appMeterId.equals(((JSONObject) o).getString("appMeterId"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Fail("400003", "未查询到该燃气表");
    }

    private static JSONObject bound(JSONArray meters, String appMeterId) {
        for (Object o : meters) {
            if (appMeterId.equals(((JSONObject) o).getString("appMeterId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject boundMeter(JSONArray meters, String appMeterId) {
        JSONObject meter = bound(meters, appMeterId);
        if (meter == null) {
            throw new StandInServer.Fail("400004", "该燃气表未绑定");
        }
        return meter;
    }
}
