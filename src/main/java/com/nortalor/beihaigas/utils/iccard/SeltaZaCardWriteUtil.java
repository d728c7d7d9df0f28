/*
 * Writes a 4442-type card step by step. After the shared DOWNBIN and CHECKVER it runs chk4442 and
 * rsct4442, then reads with srd4442(0, 256). It posts the hex read data and the batch number to
 * /esmeter/writeCardMess. The response supplies passwords, data, offset and length, kept in
 * fields, which csc4442, swr4442 and wsc4442 then use in that order. SYN finally reports the write
 * to meter/syncWriteResult before SUCCESS.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.utils.ByteUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class SeltaZaCardWriteUtil extends CardWriteUtil {
    public SeltaZaCardWriteUtil(Context context, BluetoothSocket socket, CardUtilCallback callback, String appMeterId) {
        super(context, socket, callback,appMeterId);
    }

    /**
     * Filled only by checkData, so they stay null or zero until CHECK4442_DATA has succeeded.
     */
    private String[] pwdArray;
    private String writeData;
    private int offset, len;

    @Override
    protected Step[] getSteps() {
        return new Step[]{Step.CHK4442, Step.RSCT4442, Step.SRD4442, Step.CHECK4442_DATA, Step.CSC4442, Step.SWR44442, Step.WSC4442, Step.SYN};
    }

    @Override
    protected void stepTo(Step step, Object obj) {
        super.stepTo(step, obj);
        switch (step) {
            case CHK4442:
                btCardReader.chk4442();
                break;
            case SRD4442:
                btCardReader.srd4442(0, 256);
                break;
            case CHECK4442_DATA:
                checkData(ByteUtil.bytesToHexString((byte[]) obj));
                break;
            case RSCT4442:
                btCardReader.rsct4442();
                break;
            case CSC4442:
                btCardReader.csc4442(3, ByteUtil.hexStringToHexBytes(pwdArray[0]));
                break;
            case SWR44442:
                byte[] writeBytes = ByteUtil.hexStringToHexBytes(writeData);
                btCardReader.swr4442(offset, len, writeBytes);
                break;
            case WSC4442:
                // Example: a cardPass of "AAAA|BBBB" writes BBBB here; "AAAA" alone or "AAAA|AAAA"
                // skips the command and advances at once through stepSuccess.
                if (pwdArray.length > 1 && !pwdArray[0].equals(pwdArray[1])) {
                    btCardReader.wsc4442(3, ByteUtil.hexStringToHexBytes(pwdArray[1]));
                } else {
                    stepSuccess(null);
                }
                break;
            case SYN:
                syncWriteResult();
                break;
        }
    }

    private void checkData(String readCardData) {
        Map<String, String> property = new HashMap<>(1);
        property.put("transactionBatchNum", transactionBatchNum);
        property.put("readCardData", readCardData);
        property.put("appMeterId", appMeterId);
        HttpUtil.post("/esmeter/writeCardMess", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onException(Exception exp) {
                stepFailed();
            }

            @Override
            public void onResponse(JSONObject jsonObj) {
                String responseCode = jsonObj.getString("responseCode");
                if ("100000".equals(responseCode)) {//业务接口调用成功
                    JSONObject resultObj = jsonObj.getJSONObject("result");
                    String pwd = resultObj.getString("cardPass");
                    // The fields must be filled before stepSuccess, which synchronously enters
                    // CSC4442 and reads pwdArray.
                    pwdArray = pwd.split("\\|");
                    writeData = resultObj.getString("cardData");
                    offset = resultObj.getIntValue("offset");
                    len = resultObj.getIntValue("cardDataLen");
                    stepSuccess(null);
                } else if ("108516".equals(responseCode)) {//无需重复写卡
                    // Skips every remaining step, SYN included, and goes straight to SUCCESS,
                    // releasing the reader.
                    toSuccessStep();
                } else {
                    // Any other code leaves the flow halted on CHECK4442_DATA with the server
                    // message as the reason.
                    stepFailed(jsonObj.getString("message"));
                }
            }
        });
    }

    private void syncWriteResult() {
        Map<String, String> property = new HashMap<>();
        property.put("transactionBatchNum", transactionBatchNum);

        HttpUtil.post("meter/syncWriteResult", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                String responseCode = jsonObj.getString("responseCode");
                if ("100000".equals(responseCode)) {//业务接口调用成功
                    // SYN is the last subclass step, so success here moves to SUCCESS and releases
                    // the reader.
                    stepSuccess(null);
                } else {
                    stepFailed(jsonObj.getString("message"));
                }
            }

            @Override
            public void onException(Exception exp) {
                stepFailed();
            }
        });
    }
}
