/*
 * Wraps an open Bluetooth socket as a card-reader client that builds command frames and hands them
 * to bluetoothConnection.startSend. Each request method stores its request code in messageType,
 * picks JNIFormatter100 or JNIFormatter200 by hardType, and passes the code to btHandler through
 * setMTD before sending. Both constructors create btHandler and install it with setHandler on the
 * connection. When a formatter returns null, nothing is sent; instead the caller's Handler gets a
 * message whose what is the request code and whose obj is ERROR. The caller must set hardType
 * before issuing card commands, and must not issue any request after liteRelease.
 */
package com.cymevio.lib;

import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.cymevio.lib.bluetooth.BluetoothConnection;
import com.cymevio.lib.btcardreader.BTCardReaderHandler;
import com.cymevio.lib.protocol.CardReaderProtocol;

import java.io.IOException;

/**
 * Codes 1 to 25 name card commands and also serve as Message.what for ERROR results. Codes 90 to
 * 99 name reader-level requests, and the negative codes are connection events; of those, this
 * class itself posts only CARDREADER_BT_CONNECTED.
 */
public class BTCardReader {
    /**
     * 检测102卡
     */
    public static final int CARDREADER_CHK_102 = 1;
    /**
     * 读102卡数据
     */
    public static final int CARDREADER_SRD_102 = 2;
    /**
     * 写102卡数据
     */
    public static final int CARDREADER_SWR_102 = 3;
    /**
     * 用PSAM卡认证
     */
    public static final int CARDREADER_CSC_102 = 4;
    /**
     * 取认证随机数
     */
    public static final int CARDREADER_RSC_102 = 5;
    /**
     * 把PSAM卡发送过来的数据包写进102卡
     */
    public static final int CARDREADER_WSC_102 = 6;
    /**
     * 读102卡认证标签的值
     */
    public static final int CARDREADER_RSCT_102 = 7;
    /**
     * 建立102卡扇区安全认证
     */
    public static final int CARDREADER_SER_102 = 8;
    /**
     * 修改安全认证控制字
     */
    public static final int CARDREADER_CESC_102 = 9;
    /**
     * 写安全认证控制字
     */
    public static final int CARDREADER_WESC_102 = 10;
    /**
     * 修改安全认证密码
     */
    public static final int CARDREADER_RESC_102 = 11;
    /**
     * 修改安全认证控制字和密码
     */
    public static final int CARDREADER_RESCT_102 = 12;
    /**
     * 伪造熔断Y存量卡
     */
    public static final int CARDREADER_FAKEFUS_102 = 13;
    /**
     * 读员工卡状态
     */
    public static final int CARDREADER_PSNL_102 = 14;
    /**
     * 给102卡读雨区写00
     */
    public static final int CARDREADER_CLRRD_102 = 15;
    /**
     * 给102卡写雨区写00
     */
    public static final int CARDREADER_CLRPR_102 = 16;
    /**
     * 检测4442卡
     */
    public static final int CARDREADER_CHK_4442 = 17;
    /**
     * 读4442卡数据
     */
    public static final int CARDREADER_SRD_4442 = 18;
    /**
     * 写4442卡数据
     */
    public static final int CARDREADER_SWR_4442 = 19;
    /**
     * 卡片验证密码
     */
    public static final int CARDREADER_CSC_4442 = 20;
    /**
     * 取认证的随机数
     */
    public static final int CARDREADER_RSC_4442 = 21;
    /**
     * 把PSAM卡发送过来的数据写到4442卡
     */
    public static final int CARDREADER_WSC_4442 = 22;
    /**
     * 读4442卡认证次数
     */
    public static final int CARDREADER_RSCT_4442 = 23;
    /**
     * 修改4442卡权限状态
     */
    public static final int CARDREADER_PWR_4442 = 24;
    /**
     * 卡片校验密码
     */
    public static final int CARDREADER_PRD_4442 = 25;
    /**
     * 电池电量
     */
    public static final int CARDREADER_BATTERY = 94;
    /**
     * 检查更新
     */
    public static final int CARDREADER_UPDATE = 93;
    /**
     * 更改秘钥
     */
    public static final int CARDREADER_CHANGEKEY = 95;
    /**
     * 检查版本
     */
    public static final int CARDREADER_CHECKVERSION = 90;
    /**
     * 检查版本
     */
    public static final int CARDREADER_CHECKSOFTVERSION = 91;
    /**
     * 检查版本
     */
    public static final int CARDREADER_CHECKHARDVERSION = 92;
    /**
     * 直传指令
     */
    public static final int CARDREADER_DIRECT = 99;
    /**
     * 蓝牙连接结果
     */
    public static final int CARDREADER_BT_CONNECTED = -98;
    /**
     * 蓝牙连接错误码、跟协议无关
     */
    public static final int CARDREADER_BT_DISCONN = -99;
    /**
     * 超时错误码、跟协议无关
     */
    public static final int CARDREADER_BT_TIMEOUT = -1;
    /**
     * 指令组包失败时回调的结果
     */
    public static final String ERROR = "Error";

