/*
 * Drives a Bluetooth card reader through the WDBleReader SDK to reset, read, write and
 * password-check contact memory cards of the C102, C4442 and C1608 types. Each card operation
 * builds a hex APDU string and sends it with sendcmd, or calls ResetCard for a reset, then wraps
 * the outcome in a StepInfo. setErrmessage fills in a default error text only when no more
 * specific one was set. A BluetoothSeacher created in setCallback forwards scan events to the
 * caller's callback, and connect opens the reader, restarting the search on timeout or error up to
 * three times before reporting failure. The constructor binds CardIDEService, which receives the
 * same reader object once bound, and release undoes the search, the connection and the binding.
 */
package com.nortalor.beihaigas.utils.CardOptions.cardReader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.service.CardIDEService;
import com.nortalor.beihaigas.utils.CardOptions.BluetoothScaner;
import com.nortalor.beihaigas.utils.CardOptions.Constants;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.StringUtils;
import com.nortalor.beihaigas.utils.Logger;
import com.nortalor.beihaigas.utils.bluetooth.BluetoothSeacher;
import com.garbebex.BleReaderSDK.UtilTool;
import com.garbebex.BleReaderSDK.WDBleReader;
import com.garbebex.BleReaderSDK.WDCallback;

public class WatchCardReader implements CardReaderImpl {
    /**
     * Set when CardIDEService binds and cleared in release; the service receives wdBleReader
     * through it.
     */
    CardIDEService.CardIDEBinder binder;
    private BluetoothDevice device;
    private BluetoothSeacher util;
    private BluetoothScaner.BluetoothUtilCallBack bluetoothUtilCallBack;
    private BaseActivity context;
    private WDBleReader wdBleReader;
    /**
     * Number of search restarts retry allows before it reports connectFailed; retryCount holds the
     * running count and is reset on success or after reporting.
     */
    private int MAX_RETRY_COUNT = 3;
    private CardIDEServiceConn serviceConn = new CardIDEServiceConn();
    /**
     * searchTimes and errTimes only feed log lines and never affect control flow.
     */
    private int searchTimes = 0;
    private int errTimes = 0;
    private int retryCount = 0;

    /**
     * setCallback here creates the searcher that startSearch depends on, and the service binding
     * started here ends only in release.
     */
    public WatchCardReader( BaseActivity context, BluetoothScaner.BluetoothUtilCallBack bluetoothUtilCallBack) {
        this.context = context;
        wdBleReader = WDBleReader.getinstance();
        this.bluetoothUtilCallBack = bluetoothUtilCallBack;
        setCallback(bluetoothUtilCallBack);
        Intent bindIntent = new Intent(context,CardIDEService.class);
        context.bindService(bindIntent,serviceConn,Context.BIND_AUTO_CREATE);


    }

    private String intTo2ByteStr(int i) {

        // The int is narrowed to a byte before formatting, so the result is always two lowercase
        // hex digits: 26 gives "1a", 300 wraps to "2c", and -1 gives "ff".
        String string = String.format("%02x", (byte) i);
        return string;
    }

    @Override
    public void startSearch() {
        // Pre-incremented, so the first search logs 1.
        Logger.e("searchTime",""+(++searchTimes));
        // util is the searcher created in setCallback; release sets it to null.
        util.startSearch();
    }

    @Override
    public StepInfo init(ICCardTypeEnum cardTypeEnum, boolean needRevasel) {
        // Messages set inside reset, such as an offline reader or a wrong card type, are kept,
        // because setErrmessage only fills an empty message.
        return setErrmessage(reset(cardTypeEnum,needRevasel),"复位失败");
    }

