/*
 * Holds the parameters for a 4442 card write (password, zone, data, data length, offset) together
 * with success and written flags and a message. Every value is a plain field with no checks,
 * except the data length, which is stored as text and parsed to an int each time it is read.
 */
package com.nortalor.beihaigas.pojo;

/**
 * 4442解析
 */
public class WriteCardMess4442 {
    private String cardPass;
    private String cardZone;
    private String cardData;
    private String cardDataLen;
    /**
     * A primitive int that reads 0 until setOffset is called.
     */
    private int offset;
    private boolean success;
    private String message;
    private boolean writed;

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCardData() {
        return cardData;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * getSuccess and isSuccess both return the same success field, so either name reads the same
     * value.
     */
    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isWrited() {
        return writed;
    }

    public void setWrited(boolean writed) {
        this.writed = writed;
    }

    public void setCardPass(String cardPass){
        this.cardPass = cardPass;
    }

    public void setCardZone(String cardZone){
        this.cardZone = cardZone;
    }

    public void setCardDataLen(String cardDataLen){
        this.cardDataLen = cardDataLen;
    }

    public String getCardPass() {
        return cardPass;
    }

    public String getCardZone() {
        return cardZone;
    }

    /**
     * Parses the stored string on every call. For example, "12" returns 12, while null or "abc"
     * makes Integer.parseInt throw NumberFormatException, so setCardDataLen must be given decimal
     * digits first.
     */
    public int getCardDataLen() {
        return Integer.parseInt(cardDataLen);
    }
}
