// Part of the stand-in server (see StandInServer): profiles and uploaded pictures, red envelopes,
// opinions (feedback) and their replies, share pages and the goods of the mall.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Mine {
    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("user/modifyUserNew", request -> {
            JSONObject user = Account.userById(state, request.param("userId"));
            user.put("userName", request.param("userName"));
            user.put("sex", request.param("sex"));
            user.put("signature", request.param("signature"));
            if (request.files.containsKey("file")) {
                user.put("img", store(server, request.files.get("file")));
            }
            return null;
        });
        server.on("common/upload", request -> {
            JSONObject result = new JSONObject();
            result.put("imageUrl", store(server, request.files.get("file")));
            return result;
        });
        server.on("redpack/queryRedPack", request -> {
            JSONArray mine = new JSONArray();
            String status = request.param("redPackStatus");
            for (Object o : state.getJSONArray("redPacks")) {
                JSONObject redPack = (JSONObject) o;
                if (request.param("userMobile").equals(redPack.getString("proprietorMobile"))
                        && (status.isEmpty() || status.equals(redPack.getString("redPackStatus")))) {
                    long days = ChronoUnit.DAYS.between(LocalDate.now(),
                            LocalDate.parse(redPack.getString("validity"), DateTimeFormatter.BASIC_ISO_DATE));
                    redPack.put("overdue", String.valueOf(Math.max(days, 0)));
                    mine.add(redPack);
                }
            }
            return mine;
        });
        server.on("redpack/openRedPack", request -> {
            for (Object o : state.getJSONArray("redPacks")) {
                JSONObject redPack = (JSONObject) o;
                if (redPack.getString("redPackId").equals(request.param("redPackId"))
                        && redPack.getString("proprietorMobile").equals(request.param("userMobile"))) {
                    if (!"1".equals(redPack.getString("redPackStatus"))) {
                        throw new StandInServer.Fail("400002", "红包已拆开");
                    }
                    redPack.put("redPackStatus", "2");
                    return redPack;
                }
            }
            throw new StandInServer.Fail("400001", "红包不存在");
        });
        server.on("user/addOpinion", request -> {
            JSONArray opinions = state.getJSONArray("opinions");
            JSONObject opinion = new JSONObject(true);
            opinion.put("id", String.valueOf(opinions.size() + 1));
            for (String key : new String[]{"userId", "title", "userName", "mobile", "content", "pics"}) {
                opinion.put(key, request.param(key));
            }
            opinion.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            opinion.put("userReply", new JSONArray());
            opinions.add(opinion);
            return null;
        });
        server.on("user/queryUserOpinion", request -> {
            List<Object> mine = new ArrayList<>();
            for (Object o : state.getJSONArray("opinions")) {
                if (request.param("userId").equals(((JSONObject) o).getString("userId"))) {
                    mine.add(0, o);
                }
            }
            int pageNo = Integer.parseInt(request.param("pageNo"));
            int count = Integer.parseInt(request.param("count"));
            JSONObject result = new JSONObject(true);
            result.put("list", mine.subList(Math.min((pageNo - 1) * count, mine.size()), Math.min(pageNo * count, mine.size())));
            result.put("pages", (mine.size() + count - 1) / count);
            return result;
        });
        server.on("user/queryUserOpinionDetail", request -> {
            for (Object o : state.getJSONArray("opinions")) {
                JSONObject opinion = (JSONObject) o;
                if (opinion.getString("id").equals(request.param("opinionId"))
                        && opinion.getString("userId").equals(request.param("userId"))) {
                    return opinion;
                }
            }
            throw new StandInServer.Fail("500001", "反馈不存在");
        });
        server.on("common/getSharePage", request -> state.getJSONObject("sharePages").getJSONObject(request.param("shareTopicCode")));
        server.on("common/ju/goodsTypeList", request -> state.getJSONArray("goodsTypes"));
        server.on("common/ju/indexClick", request -> {
            state.getJSONArray("goodsClicks").add(request.param("goodsId"));
            return null;
        });
        server.on("common/ju/goodsList", request -> {
            List<JSONObject> goods = new ArrayList<>();
            for (Object o : state.getJSONArray("goods")) {
                JSONObject item = (JSONObject) o;
                if ((request.param("levelOneTypeId").isEmpty() || request.param("levelOneTypeId").equals(item.getString("levelOneTypeId")))
                        && (request.param("levelTwoTypeId").isEmpty() || request.param("levelTwoTypeId").equals(item.getString("levelTwoTypeId")))) {
                    goods.add(item);
                }
            }
            String sort = request.param("sort");
            goods.sort((a, b) -> "1".equals(sort) ? b.getIntValue("salesVolume") - a.getIntValue("salesVolume")
                    : "2".equals(sort) ? a.getBigDecimal("currentPrice").compareTo(b.getBigDecimal("currentPrice"))
                    : b.getString("id").compareTo(a.getString("id")));
            int pageNo = Integer.parseInt(request.param("pageNo"));
            int size = 10;
            JSONObject result = new JSONObject(true);
            result.put("list", goods.subList(Math.min((pageNo - 1) * size, goods.size()), Math.min(pageNo * size, goods.size())));
            result.put("count", String.valueOf(goods.size()));
            result.put("totalPage", String.valueOf((goods.size() + size - 1) / size));
            return result;
        });
    }

    /** Keeps an uploaded picture and gives the address it is served back at. */
    private static String store(StandInServer server, byte[] picture) {
        boolean jpeg = picture != null && picture.length > 2 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
        boolean png = picture != null && picture.length > 4 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P';
        if (!jpeg && !png) {
            throw new StandInServer.Fail("100002", "只能上传图片");
        }
        String path = "app-server.example/upload/" + (server.uploads.size() + 1) + (jpeg ? ".jpg" : ".png");
        server.uploads.put(path, picture);
        return "http://" + path;
    }
}
