/*
 * Joins name, password and timestamp with no separator, hashes the UTF-8 bytes with MD5 and
 * returns 32 uppercase hex characters.
 */
package com.nortalor.beihaigas.utils.net;

import java.security.MessageDigest;

/**
 * 请求签名：MD5(name + pwd + timeStap) 的大写十六进制
 */
public class TokenProvider {
    public static String provide(String name, String pwd, String timeStap) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest((name + pwd + timeStap).getBytes("UTF-8"));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            // Each byte is masked to 0–255 and padded to two digits, so 0x05 prints as 05 and -1
            // prints as FF.
            sign.append(String.format("%02X", b & 0xff));
        }
        return sign.toString();
    }
}