    @Override
    public StepInfo readCard(ICCardTypeEnum cardTypeEnum, boolean needRevasel, int zone, int offset, int len) {
        // For C102 the zone is folded into the byte offset by get102Offset and the command is sent
        // with zone 0; other card types pass zone and offset through unchanged. Example: C102 zone
        // 1 offset 4 becomes zone 0 offset 26.
        switch (cardTypeEnum) {
            case C102:
                offset = get102Offset(zone, offset);
                zone = 0;
                break;
        }
        // With zone 0, offset 26 and length 8 the command is "00b0001a08".
        String cmd = getReadCmd(zone, offset, len);
        // NAD byte for card commands; sendcmd sets it on the reader before each send, and only
        // checkPower uses a different one.
        String nad = "12";
        StepInfo stepInfo = sendcmd(nad, cmd);
        String cardData = stepInfo.getCardData();
        stepInfo.setCardData(getReversalData(cardData, needRevasel));
        return setErrmessage(stepInfo, "读卡失败");
    }

    private String getReversalData(String cardData, boolean needRevasel) {
        // When reversal is requested, the hex string is turned into bytes,
        // UtilTool.ByteArrayChange runs with the same array as source and target, and the bytes
        // are turned back into hex; otherwise the string is returned as given.
        if (needRevasel) {
            byte[] array = UtilTool.string2Bytes(cardData);
            UtilTool.ByteArrayChange(array, array);
            cardData = UtilTool.bytes2HEX(array);
        }
        return cardData;
    }

    private String getReadCmd(int zone, int offset, int len) {
        String cmd = "00b0" + intTo2ByteStr(zone) + intTo2ByteStr(offset) + intTo2ByteStr(len);
        return cmd;
    }

    /**
     * Zone 1 adds 22 and zone 2 adds 92 to the offset; any other zone, including 0, leaves it
     * unchanged. Example: zone 2 offset 10 gives 102.
     */
    private int get102Offset(int zone, int offSet) {
        if (zone == 1) {
            offSet += 22;
        } else if (zone == 2) {
            offSet += 92;
        }
        return offSet;
    }

    /**
     * Builds the same read command as getReadCmd but sends it without C102 offset mapping,
     * reversal or a default error message.
     */
    private StepInfo readCard1608(int zone, int offset, int len) {
        String cmd = "00b0" + intTo2ByteStr(zone) + intTo2ByteStr(offset) + intTo2ByteStr(len);
        String nad = "12";
        return sendcmd(nad, cmd);
    }


    /**
     * 校验卡密码
     *
     * @param cardTypeEnum
     * @param zone
     * @param needRevasel
     * @return
     */
    @Override
    public StepInfo checkPassword(ICCardTypeEnum cardTypeEnum, boolean needRevasel, int zone, boolean write, String psw) {
        // Write selects password type 0x00 and read selects 0x01. C102 and C4442 override this to
        // type 0 in zone 0, while C1608 shifts the zone up by one, so C1608 zone 2 is sent as 3.
        int pswType = getPwdType(write);
        switch (cardTypeEnum) {
            case C102:
            case C4442:
                zone = 0;
                pswType = 0;
                break;
            case C1608:
                zone += 1;
                break;
        }
        // The length in bytes is half the hex string length, so "FFFFFF" gives 3; it is taken from
        // psw before any reversal.
        int len = psw.length() / 2;
        String nad = "12";
        String data = getReversalData(psw, needRevasel);
        // Example: C4442 with psw "FFFFFF" and no reversal yields "0020" + "00" + "00" + "03" +
        // "FFFFFF" = "0020000003FFFFFF".
        String cmd = "0020" + intTo2ByteStr(pswType) + intTo2ByteStr(zone) + intTo2ByteStr(len) + data;
        return setErrmessage(sendcmd(nad, cmd), "校验卡密失败");
    }

    private int getPwdType(boolean write) {
        return write ? 0x00 : 0x01;
    }

    /**
     * 写卡
     *
     * @param cardTypeEnum
     * @param needRevasel
     * @param zone
     * @param skipBytes
     * @param len
     * @param data
     * @return
     */
    @Override
    public StepInfo writeCard(ICCardTypeEnum cardTypeEnum, boolean needRevasel, int zone, int skipBytes, int len, String data) {
        // Same C102 zone folding as readCard; skipBytes is the byte offset inside the zone.
        switch (cardTypeEnum) {
            case C102:
                skipBytes = get102Offset(zone, skipBytes);
                zone = 0;
                break;
        }
        Log.e("watch","data-before: "+data);
        data = getReversalData(data, needRevasel);
        Log.e("watch","data-after: "+data);
        // len comes from the caller and is not derived from data, unlike modifyPassword, which
        // counts the data bytes.
        String writeOrder = "00d0" + intTo2ByteStr(zone) + intTo2ByteStr(skipBytes) + intTo2ByteStr(len) + data;
        Log.e("watch", "writeOrder " + writeOrder);
        String nad = "12";
        return setErrmessage(sendcmd(nad, writeOrder), "写卡失败");
    }


