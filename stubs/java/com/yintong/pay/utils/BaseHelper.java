// Stand-in for the Yintong (LianLian) payment SDK's BaseHelper: parses the SDK's answer string.
// The app assigns the result to a fastjson JSONObject, so this returns one (empty if unreadable).
package com.yintong.pay.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class BaseHelper {

    public static JSONObject string2JSON(String str) {
        try {
            JSONObject json = JSON.parseObject(str);
            return json == null ? new JSONObject() : json;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
