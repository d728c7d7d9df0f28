/*
 * Connects to a device that the searcher found and reports the open socket. A DEV_FOUND message
 * pops the first device from the searcher, stops searching, ends any earlier connect thread and
 * starts a worker that opens an RFCOMM socket to BluetoothConnection.UUID with up to three
 * attempts. The worker posts OPEN_SUCCESS with the MAC, which saves it and hands the socket to
 * btOpened. After all attempts fail it posts OPEN_FAILED, which restarts discovery. The socket and
 * isRunning fields are shared between the handler's thread and the worker, and stop() clears the
 * callback and isRunning.
 */
package com.nortalor.beihaigas.utils.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymevio.lib.bluetooth.BluetoothConnection;

import java.io.IOException;
import java.lang.ref.WeakReference;

//启动线程连接设备，启动打开串口
public class BluetoothSearchHandler extends Handler {
    /**
     * Written on the handler thread and read by the worker; volatile so that clearing it is seen
     * between connect attempts.
     */
    private volatile boolean isRunning = false;
    /**
     * Written by the worker and read on the handler thread in OPEN_SUCCESS to pass the connected
     * socket to btOpened.
     */
    private BluetoothSocket socket;
    private BluetoothDevice device;
    private BluetoothSeacher bluetoothSeacher;
    private Thread workThread;
    /**
     * Held weakly, so the callback is fetched and null-checked before each use.
     */
    private WeakReference<BluetoothSeacher.Callback> callbackRef;

    public BluetoothSearchHandler(BluetoothSeacher searcher, BluetoothSeacher.Callback cb) {
        this.bluetoothSeacher = searcher;
        callbackRef = new WeakReference<>(cb);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BluetoothSeacher.Callback callback;
        switch (msg.what) {
            case BluetoothSeacher.COUNTDOWN:
                callback = callbackRef.get();
                break;
            case BluetoothSeacher.OPEN_SUCCESS:
                // The saved MAC makes the next scan() go straight to getDevice instead of
                // discovery.
                bluetoothSeacher.saveMac((String) msg.obj);
                callback = callbackRef.get();
                if (callback != null) {
                    callback.btOpened(socket);
                }
                break;
            case BluetoothSeacher.OPEN_FAILED:
                // Called after the worker has used all its attempts; this starts a fresh
                // discovery.
                bluetoothSeacher.searchDevice();
                break;
            case BluetoothSeacher.DEV_FOUND:
                // Takes and removes the first queued device; an empty list yields null and nothing
                // happens.
                device = bluetoothSeacher.popDeviceAtIndex(0);
                if (device != null) {
                    callback = callbackRef.get();
                    if (callback != null) {
                        bluetoothSeacher.stopSearchDevice();
                        // Keeps closing its socket and interrupting until the earlier worker
                        // thread ends; clearing isRunning stops it from starting new attempts.
                        while (workThread != null && workThread.isAlive()) {
                            // Clearing isRunning and closing the socket makes a blocked connect()
                            // throw, so the old worker reaches its exit path.
                            isRunning = false;
                            BluetoothSocket oldSocket = socket;
                            if (oldSocket != null) {
                                try {
                                    oldSocket.close();
                                } catch (IOException ignored) {
                                }
                            }
                            workThread.interrupt();
                        }
                        workThread = null;
                        isRunning = true;
                        workThread = new Thread(new Runnable() {
                            // Per-worker attempt budget: 3 to 2, 2 to 1, and 1 to 0 allow three
                            // connects. The failure that leaves 0 sends OPEN_FAILED, and the next
                            // pass sees 0 and returns.
                            private int retryCnt = 3;

                            @Override
                            public void run() {
                                Looper.prepare();
                                while (true) {
                                    try {
                                        if (retryCnt-- > 0 && isRunning) {
                                            // Closes the socket left by a failed earlier attempt
                                            // before creating a new one.
                                            if (socket != null) {
                                                socket.close();
                                            }
                                            socket = device.createRfcommSocketToServiceRecord(BluetoothConnection.UUID);
                                            socket.connect();
                                            // Checked again after the blocking connect so a worker
                                            // that was superseded meanwhile does not report
                                            // success.
                                            if (isRunning) {
                                                String mac = device.getAddress();
                                                // Posted to the handler so saveMac and btOpened run
                                                // on the handler's thread instead of the worker.
                                                Message msg = obtainMessage();
                                                msg.what = BluetoothSeacher.OPEN_SUCCESS;
                                                msg.obj = mac;
                                                sendMessage(msg);
                                                isRunning = false;
                                            }
                                        } else {
                                            return;
                                        }
                                        // A connect that returns, whether reported or not, ends
                                        // the worker without further attempts.
                                        return;
                                    } catch (Exception e) {
                                        // Only the failure that uses the last attempt reports
                                        // OPEN_FAILED; earlier failures fall through to another
                                        // loop pass.
                                        if (retryCnt <= 0) {
                                            isRunning = false;
                                            socket = null;
                                            device = null;
                                            sendEmptyMessage(BluetoothSeacher.OPEN_FAILED);
                                        }
                                        System.err.println("connect socket failed");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        workThread.start();
                    }
                }
                break;
        }
    }

    /**
     * Drops the callback and clears isRunning so a running worker stops retrying and does not
     * report. The thread reference is dropped without waiting for the thread to end.
     */
    public void stop() {
        if (callbackRef != null) {
            callbackRef.clear();
        }
        isRunning = false;
        if (workThread != null) {
            workThread = null;
        }
    }
}
