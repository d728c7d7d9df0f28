/*
 * Static helpers, each running one server round-trip of a card read or write flow and wrapping the
 * outcome in a StepInfo. Every request helper first checks connectivity, then calls
 * HttpUtil.postCardData, whose BaseResult is returned directly. From that result it copies success
 * plus info or password, or only a message. The write-data fetch, syncWriteResult and
 * icWriteCardRecord all send the transactionBatchNum they are given, which ties one write
 * together. icWriteCardRecord instead uses the callback form of HttpUtil.post and stores failed
 * write steps through IcRecordDao. syncWriteResult queues failed syncs with SyncCardResultUtil.
 */
package com.nortalor.beihaigas.utils.CardOptions.Network.CardNetUtils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.greenDao.IcReccordModel;
import com.nortalor.beihaigas.greenDao.utils.IcRecordDao;
import com.nortalor.beihaigas.pojo.BaseResult;
import com.nortalor.beihaigas.pojo.GetCardPwdRespModel;
import com.nortalor.beihaigas.pojo.GetIcConfig;
import com.nortalor.beihaigas.pojo.ReadCardMessPojo;
import com.nortalor.beihaigas.pojo.WriteCardMess4442;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Entity.WriteCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Network.AppConfig;
import com.nortalor.beihaigas.utils.SyncCardResultUtil;
import com.nortalor.beihaigas.utils.iccard.Step;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.net.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡操作与网络连接工具类
 * 负责卡操作时连接网络，包括获取密码、获取ic卡配置、解析读卡数据、获取写卡数据、同步写卡结果等操作
 */
public class CardNetworkUtils {

    /**
     * 向服务器请求密码
     *
     * @param data
     * @return
     */
    public static StepInfo getPasswordFromServer(String data, ReadCardParams readCardParams) {
        // A fresh StepInfo is made per call. Success is set only on the successful branch, so
        // every other path returns it with just a message.
        StepInfo stepInfo = new StepInfo();

        // No request is attempted offline; the caller gets the shared network-error text.
        if (!NetUtils.isConnected(App.getInstance().getApplicationContext())) {
            stepInfo.setMessage(AppConfig.NET_ERR);
            return stepInfo;
        }

        String url = "esmeter/getCardPwd";

        Map<String, String> params = new HashMap<>();
        // The caller's data string is sent as is, together with the bound meter id and merchant
        // code from readCardParams.
        params.put("data", data);
        params.put("appMeterId", readCardParams.getAppMeterId());
        params.put("merchantCode", readCardParams.getMerchantCode());
        BaseResult result = HttpUtil.postCardData(url, params);

        if (result != null) {
            if (result.isSuccess()) {
                // The result string is parsed as JSON into GetCardPwdRespModel, and only its pwd
                // is kept.
                GetCardPwdRespModel pwd = JSONObject.parseObject(result.getResult(), GetCardPwdRespModel.class);
                stepInfo.setPassword(pwd.getPwd());
                stepInfo.setSuccess(true);
            } else {
                // A non-success reply passes the server's message through unchanged.
                stepInfo.setMessage(result.getMessage());
            }
        } else {
            // A null result gets a fixed message instead.
            stepInfo.setMessage("获取卡密码失败");
        }

        return stepInfo;
    }

    /**
     * 获取ic卡配置参数
     *
     * @param merchantCode
     * @param factoryCode
     * @return
     */
    public static StepInfo getIcConfigFromServer(String merchantCode, String factoryCode) {
        StepInfo stepInfo = new StepInfo();

        if (!NetUtils.isConnected(App.getInstance().getApplicationContext())) {
            stepInfo.setMessage(AppConfig.NET_ERR);
            return stepInfo;
        }
        String url = "esmeter/queryICConfig";

        Map<String, String> params = new HashMap<>();
        // projectType is the same fixed value on every config request; only factoryCode and
        // merchantCode vary per call.
        params.put("projectType", "P0026");
        params.put("factoryCode", factoryCode);
        params.put("merchantCode", merchantCode);
        BaseResult result = HttpUtil.postCardData(url, params);

        // The null and success checks are combined, so a null result falls to the else branch.
        if (result != null && result.isSuccess()) {
            GetIcConfig icconfig = JSON.parseObject(result.getResult(), GetIcConfig.class);

            // If parsing yields null, stepInfo is returned with success never set and no message.
            if (icconfig != null) {
                stepInfo.setSuccess(true);
                stepInfo.setInfo(icconfig);
            }
        } else {
            // Unlike the other methods, this one replaces an empty server message with the
            // fallback text.
            stepInfo.setMessage(result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "获取获取ic卡配置失败");
        }

        return stepInfo;
    }