    public static final String NULL = "Null";


    public enum HardType {
        B100,
        B200,
        UNKNOW
    }

    /**
     * Static, so one Application is shared by every BTCardReader in the process; it stays null
     * until register is called.
     */
    static Application application;


    /**
     * Kept so release() can close it; liteRelease drops the reference without closing it.
     */
    public BluetoothSocket socket;

    /**
     * Every request goes out through this connection, and btHandler is installed as its handler
     * during construction.
     */
    public BluetoothConnection bluetoothConnection;
    /**
     * Receives the connected event and ERROR results straight from this class; btHandler is given
     * the same Handler.
     */
    public Handler mHandler;
    public BTCardReaderHandler btHandler;
    /**
     * Code of the most recent request. Each request method overwrites it before building its
     * frame, and it is also used as Message.what on failure.
     */
    int messageType = 0;

    /**
     * 使用已有的蓝牙连接创建
     *
     * @param socket
     * @param connection
     * @param handler
     * @throws Exception
     */
    public BTCardReader(BluetoothSocket socket, final BluetoothConnection connection, Handler handler) throws Exception {
        // handler is stored before the socket check and must not be null, because construction
        // ends by posting CARDREADER_BT_CONNECTED (-98) to it.
        mHandler = handler;
        if (socket == null)
            throw new Exception("socket can not be null");
        this.socket = socket;
        // connection is used as given and must be non-null, since setHandler is called on it
        // below; socket is only stored, not attached to it here.
        bluetoothConnection = connection;
        btHandler = new BTCardReaderHandler(this, mHandler, connection);
        bluetoothConnection.setHandler(btHandler);
        // Called on every construction, while hardType is still null, so it runs even for readers
        // that will later be marked B100.
        JNIFormatter200.resetKey();
        // Posted at the end of construction, before any caller can set hardType. Whoever receives
        // it must set hardType before sending card commands, or they come back as ERROR.
        mHandler.sendEmptyMessage(CARDREADER_BT_CONNECTED);
    }

    /**
     * 构造方法
     *
     * @param socket  传递连接
     * @param handler 回调
     */
    public BTCardReader(BluetoothSocket socket, Handler handler) throws Exception {
        // Same steps as the other constructor, except that this one creates its own
        // BluetoothConnection over the socket with a new CardReaderProtocol.
        mHandler = handler;
        if (socket == null)
            throw new Exception("socket can not be null");
        this.socket = socket;
        // The connection is built before btHandler because BTCardReaderHandler takes it as an
        // argument.
        bluetoothConnection = new BluetoothConnection(socket, new CardReaderProtocol());
        btHandler = new BTCardReaderHandler(this, mHandler, bluetoothConnection);
        bluetoothConnection.setHandler(btHandler);
        JNIFormatter200.resetKey();
        mHandler.sendEmptyMessage(CARDREADER_BT_CONNECTED);
    }

