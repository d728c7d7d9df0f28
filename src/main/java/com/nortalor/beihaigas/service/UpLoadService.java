/*
 * On each start command, this reads the stored card write records of the signed-in user and posts
 * each one to meter/icWriteCard/record. A record is deleted locally only after the server answers
 * with response code 100000. Nothing runs when no user or user id is set. The posts are
 * asynchronous, so deletions happen in callbacks after onStartCommand has returned.
 */
package com.nortalor.beihaigas.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.greenDao.IcReccordModel;
import com.nortalor.beihaigas.greenDao.utils.IcRecordDao;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kept running (with ProtectService as its daemon pair); on each start it reports again the
 * write-card steps whose report to meter/icWriteCard/record failed, and deletes each one the
 * server takes.
 */
public class UpLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only, never bound, so no binder is offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        upLoadIcRecords();
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // another upload pass.
        return START_STICKY;
    }

    private void upLoadIcRecords() {
        UserRelatedInfoPojo userInfo = App.getInstance().getUserRelatedInfo();
        // Records are queried by user id, so the pass is skipped without one.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        List<IcReccordModel> records = IcRecordDao.getInstance().queryAllByUserId(userInfo.getUserId()).getResult();
        for (final IcReccordModel record : records) {
            Map<String, String> property = new HashMap<>();
            property.put("transactionBatchNum", record.getTransactionBatchNum());
            property.put("cardType", record.getCardType());
            property.put("step", record.getStep());
            property.put("status", record.getStatus());
            property.put("message", record.getMessage());
            // Each record gets its own request, so one failure does not hold back the others.
            HttpUtil.post("meter/icWriteCard/record", property, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Any other response code keeps the record stored for the next start.
                    if ("100000".equals(jsonObject.getString("responseCode"))) {
                        IcRecordDao.getInstance().delete(record.getTransactionBatchNum());
                    }
                }

                @Override
                public void onException(Exception e) {
                    // The record stays stored, so it is sent again on a later start.
                    e.printStackTrace();
                }
            });
        }
    }
}
