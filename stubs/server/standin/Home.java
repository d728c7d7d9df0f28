// Part of the stand-in server (see StandInServer): the home screen's user info, menus, notices,
// unwritten IC card purchases (paid IC orders in "orders"), and the user's messages with their
// read state.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Home {
    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("user/getMeterAndAccountOfUserNew", request -> {
            JSONObject user = (JSONObject) Account.userById(state, request.param("userId")).clone();
            user.remove("password");
            return user;
        });
        server.on("common/getChannelMenu", request -> state.getJSONArray("menus"));
        server.on("common/findMctNoticeConfig", request -> state.getJSONArray("notices"));
        // The user's paid IC purchases whose card is not yet written (3, "待写卡"), from the orders.
        server.on("transaction/getUnWriteICTrans", request -> {
            JSONArray unwritten = new JSONArray();
            for (Object o : state.getJSONArray("orders")) {
                JSONObject order = (JSONObject) o;
                if (request.param("userId").equals(order.getString("userId")) && Pay.IC.equals(order.getString("businessCode"))
                        && order.getIntValue("transactionStatus") == 3) {
                    unwritten.add(((JSONObject) order.clone()).fluentPut("createTime", order.getString("lastModifyTime"))
                            .fluentPut("subOrgCode", order.getString("companyCode")));
                }
            }
            return unwritten;
        });
        server.on("user/query/unread-msg-count", request -> {
            int count = 0;
            for (JSONObject message : messages(state, request.header("userId"))) {
                if (message.getIntValue("status") != 2) {
                    count++;
                }
            }
            JSONObject result = new JSONObject();
            result.put("count", String.valueOf(count));
            return result;
        });
        server.on("user/query/push-msg-list", request -> {
            java.util.List<JSONObject> all = messages(state, request.header("userId"));
            int pageNo = Integer.parseInt(request.param("pageNo"));
            int pageSize = Integer.parseInt(request.param("pageSize"));
            JSONObject result = new JSONObject(true);
            result.put("list", new java.util.ArrayList<>(all.subList(Math.min((pageNo - 1) * pageSize, all.size()),
                    Math.min(pageNo * pageSize, all.size()))));
            result.put("pages", (all.size() + pageSize - 1) / pageSize);
            return result;
        });
        server.on("user/queryByMsgId", request -> message(state, request.param("msgId")));
        server.on("user/update/msg-status", request -> {
            message(state, request.param("msgId")).put("status", 2);
            return null;
        });
    }

    private static java.util.List<JSONObject> messages(JSONObject state, String userId) {
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        for (Object o : state.getJSONArray("messages")) {
            if (userId.equals(((JSONObject) o).getString("userId"))) {
                mine.add((JSONObject) o);
            }
        }
        return mine;
    }

    private static JSONObject message(JSONObject state, String id) {
        for (Object o : state.getJSONArray("messages")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Fail("300001", "消息不存在");
    }
}
