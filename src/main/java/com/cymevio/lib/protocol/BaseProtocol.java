package com.cymevio.lib.protocol;

import java.util.logging.Handler;

/**
 * 基础协议类，所有子协议的父类
 *
 */
public abstract class BaseProtocol {
	/**
	 * 读取流结束标志
	 * @param stringBuffer 收到的字符串
	 * @param hanler 控制报文处理类
	 */
	public void isEnd(StringBuffer stringBuffer,Handler hanler){};
	/**读取流结束标志
	 * @param stringBuffer 收到的字符串buffer
	 * @return String
	 */
	public String isEnd(StringBuffer stringBuffer){return null;};
	/**读取流结束标志
	 * @param byteBuffer 收到的字节数组buffer
	 * @param hanler 控制报文处理类
	 */
	public void isEnd(byte[] byteBuffer,Handler hanler){};
	/**
	 * 读取流结束标志
	 * @param byteBuffer 收到的字节数组
	 * @return byte[]
	 */
	public byte[] isEnd(byte[] byteBuffer){return null;};
}
