/*
 * Reads a 102-type card. After the shared DOWNBIN and CHECKVER steps it runs the reader commands
 * listed in getSteps. Bytes from the first srd102 are turned into the password given to csc102.
 * The second read is turned into a hex string and posted to esmeter/readCardMess, and the returned
 * ReadCardMessPojo becomes the result of the whole read.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.nortalor.beihaigas.pojo.ReadCardMessPojo;
import com.nortalor.beihaigas.utils.ByteUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class GCCardReadUtil extends CardReadUtil {
    public GCCardReadUtil(Context context, BluetoothSocket socket, CardUtilCallback callback, String appMeterId) {
        super(context, socket, callback, appMeterId);
    }
    @Override
    protected Step[] getSteps() {
        // Step constants are enum singletons, so these values apply to every flow that uses them,
        // including steps outside this sequence such as BUYGAS and SYN; they rise from 0 at INIT
        // to 100 at SUCCESS.
        Step.INIT.setValue(0);
        Step.DOWNBIN.setValue(10);
        Step.CHECKVER.setValue(20);
        Step.CHK102.setValue(40);
        Step.RSCT102.setValue(45);
        Step.SRD102_01602.setValue(50);
        Step.CSC102.setValue(60);
        Step.SRD102_10064.setValue(70);
        Step.BUYGAS.setValue(80);
        Step.SWR102_10064.setValue(90);
        Step.SYN.setValue(95);
        Step.SUCCESS.setValue(100);
        return new Step[]{Step.CHK102, Step.RSCT102, Step.SRD102_01602, Step.CSC102, Step.SRD102_10064, Step.PARSE_GC102_INFO};
    }

    @Override
    protected void stepTo(Step step, Object obj) {
        super.stepTo(step, obj);
        switch (step) {
            case CHK102:
                btCardReader.chk102();
                break;
            case RSCT102:
                btCardReader.rsct102();
                break;
            case SRD102_01602:
                btCardReader.srd102(0x00, 0x10, 0x02);
                break;
            case CSC102:
                // obj is the byte array delivered by the preceding read step.
                btCardReader.csc102(0x02, getpassword((byte[]) obj));
                break;
            case SRD102_10064:
                btCardReader.srd102(0x01, 0x00, 0x40);
                break;
            case PARSE_GC102_INFO:
                String gcCardHex = ByteUtil.bytesToHexString((byte[]) obj);
                getCardData(gcCardHex);
                break;
        }
    }

    //解密
    public byte[] getpassword(byte[] data) {
        // Needs at least two bytes. Byte 0 of the result is the second input byte with its nibbles
        // swapped, and byte 1 is the first input byte. For data {0x12, 0xAB}: 0xAB0 ^ 0x0A =
        // 0xABA, cast to 0xBA, giving {0xBA, 0x12}.
        byte[] passwd = new byte[2];
        passwd[1] = data[0];
        int val = (data[1] & 0xff) << 4;
        int val2 = (data[1] & 0xff) >> 4;
        passwd[0] = (byte) (val ^ val2);
        return passwd;
    }

    public void getCardData(String cardData) {
        Map<String, String> param = new HashMap<>(1);
        param.put("cardData", cardData);
        param.put("userNo", householdNum);
        param.put("orgCode", orgCode);
        param.put("appMeterId", appMeterId);
        HttpUtil.post("esmeter/readCardMess", param, ReadCardMessPojo.class, new HttpUtil.HttpObjectCallBack() {
            @Override
            public void onSuccess(Object object) {
                ReadCardMessPojo readCardMessPojo = (ReadCardMessPojo) object;
                readCardMessPojo.getCardLx();
                // Since this is the last step before SUCCESS, stepSuccess moves there and hands
                // the pojo to the ReadCallback.
                stepSuccess(readCardMessPojo);
            }

            @Override
            public void onFailed(String responseCode, String message) {
                stepFailed(message);
            }

            @Override
            public void onException(Exception exp) {
                stepFailed();
            }
        });
    }
}