    /**
     * 取得绑定后的表信息
     *
     * @param cardData
     * @return
     */
    public static StepInfo getBindmeterInfo(String cardData, ReadCardParams readCardParams) {
        StepInfo stepInfo = new StepInfo();

        if (!NetUtils.isConnected(App.getInstance().getApplicationContext())) {
            stepInfo.setMessage(AppConfig.NET_ERR);
            return stepInfo;
        }

        String url = "esmeter/getTaiNengReadData";
        Map<String, String> param = new HashMap<>(1);
        // This request carries just the card data, under the data key.
        param.put("data", cardData);

        BaseResult result = HttpUtil.postCardData(url, param);

        if (result != null) {
            if (result.isSuccess()) {
                // The reply is parsed into the same ReadCardMessPojo type that getCardData
                // returns.
                ReadCardMessPojo card = JSONObject.parseObject(result.getResult(), ReadCardMessPojo.class);

                stepInfo.setSuccess(true);
                stepInfo.setInfo(card);
            } else {
                stepInfo.setMessage(result.getMessage());
            }
        } else {
            stepInfo.setMessage("解析卡数据异常");
        }

        return stepInfo;
    }

    /**
     * 取得卡数据
     *
     * @param cardData
     * @return
     */
    public static StepInfo getCardData(String cardData, String readerName, ReadCardParams readCardParams) {
        // Uses the reader name with "seltaza" removed as the device ID, e.g. "seltaza0012" becomes
        // "0012".
        String readerId = getReaderId(readerName);

        StepInfo stepInfo = new StepInfo();

        // readerId was already worked out above, so it is computed even when this returns early
        // with the network error.
        if (!NetUtils.isConnected(App.getInstance().getApplicationContext())) {
            stepInfo.setMessage(AppConfig.NET_ERR);
            return stepInfo;
        }

        String url = "esmeter/readCardMess";
        Map<String, String> param = new HashMap<>(1);
        // The card data goes under cardData here, not data as in getBindmeterInfo. It is sent with
        // userNo, orgCode, appMeterId and merchantCode, but not factoryCdoe.
        param.put("cardData", cardData);
        param.put("userNo", readCardParams.getUserNo());
        param.put("orgCode", readCardParams.getOrgCode());
        param.put("appMeterId", readCardParams.getAppMeterId());
        param.put("deviceId", readerId);
        param.put("merchantCode", readCardParams.getMerchantCode());

        BaseResult result = HttpUtil.postCardData(url, param);

        if (result != null) {
            if (result.isSuccess()) {
                ReadCardMessPojo card = JSONObject.parseObject(result.getResult(), ReadCardMessPojo.class);

                stepInfo.setSuccess(true);
                stepInfo.setInfo(card);
            } else {
                stepInfo.setMessage(result.getMessage());
            }
        } else {
            stepInfo.setMessage("解析读卡数据异常");
        }

        return stepInfo;
    }

    /**
     * 由读写器名称得到设备ID，去除名称中的eslink字样
     *
     * @return
     */
    private static String getReaderId(String readerName) {
        // A null name is returned as null. replace removes every occurrence, not just a prefix, so
        // "aseltaza1seltaza" becomes "a1". A name without the marker is returned unchanged.
        if (readerName != null && readerName.contains("seltaza")) {
            return readerName.replace("seltaza", "");
        }
        return readerName;
    }

    /**
     * 获取写卡数据
     *
     * @return
     */
    public static StepInfo getWriteDataFromServer(String cardData, String readerName, WriteCardParams writeCardParams) {
        StepInfo stepInfo = new StepInfo();

        if (!NetUtils.isConnected(App.getInstance().getApplicationContext())) {
            stepInfo.setMessage(AppConfig.NET_ERR);
            return stepInfo;
        }

        // Unlike getCardData, this derives the reader id only after the connectivity check passes.
        String readerId = getReaderId(readerName);

        // This object becomes stepInfo's info only on the two success branches; on failure the
        // caller sees just stepInfo's message.
        WriteCardMess4442 writeCardMess4442 = new WriteCardMess4442();

        String url = "/esmeter/writeCardMess";
        Map<String, String> param = new HashMap<>(1);
        param.put("transactionBatchNum", writeCardParams.getTransactionBatchNum());
        param.put("readCardData", cardData);
        param.put("deviceId", readerId);
        param.put("appMeterId", writeCardParams.getAppMeterId());
        // The write params' companyCode is sent under the merchantCode key.
        param.put("merchantCode", writeCardParams.getCompanyCode());

        BaseResult result = HttpUtil.postCardData(url, param);

        if (result != null) {
            if (result.isSuccess()) {
                // The parsed object replaces the default one and is flagged successful, so callers
                // can check either stepInfo or the object itself.
                writeCardMess4442 = JSON.parseObject(result.getResult(), WriteCardMess4442.class);
                writeCardMess4442.setSuccess(true);
                stepInfo.setInfo(writeCardMess4442);
                stepInfo.setSuccess(true);
            } else if ("108516".equals(result.getResponseCode())) {
                writeCardMess4442.setMessage("已经写卡");
                writeCardMess4442.setSuccess(true);
                writeCardMess4442.setWrited(true);
                stepInfo.setInfo(writeCardMess4442);
                stepInfo.setSuccess(true);
            } else {
                writeCardMess4442.setSuccess(false);
                writeCardMess4442.setMessage(result.getMessage());
                stepInfo.setMessage(result.getMessage());
            }
        } else {
            writeCardMess4442.setMessage("获取写卡数据异常");
            stepInfo.setMessage("获取写卡数据异常");
        }

        return stepInfo;
    }

