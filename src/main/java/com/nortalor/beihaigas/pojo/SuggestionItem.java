package com.nortalor.beihaigas.pojo;

import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.util.List;

/**
 * 意见反馈；pics 为逗号分隔的图片地址，userReply 为回复列表
 */
public class SuggestionItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String userName;
    private String mobile;
    private String title;
    private String createTime;
    private String content;
    private String pics;
    private List<JSONObject> userReply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public List<JSONObject> getUserReply() {
        return userReply;
    }

    public void setUserReply(List<JSONObject> userReply) {
        this.userReply = userReply;
    }
}
