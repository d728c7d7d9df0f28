/*
 * Converts between text, hex strings, byte arrays and small integers for byte-oriented messages.
 * Hex strings become bytes two characters at a time, and bytes come back as uppercase two-digit
 * pairs. The Low variants reverse byte order, so the first byte is least significant. The padding
 * helpers fix string widths, and csEncoding sums bytes into a one-byte checksum.
 */
package com.nortalor.beihaigas.utils;

public class ByteUtil {
  /**
   * 字符串转换成ASCII十六进制字符串
   * @param source
   * @return
   */
  public static String decStringtoASCIIHexString(String source) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < source.length(); i++) {
      // Each char code is written in lowercase hex with no padding, e.g. "AB" gives "4142". Codes
      // below 16 yield a single digit.
      int h = source.charAt(i);
      sb.append(Integer.toHexString(h));
    }
    return new String(sb);
  }

  public static String decStringtoHexString(String code) {
    String ssString = Integer.toHexString(Integer.valueOf(code));
    // Parses decimal text and pads it to an even length, e.g. "10" gives "a", which becomes "0a".
    if (ssString.length() < 2) ssString = addZero(ssString);
    return ssString;
  }

  /**
   * 十六进制 to byte
   * @param src0
   * @param src1
   * @return
   */
  public static byte uniteBytes(byte src0, byte src1) {
    Byte _b0 = Byte.decode("0x" + (new String(new byte[] { src0 })))
        .byteValue();
    _b0 = (byte) (_b0 << 4);
    Byte _b1 = Byte.decode("0x" + (new String(new byte[] { src1 })))
        .byteValue();
    byte ret = (byte) (_b0 | _b1);
    return ret;
  }

  /**
   * 字符串转换为字节
   * @param hex
   * @return
   */
  public static byte[] hexStringToHexBytes(String hex) {
    // An odd-length input drops its last character, and characters outside 0-9, A-F and a-f map to
    // -1 in toByte.
    int len = (hex.length() / 2);
    byte[] result = new byte[len];
    char[] achar = hex.toCharArray();
    for (int i = 0; i < len; i++) {
      int pos = i * 2;
      result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
    }

    return result;
  }

  private static byte toByte(char c) {
    byte b = (byte) "0123456789ABCDEF".indexOf(c);

    if (b == -1) {
      b = (byte) "0123456789abcdef".indexOf(c);
    }

    return b;
  }

  /**
   * byte转换成十六进制字符串
   * @param bytes
   * @return
   */
  public static String bytesToHexString(byte[] bytes) {
    StringBuilder hexString = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      int ch = (bytes[i] & 0xFF);
      String strHex = Integer.toHexString(ch).toUpperCase();
      if (ch < 16) strHex = "0" + strHex;
      hexString.append(strHex);
    }
    return new String(hexString);
  }

  /**
   * 将byte[] 转换到int
   * @param src
   * @return
   */
  public static int bytesToIntLow(byte[] src) {
    String ssString = bytesToHexStringLow(src);
    // Reads the bytes little-endian, e.g. {0x34, 0x12} gives "1234" and so 4660. A value above
    // Integer.MAX_VALUE makes Integer.decode throw NumberFormatException.
    return Integer.decode("0x" + ssString);
  }

  /**
   * 将byte[] 转换到字符串 低位在前
   * @param bytes
   * @return
   */
  public static String bytesToHexStringLow(byte[] bytes) {
    StringBuilder hexString = new StringBuilder();
    for (int i = bytes.length - 1; i >= 0; i--) {
      int ch = (bytes[i] & 0xFF);
      String strHex = Integer.toHexString(ch).toUpperCase();
      if (ch < 16) strHex = "0" + strHex;
      hexString.append(strHex);
    }
    return new String(hexString);
  }

  /**
   * int 到字节
   * @param target
   * @return
   */
  public static byte[] intToBytes(int target) {
    byte[] bytes = new byte[2];
    String chuan = Integer.toHexString(target).trim();
    // For 0..0xFFFF the hex is padded to whole bytes, and a single byte gets a leading zero byte:
    // 255 gives "ff" and {0x00, 0xFF}, while 4660 gives {0x12, 0x34}.
    byte[] trans = hexStringToHexBytes(addZero(chuan));
    if (trans.length == 1) {// 再补一个字节
      bytes[0] = 0x00;
      bytes[1] = trans[0];
    } else { // 2 个字节
      bytes[0] = trans[0];
      bytes[1] = trans[1];
    }
    return bytes;
  }

  /**
   * 两个字节(高在前)转换成一个int
   * @param src
   * @return
   */
  public static int twoBytesToInt(byte[] src) {
    String ssString = bytesToHexString(src);
    // Big-endian counterpart of bytesToIntLow: {0x12, 0x34} gives 4660.
    return Integer.decode("0x" + ssString);
  }

  /**
   * 高位补零
   * @param data
   * @return
   */
  public static String addZero(String data) {
    if (data == null || data.length() == 0) {
      data = "00";
    }
    // Pads only to an even length, not to a fixed width, e.g. "abc" becomes "0abc".
    if (data.length() % 2 == 1) {
      data = "0" + data;
    }

    return data;
  }

  /**
   * 去除左边的0
   * @param data
   * @return
   */
  public static String minusZero(String data) {
    while (data.startsWith("0")) {
      data = data.substring(1);
    }
    // An all-zero string becomes "0" rather than empty, e.g. "000" gives "0" and "007" gives "7".
    if(data.equals("")){
      data="0";
    }
    return data;
  }


  /**
   * 在左边补齐为length数据
   * @param length
   * @param data
   * @return
   */
  public static String addToLength(int length, String data) {
    String tmp = data;
    // Data already at or over length is returned unchanged, since nothing is cut.
    for (int i = 0; i < length - data.length(); i++) {
      tmp = "0" + tmp;
    }
    return tmp;
  }

  /**
   * 校验和 计算
   * @param data
   * @return
   */
  public static String csEncoding(String data) {
    byte[] destbyte = hexStringToHexBytes(data);
    byte csb = 0x00;
    for (int i = 0; i < destbyte.length; i++) {
      // The byte cast keeps the sum modulo 256, e.g. "0102FF" sums to 0x102 and yields "02".
      csb = (byte) (destbyte[i] + csb);
    }
    String cs = bytesToHexString(new byte[] { csb });
    return cs;
  }

  protected boolean nulString(String str) {
    return str == null || str.equals("");
  }

  protected String toEmpString(String str) {
    return str == null ? "" : str;
  }
}
