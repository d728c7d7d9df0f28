/*
 * Listens on port 9600 on a background thread, accepts a single client and reports frames to an
 * Android Handler as hex text. Received bytes are appended to sb. Once sb starts with "7A72",
 * complete leading frames are split off whenever more data follows them, and an exactly complete
 * buffer is sent whole. A buffer that grows past its declared frame without validating is cleared.
 * The streams are static fields shared with write and close.
 */
package com.cymevio.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP 协议服务端连接类
 * 
 */
public class TCPServer {
	public static final int SUCCESS = 20;
	public static final int RECIVED = 90;
	public static final int EXCP = 91;
	static Handler mhandler;
	static InputStream ips = null;
	static OutputStream ops = null;
	static Socket s = null;
	static ServerSocket ss = null;

	public static void start(final Handler handler) {
		TCPServer.mhandler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ss = null;
				try {
					ss = new ServerSocket(9600);
				} catch (IOException e1) {
					handler.sendEmptyMessage(EXCP);
					e1.printStackTrace();
				}
				mhandler.sendEmptyMessage(SUCCESS); // 服务端启动
				s = null;
				try {
					if (ss != null) {
						// Blocks until one client connects; later clients are not accepted by this
						// thread.
						s = ss.accept();
						System.out.println(s.getRemoteSocketAddress());
						ips = s.getInputStream();
						ops = s.getOutputStream();
						byte[] buffer = new byte[4096];
						int len = -1;
						// Discards at most one buffer of data that arrived before reading began.
						int available = ips.available();
						if (available > 0)// 先丢弃连接后已缓存的数据
							ips.read(buffer);
						boolean isStart = false;
						StringBuffer sb = new StringBuffer(1024);
						while (true) {
							len = ips.read(buffer);
							if (len == -1) {
								break;
							}
							String str = StringUtil.bytesToHexString(buffer, len); // 接收到的消息字符串
							System.out.println(str);
							sb.append(str);
							if (!isStart && sb.toString().startsWith("7A72")) {
								isStart = true;
							}
							// Runs only while sb holds more than one declared frame. For example,
							// a 16-character frame followed by "7A72…" has the frame sent and
							// trimmed, and the loop then checks the rest.
							while (isStart && exceedsFrame(sb) && sb.toString().startsWith("7A72")) { // 缓冲区中含有完整指令及后续数据
								int frameLen = (StringUtil.bytesToIntLow(StringUtil.hexStringToHexBytes(sb.substring(4, 8))) + 3) * 2;
								StringBuffer frame = new StringBuffer(sb.substring(0, frameLen));
								// If the leading frame does not validate, this loop stops; the
								// check below then clears sb because it still exceeds the frame.
								if (!isEnd(frame)) {
									break;
								}
								Message frameMsg = mhandler.obtainMessage(RECIVED);
								frameMsg.obj = frame.toString();
								mhandler.sendMessage(frameMsg);
								sb.delete(0, frameLen);
								isStart = sb.toString().startsWith("7A72");
							}
							// Handles a buffer holding exactly one valid frame with nothing after
							// it.
							if (isStart && isEnd(sb)) { // 读到指令末尾
								Message msg = mhandler.obtainMessage(RECIVED);
								msg.obj = sb.toString();
								mhandler.sendMessage(msg);
								isStart = false;
								sb.setLength(0); // 清空StringBuffer
							} else if (exceedsFrame(sb)) {
								isStart = false;
								sb.setLength(0);
							}
						}
					}
				} catch (Exception e) {
					mhandler.sendEmptyMessage(EXCP);
					e.printStackTrace();
				} finally {
					try {
						// An exception from any close skips the remaining closes, but the inner
						// finally still nulls every field.
						ips.close();
						ops.close();
						s.close();
						ss.close();
					} catch (Exception e) {

					} finally {
						ips = null;
						ops = null;
						s = null;
						ss = null;
					}
				}
			}
		}).start();
	}

	/** 发送固定数据，参数未使用 */
	public static void write(byte[] bt) {
		if (ops != null) {
			try {
				ops.write("1234".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(EXCP);
			}
		}
	}

	/** 关闭输入输出流 */
	public static void close() {
		// Closing the sockets from another thread makes a blocked accept or read throw, which the
		// reader thread reports as EXCP.
		try {
			if (ips != null)
				ips.close();
			if (ops != null) {
				ops.flush();
				ops.close();
			}
			if (s != null)
				s.close();
			if (ss != null)
				ss.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ips = null;
			ops = null;
			s = null;
			ss = null;
		}
	}

	/**
	 * Fewer than eight characters can never exceed a frame. With a length field of "0500", the
	 * frame is 8 bytes, so the result is true once sb holds more than 16 characters.
	 */
	private static boolean exceedsFrame(StringBuffer sb) {
		if (sb.length() < 8) {
			return false;
		}
		if (!sb.toString().startsWith("7A72")) {
			return true;
		}
		int len = StringUtil.bytesToIntLow(StringUtil.hexStringToHexBytes(sb.substring(4, 8))) + 3;
		return sb.length() > len * 2;
	}

	/** 判断是否接收到 */
	private static boolean isEnd(StringBuffer sb) {
		boolean isEnd = false;
		String str = new String(sb);
		// For even-length hex text, the length check means a frame must be at least ten bytes, so
		// the length field must be 7 or more.
		if (str.endsWith("AA") && str.length() > 18) {
			int len = StringUtil.bytesToIntLow(StringUtil.hexStringToHexBytes(str.substring(4, 8))) + 3;
			if (str.length() / 2 == len) {
				isEnd = true;
			}
		}
		return isEnd;
	}
}
