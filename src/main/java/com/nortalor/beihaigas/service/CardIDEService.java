/*
 * Opens a TCP server on the loopback interface when the service is created and serves one client
 * at a time on a background thread, reading raw frames and writing back one reply frame for each.
 * handleCommand answers a few control frames itself, such as setting the reader name, and forwards
 * every other frame to the WDBleReader given through the binder. Every command and reply is also
 * reported as hex to the optional DataCallback and the log. Binder clients must supply the reader
 * and a Handler before commands arrive. onUnbind stops the loops and closes the server socket.
 */
package com.nortalor.beihaigas.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garbebex.BleReaderSDK.UtilTool;
import com.garbebex.BleReaderSDK.WDBleReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CardIDEService extends Service {
    protected static final String TAG = CardIDEService.class.getSimpleName();

    /**
     * 绑定完成后将返回一个binder对象“mBinder”，在“绑定服务”的客户端中可以使用此对象调用服务提供的方法。
     * 如 bindService(intent, connection, Context.BIND_AUTO_CREATE);
     */
    public class CardIDEBinder extends Binder {
        public CardIDEService getService() {
            return CardIDEService.this;
        }

        public void setData(String data) {
            CardIDEdata = data;
        }

        /**
         * Must be set before any frame reaches the forwarding branch of handleCommand, which calls
         * the reader without checking for null.
         */
        public void setReader(WDBleReader bleReader)
        {
            mBleReader=bleReader;
        }

    }

    private String CardIDEdata = "默认消息";
    private CardIDEBinder mBinder = new CardIDEBinder();


    public interface DataCallback {  //数据变化回调接口
        void dataChanged(String datastr);
    }

    /**
     * May stay null, and every use checks for it first; dataChanged is called on the socket
     * thread, not the main thread.
     */
    DataCallback dataCallback = null;


    public DataCallback getDataCallback() {
        return dataCallback;
    }

    //注入方法
    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * 服务被创建时调用
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The server starts listening here, so clients can connect before any component binds.
        initSocketServer();
        Log.d(TAG, "service onCreate");
    }

    /**
     * 每次通过 startService() 启动服务时调用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 服务被销毁时调用
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "service onDestroy");
        super.onDestroy();
    }

    /**
     * service和Activity通信
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "service onBind()");
        return mBinder;
    }

    //--------------------------------------------------------

    private ServerSocket mserver = null;
    private Socket mclient = null;
    private Handler mhandler = null;
    private WDBleReader mBleReader;

    /**
     * Read only when the server socket is created, so changing it after onCreate does not move a
     * running server.
     */
    public static int mPORT = 9500;
    /**
     * Cleared by onUnbind; both loops check it only between blocking accept or read calls.
     */
    private boolean mThreadRunning;
    private String mSocketBuffer;
    private boolean mSocketWait;

    /**
     * Receives messages with what values 60967321, whose obj is the reader name string, and
     * 60983421, whose obj is null.
     */
    public void setHandler(Handler handler) {
        mhandler = handler;
    }

    private void initSocketServer() {
        try {
            // If creation throws, the method returns before starting the thread, so the service
            // runs without a listener.
            if (mserver == null) {
                // Only this phone itself may connect, so no other host on the network reaches the
                // card reader.
                mserver = new ServerSocket(mPORT, 0, InetAddress.getLoopbackAddress());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mThreadRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleListenServer();
            }
        }, TAG + "-Socket").start();
    }

    private void handleListenServer() {

        while (mThreadRunning) {
            try {
                Log.d(TAG, "Waiting for connection");
                // Blocks until a client connects; later clients queue until
                // handleReceiveFromClient returns, because it runs on this same thread.
                mclient = mserver.accept();

                Log.d(TAG, "Get a connection from " + mclient.getRemoteSocketAddress().toString());
                handleReceiveFromClient(mclient);

            } catch (IOException e) {
                Log.e(TAG, e + "");
            }
        }
    }

    private void handleReceiveFromClient(Socket client) {
        try {
            InputStream inputstream = client.getInputStream();
            OutputStream outputstream = client.getOutputStream();

            if (dataCallback != null) {
                dataCallback.dataChanged("CardIDE已连接");
            }
            Log.d(TAG, "CardIDE已连接");
            while (mThreadRunning) {

                if (client.isClosed()) {
                    Log.d(TAG, "Client Closed");
                    break;
                }

                if (client.isInputShutdown()) {
                    Log.d(TAG, "Input Shutdown Closed");
                    break;
                }
                if (client.isOutputShutdown()) {
                    Log.d(TAG, "Output Shutdown Closed");
                    break;
                }
                // Each read result is handled as one complete frame, at most 512 bytes, with no
                // joining of partial reads.
                byte cmd[] = new byte[512];
                byte resp[] = new byte[512];
                int cmdlen = 0;
                cmdlen = inputstream.read(cmd);
                // read returns -1 at end of stream, which ends the session and closes the streams
                // and socket.
                if (cmdlen <= 0) {
                    Log.d(TAG, "receive cmdlen=" + cmdlen);
                    break;
                }
                int rlen = handleCommand(cmd, cmdlen, resp);
                outputstream.write(resp, 0, rlen);
                outputstream.flush();
            }
            inputstream.close();
            outputstream.close();
            client.close();

            if (dataCallback != null) {
                dataCallback.dataChanged("CardIDE已断开");
            }
            Log.d(TAG, "CardIDE已断开");
        } catch (IOException e) {
            Log.e(TAG, e + "");
        }
    }

    /**
     * Frames are a three-byte header, the APDU and one trailing byte, so the hex APDU is taken
     * from character 6 to length minus 2. A frame needs at least four bytes for this substring.
     */
    public int handleCommand(byte[] cmd, int cmdlen, byte[] resp) {


        int resplen = 0;
        if (dataCallback != null) {
            dataCallback.dataChanged(UtilTool.bytes2HEX(cmd, 0, cmdlen));
        }
        byte swresp[] = new byte[2];
        String strcmd = UtilTool.bytes2HEX(cmd, 0, cmdlen);
        Log.d(TAG, strcmd);

        String strAPDU = strcmd.substring(6, strcmd.length() - 2);
        // Doubles the high nibble of the first byte and shifts it down, e.g. 0x12 gives (0x10 +
        // 0x10) >> 4 = 0x02.
        byte respNad = (byte) (((cmd[0] & 0xF0) + (cmd[0] & 0xF0)) >> 4);
        Log.d(TAG, strcmd);

        if (strAPDU.startsWith("FF010000")) {
            // lc is the fifth APDU byte; the APDU must then be exactly lc + 5 bytes long, e.g.
            // FF010000 04 plus four name bytes is 18 hex characters, 18 / 2 = 9 = 4 + 5, otherwise
            // status 95 07 is returned.
            int lc = Integer.parseInt(strAPDU.substring(8, 8 + 2), 16);//获取用户名长度
            Log.d(TAG, "lc:" + lc + "comlenth" + strAPDU.length());
            if (lc + 5 != strAPDU.length() / 2)//判断数据长度
            {
                swresp[0] = (byte) 0x95;
                swresp[1] = 0x07;
                resplen = packetCmd(respNad, 2, swresp, resp);
            } else {
                String readernamestr;
                try {
                    // The catch also covers a failed decode, and status 90 00 is still returned in
                    // that case.
                    readernamestr = new String(UtilTool.string2Bytes(strAPDU.substring(10, 10 + lc * 2)), "UTF-8");
                    Log.d(TAG, readernamestr);
                    mhandler.obtainMessage(60967321, readernamestr).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                swresp[0] = (byte) 0x90;
                swresp[1] = 0;
                resplen = packetCmd(respNad, 2, swresp, resp);
            }
        } else if (strAPDU.startsWith("FF02000000")) {
            swresp[0] = (byte) 0x90;
            swresp[1] = 0;
            mhandler.obtainMessage(60983421, null).sendToTarget();
            resplen = packetCmd(respNad, 2, swresp, resp);
        } else if (!mBleReader.GetConnectState() && strAPDU.startsWith("0019000000")) {
            swresp[0] = (byte) 0x90;
            swresp[1] = 0;
            resplen = packetCmd(respNad, 2, swresp, resp);
        } else {
            // The whole frame, header and trailing byte included, goes to the reader, which fills
            // resp and returns its length.
            resplen = mBleReader.SendPacketAPDU(cmd, cmdlen, resp);
        }
        if (dataCallback != null) {
            dataCallback.dataChanged(UtilTool.bytes2HEX(resp, 0, resplen));
        }
        Log.d(TAG, UtilTool.bytes2HEX(resp, 0, resplen));
        return resplen;

    }

    /**
     * Builds nad, a flag byte (0x01 when the data exceeds 256 bytes), the length modulo 256, the
     * data, then UtilTool.calXor over all preceding bytes. For two status bytes the result is six
     * bytes long, and 257 data bytes give flag 0x01 and length byte 0x01.
     */
    private int packetCmd(byte nad, int cmdlen, byte[] cmd, byte[] packetcmd) {
        int packetcmdlen = 0;
        packetcmd[packetcmdlen++] = nad;
        if (cmdlen > 256) {
            packetcmd[packetcmdlen++] = 0x01;
        } else {
            packetcmd[packetcmdlen++] = 0x0;
        }

        packetcmd[packetcmdlen++] = (byte) (cmdlen % 256);
        System.arraycopy(cmd, 0, packetcmd, packetcmdlen, cmdlen);
        packetcmdlen += cmdlen;
        packetcmd[packetcmdlen++] = UtilTool.calXor(packetcmd, packetcmdlen);

        return packetcmdlen;
    }

    /**
     * Service断开的时候调用
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Closing the server makes a blocked accept throw, so the listener loop sees the cleared
        // flag and ends. A connected client is not closed here; its loop stops after its next read
        // returns.
        if (mserver != null && mserver.isBound()) {
            try {
                mThreadRunning = false;
                mserver.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.onUnbind(intent);
    }

}
