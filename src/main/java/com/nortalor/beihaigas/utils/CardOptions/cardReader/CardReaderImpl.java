/*
 * Defines the contract for a Bluetooth IC card reader. A caller searches for and connects to a
 * BluetoothDevice, powers the card through init, and then checks passwords, reads, writes and
 * changes passwords zone by zone. Each card step reports success and a message in a StepInfo. The
 * constants here are shared by the implementations.
 */
package com.nortalor.beihaigas.utils.CardOptions.cardReader;

import android.bluetooth.BluetoothDevice;

import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.utils.CardOptions.BluetoothScaner;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;

public interface CardReaderImpl {
     /**
      * Password-kind codes passed on to the reader: MingHuaCardReader maps isWrite true to 0 and
      * false to 1, and its wrongTimeCounter also treats type 0 as write.
      */
     int PWD_TYPE_WRITE = 0;
     int PWD_TYPE_READ = 1;

     String POWER_LOW = "电池电量过低，请连接Usb充电";

     /**
      * 1000*60*60 = 3,600,000; MingHuaCardReader passes it to the BLE service's initialize.
      */
     int DEVICE_DISCONNECT_TIME = 1000*60*60;

     /**
      * Equals the literal 500 that MingHuaCardReader passes to each card call.
      */
     int ACT_TIME_OUT =500;

     void startSearch();

     StepInfo init(ICCardTypeEnum icCardTypeEnum, boolean isUnionKey);

     StepInfo readCard(ICCardTypeEnum icCardTypeEnum, boolean isUnionKey, int zone, int offset, int len);

     StepInfo checkPassword(ICCardTypeEnum icCardTypeEnum, boolean isUnionKey, int zone, boolean isWrite, String password);

     StepInfo writeCard(ICCardTypeEnum icCardTypeEnum, boolean isUnionKey, int zone, int offset, int len, String databuff);

     StepInfo modifyPassword(ICCardTypeEnum icCardTypeEnum, boolean isUnionKey, int zone, boolean isWrite, String databuff);

     StepInfo wrongTimeCounter(ICCardTypeEnum icCardTypeEnum, boolean isUnionKey, int iZone, int m_bAreaStatus);

     void release();

     boolean connect(BluetoothDevice param);

     void disconnect();

     boolean isConnected();

     StepInfo checkPower();

     StepInfo selectFile(int cardtype);

     void setCallback(BluetoothScaner.BluetoothUtilCallBack callback);

     BluetoothDevice getDevice();

}
