/*
 * Converts between integers, decimal text, hex text and byte arrays, with hex text always two
 * characters per byte. The "Low" methods treat byte order as low byte first. The frame readers
 * pair hexStringToHexBytes with bytesToIntLow to decode the two-byte length field of each frame.
 */
package com.cymevio.util;

public class StringUtil {

	/**
	 * Pads the hex form to an even length and returns two bytes, high byte first: 300 gives "012C"
	 * → {0x01, 0x2C}, and 5 gives "05" → {0x00, 0x05}. Wider values keep only their first two
	 * bytes.
	 */
	public static byte[] intToBytes(int target){
		byte[] bytes = new byte[2];
		String stringValue = StringUtil.addZero(Integer.toHexString(target).trim());
		byte[] array = StringUtil.hexStringToHexBytes(stringValue);
		if(array.length==1){
			bytes[0] = 0x00;
			bytes[1] = array[0];
		}else{
			bytes[0] = array[0];
			bytes[1] = array[1];
		}
		return bytes;
	}
	/**十进制转16进制字符串*/
	public static String decStringtoHexString(String strDec){
		// Non-decimal input makes Integer.valueOf throw. Output is lowercase, so "10" gives "a",
		// padded to "0a".
		String hex = Integer.toHexString(Integer.valueOf(strDec));
		if(hex.length()<2)hex = addZero(hex);
		return hex;
	}
	
	public static String decStringtoASCIIHexString(String strDec){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strDec.length(); i++) {
			// Each character's code is written in hex without padding, so "12" becomes "3132".
			int h = strDec.charAt(i);
			sb.append(Integer.toHexString(h));
		}
		return new String(sb);
	}
	
	/**
	 * Convert char to byte
	 * @param c char
	 * @return byte
	 */
	 private static byte toByte(char c) {
		 // Accepts either case; any other character yields -1.
		 byte b = (byte) "0123456789ABCDEF".indexOf(c);
		 if(b==-1)b=(byte) "0123456789abcdef".indexOf(c);
		 return b;
	 }
	
	 public static String addZero(String strOrig) {
		 // Null or empty input becomes "00"; odd-length text gets one leading zero, so "abc"
		 // becomes "0abc".
		 if(strOrig==null || strOrig.length()==0)strOrig = "00";
		 return strOrig.length() % 2 == 1 ? "0"+strOrig : strOrig;
	 }
	 
	 public static String minusZero(String str){
		 while(str.startsWith("0")) str = str.substring(1);
		 if(str.equals("")) str = "0";
		 return str;
	 }
	 
	 	 
	 public static String addToLength(int len,String strOrig){
		 String str = strOrig;
		 // Left-pads with zeros up to len characters; text already that long is returned
		 // unchanged.
		 for(int i=0;i<len-strOrig.length();i++){
			 str = "0"+str;
		 }
		 return str;
	 }
	 
	 public static String csEncoding(String touSrc){
		 byte[] src = hexStringToHexBytes(touSrc);
		int cs = 0;
		for (int i = 0; i < src.length; i++) {
			// Summing signed bytes still leaves the right low 8 bits: "FF01" sums to -1 + 1 = 0
			// and gives "00".
			cs = cs + src[i];
		}
		byte[] cb =new byte[]{ (byte) cs };
		String csStr = StringUtil.bytesToHexString(cb);
		return  csStr;
	}

	 
	 protected boolean nulString(String str){
		 if (str == null || str.equals("")){
		  return true;
		  }else{
		   return false;
		  }
		 }
		 
		 protected String toEmpString(String str){
		  if(str == null){
		   return "";
		  }else{
		   return str;
		  }
		 }
	 
	/**byte[] to hex string(高低位不变)*/
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder(2000);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF keeps negative bytes positive, so (byte)0xAB gives "AB" rather
			// than a sign-extended value.
			int ch = bytes[i] & 0xFF;
			String strHex = Integer.toHexString(ch).toUpperCase();
			if (ch < 0x10) {
				strHex = "0" + strHex;
			}
			hexString.append(strHex);
		}
		return new String(hexString);
	}
	
	/**byte[] to hex string(高低位不变)*/
	public static String bytesToHexString(byte[] bytes,int len) {
		StringBuilder hexString = new StringBuilder();
		// Only the first len bytes are converted, so len must not exceed the array length.
		for (int i = 0; i < len; i++) {
			int ch = bytes[i] & 0xFF;
			String strHex = Integer.toHexString(ch).toUpperCase();
			if (ch < 0x10) {
				strHex = "0" + strHex;
			}
			hexString.append(strHex);
		}
		return new String(hexString);
	}
	
	/**byte[] to hex string(高低位颠倒)*/
	public static String bytesToHexStringLow(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();
		// Walks from the last byte, so {0x05, 0x00} becomes "0005".
		for (int i = bytes.length-1; i>=0 ;i--) {
			int ch = bytes[i] & 0xFF;
			String strHex = Integer.toHexString(ch).toUpperCase();
			if (ch < 0x10) {
				strHex = "0" + strHex;
			}
			hexString.append(strHex);
		}
		return new String(hexString);
	}
	
	/** 字符串转换为字节数组 */
	public static byte[] hexStringToHexBytes(String hex) {
		// An odd trailing character is ignored because the length is halved with integer division.
		int len = (hex.length() / 2);
		char[] achar = hex.toCharArray();
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (StringUtil.toByte(achar[pos]) << 4 | StringUtil.toByte(achar[pos + 1]));
		}
		return result;
	}
	
	 public static byte uniteBytes(byte src0, byte src1) {   
	     // Each argument is an ASCII hex digit character rather than a value, so the characters
	     // '4' and '1' combine to 0x41. A non-hex character makes Byte.decode throw.
	     byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}));            
	     _b0 = (byte)(_b0 << 4);   
	     byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}));   
	     byte ret = (byte)(_b0 | _b1);
	     return ret;
	 } 
	 
	public static int bytesToIntLow(byte[] bytes){
		String valueString = bytesToHexStringLow(bytes);
		// Four bytes whose top bit is set exceed int range, and Integer.decode then throws.
		return Integer.decode("0x"+valueString);
	}
	
	public static int twoBytesToInt(byte[] bytes){
		// Reads the bytes high byte first, so {0x01, 0x2C} gives 300.
		String valueString = bytesToHexString(bytes);
		return Integer.decode("0x"+valueString);
	}
}
