// Part of the stand-in server (see StandInServer): bank cards. A user's saved cards are the
// "bankInfo" array of the user's record, the one place the pay channels (Pay) read them too. Card
// BINs ("cardBins") tell a card number's bank and type. Signing an e-pay card sends an SMS code to
// the card's phone (printed and kept as the account's codes are) and saves the card once the code
// is checked; unbinding removes it. Paying with a new LianLian card starts the payment as the Pay
// part does: LianLian is billing, so nothing is paid unless a test put "testPayResult".
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

class BankCard {
    private static final AtomicInteger SEQ = new AtomicInteger();

    static void register(StandInServer server) {
        JSONObject state = server.state;
        JSONObject signs = new JSONObject();
        server.on("transaction/queryCardBin", request -> {
            JSONObject bin = bin(state, request.param("cardNo"));
            JSONObject result = new JSONObject(true);
            result.put("ret_code", bin == null ? "5001" : "0000");
            result.put("ret_msg", bin == null ? "卡号无效或暂不支持该银行卡" : "交易成功");
            if (bin != null) {
                result.put("bank_name", bin.getString("bankName"));
                result.put("bank_code", bin.getString("bankCode"));
                result.put("cardType", bin.getString("cardType"));
            }
            return result;
        });
        server.on("transaction/placeYTOrder", request -> {
            if (bin(state, request.param("bankCardNo")) == null || request.param("bankAccountName").isEmpty()
                    || request.param("id_no").isEmpty()) {
                throw new StandInServer.Fail("900014", "银行卡信息不完整");
            }
            JSONObject order = Pay.startPayment(state, Pay.order(state, request.param("transactionBatchNum")),
                    request.param("payChannel"), request.param("couponId"));
            JSONObject pack = new JSONObject(true);
            pack.put("busi_partner", request.param("busiPartner"));
            pack.put("no_order", order.getString("payBatchNum"));
            pack.put("money_order", order.getString("payAmount"));
            pack.put("name_goods", order.getString("transactionDescribe"));
            pack.put("user_id", request.param("userId"));
            pack.put("card_no", request.param("bankCardNo"));
            pack.put("acct_name", request.param("bankAccountName"));
            pack.put("id_no", request.param("id_no"));
            JSONObject result = new JSONObject(true);
            result.put("payBatchNum", order.getString("payBatchNum"));
            result.put("mapPackage", pack);
            return result;
        });
        server.on("transaction/epaySignInfoCommit", request -> {
            JSONObject user = Pay.user(state, request);
            JSONObject bin = bin(state, request.param("cardNo"));
            String type = "1".equals(request.param("acctType")) ? "3" : "2";
            if (bin == null || !type.equals(bin.getString("cardType"))) {
                throw new StandInServer.Fail("900015", "卡号与卡类型不符");
            }
            if (request.param("userName").isEmpty() || request.param("certNo").isEmpty() || !request.param("cardPhone").matches("1\\d{10}")
                    || "3".equals(type) && (request.param("expireDate").isEmpty() || !request.param("cvn").matches("\\d{3}"))) {
                throw new StandInServer.Fail("900016", "银行卡信息不完整");
            }
            for (Object o : cards(user)) {
                if (request.param("cardNo").equals(((JSONObject) o).getString("cardNum"))) {
                    throw new StandInServer.Fail("900017", "该银行卡已绑定");
                }
            }
            int n = SEQ.incrementAndGet();
            JSONObject card = new JSONObject(true);
            card.put("bankCardId", "BC" + user.getString("userId") + "-" + n);
            card.put("bankName", bin.getString("bankName"));
            card.put("bankCode", bin.getString("bankCode"));
            card.put("cardNum", request.param("cardNo"));
            card.put("bankCardType", type);
            card.put("accountName", request.param("userName"));
            card.put("certificateNum", request.param("certNo"));
            card.put("mobile", request.param("cardPhone"));
            card.put("noAgree", "NA" + user.getString("userId") + "-" + n);
            JSONObject sign = new JSONObject();
            sign.put("userId", user.getString("userId"));
            sign.put("card", card);
            String tracNo = "TR" + System.currentTimeMillis() + n;
            signs.put(tracNo, sign);
            Account.sendCode(state, request.param("cardPhone"));
            // The app reads the signing's number from "args".
            JSONObject answer = StandInServer.envelope(StandInServer.SUCCESS, "成功", null);
            answer.put("args", JSON.parseObject("{\"tracNo\":\"" + tracNo + "\"}"));
            return new StandInServer.Raw("application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        });
        server.on("transaction/epaySignCheckSms", request -> {
            JSONObject sign = signs.getJSONObject(request.param("tracNo"));
            if (sign == null) {
                throw new StandInServer.Fail("900018", "签约信息不存在，请重新获取验证码");
            }
            JSONObject card = sign.getJSONObject("card");
            Account.checkCode(state.getJSONObject("smsCodes"), card.getString("mobile"), request.param("smsCode"));
            signs.remove(request.param("tracNo"));
            cards(Account.userById(state, sign.getString("userId"))).add(card);
            return null;
        });
        server.on("user/selectAllBankCard", request -> {
            JSONArray cards = cards(Pay.user(state, request));
            if (cards.isEmpty()) {
                throw new StandInServer.Fail("203005", "您还没有绑定银行卡");
            }
            return cards;
        });
        server.on("user/unbindBankCard", request -> {
            if (!cards(Pay.user(state, request)).removeIf(o -> request.param("bankCardId").equals(((JSONObject) o).getString("bankCardId"))
                    && request.param("noAgree").equals(((JSONObject) o).getString("noAgree")))) {
                throw new StandInServer.Fail("203006", "银行卡不存在");
            }
            return null;
        });
    }

    /** The user's saved cards: the bankInfo of the user's record. */
    private static JSONArray cards(JSONObject user) {
        return (JSONArray) user.computeIfAbsent("bankInfo", k -> new JSONArray());
    }

    /** The BIN entry a card number starts with, or null for an unknown or malformed number. */
    private static JSONObject bin(JSONObject state, String cardNo) {
        for (Object o : state.getJSONArray("cardBins")) {
            if (cardNo.matches("\\d{15,19}") && cardNo.startsWith(((JSONObject) o).getString("bin"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
