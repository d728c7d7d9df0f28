/*
 * Callback handed the whole JSON response after a red-envelope query succeeds.
 */
package com.nortalor.beihaigas.utils.netrequest;

import com.alibaba.fastjson.JSONObject;

/**
 * 列表查询红包
 */
public interface RedPacketInterface {
    void onSucess(JSONObject response);
}
