/*
 * Implements the card reader over a bound BLE service. The constructor registers a GATT broadcast
 * receiver and starts an asynchronous bind, and the service reference is only set later in
 * onServiceConnected. The receiver alone keeps the connected flag, which cardPowerOn and
 * checkPower check before talking to the device. Each card operation passes StringBuilders that
 * the service fills with data and error text, and maps a return of 0 to a successful StepInfo.
 * release tears down the scanner first and then the service binding and the receiver.
 */
package com.nortalor.beihaigas.utils.CardOptions.cardReader;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvania.blelib.qpp.BluetoothLeService;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.utils.CardOptions.BluetoothScaner;
import com.nortalor.beihaigas.utils.CardOptions.Constants;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Step1608;
import com.nortalor.beihaigas.utils.Logger;

/**
 * Card reader backed by the belvania BLE service, bound in the constructor; connection state comes
 * from its GATT broadcasts.
 */
public class MingHuaCardReader implements CardReaderImpl {

    /**
     * Null until onServiceConnected runs, and again after onServiceDisconnected or releaseService;
     * the card methods call it without a null check, so the bind must have completed first.
     */
    private BluetoothLeService mBluetoothLeService;
    private BaseActivity context;
    private BluetoothScaner.BluetoothUtilCallBack bluetoothUtilCallBack;
    /**
     * Written only by mGattUpdateReceiver: true on a GATT connected broadcast, false on a
     * disconnected one.
     */
    private boolean connected = false;
    private static final String TAG = "MingHuaCardReader";
    private BluetoothDevice device;
    /**
     * Created by setCallback, or lazily by startSearch through setCallback.
     */
    private BluetoothScaner util;
    /**
     * Field initializers run before this body, so mGattUpdateReceiver and mServiceConnection
     * already exist when bindService uses them.
     */
    public MingHuaCardReader(BaseActivity context, BluetoothScaner.BluetoothUtilCallBack bluetoothUtilCallBack) {
        this.context = context;
        this.bluetoothUtilCallBack = bluetoothUtilCallBack;
        bindService();
    }