        /**
         * 同步写卡结果
         *
         * @param
         * @return
         */
        public static StepInfo syncWriteResult (ICCardTypeEnum icCardTypeEnum, String transactionBatchNum){
            StepInfo stepInfo = new StepInfo();
            HashMap<String, String> property = new HashMap<>();
            // Only transactionBatchNum is sent. The same map is queued on failure, so a queued
            // entry carries exactly this payload.
            property.put("transactionBatchNum", transactionBatchNum);

            // A card written but not synced is handed to SyncCardResultUtil, which tries again.
            if (!NetUtils.isConnected(App.getInstance().getApplicationContext())) {
                stepInfo.setMessage(AppConfig.NET_ERR);
                SyncCardResultUtil.addWriteCardResult(property);
                // Returning here keeps the check at the end from queuing the same entry a second
                // time.
                return stepInfo;
            }
            String url = "meter/syncWriteResult";

            BaseResult result = HttpUtil.postCardData(url, property);

            if (result != null) {
                if (result.isSuccess()) {
                    stepInfo.setSuccess(true);
                } else {
                    stepInfo.setMessage(result.getMessage());
                }
            } else {
                stepInfo.setMessage("同步写卡结果失败");
            }
            // Both a non-success reply and a null result reach this check, so each failed online
            // attempt is queued exactly once.
            if (!stepInfo.isSuccess()) {
                SyncCardResultUtil.addWriteCardResult(property);
            }

            return stepInfo;
        }

    /**
     * 上报读写器步骤结果
     *
     * @param cardType
     * @param step
     * @param status
     * @param message
     */
    public static void icWriteCardRecord(final String cardType, final String step, final boolean status,
                                         final String message, final String transactionBatchNum) {
        // TextUtils.isEmpty covers both null and empty, so nothing is reported or saved without a
        // step name. This also guarantees step is non-null inside saveUnSuccessStepInfo.
        if (TextUtils.isEmpty(step)) {
            return;
        }

        Map<String, String> property = new HashMap<>();
        property.put("transactionBatchNum", transactionBatchNum);
        property.put("cardType", cardType);
        property.put("step", step);
        // status is sent as "1" for true and "0" for false.
        property.put("status", getStatusStr(status));
        property.put("message", message);

        // The outcome arrives in this callback and the method returns void, so callers learn
        // nothing about success. The parameters are final because this anonymous class captures
        // them.
        HttpUtil.post("meter/icWriteCard/record", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The JSON reply is serialized again and parsed into BaseResult to read its
                // success flag; a failed report goes to saveUnSuccessStepInfo.
                BaseResult result = JSON.parseObject(jsonObject.toJSONString(), BaseResult.class);

                if (!result.isSuccess()) {
                    saveUnSuccessStepInfo(step, transactionBatchNum, cardType, getStatusStr(status), message);
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                // A transport exception is handled like a failed reply, saving the step with the
                // same arguments.
                saveUnSuccessStepInfo(step, transactionBatchNum, cardType, getStatusStr(status), message);

            }
        });
    }

    /**
     * Used for both the request field and the saved record, so the two always hold the same status
     * text.
     */
    public static String getStatusStr(boolean status) {
        return status ? "1" : "0";
    }

    /**
     * 保存不成功的步骤到本地库
     *
     * @param step
     * @param transactionBatchNum
     * @param cardType
     * @param status
     * @param message
     */
    private static void saveUnSuccessStepInfo(String step, String transactionBatchNum, String cardType, String status, String message) {
        // The kept steps are the string forms of Step.SWR44442 and Step.SWR102_10064, plus the
        // literals SWR1608 and CPUWriteGas. Any other failed step is dropped without a trace.
        if (step.equals(Step.SWR44442.toString())
                || step.equals(Step.SWR102_10064.toString())
                || step.equals("SWR1608") || step.equals("CPUWriteGas")) {  //只记录写卡步骤
            IcReccordModel model = new IcReccordModel();
            model.setTransactionBatchNum(transactionBatchNum);
            model.setCardType(cardType);
            model.setStep(step);
            model.setStatus(status);
            model.setMessage(message);

            // The stored model keeps the same five values that were sent to the server.
            IcRecordDao.getInstance().put(model);
        }

    }
}
