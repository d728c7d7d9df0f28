// Part of the stand-in server (see StandInServer): the IC card paths. A card is known by its number
// (in "icCards", with its meter, passwords, purchase limit and the purchases written); the read
// answer is worked out from the card bytes the app sends (card number, purchases, gas on the card,
// see IcCard's layout); the IC config per factory is in "icConfigs". The quote for a read card is
// Pay's quote. A paid IC purchase (an IC order in state "orders") gets the card's new data; once the
// card carries it, or its write is synced, the answer is 108516. Step reports are kept in
// "icWriteRecords"; a synced purchase is done (1) and so leaves the home page's unwritten list.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

class Card {
    static void register(StandInServer server) {
        JSONObject state = server.state;
        JSONObject reads = new JSONObject();

        server.on("esmeter/queryICConfig", request -> {
            for (Object o : state.getJSONArray("icConfigs")) {
                JSONObject config = (JSONObject) o;
                if (request.param("factoryCode").equals(config.getString("factoryCode"))
                        && request.param("merchantCode").equals(config.getString("merchantCode"))) {
                    return config;
                }
            }
            throw new StandInServer.Fail("108520", "未找到IC卡配置");
        });
        server.on("esmeter/getCardPwd", request -> {
            JSONObject card = card(state, IcCard.cardNo(IcCard.hex(request.param("data"))), request.param("appMeterId"));
            JSONObject result = new JSONObject();
            result.put("pwd", card.getString("pwd"));
            return result;
        });
        server.on("esmeter/readCardMess", request -> {
            byte[] data = IcCard.hex(request.param("cardData"));
            JSONObject card = card(state, IcCard.cardNo(data), request.param("appMeterId"));
            BigDecimal gas = BigDecimal.valueOf(IcCard.gasCents(data), 2);
            JSONObject read = new JSONObject(true);
            read.put("readCardId", "RC" + (reads.size() + 1));
            read.put("cardNo", card.getString("cardNo"));
            read.put("userNo", request.param("userNo"));
            read.put("orderCnt", String.valueOf(IcCard.purchases(data)));
            read.put("orderAmount", gas.toPlainString());
            read.put("maxPurchaseGas", new BigDecimal(card.getString("limit")).subtract(gas).max(BigDecimal.ZERO).toPlainString());
            read.put("cardLx", "12");
            reads.put(read.getString("readCardId"), read);
            read.put("appMeterId", request.param("appMeterId"));
            return read;
        });
        server.on("esmeter/orderSeltazaMeter", request -> {
            JSONObject read = reads.getJSONObject(request.param("readCardId"));
            if (read == null || !request.param("appMeterId").equals(read.getString("appMeterId"))) {
                throw new StandInServer.Fail("108505", "请重新读卡");
            }
            BigDecimal gas = new BigDecimal(request.param("purchaseGas"));
            if (gas.compareTo(new BigDecimal(read.getString("maxPurchaseGas"))) > 0) {
                throw new StandInServer.Fail("108504", "超过最大购气量");
            }
            return Pay.quote(state, Pay.meter(Pay.user(state, request), read.getString("appMeterId")), gas);
        });
        // The app names this path with a leading slash, so it arrives as //esmeter/writeCardMess.
        server.on("/esmeter/writeCardMess", request -> {
            JSONObject order = order(state, request.param("transactionBatchNum"));
            if (!request.param("appMeterId").equals(order.getString("appMeterId"))) {
                throw new StandInServer.Fail("108511", "订单与燃气表不符");
            }
            if (order.getBooleanValue("cardWritten")) {
                throw new StandInServer.Fail("108516", "该订单已写卡");
            }
            if (order.getIntValue("paymentStatus") != 1) {
                throw new StandInServer.Fail("108512", "订单未支付");
            }
            byte[] data = IcCard.hex(request.param("readCardData"));
            JSONObject card = card(state, IcCard.cardNo(data), order.getString("appMeterId"));
            if (!order.containsKey("cardWriteSeq")) {
                order.put("cardWriteSeq", IcCard.purchases(data) + 1);
            }
            int seq = order.getIntValue("cardWriteSeq");
            if (IcCard.purchases(data) >= seq) {
                throw new StandInServer.Fail("108516", "该订单已写卡");
            }
            IcCard.layout(data, card.getString("cardNo"), seq, IcCard.gasCents(data) + IcCard.gasCents(order.getString("purchaseGas")));
            String pwd = card.getString("pwd");
            JSONObject result = new JSONObject(true);
            result.put("offset", 0);
            switch (card.getString("icType")) {
                case "00":
                    result.put("cardPass", pwd + "|" + pwd);
                    result.put("cardZone", "1");
                    result.put("cardData", "1|1|0|" + Integer.toHexString(data.length) + "|" + IcCard.hex(data));
                    break;
                default:
                    result.put("cardPass", "01".equals(card.getString("icType")) ? pwd + "|" + pwd : "");
                    result.put("cardZone", "2");
                    result.put("cardData", IcCard.hex(data));
                    result.put("cardDataLen", String.valueOf(data.length));
                    break;
            }
            return result;
        });
        server.on("meter/syncWriteResult", request -> {
            JSONObject order = order(state, request.param("transactionBatchNum"));
            if (!order.containsKey("cardWriteSeq")) {
                throw new StandInServer.Fail("108513", "该订单尚未写卡");
            }
            order.put("cardWritten", true);
            order.put("transactionStatus", 1);
            order.put("statusDescript", "交易完成");
            for (Object o : state.getJSONArray("icCards")) {
                if (order.getString("appMeterId").equals(((JSONObject) o).getString("appMeterId"))) {
                    ((JSONObject) o).put("buyTimes", order.getIntValue("cardWriteSeq"));
                }
            }
            return null;
        });
        server.on("meter/icWriteCard/record", request -> {
            JSONObject record = new JSONObject(true);
            for (String key : new String[]{"transactionBatchNum", "cardType", "step", "status", "message"}) {
                record.put(key, request.param(key));
            }
            state.getJSONArray("icWriteRecords").add(record);
            return null;
        });
    }

    /** The card with this number, which must be the card of this meter. */
    private static JSONObject card(JSONObject state, String cardNo, String appMeterId) {
        for (Object o : state.getJSONArray("icCards")) {
            JSONObject card = (JSONObject) o;
            if (cardNo.equals(card.getString("cardNo"))) {
                if (!card.getString("appMeterId").equals(appMeterId)) {
                    throw new StandInServer.Fail("108502", "该卡不是当前燃气表的购气卡");
                }
                return card;
            }
        }
        throw new StandInServer.Fail("108501", "无效的IC卡");
    }

    /** An IC purchase, in the orders the pay paths keep. */
    private static JSONObject order(JSONObject state, String batch) {
        JSONObject order = Pay.order(state, batch);
        if (!Pay.IC.equals(order.getString("businessCode"))) {
            throw new StandInServer.Fail("108510", "订单不存在");
        }
        return order;
    }
}