    @Override
    public StepInfo modifyPassword(ICCardTypeEnum cardTypeEnum, boolean needRevasel, int zone, boolean write, String psw) {
        // The zone and type rules match checkPassword; here the length byte is counted from the
        // data after reversal.
        String data = psw;
        int pswType = getPwdType(write);
        switch (cardTypeEnum) {
            case C102:
            case C4442:
                zone = 0;
                pswType = 0x00;
                break;
            case C1608:
                zone += 1;
                break;
        }
        data = getReversalData(data, needRevasel);
        String writeOrder = getChangePasswordCmd() + intTo2ByteStr(pswType) + intTo2ByteStr(zone) + intTo2ByteStr(data.length() / 2) + data;
        String nad = "12";
        return setErrmessage(sendcmd(nad, writeOrder), "修改密码");
    }

    /**
     * Instruction prefix for the change-password command; the type, zone and length bytes follow
     * it.
     */
    private String getChangePasswordCmd() {
        return "0024";
    }

    @Override
    public StepInfo wrongTimeCounter(ICCardTypeEnum cardTypeEnum, boolean needRevasel, int zone, int bytes) {
        // Picks a fixed read command by card type, sends it, and lets getErrorCount compare the
        // returned byte with the card type's limit.
        String nad = "12";
        String cmd = "";
        String errMsg = "校验卡密错误次数过多";
        switch (cardTypeEnum) {
            case C102:
                cmd = "00b0000c01";
                break;
            case C4442:
                cmd = "00b0010001";
                break;
            case C1608:
                String type = "";
                // bytes 0 selects the write-password wording and any other value the read wording;
                // for example, zone 2 with bytes 0 gives "校验2区写密码失败次数过多".
                if (bytes == 0) {
                    type = "写";
                } else {
                    type = "读";
                }
                errMsg = String.format("校验%d区%s密码失败次数过多", zone, type);
                // Only zone 7 with bytes 1, and zone 2 with bytes 0 or 1, have a command; any
                // other C1608 combination leaves cmd empty, and the empty string is still passed
                // to sendcmd.
                if (zone == 7 && bytes == 1) {
                    cmd = "80b0007c01";
                } else if (zone == 2 && bytes == 1) {
                    cmd = "80b0005401";
                } else if (zone == 2 && bytes == 0) {
                    cmd = "80b0005001";
                }
                break;
        }
        StepInfo stepInfo = sendcmd(nad, cmd);
        return getErrorCount(cardTypeEnum, errMsg, stepInfo, needRevasel);
    }

