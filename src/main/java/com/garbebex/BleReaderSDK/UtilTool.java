package com.garbebex.BleReaderSDK;

/**
 * Byte and hex helpers of the WD reader SDK.
 */
public class UtilTool {

	/**
	 * "0A1b" gives {0x0A, 0x1B}; an odd last digit is dropped, a null string gives an empty array.
	 */
	public static byte[] string2Bytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		// Spaces anywhere are removed, so "0A 1B" works. A non-hex digit throws
		// NumberFormatException.
		String s = hex.trim().replaceAll(" ", "");
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * Upper-case hex of the whole array, two digits a byte.
	 */
	public static String bytes2HEX(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		return bytes2HEX(bytes, 0, bytes.length);
	}

	public static String bytes2HEX(byte[] bytes, int offset, int len) {
		StringBuilder sb = new StringBuilder();
		// Stops at the end of the array, so a len reaching past it returns fewer digits.
		for (int i = offset; i < offset + len && i < bytes.length; i++) {
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * XOR of the first len bytes, the check byte of a reader frame.
	 */
	public static byte calXor(byte[] bytes, int len) {
		byte xor = 0;
		// len must not exceed bytes.length.
		for (int i = 0; i < len; i++) {
			xor ^= bytes[i];
		}
		return xor;
	}

	/**
	 * Big-endian unsigned 16-bit value at offset, e.g. {0x01, 0x02} gives 258.
	 */
	public static int bytes2shortBE(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
	}

	/**
	 * Reverses the bit order of every byte of src into dst (F0 becomes 0F, 01 becomes 80): cards
	 * of type 1 send and take their data least significant bit first. src and dst may be the same
	 * array.
	 */
	public static void ByteArrayChange(byte[] src, byte[] dst) {
		int len = Math.min(src.length, dst.length);
		for (int i = 0; i < len; i++) {
			// Integer.reverse moves the reversed byte into the top 8 bits, and >>> 24 brings it
			// back down. For example, 0x01 becomes 0x80000000 and then 0x80.
			dst[i] = (byte) (Integer.reverse(src[i] & 0xff) >>> 24);
		}
	}
}
