/*
 * Wraps one connected Bluetooth socket and reports its traffic to a weakly held Handler. A
 * background thread blocks on the input stream, hex-encodes each chunk, appends it to a shared
 * StringBuffer and asks the BaseProtocol whether a full reply is there; if so it posts BT_RECIVED
 * with that reply. Each send runs on its own thread after a one-second delay and then arms a
 * 12-second timer that clears the buffer and posts BT_TIMEOUT unless a complete reply cancels it
 * first. Stream failures and ACL-disconnect broadcasts post BT_DISCONN, so setHandler must be
 * called before traffic or these messages are dropped.
 */
package com.cymevio.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cymevio.lib.protocol.BaseProtocol;
import com.cymevio.util.FileHelper;
import com.cymevio.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothConnection extends BroadcastReceiver {
    /**
     * Message what codes; BT_RECIVED carries the reply string as obj, and BT_DISCONN from
     * onReceive carries the device address.
     */
    public static final int BT_RECIVED = 96;
    public static final int BT_CONNECTED = 97;
    public static final int BT_DISCONN = 98;
    public static final int BT_TIMEOUT = 99;

    public final boolean ISLOG = true;
    private final String TAG = toString();
    private final String FILENAME = "BLUE.txt";

    /**
     * Weak so the connection does not keep the handler's owner alive; once collected, both send
     * methods silently do nothing.
     */
    private WeakReference<Handler> handlerRef;

    private BluetoothSocket mSocket;
    private BaseProtocol mProtocol;

    private final int SEND_DELAY = 1000;
    private final int READ_TIMEOUT = 1000 * 12;
    public static UUID UUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Starts true and is set false only by the read thread, and release and liteRelease set it
     * from other threads, hence volatile.
     */
    private volatile boolean isStop = true;

    private InputStream mmInStream = null;
    private OutputStream mmOutStream = null;
    /**
     * Hex text accumulated across reads, shared by the read thread, the timeout task and cancel.
     */
    private StringBuffer buffer = null;

    private Thread readThread;

    private Timer timeoutTimer = null;

    public BluetoothConnection() {
    }

    public BluetoothConnection(BluetoothSocket socket, BaseProtocol protocol) {
        init(socket, protocol);
    }

    public void sendEmptyMessage(int what) {
        if (handlerRef != null) {
            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        }
    }

    public void sendMessage(int what, Object obj) {
        if (handlerRef != null) {
            Handler handler = handlerRef.get();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    }

    public void setHandler(Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    public BluetoothSocket getSocket() {
        return mSocket;
    }

    /**
     * A null socket leaves the streams null, so startSend later returns false; the read thread
     * starts only after both streams were obtained.
     */
    private void init(BluetoothSocket socket, BaseProtocol protocol) {
        if (socket != null) {
            mSocket = socket;
            mProtocol = protocol;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                mmInStream = tmpIn;
                mmOutStream = tmpOut;
                // 启动读取线程
                readThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        isStop = false;
                        read();
                    }
                });
                readThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True means only that a write thread was started; write errors arrive later as BT_DISCONN.
     */
    public boolean startSend(byte[] data) {
        if (mSocket != null && mmOutStream != null) {
            write(data);
            return true;
        }
        return false;
    }


    private void write(final byte[] data) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(SEND_DELAY);
                    mmOutStream.write(data);
                    mmOutStream.flush();
                    String str = StringUtil.bytesToHexString(data);
                    Log.d(TAG, "发送---->" + str);
                    FileHelper.writeSDFile(FILENAME, new Date().toString() + " 发送---->" + str + "\n");
                    // Same lock as isEnd, so arming and cancelling cannot interleave; a newer send
                    // cancels the older timer, leaving only the latest 12000 ms window live.
                    synchronized (Timer.class) {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        timeoutTimer = new Timer();
                        timeoutTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // Drops any partial reply so text after the timeout is parsed from
                                // an empty buffer.
                                if (buffer != null) {
                                    buffer.setLength(0);
                                }
                                sendEmptyMessage(BT_TIMEOUT);
                            }
                        }, READ_TIMEOUT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }
                    sendEmptyMessage(BT_DISCONN);
                }
            }
        }).start();
    }

    /**
     * Loops until isStop is seen after a read returns; any exception, such as the stream being
     * closed by release, ends the thread and posts BT_DISCONN.
     */
    private void read() {
        byte[] buffer = new byte[1024];
        int bytes = 0;
        this.buffer = new StringBuffer();
        try {
            while (!isStop) {
                bytes = mmInStream.read(buffer);
                // At end of stream read returns -1, new byte[-1] throws, and the catch below
                // reports BT_DISCONN.
                byte[] res = new byte[bytes];
                for (int i = 0; i < bytes; i++) {
                    res[i] = buffer[i];
                }
                String str = StringUtil.bytesToHexString(res);
                Log.d(TAG, "收到---->" + str);
                FileHelper.writeSDFile(FILENAME, new Date().toString() + " 收到---->" + str + "\n");
                this.buffer.append(str);
                isEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            sendEmptyMessage(BT_DISCONN);
        }
    }

    /**
     * A non-null result from the protocol means a complete reply; the timer is cancelled and
     * nulled before posting so no BT_TIMEOUT follows it.
     */
    private void isEnd() {
        String str = mProtocol.isEnd(buffer);
        if (str != null) {
            synchronized (Timer.class) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            }
            sendMessage(BT_RECIVED, str);
        }
    }

    /**
     * Closing the input stream makes the blocked read throw, so the read thread then posts
     * BT_DISCONN; close errors are ignored and the fields are nulled either way.
     */
    public void release() {

        try {
            isStop = true;
            mmInStream.close();
            mmOutStream.close();
            mSocket.close();
        } catch (Exception e) {

        } finally {
            mmInStream = null;
            mmOutStream = null;
            mSocket = null;
        }
    }

    /**
     * Nothing is closed here; if the read thread passes its isStop check, its next read hits the
     * null stream and ends through the catch.
     */
    public void liteRelease() {
        isStop = true;
        readThread = null;
        mmInStream = null;
        mmOutStream = null;
        mSocket = null;
    }

    /**
     * Only acts if this object was registered as a receiver; it reacts to a disconnect of any
     * device, not just this socket's.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String address = device.getAddress();
            sendMessage(BT_DISCONN, address);
        }
    }

    /**
     * Discards partial input but leaves the timer and socket untouched.
     */
    public void cancel() {
        clearBuffer();
    }

    private void clearBuffer() {
        if (buffer != null) {
            buffer.setLength(0);
        }
    }
}
