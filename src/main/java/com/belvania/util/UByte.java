/*
 * Static helpers for byte and hex conversions: random byte arrays, byte-to-hex strings, lenient
 * hex parsing to bytes or int, byte-reversed hex parsing, and fixed-width hex output for int and
 * long. Parsing does not reject bad characters; instead of throwing, it yields zero nibbles or
 * arbitrary digit values. ReverseHexStringToInt chains HexStringToBytes, bytesToHexString and
 * HexStringToInt.
 */
package com.belvania.util;

import java.util.Random;

/**
 * <p> UByte </p>
 * <p>               把 BYTE 转化成 16进制 字符串， 把 16进制 字符串 转化成 BYTE 数组 </p>
 */
public final class UByte {

    /**
     *
     * @param size 随机Byte序列的长度
     * @return byte序列
     */
    public static byte[] getRandom(int size){
        byte[] ret = new byte[size];
        Random random = new Random();
        for (int i = 0;i<size;i++){
            // nextInt(255) gives 0..254, and the cast stores values above 127 as negatives, so 200
            // becomes -56.
            ret[i] = (byte) (random.nextInt(255) & 0xFF);
        }
        return ret;
    }

    /**
     * 将short转换成byte
     *
     * @param v 转换的数字，其范围只能在0-255之间
     * @return 返回二进制基本类型
     */
    public static byte shortToByte(short v) {
        short value = (short) ((v) & 0xFF);
        byte valueB;
        if (value <= 127) {
            valueB = (byte) value;
        } else {
            final byte baseB = (byte) 0x80;
            // Subtracting 128 and setting the top bit rebuilds the same two's complement bits: 200
            // gives 72 | 0x80 = 0xC8, which reads as -56.
            valueB = (byte) ((byte) (value - 128) | baseB);
        }
        return (byte) valueB;
    }

    /**
     * byte to hex string
     */
    public static String bytesToHexString(byte[] barray) {
        String str = new String("");

        for (int i = 0; i < barray.length; i++) {
            short sr = (short) (barray[i] & 0x0F);
            short sl = (short) (barray[i] >> 4 & 0x0F);

            char c;
            if (sl >= 0 && sl <= 9) {
                c = (char) (sl + '0');
            } else {
                c = (char) ((sl + 'A') - 10);
            }
            str += c;

            if (sr >= 0 && sr <= 9) {
                c = (char) (sr + '0');
            } else {
                c = (char) ((sr + 'A') - 10);
            }
            str += c;
        }

        return str;
    }

    public static String bytesToHexString(byte[] barray, int startoffset, int endoffset) {
        // endoffset is exclusive, so offsets 1 and 3 convert bytes 1 and 2.
        byte[] pdata = new byte[endoffset - startoffset];
        System.arraycopy(barray, startoffset, pdata, 0, endoffset - startoffset);

        return bytesToHexString(pdata);
    }

    /**
     * hex to byte
     */
    public static byte[] HexStringToBytes(String s) {
        // An odd final character is ignored.
        byte[] b = new byte[s.length() / 2];
        int i;
        short tv;
        char l, r;

        for (i = 0; i < s.length() / 2; i++) {
            l = s.charAt(i * 2);
            r = s.charAt(i * 2 + 1);
            tv = 0;

            // A non-hex high digit leaves 0 as the high nibble, so "G5" decodes to 0x05.
            if (l >= '0' && l <= '9') {
                tv = (short) (l - '0');
            }else if (l >= 'A' && l <= 'F'){
                tv = (short) (l - 'A' + 10);
            }else if (l >= 'a' && l <= 'f'){
                tv = (short) (l - 'a' + 10);
            }

            tv <<= 4;
            if (r >= '0' && r <= '9') {
                tv |= (short) (r - '0');
            } else if (r >= 'A' && r <= 'F'){
                tv |= (short) (r - 'A' + 10);
            } else if (r >= 'a' && r <= 'f'){
                tv |= (short) (r - 'a' + 10);
            } else {
                // A non-hex low digit clears the whole byte, so "5G" decodes to 0x00.
                tv = 0;
            }

            b[i] = UByte.shortToByte(tv);
        }

        return b;
    }

    /**
     * 将十六进制字符串转换为整数，长度为0或超过8时返回0
     *
     * @param str 待分析的字符串
     * @return 返回str对应的整数值
     */
    public static int HexStringToInt(String str) {
        int len;
        char c;
        int itemp = 0;

        len = str.length();
        if (len == 0 || len > 8) {
            return 0;
        }

        for (int i = 0; i < len; i++) {
            c = str.charAt(i);

            // Characters are classed only by range, with no validation. "1A" gives 1*16+10 = 26,
            // and "FFFFFFFF" overflows to -1.
            if (c <= '9') {
                itemp = itemp * 16 + c - '0';
            } else if (c <= 'F') {
                itemp = itemp * 16 + c - 'A' + 10;
            } else {
                itemp = itemp * 16 + c - 'a' + 10;
            }
        }

        return itemp;
    }

    public static int ReverseHexStringToInt(String str) {
        int len = str.length();
        // Only even lengths from 2 to 8 are reversed; any other length returns 0. The bytes are
        // swapped end to end, so "3412" becomes "1234" = 4660, which is a little-endian read.
        if (len == 0 || len > 8 || (len % 2 != 0)) {
            return 0;
        }

        byte[] b = UByte.HexStringToBytes(str);
        len = b.length;
        byte[] c = new byte[len];
        for (int i = 0; i < len; i++) {
            c[i] = b[len - 1 - i];
        }

        return UByte.HexStringToInt(UByte.bytesToHexString(c));
    }

    /**
     * 将整数转换为指定位数的16进制字符串
     *
     * @param dat 数值
     * @param len 16进制位数
     * @return 16进制字符串
     */
    public static String intToHexString(int dat, int len) {
        int temp = dat;
        String ret = "";
        for (int i = 0; i < len; i++) {

            // Digits are produced lowest first and reversed afterwards. 255 with len 4 builds
            // "FF00" and then returns "00FF"; too small a len drops the high digits.
            short sd = (short) (temp & 0xF);  // 取余
            char c;
            if (sd >= 0 && sd <= 9) {
                c = (char) (sd + '0');
            } else {
                c = (char) ((sd + 'A') - 10);
            }
            // The unsigned shift fills with zeros, so -1 with len 10 gives "00FFFFFFFF".
            temp >>>= 4;
            ret += c;
        }

        String out = "";
        for (int i = 0; i < ret.length(); i++) {
            out += ret.charAt(ret.length() - i - 1);
        }

        return out;
    }

    /**
     * 将长整形转换成16进制数
     *
     * @param dat 长整形数
     * @param len 要转换的16进制数长度
     * @return 返回16进制数
     */
    public static String longToHexString(long dat, int len) {
        long temp = dat;
        String ret = "";
        for (int i = 0; i < len; i++) {

            // 300 with len 3 yields C, 2, 1, which are reversed to "12C". For negatives the
            // remainder is negative and division truncates toward zero, so -1 with len 4 gives
            // "000F".
            short sd = (short) (temp % 16 & 0xF);  // 取余
            char c;
            if (sd >= 0 && sd <= 9) {
                c = (char) (sd + '0');
            } else {
                c = (char) ((sd + 'A') - 10);
            }
            temp /= 16;
            ret += c;
        }

        String out = "";
        for (int i = 0; i < ret.length(); i++) {
            out += ret.charAt(ret.length() - i - 1);
        }
        return out;
    }
}
