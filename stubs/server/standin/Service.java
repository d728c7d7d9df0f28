// Part of the stand-in server (see StandInServer): service requests and work orders with their
// states, the work order types, the service sites and the employees whose QR codes the app checks.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Service {
    /** States of a work order that is over; the others are in progress. */
    private static final List<String> DONE = Arrays.asList("FINISH", "CLOSED", "NULLIFY");

    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("workorder/types", request -> state.getJSONArray("workOrderTypes"));
        server.on("workorder/list", request -> {
            boolean done = "1".equals(request.param("orderStatus"));
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : state.getJSONArray("workOrders")) {
                JSONObject order = (JSONObject) o;
                if (request.param("userId").equals(order.getString("userId")) && DONE.contains(order.getString("status")) == done) {
                    JSONObject row = new JSONObject(true);
                    for (String key : new String[]{"id", "userNo", "createDate", "appointDate", "status", "statusDesc"}) {
                        row.put(key, order.get(key));
                    }
                    row.put("content", order.get("problemdescription"));
                    row.put("typeDesc", order.get("type"));
                    mine.add(row);
                }
            }
            mine.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
            int pageNum = Integer.parseInt(request.param("pageNum"));
            int count = Integer.parseInt(request.param("count"));
            JSONObject result = new JSONObject(true);
            result.put("totalPage", (mine.size() + count - 1) / count);
            result.put("list", mine.subList(Math.min((pageNum - 1) * count, mine.size()), Math.min(pageNum * count, mine.size())));
            return result;
        });
        server.on("workorder/detail", request -> {
            for (Object o : state.getJSONArray("workOrders")) {
                JSONObject order = (JSONObject) o;
                if (order.getString("id").equals(request.param("workOrderId")) && order.getString("userId").equals(request.param("userId"))) {
                    return order;
                }
            }
            throw new StandInServer.Fail("600001", "工单不存在");
        });
        server.on("workorder/create", request -> {
            for (String key : new String[]{"appMeterId", "userName", "phone", "address", "content"}) {
                if (request.param(key).isEmpty()) {
                    throw new StandInServer.Fail("600002", "工单信息不完整");
                }
            }
            JSONObject meter = null;
            for (Object o : Account.userById(state, request.param("userId")).getJSONArray("meterInfo")) {
                if (request.param("appMeterId").equals(((JSONObject) o).getString("appMeterId"))) {
                    meter = (JSONObject) o;
                }
            }
            if (meter == null) {
                throw new StandInServer.Fail("600003", "燃气表不存在");
            }
            JSONArray orders = state.getJSONArray("workOrders");
            JSONObject order = new JSONObject(true);
            order.put("id", "W" + (1001 + orders.size()));
            order.put("userId", request.param("userId"));
            order.put("appMeterId", request.param("appMeterId"));
            order.put("userNo", meter.getString("archivesCode"));
            order.put("yhm", request.param("userName"));
            order.put("userPhone", request.param("phone"));
            order.put("yhdz", request.param("address"));
            order.put("problemdescription", request.param("content"));
            order.put("type", request.param("typeName"));
            order.put("accessory", request.param("photos"));
            order.put("createDate", String.valueOf(System.currentTimeMillis()));
            order.put("appointDate", "");
            order.put("status", "NOTACCEPT");
            order.put("statusDesc", "待接单");
            orders.add(order);
            return null;
        });
        server.on("common/queryServiceSite", request -> state.getJSONArray("serviceSites"));
        server.on("common/queryEmployeeInfo", request -> {
            JSONObject employee = state.getJSONObject("employees").getJSONObject(request.param("systemCode"));
            // An unknown code is no failure: the answer simply holds no employee.
            return employee != null && employee.getString("ownership").equals(request.param("ownership")) ? employee : null;
        });
    }
}
