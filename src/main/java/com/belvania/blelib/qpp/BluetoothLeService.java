package com.belvania.blelib.qpp;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.belvania.util.HexBytesUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Bound service that drives a card reader over the QPP profile (service fee9, write
 * characteristic ...9600, notify characteristic ...9601). Connection changes go out as the
 * ACTION_GATT_* broadcasts; ACTION_GATT_CONNECTED is sent once notifications are on and the reader
 * takes commands.
 * <p>
 * The card calls block the calling thread (never the main thread) until the reader answers. They
 * return 0 on success, the reader's status byte (1-255) when the card operation failed, or one of
 * the ERR_* codes; errMsg then holds the reason.
 * <p>
 * Frames, both ways: AA | CMD | LENhi LENlo | payload (LEN bytes) | SUM, SUM being the byte sum of
 * everything before it. Frames are written in chunks of at most 20 bytes; replies may come in
 * several notifications. A reply payload is STATUS (00 = ok) followed by its data. Commands and
 * request payloads (offsets and lengths big-endian):
 * <pre>
 * 01 set card type    type, mode                          reply data: ATR
 * 02 read             zone, offset(2), length(2)          reply data: the bytes read
 * 03 check password   zone, pwdType, password bytes
 * 04 write            zone, offset(2), data bytes
 * 05 change password  zone, pwdType, new password bytes
 * 06 error counter    zone, type                          reply data: wrong tries so far
 * 07 battery          (none)                              reply data: status bytes, [5] = charge %
 * </pre>
 * Reader status bytes: 01 no card, 02 wrong card type, 03 wrong password, 04 read failed, 05 write
 * failed.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();

    public final static String ACTION_GATT_CONNECTED = "com.belvania.blelib.qpp.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.belvania.blelib.qpp.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.belvania.blelib.qpp.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_WRITE = "com.belvania.blelib.qpp.ACTION_GATT_WRITE";
    public final static String ACTION_DATA_AVAILABLE = "com.belvania.blelib.qpp.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.belvania.blelib.qpp.EXTRA_DATA";

    public static final UUID QPP_SERVICE_UUID = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    public static final UUID QPP_WRITE_UUID = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
    public static final UUID QPP_NOTIFY_UUID = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final byte FRAME_HEAD = (byte) 0xAA;
    public static final int CMD_SET_CARD_TYPE = 0x01;
    public static final int CMD_READ = 0x02;
    public static final int CMD_CHECK_PASSWORD = 0x03;
    public static final int CMD_WRITE = 0x04;
    public static final int CMD_MODIFY_PASSWORD = 0x05;
    public static final int CMD_WRONG_TIME_COUNTER = 0x06;
    public static final int CMD_BATTERY = 0x07;

    public static final int ERR_NOT_CONNECTED = 0x1001;
    public static final int ERR_SEND = 0x1002;
    public static final int ERR_TIMEOUT = 0x1003;
    public static final int ERR_FRAME = 0x1004;
    public static final int ERR_PARAM = 0x1005;

    private static final int PACKET_SIZE = 20;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private String mDeviceAddress;
    /**
     * Written from the GATT callbacks and read by card calls on worker threads. Commands are
     * refused until it is true, which is only once notifications are on.
     */
    private volatile boolean mReady;
    private int mDisconnectTime;
    /**
     * Milliseconds to wait for the acknowledgement of each written packet. It is also the whole
     * reply timeout of getBatteryStatus.
     */
    private int mAckTimeout = 1000;

    /**
     * Guards mRecvBuffer, mWriteAcked and mWriteStatus, and is the monitor that waitFor sleeps on
     * and the callbacks notify.
     */
    private final Object mLock = new Object();
    /**
     * Serialises whole commands. It is needed because mLock.wait releases mLock, which would
     * otherwise let a second command replace mRecvBuffer mid-exchange.
     */
    private final Object mCmdLock = new Object();
    /**
     * Non-null only while a command waits for its reply; notifications arriving at other times are
     * dropped.
     */
    private ByteArrayOutputStream mRecvBuffer;
    private boolean mWriteAcked;
    private int mWriteStatus;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * Gets the Bluetooth adapter; disconnectTime (ms) is how long an idle connection is kept.
     */
    public boolean initialize(int disconnectTime) {
        mDisconnectTime = disconnectTime;
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Starts connecting to the reader; the outcome comes as ACTION_GATT_CONNECTED or
     * ACTION_GATT_DISCONNECTED.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Same reader and an existing GATT object: reconnect it instead of opening a second one.
        if (address.equals(mDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // Only one GATT object is kept; the old one is closed before a new connection is opened.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // Commands are refused until the new link has notifications on again.
        mReady = false;
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        mHandler.removeCallbacks(mIdleDisconnect);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        mHandler.removeCallbacks(mIdleDisconnect);
        mReady = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mDeviceAddress = null;
    }

    public void setAckTimeout(int ackTimeout) {
        mAckTimeout = ackTimeout;
    }

    /**
     * Powers the card as the given type (00 CPU, 01 4442, 06 102/1608); atr gets the answer to
     * reset as hex.
     */
    public int setCardType(int cardType, int mode, StringBuilder atr, int timeout, StringBuilder errMsg) {
        byte[][] reply = new byte[1][];
        int ret = command(CMD_SET_CARD_TYPE, new byte[]{(byte) cardType, (byte) mode}, timeout, reply, errMsg);
        if (ret == 0) {
            atr.append(HexBytesUtils.byte2hex(reply[0]));
        }
        return ret;
    }

    /**
     * Reads len bytes of a zone from offset; data gets them as hex.
     */
    public int readCard(int zone, int offset, int len, StringBuilder data, int timeout, StringBuilder errMsg) {
        byte[][] reply = new byte[1][];
        // Offset and length go as two big-endian bytes each, so values above 0xFFFF are cut. For
        // example, offset 300 is sent as 01 2C.
        byte[] param = {(byte) zone, (byte) (offset >> 8), (byte) offset, (byte) (len >> 8), (byte) len};
        int ret = command(CMD_READ, param, timeout, reply, errMsg);
        if (ret == 0) {
            data.append(HexBytesUtils.byte2hex(reply[0]));
        }
        return ret;
    }

    /**
     * Presents a hex password for a zone; pwdType 0 is the write password, 1 the read password.
     */
    public int checkPassword(int zone, int pwdType, String password, int timeout, StringBuilder errMsg) {
        return passwordCommand(CMD_CHECK_PASSWORD, zone, pwdType, password, timeout, errMsg);
    }

    public int modifyPassword(int zone, int pwdType, String password, int timeout, StringBuilder errMsg) {
        return passwordCommand(CMD_MODIFY_PASSWORD, zone, pwdType, password, timeout, errMsg);
    }

    /**
     * Writes hex data into a zone from offset.
     */
    public int writeCard(int zone, int offset, String hexData, int timeout, StringBuilder errMsg) {
        byte[] data = HexBytesUtils.hexStr2Bytes(hexData);
        if (data == null) {
            errMsg.append("写卡数据错误");
            return ERR_PARAM;
        }
        byte[] param = new byte[3 + data.length];
        param[0] = (byte) zone;
        param[1] = (byte) (offset >> 8);
        param[2] = (byte) offset;
        System.arraycopy(data, 0, param, 3, data.length);
        return command(CMD_WRITE, param, timeout, new byte[1][], errMsg);
    }

    /**
     * counter[0] gets the wrong password tries of a zone; type 0 is the write password, 1 the read
     * password.
     */
    public int wrongTimeCounter(int zone, int type, int[] counter, int timeout, StringBuilder errMsg) {
        byte[][] reply = new byte[1][];
        int ret = command(CMD_WRONG_TIME_COUNTER, new byte[]{(byte) zone, (byte) type}, timeout, reply, errMsg);
        if (ret == 0) {
            // Status 00 may still come with no data.
            if (reply[0].length < 1) {
                errMsg.append("读卡器数据错误");
                return ERR_FRAME;
            }
            counter[0] = reply[0][0] & 0xff;
        }
        return ret;
    }

    /**
     * Copies the reader's battery status into status (status[5] is the charge in percent); waits
     * the acknowledgement timeout for the answer.
     */
    public int getBatteryStatus(byte[] status) {
        byte[][] reply = new byte[1][];
        int ret = command(CMD_BATTERY, new byte[0], mAckTimeout, reply, new StringBuilder());
        if (ret == 0) {
            // Copies at most status.length bytes; the rest of status keeps its old content when
            // the reply is shorter.
            System.arraycopy(reply[0], 0, status, 0, Math.min(reply[0].length, status.length));
        }
        return ret;
    }

    private int passwordCommand(int cmd, int zone, int pwdType, String password, int timeout, StringBuilder errMsg) {
        byte[] pwd = HexBytesUtils.hexStr2Bytes(password);
        if (pwd == null) {
            errMsg.append("密码格式错误");
            return ERR_PARAM;
        }
        byte[] param = new byte[2 + pwd.length];
        param[0] = (byte) zone;
        param[1] = (byte) pwdType;
        System.arraycopy(pwd, 0, param, 2, pwd.length);
        return command(cmd, param, timeout, new byte[1][], errMsg);
    }

    /**
     * Sends one command frame and waits up to timeout ms for its reply; reply[0] gets the reply
     * data after the status byte.
     */
    private int command(int cmd, byte[] param, int timeout, byte[][] reply, StringBuilder errMsg) {
        // Local copy, so a close() that clears mBluetoothGatt during the exchange cannot make this
        // call fail on null.
        BluetoothGatt gatt = mBluetoothGatt;
        if (!mReady || gatt == null || mWriteCharacteristic == null) {
            errMsg.append("读卡器未连接");
            return ERR_NOT_CONNECTED;
        }
        // The idle timer is paused so the link is not dropped mid-command.
        mHandler.removeCallbacks(mIdleDisconnect);
        // Header 4 bytes plus payload plus SUM. For example, a read has a 5-byte payload, giving a
        // 10-byte frame AA 02 00 05 .. SUM.
        byte[] frame = new byte[param.length + 5];
        frame[0] = FRAME_HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) (param.length >> 8);
        frame[3] = (byte) param.length;
        System.arraycopy(param, 0, frame, 4, param.length);
        frame[frame.length - 1] = HexBytesUtils.calc_sum(frame, frame.length - 1);
        Log.d(TAG, "send " + HexBytesUtils.byte2hex(frame));

        byte[] resp;
        synchronized (mCmdLock) { synchronized (mLock) {
            // The buffer is set before writing, since a reply may arrive before the write returns.
            mRecvBuffer = new ByteArrayOutputStream();
            // A 45-byte frame goes out as 20, 20 and 5 bytes. Each packet is written only after
            // the previous one is acknowledged, as GATT takes one write at a time.
            for (int pos = 0; pos < frame.length; pos += PACKET_SIZE) {
                byte[] packet = Arrays.copyOfRange(frame, pos, Math.min(frame.length, pos + PACKET_SIZE));
                mWriteAcked = false;
                mWriteCharacteristic.setValue(packet);
                if (!gatt.writeCharacteristic(mWriteCharacteristic)) {
                    mRecvBuffer = null;
                    errMsg.append("发送数据失败");
                    return ERR_SEND;
                }
                // Also returns on timeout or disconnect, so the flags are checked afterwards.
                waitFor(mAckTimeout, true);
                if (!mWriteAcked || mWriteStatus != BluetoothGatt.GATT_SUCCESS) {
                    mRecvBuffer = null;
                    errMsg.append("发送数据失败");
                    return ERR_SEND;
                }
            }
            broadcastUpdate(ACTION_GATT_WRITE);
            waitFor(timeout, false);
            // A reply still incomplete at the deadline counts as a timeout. Clearing the buffer
            // makes late notifications get dropped.
            resp = frameComplete() ? mRecvBuffer.toByteArray() : null;
            mRecvBuffer = null;
        } }
        // Restarts the idle countdown once the exchange has ended with a reply or a timeout.
        mHandler.postDelayed(mIdleDisconnect, mDisconnectTime);

        if (resp == null) {
            errMsg.append("读卡器响应超时");
            return ERR_TIMEOUT;
        }
        Log.d(TAG, "recv " + HexBytesUtils.byte2hex(resp));
        // frameComplete guaranteed at least len + 5 bytes, so resp[len + 4] is in range.
        int len = ((resp[2] & 0xff) << 8) | (resp[3] & 0xff);
        // len must be at least 1 because the payload starts with the status byte.
        if (resp[0] != FRAME_HEAD || (resp[1] & 0xff) != cmd || len < 1
                || HexBytesUtils.calc_sum(resp, len + 4) != resp[len + 4]) {
            errMsg.append("读卡器数据错误");
            return ERR_FRAME;
        }
        int status = resp[4] & 0xff;
        if (status != 0) {
            errMsg.append(statusText(status));
            return status;
        }
        // The data lies between the status byte and SUM; with len 1 it is an empty array.
        reply[0] = Arrays.copyOfRange(resp, 5, len + 4);
        return 0;
    }

    /**
     * Waits on mLock (held by the caller) until the write is acknowledged or the reply is complete.
     */
    private void waitFor(int timeout, boolean ack) {
        // The deadline is fixed up front, so wake-ups for partial data do not extend the wait.
        long end = System.currentTimeMillis() + timeout;
        try {
            while (ack ? !mWriteAcked : !frameComplete()) {
                long left = end - System.currentTimeMillis();
                // A disconnect clears mReady and calls notifyAll, ending the wait at once instead
                // of at the timeout.
                if (left <= 0 || !mReady) {
                    return;
                }
                mLock.wait(left);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean frameComplete() {
        // The payload length is only known once the four header bytes are in.
        if (mRecvBuffer == null || mRecvBuffer.size() < 4) {
            return false;
        }
        byte[] buf = mRecvBuffer.toByteArray();
        int len = ((buf[2] & 0xff) << 8) | (buf[3] & 0xff);
        // Complete once header, payload and SUM are all present (len + 5 bytes); any bytes after
        // that are ignored.
        return buf.length >= len + 5;
    }

    private String statusText(int status) {
        switch (status) {
            case 0x01:
                return "未插卡";
            case 0x02:
                return "卡类型错误";
            case 0x03:
                return "密码校验失败";
            case 0x04:
                return "读卡失败";
            case 0x05:
                return "写卡失败";
            default:
                // Unknown reader status bytes are shown in hex.
                return String.format("卡片操作失败: %02X", status);
        }
    }

    /**
     * Posted when the link becomes ready and after each command, so the link drops after
     * mDisconnectTime ms without commands.
     */
    private final Runnable mIdleDisconnect = new Runnable() {
        @Override
        public void run() {
            disconnect();
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            // Connected is not yet ready; mReady is set only after the notify descriptor is
            // written.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                mReady = false;
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(QPP_SERVICE_UUID) : null;
            BluetoothGattCharacteristic notify = service != null ? service.getCharacteristic(QPP_NOTIFY_UUID) : null;
            mWriteCharacteristic = service != null ? service.getCharacteristic(QPP_WRITE_UUID) : null;
            // Without both QPP characteristics the reader cannot be used, so the link is dropped.
            if (mWriteCharacteristic == null || notify == null) {
                Log.e(TAG, "QPP service not found");
                gatt.disconnect();
                return;
            }
            // Write with response, so onCharacteristicWrite acknowledges every packet.
            mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // If the descriptor write started, readiness comes from onDescriptorWrite;
                // otherwise it is set at once.
                if (gatt.writeDescriptor(descriptor)) {
                    return;
                }
            }
            setReady();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The link is marked ready whatever the write status was.
            setReady();
        }

        private void setReady() {
            // mReady is set before the broadcasts, so a receiver may send a command straight away.
            mReady = true;
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            broadcastUpdate(ACTION_GATT_CONNECTED);
            mHandler.postDelayed(mIdleDisconnect, mDisconnectTime);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (mLock) {
                // Status is stored before the flag, both under mLock, so the waiter never sees the
                // flag without the status.
                mWriteStatus = status;
                mWriteAcked = true;
                mLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null || !QPP_NOTIFY_UUID.equals(characteristic.getUuid())) {
                return;
            }
            synchronized (mLock) {
                if (mRecvBuffer != null) {
                    mRecvBuffer.write(value, 0, value.length);
                    if (frameComplete()) {
                        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                        intent.putExtra(EXTRA_DATA, mRecvBuffer.toByteArray());
                        sendBroadcast(intent);
                    }
                }
                // Notifies even for partial data; waitFor re-checks whether the frame is complete.
                mLock.notifyAll();
            }
        }
    };
}