    private StepInfo getErrorCount(ICCardTypeEnum cardTypeEnum, String errMsg, StepInfo stepInfo, boolean needRevasel) {
        int type = -1;
        int errorCount = 0;
        // This reversed copy is used only for matching; the StepInfo's own card data is left as
        // read.
        String data = getReversalData(stepInfo.getCardData(), needRevasel);
        // A failed read is returned untouched, so its send-failure message stands.
        if (stepInfo.isSuccess()) {
            //根据卡类型获取
            switch (cardTypeEnum) {
                case C102:
                    // For C102, "FF", "7F", "3F", "1F" and "0F" give counts 0, 1, 2, 4 and 5.
                    switch (data) {
                        case "FF":
                            type = 0;
                            break;
                        case "7F":
                            type = 1;
                            break;
                        case "3F":
                            type = 2;
                            break;
                        case "1F":
                            type = 3;
                            break;
                        case "0F":
                            type = 4;
                            break;
                    }
                    switch (type) {
                        case 0:
                            errorCount = 0;
                            break;
                        case 1:
                            errorCount = 1;
                            break;
                        case 2:
                            errorCount = 2;
                            break;
                        case 3:
                            errorCount = 4;
                            break;
                        case 4:
                            errorCount = 5;
                            break;
                    }
                    break;
                case C4442:
                    switch (data) {
                        case "07":
                            type = 0;
                            break;
                        case "03":
                            type = 1;
                            break;
                        case "01":
                            type = 2;
                            break;
                        case "00":
                            type = 3;
                            break;
                    }
                    switch (type) {
                        case 0:
                            errorCount = 0;
                            break;
                        case 1:
                            errorCount = 1;
                            break;
                        case 2:
                            errorCount = 2;
                            break;
                        case 3:
                            errorCount = 3;
                            break;
                    }
                    break;
                case C1608:
                    switch (data) {
                        case "FF":
                            type = 0;
                            break;
                        case "FE":
                            type = 1;
                            break;
                        case "FC":
                            type = 2;
                            break;
                        case "F8":
                            type = 3;
                            break;
                        case "F0":
                            type = 4;
                            break;
                        case "E0":
                            type = 5;
                            break;
                        case "C0":
                            type = 6;
                            break;
                        case "80":
                            type = 7;
                            break;
                        case "00":
                            type = 8;
                            break;
                    }
                    switch (type) {
                        case 0:
                            errorCount = 0;
                            break;
                        case 1:
                            errorCount = 1;
                            break;
                        case 2:
                            errorCount = 2;
                            break;
                        case 3:
                            errorCount = 3;
                            break;
                        case 4:
                            errorCount = 4;
                            break;
                        case 5:
                            errorCount = 5;
                            break;
                        case 6:
                            errorCount = 6;
                            break;
                        case 7:
                            errorCount = 7;
                            break;
                        case 8:
                            errorCount = 8;
                            break;
                    }
                    break;
            }
            // Reaching the per-type limit from Constants.getMaxWrongTime turns a successful read
            // into a failure carrying errMsg.
            if (errorCount >= Constants.getMaxWrongTime(cardTypeEnum)) {
                stepInfo.setSuccess(false);
                stepInfo.setMessage(errMsg);
            }
        }
        return stepInfo;
    }


    /**
     * 释放读写器资源
     */
    @Override
    public void release() {
        // The search is stopped first, then the reader is closed only if connected, then the
        // service is unbound; util becomes null, so a later startSearch needs setCallback again.
        if (util != null) {
            util.release();
            util = null;
        }
        if (wdBleReader.GetConnectState()) {
            wdBleReader.CloseReader();
        }
        if (context!=null&&serviceConn!=null){
            // unbindService throws IllegalArgumentException when the connection is not registered,
            // for example when release runs twice; the catch keeps release from failing then.
            try {
                context.unbindService(serviceConn);
            }catch (Exception e){
                e.printStackTrace();
            }
            binder = null;
        }
    }

    /**
     * 连接读写器
     *
     * @param device
     * @return
     */
    @Override
    public boolean connect(BluetoothDevice device) {
        // The device is stored before opening, so getDevice reports it even if opening fails.
        this.device = device;
        // OpenReader receives the device address and 10000 together with a callback whose events
        // drive the retries.
        int ret = wdBleReader.OpenReader(context,new WDCallback() {
            @Override
            public void onConnectSuccess() {
                // A successful connect clears the retry count.
                retryCount = 0;
                Logger.e("Watch", "连接成功");
                bluetoothUtilCallBack.deviceConnected();
            }

            @Override
            public void onConnectTimeout() {
                // Timeouts and errors both go through retry, which restarts the scan rather than
                // reopening this device.
                retry("读卡器连接超时");
                Logger.e("Watch", "连接超时");
            }

            @Override
            public void onDisconnect() {
                // Disconnects are only logged; no retry or callback follows.
                Logger.e("watchCardreader", "连接断开");
            }

            @Override
            public void onError(String s) {
                retry("连接错误" + s);
                Logger.e("Watch", "连接错误" + s);
            }
        }, device.getAddress(), 10000);
        // A non-zero return from OpenReader is reported at once. The method then returns the
        // current connection state, which may differ from what the callbacks report later.
        if (ret != 0) {
            bluetoothUtilCallBack.connectFailed("设备连接失败");
        }
        return isConnected();
    }

