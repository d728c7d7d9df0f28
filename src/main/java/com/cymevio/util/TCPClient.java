/*
 * Connects as a TCP client on a background thread, turns received bytes into uppercase hex text,
 * and reports status and frames to an Android Handler. The socket and streams are static fields
 * shared with write and close, so write does nothing before the connection opens or after close.
 * The first eight hex characters received are sent as one message. After that, only frames that
 * start with "7A72", match their length field and end with "AA" are forwarded.
 */
package com.cymevio.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * TCP 协议客户端类
 * 
 */
public class TCPClient {

	/**
	 * Message what codes for the handler. Only RECIVED messages carry data, as hex text in obj.
	 */
	public static final int SUCCESS = 20;
	public static final int FAILED = 21;
	public static final int CLOSE = 22;
	public static final int END = 23;
	public static final int RECIVED = 90;
	public static final int READEXCP = 91;
	public static final int WRITEEXCP = 92;
	/**
	 * All state is static, so a second start replaces the handler and streams that write and close
	 * use.
	 */
	static Handler mhandler;
	static final int PORT = 14526;
	static InputStream ips = null;
	static OutputStream ops = null;
	static Socket s = null;

	/** 连接服务端并在后台线程中读取指令 */
	public static void start(final Handler handler) {
		TCPClient.mhandler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					s = new Socket("203.0.113.10", PORT);
					ips = s.getInputStream();
					ops = s.getOutputStream();
				} catch (UnknownHostException e1) {
					mhandler.sendEmptyMessage(FAILED);
					e1.printStackTrace();
					return;
				} catch (Exception e1) {
					mhandler.sendEmptyMessage(FAILED);
					e1.printStackTrace();
					return;
				}
				mhandler.sendEmptyMessage(SUCCESS); // 与服务端通信成功
				int cnt = 0;
				byte[] buffer = new byte[4096];
				StringBuffer sb = new StringBuffer(1024);
				// The loop ends on end of stream (CLOSE), a read error (READEXCP) or streams
				// already nulled by close (CLOSE).
				while (true) {
					int len = -1;
					try {
						if (ips != null)
							len = ips.read(buffer);
						else {
							mhandler.sendEmptyMessage(CLOSE);
							break;
						}
					} catch (IOException e) {
						mhandler.sendEmptyMessage(READEXCP);
						e.printStackTrace();
						break;
					}
					if (len == -1) {
						mhandler.sendEmptyMessage(CLOSE);
						break;
					}
					String str = StringUtil.bytesToHexString(buffer, len); // 接收到的消息字符串
					sb.append(str);
					System.out.println(sb);
					// 第一次接收时特殊处理，取前8个字符
					if (cnt == 0 && sb.length() >= 8) {
						Message msg = mhandler.obtainMessage(RECIVED);
						msg.obj = sb.substring(0, 8);
						mhandler.sendMessage(msg);
						sb.delete(0, 8);
						cnt++;
					} else if (cnt > 0) { // 防止指令粘包
						// A buffer that does not begin with the header is dropped whole, including
						// any header that appears later in it.
						if (sb.length() >= 4 && !sb.toString().startsWith("7A72")) {
							sb.setLength(0);
						}
						subwhile: while (sb.length() >= 8 && sb.toString().startsWith("7A72")) {
							// Frame size is the little-endian length field plus 3 bytes, doubled
							// for hex: a field of "0500" needs 16 characters.
							int orderLen = StringUtil.bytesToIntLow(StringUtil.hexStringToHexBytes(sb.substring(4, 8))) + 3;
							orderLen *=2;
							if (sb.length() >= orderLen) {
								String order = sb.substring(0, orderLen);
								if (order.endsWith("AA")) {
									Message msg = mhandler.obtainMessage(RECIVED);
									msg.obj = order;
									mhandler.sendMessage(msg);
									sb.delete(0, orderLen);
									// cnt only needs to be non-zero from here on, so this
									// increment does not change which branch runs.
									if (sb.length() <= 0) {
										cnt++;
										break subwhile;
									}
								} else {
									// A full-length chunk that does not end with "AA" is
									// discarded, and parsing continues with whatever follows it.
									sb.delete(0, orderLen);
								}
							} else {
								// A partial frame stays in sb until later reads complete it.
								break;
							}
						}
					}
				}
			}
		}).start();
	}

	/** 以字节数组发送数据 */
	public static void write(byte[] bt) {
		if (ops != null) {
			try {
				ops.write(bt);
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(WRITEEXCP);
			}
		}
	}

	/** 关闭输入输出流 */
	public static void close() {
		// The fields are nulled even if a close throws, so write becomes a no-op and the reader
		// loop sees null streams.
		try {
			if (ips != null)
				ips.close();
			if (ops != null) {
				ops.flush();
				ops.close();
			}
			if (s != null)
				s.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ips = null;
			ops = null;
			s = null;
		}
	}

	/** 判断是否接收到 */
	@SuppressWarnings("unused")
	private static boolean isEnd(StringBuffer sb) {
		boolean isEnd = false;
		String str = new String(sb);
		// True only for text longer than 18 characters that ends with "AA" and whose byte count
		// equals the length field plus 3.
		if (str.endsWith("AA") && str.length() > 18) {
			int len = StringUtil.bytesToIntLow(StringUtil.hexStringToHexBytes(str.substring(4, 8))) + 3;
			if (str.length() / 2 == len) {
				isEnd = true;
			}
		}
		return isEnd;
	}
}
