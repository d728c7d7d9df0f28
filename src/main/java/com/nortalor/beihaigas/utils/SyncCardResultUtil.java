/*
 * Keeps a persisted map of pending card-write results keyed by transactionBatchNum, and reports
 * each one to meter/syncWriteResult until the server accepts it. init must run first, because the
 * other methods load and save the map through the stored App under the name "WriteCardResult";
 * init also resends every saved entry. A response code other than 100000, or a transport
 * exception, goes to countCardResult, which bumps cnt and schedules a resend. An accepted result
 * or an exhausted count goes to removeWriteCardResult. Each change is saved so pending entries
 * survive a restart.
 */
package com.nortalor.beihaigas.utils;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于处理同步写卡结果，同步失败则延时重试
 */
public class SyncCardResultUtil {
    private static App application;
    /**
     * Loaded lazily from storage by whichever method first finds it null. Each value map holds
     * transactionBatchNum and the retry count cnt as text.
     */
    private static HashMap<String, HashMap<String, String>> resultMaps;
    /**
     * Delays are in seconds and are converted to milliseconds when scheduled, for example 9 *
     * 60 is nine minutes. The table is indexed by cnt before the increment, which ranges from 1 to 11.
     */
    private static final long[] delays = {0, 30, 60, 9 * 60, 20 * 60, 30 * 60, 60 * 60, 60 * 60, 120 * 60, 180 * 60, 480 * 60, 480 * 60};
    public static void init(App app){
        application = app;
        startWriteCardResult();
    }
    /**
     * 同步写卡结果
     * @param map
     */
    private static void getDataResult(HashMap<String, String> map){
        Map<String, String> property = new HashMap<>();
        final String transactionBatchNum = map.get("transactionBatchNum");
        property.put("transactionBatchNum",transactionBatchNum);
        HttpUtil.post("meter/syncWriteResult", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                // A null, empty or "error" response neither removes nor reschedules the entry. It
                // stays saved and is resent only at the next startWriteCardResult.
                if (response != null && !"error".equals(response.toString()) && !"".equals(response.toString())) {
                    String responseCode = (String) response.get("responseCode");
                    if ("100000".equals(responseCode)){
                        removeWriteCardResult(transactionBatchNum);
                    }else{
                        countCardResult(transactionBatchNum);
                    }
                }
            }

            @Override
            public void onException(Exception exp) {
                
                countCardResult(transactionBatchNum);
            }
        });
    }
    
    /**
     * 开启同步写卡结果
     */
    public static void startWriteCardResult(){
        if (resultMaps == null) {
            // With nothing saved there is nothing to resend, so the map stays null here.
            resultMaps = (HashMap<String, HashMap<String,String>>) application.readObject("WriteCardResult", "WriteCardResult");
            if (resultMaps == null){
                return;
            }
        }
        for (Map.Entry<String, HashMap<String, String>> entry :resultMaps.entrySet()){
            getDataResult(entry.getValue());
        }
    }

    public static void addWriteCardResult(HashMap<String, String> map){
        if (resultMaps == null) {
            resultMaps = (HashMap<String, HashMap<String,String>>) application.readObject("WriteCardResult", "WriteCardResult");
            if (resultMaps == null){
                resultMaps = new HashMap<>();
            }
        }
        // cnt starts at 1, so the first failure waits delays[1], which is 30 seconds.
        map.put("cnt","1");
        resultMaps.put(map.get("transactionBatchNum"),map);
        application.saveObject("WriteCardResult","WriteCardResult",resultMaps);
        getDataResult(map);
    }

    public static void countCardResult(String transactionBatchNum){
        if (resultMaps==null){
            resultMaps = (HashMap<String, HashMap<String, String>>) application.readObject("WriteCardResult", "WriteCardResult");
            if (resultMaps == null){
                return;
            }
        }
        final HashMap<String, String> map = resultMaps.get(transactionBatchNum);
        String cntStr = map.get("cnt");
        int cnt = Integer.valueOf(cntStr);
        // Example: an entry at cnt 11 is saved as 12 and resent after delays[11], eight hours. If
        // that resend fails, cnt 12 fails this test and the entry is removed, so there are at most
        // 11 delayed resends after the first attempt.
        if (cnt < 12 && cnt >= 0){
            map.put("cnt", String.valueOf(cnt+1));
            resultMaps.put(transactionBatchNum, map);
            application.saveObject("WriteCardResult","WriteCardResult",resultMaps);
            // Each retry gets its own Timer. The task resends the same map object stored in
            // resultMaps, so it carries the updated cnt.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getDataResult(map);
                }
            },delays[cnt] * 1000);
        }else{
            removeWriteCardResult(transactionBatchNum);
        }
    }

    public static void removeWriteCardResult(String transactionBatchNum){
        if (resultMaps == null) {
            resultMaps = (HashMap<String, HashMap<String,String>>) application.readObject("WriteCardResult", "WriteCardResult");
            if (resultMaps == null){
                return;
            }
        }
        resultMaps.remove(transactionBatchNum);
        application.saveObject("WriteCardResult","WriteCardResult",resultMaps);

    }
}