    private void bindService() {
        try {
            // Clears any earlier registration of this receiver first; unregisterReceiver throws
            // IllegalArgumentException when it is not registered, which is the normal first-time
            // path.
            context.unregisterReceiver(mGattUpdateReceiver);
            Logger.e(TAG,"广播已存在");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG,"广播不存在");
        }
        // 注册广播
        context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        // BIND_AUTO_CREATE starts the service if needed; the result arrives asynchronously through
        // mServiceConnection.
        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
        context.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            // The result of initialize is only logged; the service reference is kept even when it
            // returns false.
            if (mBluetoothLeService.initialize(DEVICE_DISCONNECT_TIME)) {
                Logger.e(TAG,"serviceConnected");
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
            Logger.e(TAG,"onServiceDisconnected");
        }
    };
    /**
     * Disconnects, pauses, closes, then unbinds and unregisters, nulling each field; a second call
     * therefore finds everything null and does nothing beyond the pause.
     */
    public void releaseService() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
        try {
            // Blocks the calling thread for 50 ms between disconnect and close; an interrupt is
            // only printed and close still runs.
            Thread.sleep(50);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        if (mBluetoothLeService != null) {
            mBluetoothLeService.close();
            mBluetoothLeService = null;
        }
        if (mServiceConnection != null) {
            context.unbindService(mServiceConnection);
            mServiceConnection = null;
        }

        if (mGattUpdateReceiver != null) {
            context.unregisterReceiver(mGattUpdateReceiver);
            mGattUpdateReceiver = null;
        }
    }

    /**
     * Only the connected and disconnected actions change state; the other three actions are just
     * logged.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.e(TAG,"action: "+action);
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                // 已经连接设备
                Logger.e(TAG,"设备连接成功");
                // The callback runs before the flag is set, so isConnected() called synchronously
                // inside deviceConnected still returns false.
                bluetoothUtilCallBack.deviceConnected();
                connected = true;
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
                    .equals(action)) {
                Logger.e(TAG,"设备断开");
                connected = false;
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                Logger.e(TAG,"ACTION_GATT_SERVICES_DISCOVERED");

            } else if (BluetoothLeService.ACTION_GATT_WRITE.equals(action)) {
                Logger.e(TAG,"ACTION_GATT_WRITE");
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                Logger.e(TAG,"ACTION_DATA_AVAILABLE");
            }
        }
    };

    /**
     * The five actions here match the branches in mGattUpdateReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter
                .addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_WRITE);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    @Override
    public void startSearch() {
        // The write screens hand the callback to the constructor only: the scanner is made here
        // when setCallback has not made it.
        if (util == null) {
            setCallback(bluetoothUtilCallBack);
        }
        util.startSearch();
    }

    /**
     * Maps the card kind to the service's card-type code: Ccpu to 0x00, C4442 to 0x01, C102 and
     * C1608 to 0x06; any value not listed keeps 0, as Ccpu does. For example, C1608 leads to
     * cardPowerOn(6). A null enum throws NullPointerException at the switch.
     */
    @Override
    public StepInfo init(ICCardTypeEnum icCardTypeEnum, boolean reversal) {
        int cardType=0;
        switch (icCardTypeEnum){
            case Ccpu:
                cardType = 0x00;
                break;
            case C4442:
                cardType = 0x01;
                break;
            case C102:
            case C1608:
                cardType = 0x06;
                break;
        }
        return cardPowerOn(cardType);

    }

    /**
     * The service fills cardData and errMsg; success is ret == 0, and the message is copied from
     * errMsg on success too.
     */
    @Override
    public StepInfo readCard(ICCardTypeEnum icCardTypeEnum, boolean reversal, int zone, int offset, int len) {
        Logger.e(TAG,"readCard\n");
        Logger.e(TAG,"params:"+"zone "+zone+"  offset "+offset+"  len  "+len);
        StringBuilder cardData = new StringBuilder();
        StringBuilder errMsg = new StringBuilder();
        int ret =   mBluetoothLeService.readCard(
                zone,offset,len, cardData, 500,errMsg);
        Logger.e(TAG,"result:"+"ret "+ret);
        StepInfo stepInfo = new StepInfo();
        stepInfo.setSuccess(ret==0);
        stepInfo.setMessage(errMsg.toString());
        stepInfo.setCardData(cardData.toString());
        Logger.e(TAG,"result:"+"cardData "+cardData);
        return stepInfo;
    }

    /**
     * isWrite true sends PWD_TYPE_WRITE (0), false sends PWD_TYPE_READ (1).
     */
    @Override
    public StepInfo checkPassword(ICCardTypeEnum icCardTypeEnum, boolean reversal, int zone, boolean isWrite, String password) {
        int pwdType;
        if (isWrite){
            pwdType=CardReaderImpl.PWD_TYPE_WRITE;
        }else {
            pwdType=CardReaderImpl.PWD_TYPE_READ;
        }
        StringBuilder errMsg = new StringBuilder();
        Logger.e(TAG,"checkPassword\n");
        Logger.e(TAG,"params  zone "+" "+zone+"pwdType  "+pwdType);
        int result = mBluetoothLeService.checkPassword(zone, pwdType, password, 500, errMsg
        );
        Logger.e(TAG,"result  "+" "+result+" errmsg "+errMsg);
        StepInfo stepInfo = new StepInfo();
        stepInfo.setSuccess(result==0);
        stepInfo.setMessage(errMsg.toString());
        return stepInfo;
    }

    /**
     * Builds its result like checkPassword: success when the service returns 0, with errMsg as the
     * message.
     */
    @Override
    public StepInfo writeCard(ICCardTypeEnum icCardTypeEnum, boolean reversal, int zone, int offset, int len, String databuff) {
        Logger.e(TAG,"writeCard");
        Logger.e(TAG,"params  zone:"+zone+"  offset "+offset+" data "+databuff);

        StringBuilder errMsg = new StringBuilder();
         int result= mBluetoothLeService.writeCard(zone,offset,
                databuff, 500, errMsg);
        Logger.e(TAG,"result  "+" "+result+" errmsg "+errMsg);
        StepInfo stepInfo = new StepInfo();
        stepInfo.setSuccess(result==0);
        stepInfo.setMessage(errMsg.toString());
        return stepInfo;
    }

    @Override
    public StepInfo modifyPassword(ICCardTypeEnum icCardTypeEnum, boolean reversal, int zone, boolean isWrite, String password) {
        Logger.e(TAG,"modifyPassword");
        StringBuilder errMsg = new StringBuilder();
        Logger.e(TAG,"params  zone:"+zone);
        // The password kind follows isWrite, as in checkPassword.
        int result =mBluetoothLeService.modifyPassword(zone,
                isWrite ? CardReaderImpl.PWD_TYPE_WRITE : CardReaderImpl.PWD_TYPE_READ,
                password, 500, errMsg);
        Logger.e(TAG,"result  "+" "+result+" errmsg "+errMsg);
        // Success only when the service returns 0; the message is whatever the service wrote to
        // errMsg.
        StepInfo stepInfo = new StepInfo();
        stepInfo.setMessage(errMsg.toString());
        stepInfo.setSuccess(result==0);
        return stepInfo;
    }

    /**
     * Reads the wrong-attempt counter through the one-element counterOut array. It succeeds only
     * when the call returns 0 and the count is below Constants.getMaxWrongTime for the card kind.
     * With a maximum of 3, a count of 2 passes and a count of 3 fails with a too-many-failures
     * message built from zone and type.
     */
    @Override
    public StepInfo wrongTimeCounter(ICCardTypeEnum icCardTypeEnum, boolean reversal, int zone, int type) {
        Logger.e(TAG,"wrongTimeCounter");
        int[] counterOut = new int[1];
           StringBuilder errMsg = new StringBuilder();
        Logger.e(TAG,"params  zone:"+zone+"  type "+type);
        int result  =      mBluetoothLeService.wrongTimeCounter(zone, type, counterOut, 500,
                errMsg);
        StepInfo stepInfo = new StepInfo();
        if(result==0)
        {
            if (counterOut[0] >= Constants.getMaxWrongTime(icCardTypeEnum)){
                // Type 0 is labelled write and anything else read, matching PWD_TYPE_WRITE = 0.
                String typeString = (type == 0 ? "写" : "读");
                stepInfo.setMessage(String.format("校验%d区%s密码失败次数过多", zone, typeString));
            }else
            {
                stepInfo.setSuccess(true);
                stepInfo.setMessage(errMsg.toString());
            }
        }else {
            stepInfo.setMessage(errMsg.toString());
        }

        Logger.e(TAG,"result  "+" "+result+" errmsg "+errMsg);

        return stepInfo;
    }

    @Override
    public void release() {
        // The scanner is released before the service so that no search is left running against a
        // torn-down reader.
        if (null != util){
            util.release();
            util=null;
        }
        releaseService();
    }

    @Override
    public boolean connect(BluetoothDevice param) {
        // The device is stored before connecting so getDevice returns it even if connect fails;
        // connected is set later by the ACTION_GATT_CONNECTED broadcast, not by this return value.
        this.device = param;
        return mBluetoothLeService.connect(param.getAddress());
    }

    @Override
    public void disconnect() {
        // Does not clear connected; the flag drops only when the disconnected broadcast arrives.
        mBluetoothLeService.disconnect();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * 检查电池电量
     */
    @Override
    public StepInfo checkPower() {
        StepInfo stepInfo = new StepInfo();
        try {
            // Waits one second before checking the connected flag.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
            if (!connected) {

                stepInfo.setSuccess(false);
                stepInfo.setMessage("设备已断开");
                return stepInfo;
            }
            mBluetoothLeService.setAckTimeout(200);
            byte[] status = new byte[10];
            // A positive rtn is reported as four hex digits, for example 0x1A as "001A"; zero or
            // negative takes the success branch.
            int rtn = mBluetoothLeService.getBatteryStatus(status);
            if (rtn > 0) {
                stepInfo.setMessage(String.format("获取电池状态失败: %04X", rtn));
            } else {

                stepInfo.setSuccess(true);
                // The charge is the unsigned byte status[5], 0..255; below 30 turns the result
                // into a failure with POWER_LOW, so 29 fails and 30 passes.
                int remainPercentage = status[5] & 0xff;
                Logger.e(TAG, "powerRemain---" + remainPercentage);
                Boolean isLow = (remainPercentage < 30);
                if (isLow) {
                    stepInfo.setMessage(POWER_LOW);
                    stepInfo.setSuccess(false);
                }
            }
        return stepInfo;
    }

    @Override
    public StepInfo selectFile(int cardtype) {
        // Returns null rather than a StepInfo, so callers must not dereference the result for this
        // reader.
        return null;
    }

    @Override
    public void setCallback(BluetoothScaner.BluetoothUtilCallBack callback) {
        this.bluetoothUtilCallBack= callback;
        // Each call builds a new scanner with the given callback; the receiver uses the same
        // field, so later connect notices also go to this callback.
        util = new BluetoothScaner(context, bluetoothUtilCallBack);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 上电
     */
    public StepInfo cardPowerOn(int cardType) {
        StepInfo info = new StepInfo();
        info.setStep(Step1608.CardPowerOn.toString());
        if (!connected) {
            info.setMessage("设备已断开");
            info.setSuccess(false);
        } else {
            StringBuilder atrData = new StringBuilder();
            StringBuilder errMsg = new StringBuilder();

            int ret = mBluetoothLeService.setCardType(cardType, 0, atrData, 500,
                    errMsg);
            if (ret == 0) {
                info.setSuccess(true);
            } else {
                info.setMessage(errMsg.toString());
            }
        }
        return info;
    }
}
