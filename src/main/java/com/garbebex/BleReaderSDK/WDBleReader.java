/*
 * Drives a Bluetooth LE smart-card reader as a process-wide singleton: it opens a GATT connection,
 * finds the reader's service with its write and notify characteristics, and then exchanges framed
 * commands with it. A caller's APDU is wrapped in a frame of NAD byte, two length bytes, data and
 * an XOR byte. The frame goes as hex text to a handler thread and is written in chunks of at most
 * 20 bytes. The calling thread then polls until notification chunks add up to the whole reply
 * frame or a 3 second fallback fires. The GATT callback thread, the handler thread and the calling
 * thread share the receive buffer, the wait flag and the connection flags. OpenReader must succeed
 * and onConnectSuccess must arrive before commands are sent, and ResetCard sets the card type that
 * later SendApduCommand calls depend on.
 */
package com.garbebex.BleReaderSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WDBleReader {
	protected final static String TAG = WDBleReader.class.getSimpleName();
	
	private BluetoothGatt mBleGatt;
	private BluetoothGattCharacteristic mBleWriter, mBleReader;
	private boolean mconnecting = false; 
	private boolean mConnected = false; 
	private boolean mSending = false; 
	/**
	 * NAD byte placed first in every frame built by sendAPDU; 0 until SetNad changes it.
	 */
	private Byte mNad =0;
	/**
	 * Set to 1 by ResetCard only when the reset reply is exactly the four bytes F0F0FFFF, else 0;
	 * while it is 1, command data and (unless mNad is 0x20) reply data pass through
	 * UtilTool.ByteArrayChange.
	 */
	private Byte mCardtype =0;
	/**
	 * Counts reconnect attempts since the last OpenReader; MSG_RECONNECT retries only while it is
	 * below MAXConnectTime.
	 */
	private  int m_ReconnectTime=0;
	private  int MAXConnectTime=3;
	private  int m_Connectinterval=3000;
	private static WDBleReader wdbleReader = null;
	public WDCallback mReaderCallBack;
	private Context mcontext;
	/**
	 * Whole frame being written and the index of its first byte not yet written;
	 * onCharacteristicWrite continues from mSendOffset after each acknowledged chunk.
	 */
	private byte[] mSendBuffer;
	private int mSendOffset;
	/**
	 * Copy of the last complete reply frame, at least 512 bytes long, or null when the reader did
	 * not answer; read by sendAndWait once mAPDUWait goes false.
	 */
	private byte[] mRespBuffer;
	/**
	 * Expected total frame length, taken from the first notification chunk as the length field
	 * plus 4 for NAD, two length bytes and XOR byte; sendAndWait also copies this many bytes out.
	 */
	private int mRecLength;
	/**
	 * True from the moment sendAndWait posts a command until readerRspHandler stores or drops the
	 * reply; the calling thread spins on it.
	 */
	private boolean mAPDUWait;
	private int mdelayTime;
	
	private String mDeviceAddress;
	
	/**
	 * Field initializers, including mhandlerThread and mblueAdapter declared further down, run
	 * before this body, so the thread exists here and is started before its looper is requested.
	 */
	private WDBleReader(){
		mhandlerThread.start();
		mHandler = new MyHandler(mhandlerThread.getLooper());
		Log.d(TAG, "WDBleReader ver 1.0.1 Created");
	}
	
	/**
	 * Creates the instance on first use; later calls return the same object, so connection state
	 * is shared by all callers.
	 */
	public static WDBleReader getinstance(){
		if (wdbleReader == null)
		{
			wdbleReader =  new WDBleReader();
			Log.e(TAG,"WD接口getinstance()");
		}
		return wdbleReader;
	}
	
	@Override
	protected void finalize(){
		if(mhandlerThread != null)
			mhandlerThread.quit();
		CloseGatt();
		Log.d(TAG, "WDBleReader  finalize");
	}

	public int InitContext(Context context, WDCallback bleCallback){
		mReaderCallBack = bleCallback;
		mcontext = context;
		return 0;
	}
	/**
	 * 打开蓝牙读写器接口   参数错误时返回错误码1006，连接异常时返回1002
	 * @param context 上下文
	 * @param bleCallback 回调对象
	 * @param DeviceID 蓝牙读写器MAC地址
	 * @param delayTime 连接超时时间
	 * @return
	 */
	public int OpenReader(Context context, WDCallback bleCallback, String DeviceID, int delayTime) {
        // Returns 1006 for a null address or callback, for an address the adapter rejects or when
        // no device is returned, and 1002 if connectGatt throws. Otherwise it cancels pending
        // timeout and reconnect messages, closes the previous connection, resets the retry count
        // and arms MSG_BLE_CONNECT_TIMEOUT for delayTime ms. A return of 0 only means the attempt
        // started; the outcome arrives later as onConnectSuccess, onConnectTimeout or onError.
        int result = 1006;
        Log.i(TAG, "OpenReader mBleGatt=" + mBleGatt +" DeviceID="+DeviceID+" mDeviceAddress="+mDeviceAddress);
        if (DeviceID == null || bleCallback == null)
            return result;
        mcontext = context;
        m_ReconnectTime =0;
        mReaderCallBack = bleCallback;
        mdelayTime = delayTime;

        BluetoothDevice device;
        try {
            device = mblueAdapter.getRemoteDevice(DeviceID);
        } catch (IllegalArgumentException e) {
            return result;
        }
        if (device == null) {
            return result;
        }
        mHandler.removeMessages(MSG.MSG_BLE_CONNECT_TIMEOUT);
        mHandler.removeMessages(MSG.MSG_RECONNECT);
        mConnected = false;
        mconnecting = true;
        CloseGatt();
        try {
            mBleGatt = device.connectGatt(mcontext, false, bleGattCB);
            mDeviceAddress = DeviceID;
            mHandler.sendEmptyMessageDelayed(MSG.MSG_BLE_CONNECT_TIMEOUT, delayTime);
            result = 0;
        } catch (Exception e) {
            result = 1002;
        }
        return result;
    }
    // 重新连接读写器
    private int ReConnectReader() {
        // Called from MSG_RECONNECT; increments m_ReconnectTime before trying, arms a fresh
        // timeout of mdelayTime ms, and returns 1006 or 1002 on failure so the handler reports
        // onConnectTimeout at once.
        int result = 0;
        Log.i(TAG, "ReConnectReader"+mDeviceAddress);
        m_ReconnectTime++;

        BluetoothDevice device = mblueAdapter.getRemoteDevice(mDeviceAddress);
        if (device == null) {
        	result = 1006;
            return result;
        }
        mHandler.removeMessages(MSG.MSG_BLE_CONNECT_TIMEOUT);
        mConnected = false;
        mconnecting = true;
        try {
            mBleGatt = device.connectGatt(mcontext, false, bleGattCB);
            mHandler.sendEmptyMessageDelayed(MSG.MSG_BLE_CONNECT_TIMEOUT, mdelayTime);
        } catch (Exception e) {
        	result = 1002;
        }
        return result;
    }
	

	/**
	 * 蓝牙连接状态
	 * @return
	 */
	public boolean GetConnectState(){
		return mConnected;
	}
	
	public void SetNad(byte NAD){
		mNad = NAD;
	}
	
	/**
	 * 复位卡片
	 * @param Receiveytes 返回的复位信息
	 * @param rlen 返回的复位信息字符串长度
	 * @return
	 */
	public int ResetCard(byte[] Receiveytes,int[] rlen){
		// Sends a five-byte command and classifies the card from the reply. The reply data goes
		// into Receiveytes, transformed when the card type is 1 and mNad is not 0x20. rlen[0]
		// holds the data length without status, and the return is the last two reply bytes as an
		// int, e.g. 0x9000 from a reply ending 90 00.
		byte[] Receivebytes = new byte[Receiveytes.length];
		byte[] cmd =  UtilTool.string2Bytes("0012000000");
		Log.d(TAG, UtilTool.bytes2HEX(cmd, 0, 5));
		int ret = sendAPDU(mNad, 5, cmd, rlen, Receivebytes);
		if(rlen[0] == 4){
			byte[] tmpresp = new byte[rlen[0]];
			System.arraycopy( Receivebytes, 0, tmpresp, 0, rlen[0] );
			if(Arrays.equals(tmpresp, UtilTool.string2Bytes("F0F0FFFF"))){
				mCardtype = 0X01;
			}else{
				mCardtype = 0X00;
			}
		}else{
			mCardtype = 0X00;
		}
		if ((mCardtype == 0X01) && (mNad !=0x20))	{
			UtilTool.ByteArrayChange(Receivebytes, Receiveytes);
		}else{
			System.arraycopy( Receivebytes, 0, Receiveytes, 0, Receivebytes.length );
		}
		Log.d(TAG, UtilTool.bytes2HEX(Receiveytes, 0, rlen[0]));
		Log.d(TAG, "SW=" + Integer.toHexString(ret).toUpperCase());
		return ret;
	}

	/**
	 * 
	 * @param Sendbytes 发送的APDU字符串
	 * @param clen 发送的APDU字符串长度
	 * @param Receiveytes 返回的APDU字符串
	 * @param rlen 返回的APDU字符串长度
	 * @return
	 */
	public int SendApduCommand(byte[] Sendbytes, int clen,byte[] Receiveytes,int[] rlen){
		// When mCardtype is 1, the bytes after the five-byte header are replaced in place in
		// Sendbytes by their ByteArrayChange form, so the caller's array is modified; commands of
		// five bytes or fewer go unchanged. Reply data longer than Receiveytes is cut to its
		// length by UnpacketResp.
		byte[] Receivebytes = new byte[Receiveytes.length];
		byte[] tmpcmd = new byte[clen];
		System.arraycopy( Sendbytes, 0, tmpcmd, 0, clen );
		if(mCardtype == 0X01){
			int datalen = clen -5;
			if(datalen > 0){
				byte[] cmddata = new byte[datalen];
				byte[] cmddatachange = new byte[datalen];
				System.arraycopy( Sendbytes, 5, cmddata, 0, datalen );
				UtilTool.ByteArrayChange(cmddata, cmddatachange);
				System.arraycopy( tmpcmd, 0, Sendbytes, 0, 5 );
				System.arraycopy( cmddatachange, 0, Sendbytes, 5, datalen );
			}
			
		}
		Log.d(TAG, UtilTool.bytes2HEX(Sendbytes, 0, clen));
		int ret = sendAPDU(mNad, clen, Sendbytes, rlen, Receivebytes);
		if ((mCardtype == 0X01) && (mNad !=0x20)){
			UtilTool.ByteArrayChange(Receivebytes, Receiveytes);
		}else{
			System.arraycopy( Receivebytes, 0, Receiveytes, 0, Receivebytes.length );
		}
		Log.d(TAG, UtilTool.bytes2HEX(Receiveytes, 0, rlen[0]));
		Log.d(TAG, "SW=" + Integer.toHexString(ret).toUpperCase());
		return ret;
	}


	/**
	 *
	 * @param packetcmdlen 发送的APDU字符串长度
	 * @param packetcmd 打包发送的APDU字符串
	 * @param packetresp 返回的打包信息
	 * @return
	 */
	public int SendPacketAPDU(byte[] packetcmd, int packetcmdlen, byte[] packetresp){
		// Sends a frame the caller already built and returns the raw reply frame's length; no NAD,
		// card-type transform or status extraction is applied.
		return sendAndWait(packetcmdlen, packetcmd, packetresp);
	}

	/**
	 * 关闭蓝牙读写器接口
	 * @return
	 */
	public int CloseReader() {
		// A connected link is only asked to disconnect, and onDisconnect comes later from
		// onConnectionStateChange; otherwise the GATT object is closed and onDisconnect is called
		// here directly.
		Log.d(TAG, "CloseCardReader");
		
		mHandler.removeMessages(MSG.MSG_BLE_CONNECT_TIMEOUT);
		mHandler.removeMessages(MSG.MSG_RECONNECT);
		Log.d(TAG, "removeMessages MSG_BLE_CONNECT_TIMEOUT");
		if (mConnected) {
			disconnectDevice();
		} else {
			CloseGatt();
			mconnecting = false;
			if (mReaderCallBack != null)
				mReaderCallBack.onDisconnect();
		}
		
		return 0;
	}
	
	/**
	 * Clears the device's cached services before closing; the null field tells the timeout handler
	 * there is no connection left.
	 */
	public void CloseGatt(){
		if (mBleGatt != null) {
			refreshDeviceCache(mBleGatt);
			mBleGatt.close();
			mBleGatt = null;
		}
	}
	
	/**
	 * Returns services plus all their characteristics, e.g. two services with 3 and 4
	 * characteristics give 9; returns 0 for an empty list or as soon as any service has no
	 * characteristics.
	 */
	public int checkService(List<BluetoothGattService> services) {
		int count = 0;
		 
		Log.d(TAG, "check Service size " + services.size());
		
		if (services.size() == 0) {
			return count;
		}
		
		count += services.size();
		
		for (BluetoothGattService s : services) {
			Log.d(TAG, "UUID " + s.getUuid().toString() + ", type " + s.getType());
			List<BluetoothGattCharacteristic> cs = s.getCharacteristics();
			Log.d(TAG, "Characteristic size " + cs.size());
			if (cs.size() == 0) {
				return 0;
			}
			count += cs.size();
			for (BluetoothGattCharacteristic c : cs) {
				Log.d(TAG, "Characteristic UUID " + c.getUuid().toString());
			}
			Log.d(TAG, "--------------------------");
		}
		
		return count;
	}
	
	public void listService(List<BluetoothGattService> services) {
		 
		Log.d(TAG, "Service size " + services.size());
		for (BluetoothGattService s : services) {
			Log.d(TAG, "UUID " + s.getUuid().toString() + ", type " + s.getType());
			List<BluetoothGattCharacteristic> cs = s.getCharacteristics();
			Log.d(TAG, "Characteristic size " + cs.size());
			for (BluetoothGattCharacteristic c : cs) {
				Log.d(TAG, "Characteristic UUID " + c.getUuid().toString());
			}
			Log.d(TAG, "--------------------------");
		}
	}

	// Message codes handled by MyHandler
	private static final class MSG {
		static final int MSG_BLE_SRV_STATUS_CHANGED = 60965321;
		static final int MSG_COMMAND = 65548523;
		static final int MSG_READER_RSP = 76508921;
		static final int MSG_RECONNECT = 79542356;
		static final int MSG_DISCONNECT = 79548724;
		static final int MSG_AUTO_RSP = 80699153;
		static final int MSG_BLE_SERVICES_DISCOVERED = 86245868;
		static final int MSG_BLE_CONNECT_TIMEOUT = 98632014;
		static final int MSG_BLE_SRV_NOTIFY_CHARACTER = 880096157;
	}

	private HandlerThread mhandlerThread = new HandlerThread("wdsdkHandlerThread");

	private MyHandler mHandler;
	
	/**
	 * Runs on wdsdkHandlerThread, so connection setup, chunked writes and reply handling are
	 * serialized; the blocking send methods must not be called from this thread, since the reply
	 * that releases them is handled here.
	 */
	private class MyHandler extends Handler {
		
		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// Acts only if the link never came up and a GATT object still exists; discovery
			// success cancels this message.
			case MSG.MSG_BLE_CONNECT_TIMEOUT:
				Log.d(TAG, "MSG_BLE_CONNECT_TIMEOUT " + mConnected + mBleGatt);
				
				if (!mConnected && mBleGatt != null) {
					CloseGatt();
					
					// Alert UI
					mconnecting = false;	
					mConnected = false;
					mReaderCallBack.onConnectTimeout();
				}
				break;
				
			case MSG.MSG_BLE_SRV_STATUS_CHANGED:
				Log.d(TAG, "MSG_BLE_SRV_STATUS_CHANGED");
				
				int status = msg.arg2;
				mBleGatt = (BluetoothGatt)msg.obj;
				
				if (status == BluetoothProfile.STATE_CONNECTED) {
					Log.i(TAG, "Attempting to start service discovery:" + mBleGatt.discoverServices());
				} else if (status == BluetoothProfile.STATE_DISCONNECTED){
					disconnectDevice();
				} 
				break;
				
			case MSG.MSG_BLE_SERVICES_DISCOVERED:
				BluetoothGattService bgs;
				// Each missing service or characteristic reports onError and closes the link; the
				// still-pending timeout then finds no GATT object and stays silent.
				bgs= mBleGatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
				if (bgs == null) {
					Log.e(TAG, "Can not get BluetoothGattService");
					mReaderCallBack.onError("Can not get BluetoothGattService");
					CloseGatt();
					mconnecting = false;	
					break;
				}
				
				mBleWriter = bgs.getCharacteristic(UUID.fromString("a54bc439-abfd-32c2-b575-925416129600"));
				mBleReader = bgs.getCharacteristic(UUID.fromString("a54bc439-abfd-32c2-b575-925416129601"));
				if (mBleWriter == null) {
					Log.e(TAG, "Can not get Write Characteristic");
					mReaderCallBack.onError("Can not get Write Characteristic");
					CloseGatt();
					mconnecting = false;
					break;
				}
				
				if (mBleReader == null) {
					Log.e(TAG, "Can not get Read Characteristic");
					mReaderCallBack.onError("Can not get Read Characteristic");
					CloseGatt();
					mconnecting = false;
					break;
				}
				Log.d(TAG, "Writer: type " + mBleWriter.getWriteType() + ", " + mBleWriter.getDescriptors().size());
				Log.d(TAG, "Reader: type " + mBleReader.getWriteType() + ", " + mBleReader.getDescriptors().size());
				// handle reader data
				boolean isEnableNotification =mBleGatt.setCharacteristicNotification(mBleReader, true);
				Log.d(TAG, "isEnableNotification:"+isEnableNotification);
				if(isEnableNotification){
					List<BluetoothGattDescriptor> descriptorList=mBleReader.getDescriptors();
					  if(descriptorList!=null&&descriptorList.size()>0){
						  for(BluetoothGattDescriptor descriptor:descriptorList){
							  descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							  boolean s = mBleGatt.writeDescriptor(descriptor);
							  Log.d(TAG, "writeDescriptor return:"+s);
						  }
					  }
				}
			
				Log.d(TAG, "removeMessages MSG_BLE_CONNECT_TIMEOUT");
				// onConnectSuccess runs before mConnected is set, so a send started inside that
				// callback sees no connection and gets status 0x9504.
				mHandler.removeMessages(MSG.MSG_BLE_CONNECT_TIMEOUT);
				mReaderCallBack.onConnectSuccess();
				mconnecting = false;
				mConnected = true;
				break;

			case MSG.MSG_BLE_SRV_NOTIFY_CHARACTER:
				byte[] chValue =(byte[])msg.obj;
				receiveData(chValue);
				break;
				
			case MSG.MSG_COMMAND:
				String command = (String)msg.obj;
				sendCommandRaw(command);
				break;
				
			case MSG.MSG_READER_RSP:
				readerRspHandler();
				break;
				
			case MSG.MSG_RECONNECT:
				// Starting from 0, three failed attempts raise the count to 3, and the next
				// MSG_RECONNECT reports onConnectTimeout instead of retrying.
				if(m_ReconnectTime<MAXConnectTime){
					int nret =ReConnectReader();
					if(nret !=0){
						 mReaderCallBack.onConnectTimeout();
					}
				}else{
					mReaderCallBack.onConnectTimeout();
				}
				break;
				
			case MSG.MSG_DISCONNECT:
				if (mConnected)
					disconnectDevice();
				break;

			case MSG.MSG_AUTO_RSP:
				String autoRsp = (String)msg.obj;
				break;
			}
		} 
	}
	
	
	/**
	 * Only requests the disconnect; closing happens when onConnectionStateChange reports the
	 * disconnected state or an error.
	 */
	private void disconnectDevice() {
		if (mBleGatt != null) {
			mBleGatt.disconnect();
			mConnected = false;
		}
	}
	
	
	// Implements callback methods for GATT events that the app cares about.  
	// For example,connection change and services discovered. 
	private final BluetoothGattCallback bleGattCB = new BluetoothGattCallback() {
		// Runs on the GATT callback thread. A non-success status closes the link; during a
		// connection attempt it schedules MSG_RECONNECT after m_Connectinterval ms, otherwise it
		// reports onDisconnect without retry.
		@Override 
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.i(TAG, "onConnectionStateChange  status="+ status + "  newState="+ newState);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					Log.i(TAG, "Connected to GATT server.");
					// Attempts to discover services after successful connection.
					Log.i(TAG, "Attempting to start service discovery:"+ mBleGatt.discoverServices());
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					Log.i(TAG, "Disconnected from GATT server.");
					CloseGatt();
					mConnected = false;
					mconnecting = false;
					mHandler.removeMessages(MSG.MSG_BLE_CONNECT_TIMEOUT);
					mReaderCallBack.onDisconnect();
				}
			} else {
				CloseGatt();
				Log.i(TAG, "onConnectionStateChange error mconnecting= "+ mconnecting);
				if (mconnecting) {
					mHandler.removeMessages(MSG.MSG_BLE_CONNECT_TIMEOUT);
					mconnecting = false;
					mConnected = false;
					mHandler.sendEmptyMessageDelayed(MSG.MSG_RECONNECT, m_Connectinterval);
				} else {
					mConnected = false;
					mReaderCallBack.onDisconnect();
				}
			}
		}
		
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			
			Log.w(TAG, "onServicesDiscovered received: " + status);
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
				listService(gatt.getServices());
				// A failed discovery posts nothing, leaving the connect timeout to report it.
				mHandler.obtainMessage(MSG.MSG_BLE_SERVICES_DISCOVERED, status, 0, gatt).sendToTarget();
			}
		}
		
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "onCharacteristicRead received: " + status);
		}
		
		// Each acknowledged write sends the next chunk, so a 45-byte frame goes out as 20, 20 and
		// 5 bytes; a failed status stops the frame there.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,	BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "onCharacteristicWrite received: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (mSendOffset < mSendBuffer.length) {
					int len = mSendBuffer.length - mSendOffset;
					if (len >= 20) 
						len = 20;
					
					byte[] tmp = Arrays.copyOfRange(mSendBuffer, mSendOffset, mSendOffset + len);
					mSendOffset += len;
					
			    	mBleWriter.setValue(tmp);
			    	mBleGatt.writeCharacteristic(mBleWriter);
			    	Log.d(TAG, "Continue send " + UtilTool.bytes2HEX(tmp));
				}
			}
		}
		
		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Log.d(TAG, "onDescriptorRead received: " + status);
		}
		
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Log.d(TAG, "onDescriptorWrite received: " + status);
		}		
		
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			receiveData(characteristic.getValue());
		}
	};

	/**
	 * Collects notification chunks of the current reply; sendCommandRaw replaces it before every
	 * command so each reply starts from an empty buffer.
	 */
	private ByteArrayOutputStream recLogBuf = new ByteArrayOutputStream(128);
	
	/**
	 * The first chunk fixes the expected total from its length field at offset 1, so a length of 6
	 * gives mRecLength 10. Once that many bytes are buffered, MSG_READER_RSP is posted at once,
	 * replacing the 3 second fallback.
	 */
	private void receiveData(byte[] value){
		if (value != null){
			try {
				Log.d(TAG, "Receive data " + UtilTool.bytes2HEX(value));
				boolean first = recLogBuf.size() == 0;
				recLogBuf.write(value);
				if (first) {
					int len = UtilTool.bytes2shortBE(value, 1);
					mRecLength = len + 4;
				}

				if (recLogBuf.size() >= mRecLength) {
					mHandler.removeMessages(MSG.MSG_READER_RSP);
					mHandler.sendEmptyMessage(MSG.MSG_READER_RSP);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The last two data bytes become the returned status and are zeroed in resp. For example, the
	 * 6-byte frame sendAndWait builds when not connected carries 95 04, giving status 0x9504 and
	 * rlen[0] 0; fewer than two data bytes give 0x6FF0.
	 */
	private int  sendAPDU(byte nad, int cmdlen, byte[] cmd, int[] rlen, byte[] resp){
		byte[] packetcmd = new byte[512];
		byte[] packetresp = new byte[512];
		int packetcmdlen = packetCmd(nad, cmdlen, cmd, packetcmd);
		int packetrlen = sendAndWait(packetcmdlen, packetcmd, packetresp);
		int sw;	
		int resplen = packetrlen > 1 ? UnpacketResp(packetrlen, packetresp, resp) : 0;
		if (resplen >= 2){
			sw = ((resp[resplen-2]&0xff)<<8) |(resp[resplen-1]&0xff);
			resp[resplen-2]=0;
			resp[resplen-1]=0;
			rlen[0] = resplen - 2;
		} else {
			rlen[0] = 0;
			sw = 0x6FF0;
		}
		
		return sw;
	}
	
	/**
	 * Layout is NAD, a byte set to 1 when cmdlen exceeds 256, cmdlen modulo 256, the command, then
	 * UtilTool.calXor of the preceding bytes. A 5-byte command yields 9 bytes; packetcmd must hold
	 * cmdlen + 4.
	 */
	private int packetCmd(byte nad, int cmdlen, byte[] cmd, byte[] packetcmd) {
		int pos = 0;
		packetcmd[pos++] = nad;
		if (cmdlen > 256)
			packetcmd[pos++] = 1;
		else
			packetcmd[pos++] = 0;
		packetcmd[pos++] = (byte) (cmdlen%256);
		System.arraycopy( cmd, 0, packetcmd, pos, cmdlen );
		pos += cmdlen;
		packetcmd[pos++] = UtilTool.calXor(packetcmd, pos);
		return pos;
	}
	
	/**
	 * Declared length from bytes 1 and 2 is capped at the received bytes after the three header
	 * bytes and at resp's size, negatives become 0; for a complete frame the trailing XOR byte is
	 * not copied.
	 */
	private int UnpacketResp(int rlen, byte[] packetresp, byte[] resp){
		int resplen = ((packetresp[1] & 0xff) << 8) | (packetresp[2] & 0xff);
		resplen = Math.min(resplen, Math.min(rlen, packetresp.length) - 3);
		resplen = Math.min(resplen, resp.length);
		if (resplen < 0)
			resplen = 0;
		System.arraycopy( packetresp, 3, resp, 0, resplen );
		return resplen;
	}
	
	/**
	 * Polls every 10 ms until readerRspHandler clears mAPDUWait, at the latest when the 3 second
	 * fallback fires. Failures come back as 6-byte frames built like a reply: 95 01 on an
	 * exception, 95 02 with no usable reply, 95 03 for a frame shorter than 4 bytes, 95 04 when
	 * not connected.
	 */
	private int sendAndWait(int packetcmdlen, byte[] packetcmd, byte[] packetresp){
		// Reply NAD doubles the sent NAD's high nibble and shifts it down, e.g. 0x12 gives 0x10 +
		// 0x10 = 0x20, then 0x02.
		byte respNad = (byte) (((packetcmd[0]&0xf0) + (packetcmd[0]&0xf0))>>4);
		byte[] resp;
		if (packetcmd != null && packetcmdlen >= 4) {
			if (!mConnected) {
				byte[] resp1 = {(byte)0x95, (byte)0x04};
				resp =resp1;
				return packetCmd(respNad, 2, resp, packetresp);
			}
			try {
				mAPDUWait = true;
				mHandler.obtainMessage(MSG.MSG_COMMAND, UtilTool.bytes2HEX(packetcmd, 0, packetcmdlen)).sendToTarget();
				while(mAPDUWait){
				    Thread.sleep(10);
				}
				if(mRespBuffer != null && mRecLength >= 0
						&& mRecLength <= mRespBuffer.length && mRecLength <= packetresp.length){
					System.arraycopy(mRespBuffer, 0, packetresp, 0, mRecLength);
					return mRecLength;
				}else{
					byte[] resp1 = {(byte)0x95, (byte)0x02};
					resp =resp1;
					return packetCmd(respNad, 2, resp, packetresp);
				}				
			} catch (Exception e) {
				byte[] resp1 = {(byte)0x95, (byte)0x01};
				resp =resp1;
				return packetCmd(respNad, 2, resp, packetresp);
			}
		}else{
			byte[] resp1 = {(byte)0x95, (byte)0x03};
			resp =resp1;
			return packetCmd(respNad, 2, resp, packetresp);
		}
	}

	/**
	 * The fallback is armed before any check, so even with no writer or GATT object the waiting
	 * caller is released with status 95 02. Spaces are stripped and an odd trailing hex digit is
	 * dropped.
	 */
	private void sendCommandRaw(String cmd) {
		try {
			recLogBuf.close();
			recLogBuf = new ByteArrayOutputStream(128);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mHandler.removeMessages(MSG.MSG_READER_RSP);
		mHandler.sendEmptyMessageDelayed(MSG.MSG_READER_RSP, 3000);
		
		if (mBleWriter == null || mBleGatt == null) {
			mSending = false;
			return;
		}
		 
		mSending = true;
		String s = cmd.trim().replaceAll(" ", "");
		if (!s.isEmpty()) {
			if (s.length()%2 != 0) {
				s = s.substring(0, s.length() - 1);
			}
			
			byte[] cd = UtilTool.string2Bytes(s);
			sendToBle(cd);
		}
	}
	
	/**
	 * Writes only the first chunk; onCharacteristicWrite sends the rest.
	 */
	private void sendToBle(byte[] cmd) {
		mSendBuffer = cmd;

		int len = mSendBuffer.length < 20 ? mSendBuffer.length : 20;
		
		byte[] tmp = Arrays.copyOf(mSendBuffer, len);
		mSendOffset = len;
		Log.d(TAG, "Send to reader " + UtilTool.bytes2HEX(tmp));
		mBleWriter.setValue(tmp);
		mBleGatt.writeCharacteristic(mBleWriter);
	}
	
	/**
	 * A reply longer than 4 bytes is stored for a waiting sendAndWait; anything shorter, including
	 * an empty buffer at the fallback, sets mRespBuffer to null. Clearing mAPDUWait last releases
	 * the caller only after the buffer is set.
	 */
	public void readerRspHandler() {
		try {
			recLogBuf.flush();
			byte[] bs = recLogBuf.toByteArray();
			
			if (bs != null && bs.length > 4) {
				String rsp = UtilTool.bytes2HEX(bs);
				if(mAPDUWait){
					mRespBuffer = new byte[Math.max(512, bs.length)];
					System.arraycopy( bs, 0, mRespBuffer, 0, bs.length );
					mAPDUWait = false;					
				}else{
					String showRsp = rsp.substring(6, rsp.length() - 2);
				}					
			} else {
				Log.d(TAG, "读写器指令无响应");	
				if(mAPDUWait){
					mRespBuffer = null;
					mAPDUWait = false;
				}			
			} 
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mSending = false;
	}
	
	/**
	 * Invokes BluetoothGatt's refresh method by reflection; returns its result, or false when it
	 * cannot be found or invoked.
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt){
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                Log.d(TAG, "refreshDeviceCache"+bool);
                return bool;
            }
        }
        catch (Exception localException) {
            Log.e(TAG, "An exception occured while refreshing device");
        }
        return false;
    }
	
	
    private BluetoothAdapter mblueAdapter = BluetoothAdapter.getDefaultAdapter();

}
