/*
 * Declares the native command formatter used for B100 readers, loaded from the protocol100 library
 * when the class is first initialized. Each card or reader command has a builder that takes the
 * command's parameters and returns the bytes that BTCardReader hands to startSend. Every builder
 * has a partner ending in de that takes a byte array and returns an int or a byte array. All logic
 * and state live in native code, and this class declares no fields.
 */
package com.cymevio.lib;

public class JNIFormatter100 {
    static {
        try {
            System.loadLibrary("protocol100");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BTCardReader.checkversion calls this with fixed arguments, whatever hardType is.
     */
    public static native byte[] check(int one, int two, int three, int four);
    public static native byte[] checkde(byte[] bb);

    public static native byte[] chk102();
    public static native int chk102de(byte[] bb);

    public static native byte[] srd102(int flag, int num, int mbz);
    public static native byte[] srd102de(byte[] bb);

    public static native byte[] swr102(int flag, int num, int value, byte[] bb);
    public static native int swr102de(byte[] bb);

    public static native byte[] csc102(int length, byte[] verification);
    public static native int csc102de(byte[] bb);


    public static native byte[] rsc102(int randomNum);
    public static native byte[] rsc102de(byte[] bb);

    public static native byte[] wsc102(int readSamLen, byte[] randomData);
    public static native int wsc102de(byte[] bb);

    public static native byte[] rsct102();
    public static native int rsct102de(byte[] bb);

    public static native byte[] ser102(int zonedd, int value, int points);
    public static native int ser102de(byte[] bb);

    public static native byte[] cesc102(int zonedd, int value, byte[] block);
    public static native int cesc102de(byte[] bb);

    public static native byte[] wesc102(int zonedd, int value,byte[] block);
    public static native int wesc102de(byte[] bb);

    public static native byte[] resc102(int zonedd, int block);
    /**
     * The only de method here that takes an extra int argument besides the byte array.
     */
    public static native byte[] resc102de(byte[] bb, int len);

    public static native byte[] resct102(int zonedd);
    public static native int resct102de(byte[] bb);

    public static native byte[] fakefus102(int zonedd);
    public static native int fakefus102de(byte[] bb);

    public static native byte[] psnl102();
    public static native int psnl102de(byte[] bb);

    public static native byte[] clrrd102(int zonedd);
    public static native int clrrd102de(byte[] bb);

    public static native byte[] clrpr102(int zonedd);
    public static native int clrpr102de(byte[] bb);



    public static native byte[] chk4442();
    public static native int chk4442de(byte[] bb);

    public static native byte[] srd4442(int rdd, int num);
    public static native byte[] srd4442de(byte[] bb);

    public static native byte[] swr4442(int wdd, int num, byte[] block);
    public static native int swr4442de(byte[] bb);

    public static native byte[] csc4442(int length, byte[] verification);
    public static native int csc4442de(byte[] bb);

    public static native byte[] rsc4442(int len);
    public static native byte[] rsc4442de(byte[] bb);

    public static native byte[] wsc4442(int pswDd, byte[] data);
    public static native int wsc4442de(byte[] bb);

    public static native byte[] rsct4442();
    public static native int rsct4442de(byte[] bb);

    public static native byte[] pwr4442(int adrdd, int num, byte[] pwr);
    public static native int pwr4442de(byte[] bb);

    public static native byte[] prd4442(int pswLen);
    public static native byte[] prd4442de(byte[] bb);

    public static native byte[] battery();
    public static native int batteryde(byte[] bb);

    /**
     * changeKey returns a frame, while changeKeys returns nothing. BTCardReader.changeKey calls
     * the JNIFormatter200 versions of both, not these.
     */
    public static native byte[] changeKey(byte[] password,int type);
    public static native void changeKeys(byte[] password,int type);
    public static native int changeKeyde(byte[] bb);

    /**
     * The only de method here without a matching builder.
     */
    public static native int updatede(byte[] bb);
}
