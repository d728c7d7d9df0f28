/*
 * Posts a red-envelope query for a mobile number and status, showing a progress dialog until the
 * HTTP callback returns. The response's responseCode is turned into a string, and
 * callback.onSucess runs only when it equals 100000. Other codes and exceptions just close the
 * dialog and call nothing.
 */
package com.nortalor.beihaigas.utils.netrequest;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class RedPacketUtils {

    public static void queryRedPacket(final Context context, String userMobile,String redPackStatus, final RedPacketInterface callback){
        DialogUtil dialogUtil=new DialogUtil();
        // A final reference lets the anonymous HTTP callback close this same dialog instance.
        final DialogUtil finalDialogUtil = dialogUtil;
        dialogUtil.showProgressDialog(context,context.getString(R.string.common_loading));
        Map<String,String> property=new HashMap<>();
        property.put("userMobile",userMobile);
        property.put("redPackStatus",redPackStatus);
        HttpUtil.post("redpack/queryRedPack", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                finalDialogUtil.dismissProgerssDialog();
                // A missing responseCode becomes an empty string, which never matches the success
                // code.
                String code=response.get("responseCode")==null?"": response.get("responseCode").toString();
                if ("100000".equals(code)){
                    if (callback!=null){
                        callback.onSucess(response);
                    }
                }
            }

            @Override
            public void onException(Exception exp) {
                finalDialogUtil.dismissProgerssDialog();
            }
        });
    }
}