    private void retry(String msg) {
        Logger.e("errTimes",""+(++errTimes));
        Logger.e("Watch", "连接错误" + msg);
        // Trace: the first three failures see retryCount 0, 1 and 2, restart the search and raise
        // it to 3; the fourth failure resets it to 0 and reports connectFailed with its message.
        if (retryCount < MAX_RETRY_COUNT) {
            Logger.e("retryCount",""+retryCount);
            startSearch();
            retryCount++;
        }else {

            retryCount = 0;
            bluetoothUtilCallBack.connectFailed(msg);
        }
    }

    /**
     * 断开连接读写器
     */
    @Override
    public void disconnect() {
        // Closes without checking the connection state, unlike release.
        wdBleReader.CloseReader();
    }

    /**
     * 读取读卡器电池电量，低于30%时返回失败
     *
     * @return
     */
    @Override
    public StepInfo checkPower() {
        // Uses NAD "20" instead of the "12" used for card commands; sendcmd sets it before
        // sending.
        StepInfo info = sendcmd("20","ea0a0100");
        if (info.isSuccess()){
            // The returned hex is parsed with radix 16, so "1E" gives 30 and passes, while "1D"
            // gives 29 and fails the step.
            int powerPercent = StringUtils.safeValueOf(info.getCardData(),16);
            Logger.e("power","original  "+info.getCardData());
            if (powerPercent<30){
                info.setSuccess(false);
                info.setMessage("电池电量过低，请连接Usb充电");
            }
        }else {
            // On failure this overwrites whatever message sendcmd set.
            info.setMessage("检查读卡器电量失败");
        }
        return info;
    }

    @Override
    public StepInfo selectFile(int type) {
        // Always returns null, so callers get no StepInfo from this reader.
        return null;
    }

