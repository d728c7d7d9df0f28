/*
 * Turns the card reader's reply messages into calls on its CardUtil. BTCardReader posts a Message
 * whose what code names the reply and whose obj holds a status string or the bytes read. Success
 * calls stepSuccess, which enters the next step. Failure calls stepFailed with the matching
 * prebuilt error text and leaves the flow on its current step.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.os.Handler;
import android.os.Message;

/**
 * 用于接收读卡过程中的反馈消息
 */
public class CardHandler extends Handler {
    CardUtil cardUtil;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that calls it;
     * CardUtil builds this handler in its own constructor, so replies are handled on that thread.
     */
    public CardHandler(CardUtil cardUtil) {
        super();
        this.cardUtil = cardUtil;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case -99:
                //读卡器断开连接
                cardUtil.disconnect();
                break;
            case -1:
                //超时
                cardUtil.stepTimeout();
                break;
            case 1:
            case 17:
                // Calling equals on the literal means a null obj simply counts as failure.
                if ("1".equals(msg.obj)) {
                    cardUtil.stepSuccess(null);
                } else {
                    cardUtil.stepFailed(cardUtil.errChk);
                }
                break;
            //读取数据
            case 2:
            case 18:
                byte[] dataBytes = null;
                // An obj that is null or is not a byte array is treated as a failed read.
                if (null != msg.obj && msg.obj instanceof byte[]) {
                    dataBytes = (byte[]) msg.obj;
                }
                if (null != dataBytes) {
                    cardUtil.stepSuccess(dataBytes);
                } else {
                    cardUtil.stepFailed(cardUtil.errSrd);
                }
                break;
            //写数据
            case 3:
            case 19:
                if ("1".equals(msg.obj)) {
                    cardUtil.stepSuccess(null);
                } else {
                    cardUtil.stepFailed(cardUtil.errSwr);
                }
                break;
            case 4:
            case 20:
                if ("1".equals(msg.obj)) {
                    cardUtil.stepSuccess(null);
                } else {
                    cardUtil.stepFailed(cardUtil.errCsc);
                }
                break;
            case 7:
                // Three status values count as success here, while code 23 accepts only "3"; on
                // failure the raw obj is passed on with the error text.
                if ("4".equals(msg.obj) || "3".equals(msg.obj) || "2".equals(msg.obj)) {
                    cardUtil.stepSuccess(null);
                } else {
                    cardUtil.stepFailed(cardUtil.errRsct,msg.obj);
                }
                break;
            case 23:
                if ("3".equals(msg.obj)) {
                    cardUtil.stepSuccess(null);
                } else {
                    cardUtil.stepFailed(cardUtil.errRsct,msg.obj);
                }
                break;
            case 90:
                if ("1".equals(msg.obj)) {
                    cardUtil.stepSuccess(null);
                } else {
                    cardUtil.stepFailed();
                }
                break;
            // Unlisted codes are ignored, leaving the flow on its current step.
            default:
                break;
        }
    }
}
