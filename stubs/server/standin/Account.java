// Part of the stand-in server (see StandInServer): accounts. SMS codes are not sent anywhere; the
// server prints the code it would send, so a person trying the app can type it.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Registers handlers for the account paths, all working on the server's shared state: users live
 * in the "users" array, pending codes in "smsCodes", and phones passed by epayPaymentCheckSms in a
 * map that only these handlers see. checkCode removes a code once it matches, so each code works
 * once. resetPassword needs an earlier epayPaymentCheckSms for the same phone and uses that up.
 * Every refusal is thrown as a StandInServer.Fail carrying a code and a message.
 */
class Account {
    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        JSONObject state = server.state;
        JSONObject codes = (JSONObject) state.computeIfAbsent("smsCodes", k -> new JSONObject());
        JSONObject verified = new JSONObject();

        server.on("sms/sendShortMessage", request -> {
            String phone = request.param("mobileNo");
            if ("2".equals(request.param("checkFlag")) && user(state, phone) == null) {
                throw new StandInServer.Fail("203018", "该手机号未注册");
            }
            sendCode(state, phone);
            return null;
        });
        server.on("user/login", request -> {
            JSONObject user = user(state, request.param("mobileNo"));
            if (user == null) {
                throw new StandInServer.Fail("203018", "该手机号未注册");
            }
            if (!request.param("password").equals(user.getString("password"))) {
                throw new StandInServer.Fail("203019", "手机号或密码错误");
            }
            return login(user);
        });
        server.on("user/registerUserByCheckCode", request -> {
            String phone = request.param("mobileNo");
            checkCode(codes, phone, request.param("validateCode"));
            JSONObject user = user(state, phone);
            return login(user == null ? addUser(state, phone, null) : user);
        });
        server.on("user/registerByPassword", request -> {
            String phone = request.param("mobileNo");
            if (user(state, phone) != null) {
                throw new StandInServer.Fail("203017", "该手机号已注册");
            }
            checkCode(codes, phone, request.param("validateCode"));
            addUser(state, phone, request.param("password")).put("email", request.param("email"));
            return null;
        });
        server.on("transaction/epayPaymentCheckSms", request -> {
            String phone = request.param("mobileNo");
            checkCode(codes, phone, request.param("validateCode"));
            verified.put(phone, true);
            return null;
        });
        server.on("user/resetPassword", request -> {
            String phone = request.param("mobileNo");
            JSONObject user = user(state, phone);
            if (user == null || verified.remove(phone) == null) {
                throw new StandInServer.Fail("203020", "请先验证手机号");
            }
            if (!request.param("password").equals(request.param("repeatPassword"))) {
                throw new StandInServer.Fail("203021", "两次密码不一致");
            }
            user.put("password", request.param("password"));
            return null;
        });
        server.on("user/log-out-registrationId", request -> {
            state.getJSONArray("logouts").add(request.header("userId"));
            return null;
        });
    }

    static JSONObject user(JSONObject state, String phone) {
        for (Object o : state.getJSONArray("users")) {
            if (phone.equals(((JSONObject) o).getString("phone"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject userById(JSONObject state, String userId) {
        for (Object o : state.getJSONArray("users")) {
            if (userId.equals(((JSONObject) o).getString("userId"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Fail("203022", "用户不存在");
    }

    /** "Sends" a new SMS code to this phone: prints it and keeps it in state "smsCodes". */
    static void sendCode(JSONObject state, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        state.getJSONObject("smsCodes").put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
    }

    static void checkCode(JSONObject codes, String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.getString(phone))) {
            throw new StandInServer.Fail("203016", "验证码错误");
        }
        codes.remove(phone);
    }

    private static JSONObject addUser(JSONObject state, String phone, String password) {
        JSONArray users = state.getJSONArray("users");
        JSONObject user = new JSONObject(true);
        int n = users.size() + 1;
        user.put("userId", "U" + (1000 + n));
        user.put("accountNo", "A" + (1000 + n));
        user.put("phone", phone);
        user.put("password", password);
        user.put("meterInfo", new JSONArray());
        users.add(user);
        return user;
    }

    private static JSONObject login(JSONObject user) {
        JSONObject result = new JSONObject(true);
        result.put("accountNo", user.getString("accountNo"));
        result.put("userId", user.getString("userId"));
        return result;
    }
}