    /**
     * 注册Application
     *
     * @param application
     */
    public static void register(Application application) {
        // A later call replaces the earlier Application for all instances.
        BTCardReader.application = application;
    }

    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getAppInstance() {
        // Returns null if register has not been called.
        return application;
    }

    /**
     * 释放socket资源
     */
    public void release() {
        // Releases the connection first, then closes the socket. An IOException on close is
        // printed and swallowed, so release never throws it. bluetoothConnection must still be
        // set, so this cannot follow liteRelease.
        bluetoothConnection.release();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放资源
     */
    public void liteRelease() {
        // Releases the connection with liteRelease, then drops both references without closing the
        // socket. After this, release() and every request method throw NullPointerException on
        // bluetoothConnection.
        bluetoothConnection.liteRelease();
        bluetoothConnection = null;
        socket = null;
    }

    /**
     * Called at the start of every request method; its body is empty, so as written it changes
     * nothing.
     */
    private void beforeSend() {
    }

    /**
     * 检测版本
     */
    public void checkversion(int version0, int version1, int version2, int version3, byte[] file) {
        // Uses the CARDREADER_CHECKHARDVERSION code. The four version numbers and the file go to
        // btHandler.setVersion, not into the frame.
        messageType = CARDREADER_CHECKHARDVERSION;
        beforeSend();
        btHandler.setMTD(messageType);
        btHandler.setVersion(version0, version1, version2, version3, file);
        // Always built with JNIFormatter100 from fixed arguments, whatever hardType is, and the
        // result goes to startSend without a null check.
        bluetoothConnection.startSend(JNIFormatter100.check(1, 5, 3, 4));
    }

    /**
     * 检查电池电量
     */
    public void battery() {
        // Unlike the card commands, any hardType other than B100 falls through to JNIFormatter200,
        // including UNKNOW and null. The frame is not checked for null.
        messageType = CARDREADER_BATTERY;
        beforeSend();
        btHandler.setMTD(messageType);
        if (hardType == HardType.B100) {
            bluetoothConnection.startSend(JNIFormatter100.battery());
        } else if (hardType == HardType.B200) {
            bluetoothConnection.startSend(JNIFormatter200.battery());
        } else {
            bluetoothConnection.startSend(JNIFormatter200.battery());
        }
    }

    /**
     * Sends b exactly as given, without a formatter, so the caller must supply a complete frame.
     * hardType is ignored, and btHandler is given CARDREADER_DIRECT (99).
     */
    public void directSend(byte[] b) {
        messageType = CARDREADER_DIRECT;
        beforeSend();
        btHandler.setMTD(messageType);
        bluetoothConnection.startSend(b);
    }

    /**
     * 更改秘钥
     *
     * @param newKey
     */
    public void changeKey(byte[] newKey, int keyType) {
        // Always uses JNIFormatter200, whatever hardType is.
        messageType = CARDREADER_CHANGEKEY;
        beforeSend();
        btHandler.setMTD(messageType);
        // The frame is built and handed to startSend before changeKeys runs.
        // JNIFormatter200.changeKeys is therefore applied right after sending, without waiting for
        // the reader's answer.
        bluetoothConnection.startSend(JNIFormatter200.changeKey(newKey, keyType));
        JNIFormatter200.changeKeys(newKey, keyType);
    }

    /**
     * 检测存量卡
     */
    public void chk102() {
        // Template shared by every card command below: set the code, pick the formatter by
        // hardType, then either send the frame or report ERROR without sending.
        messageType = CARDREADER_CHK_102;
        beforeSend();
        // Stays null when hardType is UNKNOW or null, because neither branch runs.
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.chk102();
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.chk102();
        }
        // Example: with hardType null, sendData stays null, so mHandler receives what = 1
        // (CARDREADER_CHK_102) and obj = "Error". btHandler is not given the code, and nothing is
        // written to the connection.
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            // setMTD runs before startSend, so btHandler holds this request's code before any
            // bytes go out.
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 读取存量卡
     */
    public void srd102(int flag, int num, int mbz) {
        // flag, num and mbz are passed unchanged to the formatter; a null frame yields what = 2.
        messageType = CARDREADER_SRD_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.srd102(flag, num, mbz);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.srd102(flag, num, mbz);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 写存量卡
     *
     * @param data  102卡写数据域
     */
    public void swr102(int flag, int value, int num, byte[] data) {
        // Arguments reach the formatter in the order flag, value, num, data; a null frame yields
        // what = 3.
        messageType = CARDREADER_SWR_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.swr102(flag, value, num, data);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.swr102(flag, value, num, data);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 使用psam卡进行验证
     *
     * @param length       验证数据包长度
     * @param verification 验证数据
     */
    public void csc102(int length, byte[] verification) {
        // length is passed as given, not computed from verification.
        messageType = CARDREADER_CSC_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.csc102(length, verification);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.csc102(length, verification);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 取认证随机数
     */
    public void rsc102(int randomNum) {
        // randomNum goes to the formatter unchanged; a null frame yields what = 5.
        messageType = CARDREADER_RSC_102;
        beforeSend();

        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.rsc102(randomNum);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.rsc102(randomNum);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 把PSAM卡发送过来的数据包写进102卡
     */
    public void wsc102(int readSamLen, byte[] randomData) {
        // readSamLen and randomData are forwarded as separate arguments; a null frame yields what
        // = 6.
        messageType = CARDREADER_WSC_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.wsc102(readSamLen, randomData);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.wsc102(readSamLen, randomData);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 读102卡认证标签的值
     */
    public void rsct102() {
        // Takes no arguments, so the frame depends only on hardType; a null frame yields what = 7.
        messageType = CARDREADER_RSCT_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.rsct102();
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.rsct102();
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 建立102卡扇区安全认证
     *
     * @param zonedd  扇区地址
     */
    public void ser102(int zonedd, int value, int points) {
        // zonedd, value and points are passed in that order; a null frame yields what = 8.
        messageType = CARDREADER_SER_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.ser102(zonedd, value, points);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.ser102(zonedd, value, points);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 修改安全认证控制字
     *
     * @param zonedd    扇区地址
     */
    public void cesc102(int zonedd, int memoLen, byte[] mBlockKey) {
        // Same arguments as wesc102; the two differ only in formatter call and code (9 here, 10
        // there).
        messageType = CARDREADER_CESC_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.cesc102(zonedd, memoLen, mBlockKey);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.cesc102(zonedd, memoLen, mBlockKey);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 写安全认证控制字
     *
     * @param zonedd    扇区地址
     */
    public void wesc102(int zonedd, int memoLen, byte[] mBlockKey) {
        // A null frame yields what = 10 (CARDREADER_WESC_102).
        messageType = CARDREADER_WESC_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.wesc102(zonedd, memoLen, mBlockKey);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.wesc102(zonedd, memoLen, mBlockKey);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 修改安全认证密码
     *
     * @param zonedd    扇区地址
     */
    public void resc102(int zonedd, int mBlockKey) {
        // Here the block key is an int, while cesc102 and wesc102 take a byte array.
        messageType = CARDREADER_RESC_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.resc102(zonedd, mBlockKey);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.resc102(zonedd, mBlockKey);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            // The only request that also passes its zone to btHandler. This happens only on the
            // send path, after setMTD, so an ERROR result leaves the previous zone in place.
            btHandler.setZone(zonedd);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 修改安全认证控制字和密码
     *
     * @param zonedd    扇区地址
     */
    public void resct102(int zonedd) {
        // Takes only the zone address; a null frame yields what = 12.
        messageType = CARDREADER_RESCT_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.resct102(zonedd);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.resct102(zonedd);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 给102卡读雨区写00
     */
    public void clrrd102(int zonedd) {
        // A null frame yields what = 15 (CARDREADER_CLRRD_102).
        messageType = CARDREADER_CLRRD_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.clrrd102(zonedd);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.clrrd102(zonedd);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 给102卡写雨区写00
     */
    public void clrpr102(int zonedd) {
        // Mirrors clrrd102 with the other clear command; a null frame yields what = 16.
        messageType = CARDREADER_CLRPR_102;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.clrpr102(zonedd);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.clrpr102(zonedd);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 检测4442卡
     */
    public void chk4442() {
        // First of the 4442 commands, codes 17 to 25, which follow the same template.
        messageType = CARDREADER_CHK_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.chk4442();
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.chk4442();
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 读4442卡数据
     *
     * @param rdd 读存储区的首地址
     * @param num 读取数据的数量
     */
    public void srd4442(int rdd, int num) {
        // rdd and num are passed unchanged; a null frame yields what = 18.
        messageType = CARDREADER_SRD_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.srd4442(rdd, num);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.srd4442(rdd, num);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 写4442卡数据
     *
     * @param wdd  写存储区域首地址
     * @param num  写入数据的数量
     * @param data 写入的数据
     */
    public void swr4442(int wdd, int num, byte[] data) {
        messageType = CARDREADER_SWR_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            sendData = JNIFormatter100.swr4442(wdd, num, data);
        } else if (hardType == HardType.B200) {
            // On the B200 path the frame comes from JNIFormatter200.wsc4442(wdd, data), so num is
            // used only on the B100 path.
            sendData = JNIFormatter200.wsc4442(wdd, data);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 卡片验证密码
     *
     * @param length       验证数据包长度
     * @param passwordData 验证值
     */
    public void csc4442(int length, byte[] passwordData) {
        messageType = CARDREADER_CSC_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            // length is forwarded as given alongside passwordData; a null frame yields what = 20.
            sendData = JNIFormatter100.csc4442(length, passwordData);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.csc4442(length, passwordData);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 取认证的随机数
     *
     * @param length         数据长度
     */
    public void rsc4442(int length) {
        messageType = CARDREADER_RSC_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            // length is used only for B100; the B200 formatter is called with no argument.
            sendData = JNIFormatter100.rsc4442(length);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.rsc4442();
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 把psam卡发送过来的数据包写进4442卡。
     *
     * @param length       写入数据包长度
     * @param writePswData 写入数据包内容
     */
    public void wsc4442(int length, byte[] writePswData) {
        messageType = CARDREADER_WSC_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            // A null frame yields what = 22 (CARDREADER_WSC_4442).
            sendData = JNIFormatter100.wsc4442(length, writePswData);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.wsc4442(length, writePswData);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 读4442卡认证次数
     */
    public void rsct4442() {
        messageType = CARDREADER_RSCT_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            // Takes no arguments; a null frame yields what = 23.
            sendData = JNIFormatter100.rsct4442();
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.rsct4442();
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 修改4442权限状态
     *
     * @param pwrdd   开始扇区的首地址
     * @param pwrNum  需要修改的权限数量
     * @param pwrData 修改后的权限值
     */
    public void pwr4442(int pwrdd, int pwrNum, byte[] pwrData) {
        messageType = CARDREADER_PWR_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            // pwrdd, pwrNum and pwrData are passed unchanged; a null frame yields what = 24.
            sendData = JNIFormatter100.pwr4442(pwrdd, pwrNum, pwrData);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.pwr4442(pwrdd, pwrNum, pwrData);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }

    /**
     * 卡片校验密码
     *
     * @param psw_length 输入的密码长度
     */
    public void prd4442(int psw_length) {
        messageType = CARDREADER_PRD_4442;
        beforeSend();
        byte[] sendData = null;
        if (hardType == HardType.B100) {
            // psw_length is the only input; a null frame yields what = 25.
            sendData = JNIFormatter100.prd4442(psw_length);
        } else if (hardType == HardType.B200) {
            sendData = JNIFormatter200.prd4442(psw_length);
        }
        if (sendData == null) {
            Message mMsg = mHandler.obtainMessage();
            mMsg.obj = ERROR;
            mMsg.what = messageType;
            mHandler.sendMessage(mMsg);
        } else {
            btHandler.setMTD(messageType);
            bluetoothConnection.startSend(sendData);
        }
    }



    //////////////////////以上方法调用时,对应硬件类型

    public HardType hardType;

}