    @Override
    public void setCallback(BluetoothScaner.BluetoothUtilCallBack callback) {
        // Each call builds a fresh BluetoothSeacher and replaces util; the constructor calls this,
        // so a searcher exists from construction until release.
        bluetoothUtilCallBack = callback;
        util = new BluetoothSeacher();
        util.init(context, new BluetoothSeacher.Callback() {
            @Override
            public void btNotSupport() {
                bluetoothUtilCallBack.btNotSupport();
            }

            @Override
            public void btNotEnable() {
                bluetoothUtilCallBack.btNotEnable();
            }

            @Override
            public void btOpened(BluetoothSocket socket) {

            }

            @Override
            public void btSearched(BluetoothDevice device) {
                bluetoothUtilCallBack.deviceFound(device);
            }

            @Override
            public void btCountdown() {
                // The searcher's countdown is reported to the caller as a search timeout.
                bluetoothUtilCallBack.btSearchTimeOut();
            }
        });
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public boolean isConnected() {
        // Reads the state from the SDK on every call; no flag is cached here.
        return wdBleReader.GetConnectState();
    }


    private StepInfo sendcmd(String nad, String apduStr) {
        StepInfo stepInfo = new StepInfo();
        // When the reader is offline only the message is set, and StepInfo's success flag is left
        // as constructed.
        if (!wdBleReader.GetConnectState()) {
            stepInfo.setMessage("蓝牙读写器未连接");
        } else {
            // The receive buffer holds 300 bytes; pRevAPDULen passes that capacity in and returns
            // the received length in its first element.
            byte[] pRecvRes = new byte[300];
            int[] pRevAPDULen = new int[]{300};
            byte[] pSendAPDU = UtilTool.string2Bytes(apduStr);
            int sendLen = pSendAPDU.length;
            // The NAD is the first byte of the given hex string, so "12" sends 0x12. It is set
            // before every command because the same reader object also serves reset, checkPower
            // and the bound service.
            wdBleReader.SetNad(UtilTool.string2Bytes(nad)[0]);
            int ret = wdBleReader.SendApduCommand(pSendAPDU, sendLen, pRecvRes, pRevAPDULen);
            // A positive ret is converted to upper-case hex and must equal "9000", i.e. 36864, the
            // ISO 7816 success status. Any other positive value, or a non-positive one, fails with
            // "发送指令失败" and no card data.
            if (ret > 0) {
                String strtmp = UtilTool.bytes2HEX(pRecvRes, 0, pRevAPDULen[0]);
                Log.e("watchreader", strtmp);
                String result = Integer.toHexString(ret).toUpperCase();
                if ("9000".equals(result)) {
                    stepInfo.setSuccess(true);
                    stepInfo.setCardData(strtmp);
                } else {
                    stepInfo.setMessage("发送指令失败");
                }
            } else {
                stepInfo.setMessage("发送指令失败");
            }
        }
        return stepInfo;
    }


    private StepInfo reset(ICCardTypeEnum type, boolean needRevasel) {
        try {
            // Waits 100 ms before every reset; an interrupt is only printed and the reset
            // continues.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StepInfo stepInfo = new StepInfo();
        ICCardTypeEnum cardType = null;
        String errMsg = "";
        if (!wdBleReader.GetConnectState()) {
            stepInfo.setMessage("蓝牙读写器未连接");
        } else {
            byte[] pRecvRes = new byte[300];
            int[] pRevAPDULen = new int[]{300};
            byte nad = UtilTool.string2Bytes("12")[0];


            wdBleReader.SetNad(nad);
            // ResetCard fills pRecvRes with the card's answer, whose hex form is matched against
            // three fixed strings to identify the card type.
            int ret = wdBleReader.ResetCard(pRecvRes, pRevAPDULen);
            if (ret > 0) {
                String result = Integer.toHexString(ret).toUpperCase();
                if ("9000".equals(result)) {
                    stepInfo.setSuccess(true);
                    String typeStr = UtilTool.bytes2HEX(pRecvRes, 0, pRevAPDULen[0]);
                    switch (typeStr) {
                        case "A2131091":
                            cardType = ICCardTypeEnum.C4442;
                            break;
                        case "0F0FFFFF":
                            cardType = ICCardTypeEnum.C102;
                            break;
                        case "2CAA55A0":
                            cardType = ICCardTypeEnum.C1608;
                            break;
                    }
                    // A request for C102 accepts any answer, even an unknown one. C4442 and C1608
                    // requests fail with "卡类型错误" unless the answer maps to the same type, and an
                    // unrecognised answer leaves cardType null, so it always fails them.
                    if (type != ICCardTypeEnum.C102 && cardType != type) {
                        stepInfo.setSuccess(false);
                        errMsg = "卡类型错误";
                    }
                } else {
                    errMsg = "复位失败";
                }
            } else {
                errMsg = "复位失败";
            }
            // On success errMsg is still "" and is written, so a successful reset carries an empty
            // message.
            stepInfo.setMessage(errMsg);
        }
        return stepInfo;
    }

    public StepInfo setErrmessage(StepInfo stepInfo, String message) {
        // A message already set, such as an offline reader, a wrong card type or too many wrong
        // tries, wins; the given text is only a default for failures without one. Example: a send
        // failure already carries "发送指令失败", so readCard's "读卡失败" is not applied.
        if (!stepInfo.isSuccess() && TextUtils.isEmpty(stepInfo.getMessage())) {
            stepInfo.setMessage(message);
        }
        return stepInfo;
    }

    /**
     * Receives the callbacks for the binding made in the constructor; BIND_AUTO_CREATE creates the
     * service if it is not running.
     */
    class CardIDEServiceConn implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return a CardIDEService.CardIDEBinder; the reader
            // is then shared with the service.
            binder = (CardIDEService.CardIDEBinder)service;
            binder.setReader(wdBleReader);
            Logger.e("watchReader","serviceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // binder is not cleared here; only release sets it to null.
            Logger.e("watchReader","serviceDisconnected");
        }
    }

}
