/*
 * Holds one push message with its id, type, title, content, send time, read status and attached
 * Article, all with plain accessors and no logic.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * 推送消息：messageTypeId 4 为文章消息，status 2 为已读。
 * id is a String because it is passed on as the "recordId" extra and read with getStringExtra.
 */
public class MessageItem implements Serializable {
    private String id;
    /**
     * Type and status are ints, so an unset message reads type 0 and status 0, which is neither
     * the article type nor read.
     */
    private int messageTypeId;
    private String messageTitle;
    private String messageContent;
    /**
     * sendTime is text as received, so sorting by it compares strings, not times.
     */
    private String sendTime;
    private int status;
    /**
     * May be null; serialization handles a null article, and a set one serializes with this object
     * because Article is Serializable.
     */
    private Article article;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(int messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
