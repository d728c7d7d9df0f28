package com.cymevio.lib;

/**
 * Each operation comes as a pair: the plain method builds the command bytes to send to the reader,
 * and the matching "de" method decodes the reply bytes received for that command.
 */
public class JNIFormatter200 {

	static {
		// Only Exception is caught here, so an UnsatisfiedLinkError from a missing library is not
		// handled and leaves this class unusable.
		try {
			System.loadLibrary("protocol200");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 感应卡rsc检测卡是否更换
	 */
	public static native byte[] rsc4442();

	/**
	 * Decodes the reply to rsc4442; pass it the received bytes, not the command bytes.
	 */
	public static native byte[] rsc4442de(byte[] bs);

	/**
	 * 感应卡srd读取数据
	 * 
	 * @param len
	 */
	public static native byte[] srd4442(int address, int len);

	public static native byte[] srd4442de(byte[] bs);

	/**
	 * 感应卡检测密码是否正确
	 */
	public static native byte[] chk4442();

	/**
	 * Returns an int status rather than bytes, unlike the read-style decoders.
	 */
	public static native int chk4442de(byte[] bs);

	/**
	 * 感应卡更改密码
	 * 
	 * @param address
	 */
	public static native byte[] csc4442(int address, byte[] password);

	public static native int csc4442de(byte[] bs);

	/**
	 * 感应卡写入数据
	 * 
	 * @param address
	 */
	public static native byte[] wsc4442(int address, byte[] data);

	public static native int wsc4442de(byte[] bs);

	/**
	 * 检测是否需要更换感应卡
	 */
	public static native int updatede(byte[] bs);

	/**
	 * 感应卡上电
	 */
	public static native byte[] pwr4442(int type, int cardtype, byte[] dfatdata);

	/**
	 * Decodes the power-on reply; power-on is sent before the other card commands.
	 */
	public static native int pwr4442de(byte[] bs);

	/**
	 * 感应卡下电
	 */
	public static native byte[] prd4442(int ret);

	public static native byte[] prd4442de(byte[] bs);

	/**
	 * 感应卡修改密码
	 */
	public static native byte[] changeKey(byte[] keys, int types);

	public static native int changeKeyde(byte[] bs);

	/**
	 * 感应卡读校验码
	 */
	public static native byte[] check(int addr, int groups, int singleSize, int cout);

	/**
	 * Decodes the reply to check, which reads groups of singleSize bytes starting at addr.
	 */
	public static native byte[] checkde(byte[] bs);

	/**
	 * 更改密码 密码错误时使用
	 * 
	 * @param address
	 * @param keys
	 */
	public static native void changeKeys(byte[] keys, int address);

	/**
	 * 密码验证错误之前需要调用，以免卡死
	 */
	public static native void resetKey();

	/**
	 * 读取102卡
	 */
	public static native byte[] rsc102(int address);

	/**
	 * Decodes the reply to rsc102.
	 */
	public static native byte[] rsc102de(byte[] data);

	/**
	 * 102卡写数据
	 * 
	 * @param address
	 */
	public static native byte[] wsc102(int address, byte[] data);

	public static native int wsc102de(byte[] data);

	/**
	 * 检测密码是否正确
	 */
	public static native byte[] chk102();

	public static native int chk102de(byte[] data);

	/**
	 * 改密码
	 * 
	 * @param address
	 * @param pass
	 */
	public static native byte[] csc102(int address, byte[] pass);

	public static native int csc102de(byte[] data);

	/**
	 * 冻结密码
	 * 
	 * @param add
	 * @param len
	 */
	public static native byte[] ser102(int add, int len, int bytes);

	/**
	 * Decodes the reply to ser102.
	 */
	public static native int ser102de(byte[] data);

	/**
	 * 读取zone
	 * 
	 * @param add
	 * @param len
	 */
	public static native byte[] srd102(int add, int len, int bytes);

	/**
	 * Decodes the zone bytes read by srd102.
	 */
	public static native byte[] srd102de(byte[] data);

	/**
	 * 向zone写入数据
	 * 
	 * @param address
	 * @param len
	 * @param data
	 */
	public static native byte[] swr102(int address, int len, int bytes, byte[] data);

	public static native int swr102de(byte[] data);

	/**
	 * 获取清零次数
	 */
	public static native byte[] resct102(int address);

	public static native int resct102de(byte[] data);

	/**
	 * 读取剩余次数
	 */
	public static native byte[] rsct102();

	public static native int rsct102de(byte[] data);

	/**
	 * 读取剩余次数 4442
	 */
	public static native byte[] rsct4442();

	public static native int rsct4442de(byte[] data);

	/**
	 * 102检测刷卡后卡是否正确
	 */
	public static native byte[] psnl102();

	public static native int psnl102de(byte[] data);

	/**
	 * 电量检测
	 */
	public static native byte[] battery();

	public static native int batteryde(byte[] data);

	/**
	 * EZ102-写入扩展数据区
	 * 
	 * @param address
	 *            地址 1-16
	 * @param len
	 *            数据长度
	 * @param rkcs
	 *            数据内容
	 */
	public static native byte[] wesc102(int address, int len, byte[] rkcs);

	public static native int wesc102de(byte[] data);

	/**
	 * EZ102-读取计数器和剩余次数
	 */
	public static native byte[] resc102(int address, int len);

	/**
	 * The type argument selects what this reply is decoded as, because the same reply carries both
	 * the counter and the remaining count.
	 */
	public static native byte[] resc102de(byte[] data, int type);

	/**
	 * EZ102-写入扩展数据区
	 * 
	 * @param address
	 *            地址 1-16
	 * @param len
	 *            数据长度
	 * @param add
	 *            要反馈的密码字节数组
	 */
	public static native byte[] cesc102(int address, int len, byte[] add);

	public static native int cesc102de(byte[] data);

	/**
	 * EZ102-获取子密码显示
	 * 
	 * @param address
	 */
	public static native byte[] fakefus102(int address);

	public static native int fakefus102de(byte[] data);

	/**
	 * EZ102-获取设置PIN码
	 * 
	 * @param point
	 *            小数点位置
	 */
	public static native byte[] clrpr102(int point);

	public static native int clrpr102de(byte[] data);

	/**
	 * EZ102-获取清零日志
	 * 
	 * @param address
	 */
	public static native byte[] clrrd102(int address);

	/**
	 * Decodes the reply to clrrd102.
	 */
	public static native int clrrd102de(byte[] data);
}
