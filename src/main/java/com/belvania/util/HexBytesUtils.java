/*
 * Static helpers that convert between byte arrays and uppercase hex strings, copy sub-arrays, read
 * multi-byte integers in either byte order and sum bytes into a checksum. The hex alphabet is the
 * only shared data, and parsing relies on each digit's index in it being that digit's nibble
 * value. Length arguments are not checked, so index exceptions reach the caller.
 */
package com.belvania.util;

import android.annotation.SuppressLint;

/**@brief HexBytesUtils
 * <p>
 * @note   把 BYTE 转化成 16进制 字符串，   把 16进制 字符串 转化成 BYTE 数组
 * <p>
 */
public class HexBytesUtils {
    private final static String qppHexStr = "0123456789ABCDEF";
    @SuppressLint("NewApi")
    public static byte[] hexStr2Bytes(String src)
    {
        /*对输入值进行规范化整理*/
        byte[] ret = null;

        if (src == null || src.isEmpty()) {
            return ret;
        }

        // Uppercasing lets lowercase digits pass the alphabet check below.
        src = src.toUpperCase();
        // 处理值初始化
        int m=0,n=0;
        // An odd trailing character is still validated but then dropped, so "1aF" yields the
        // single byte 0x1A.
        int l= src.length()/2; //计算长度
        char[] srcchar = src.toCharArray();

        // 含有非十六进制字符时返回 null
        for (int i = 0; i < srcchar.length; i++) {
            if (qppHexStr.indexOf(srcchar[i]) == -1) {
                return ret;
            }
        }

        ret = new byte[l]; // 分配存储空间

        for (int i = 0; i<l;i++)
        {
            // 字符 HEX 化
            m=i*2+1;

            n=i*2;

            byte n1 = charToByte(srcchar[n]);
            byte n2 = charToByte(srcchar[m]);

            // Both nibbles are 0..15, so the high nibble is shifted left 4 bits and ORed with the
            // low one; "FF" gives 0xFF, stored as -1.
            ret[i] = (byte) (n1 << (byte)4 |n2);
        }
        return ret;
    }

    private static byte charToByte(char c) {
        return (byte) qppHexStr.indexOf(c);
    }

    public static byte[] byte2sub(final byte[] sdata, int startaddr, int len) {

        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = sdata[startaddr + i];
        }

        return ret;
    }

    /**  返回sum (按字节) */
    public static byte calc_sum(byte[] buf, int len) {

        // The char total wraps at 65536, which keeps its low 8 bits equal to the byte sum modulo
        // 256, so {0xFF, 0x02} gives 0x01.
        char sum = 0;
        if (buf == null) {
            throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ubefa\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd");
        }
        for (int i = 0; i < len; i++) {
            sum += buf[i];
        }
        return (byte) (sum & 0xff);
    }

    /** 把 BYTE 数组转化成大写 16进制 字符串 */
    public static String byte2hex(byte[] b) {
        String hs = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns negative bytes into 0..255, and the branch below pads
            // one-digit values, so 0x0A becomes "0A".
            String tmp = Integer.toHexString(b[n] & 0xFF);
            if (tmp.length() == 1) {
                hs += ("0" + tmp);
            } else {
                hs += tmp;
            }
        }
        return hs.toUpperCase();
    }

    /**
     * byte 转换为 long
     * @param buf  缓存 数组
     * @param len  长度
     * @param way  方向 1 小端模式，  其它 大端模式
     * @return 转换得到的 long 值
     */
    public static long hex2long(byte[] buf, int len, int way) {
        long tlong = 0;

        for (int i = 0; i < len; i++) {
            // Way 1 walks the buffer from the end, which is little-endian: {0x01, 0x02} gives 513
            // with way 1 and 258 otherwise. Beyond 8 bytes, the high bytes overflow out of the
            // long.
            if (way == 1)
                tlong = tlong * 256 + (buf[len - i - 1] & 0xff);
            else
                tlong = tlong * 256 + (buf[i] & 0xff);
        }

        return tlong;
    }

    /** 把 BYTE 转化成 16进制 字符串    */
    public static String bytesToHexString(byte[] barray) {

        String str = new String("");

        for (int i = 0; i < barray.length; i++) {

            short sr = (short)(barray[i] & 0xF);
            // The shift sign-extends negative bytes, so masking keeps only the high nibble and -1
            // becomes "FF".
            short sl = (short)((barray[i]>>4) & 0xF);

            char c;
            if (sl>=0 && sl<=9) {
                c = (char) (sl + '0');
            } else {
                c = (char) ((sl + 'A') - 10);
            }

            str += c;

            if (sr>=0 && sr<=9) {
                c = (char) (sr + '0');
            } else {
                c = (char) ((sr + 'A') - 10);
            }
            str += c;
        }

        return str;
    }

    public static String bytesToHexString(byte[] barray,int len) {
        byte[] pdata = new byte[len];
        System.arraycopy(barray, 0, pdata, 0, len);

        return HexBytesUtils.bytesToHexString(pdata);
    }
}
