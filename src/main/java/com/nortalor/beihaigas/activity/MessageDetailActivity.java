/*
 * Shows one message, identified by the "recordId" extra, in a WebView. onCreate sends two requests
 * with that id as msgId: a detail query and a status update. The detail response is treated as
 * successful only for code "100000"; it is then parsed into a MessageItem and wrapped in a full
 * HTML page. The status-update response is read but not acted on.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.MessageItem;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private String recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        findView();
        // initView sets recordId, so it must run before the two requests that send it.
        initView();
        getDetails(recordId);
        setMessageReaded(recordId);
    }

    /**
     * Any response or exception is ignored, so a failed status update is silent.
     */
    private void setMessageReaded(String id) {
        Map<String,String> property=new HashMap<>();
        property.put("msgId",id);
        String url= "user/update/msg-status";
        HttpUtil.post(url, property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                if(response.get("responseCode")!=null){
                    String responseCode=response.get("responseCode").toString();
                }
            }

            @Override
            public void onException(Exception exp) {

            }
        });
    }

    private void getDetails(String id) {
        Map<String,String> property=new HashMap<>();
        // Concatenation turns a missing id into the string "null" rather than a null value.
        property.put("msgId",""+id);
        String url="user/queryByMsgId";
        HttpUtil.post(url, property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                String responseCode=response.get("responseCode")==null?"":response.get("responseCode").toString();
                // Any other code shows the server's message as a toast.
                if("100000".equals(responseCode)){
                    MessageItem messageItem=response.getObject("result",MessageItem.class);
                    showDetails(messageItem);
                }else{
                    showToast(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception exp) {
                exp.printStackTrace();
                showCommonErrToast();
            }
        });
    }

    /**
     * Type 4 takes the title and HTML content from the attached article, using empty strings when
     * there is none. Every other type uses the message title and wraps its plain content in a
     * paragraph.
     */
    private void showDetails(MessageItem messageItem) {
        String content="";
        String title="";
        int type=messageItem.getMessageTypeId();
        if(type==4){
            content=messageItem.getArticle()==null?"":messageItem.getArticle().getContent();
            title=messageItem.getArticle()==null?"":messageItem.getArticle().getTitle();
        }else{
            title=messageItem.getMessageTitle();
            content="<p>"+messageItem.getMessageContent()+"</p>";
        }
        setTitle(title);
        StringBuilder footer = new StringBuilder();
        String header = "<title>" + title + "</title>";
        footer.append("</body></html>");
        // The viewport disables zooming, format detection stops numbers, emails and addresses from
        // being turned into links, and the img rule fits images to the screen width.
        String body = "<!DOCTYPE html><html><header><meta charset='utf-8'>" + header +
                "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no' />" +
                "<meta name='format-detection' content='telephone=no'><meta name='format-detection' content='email=no'><meta name='format-detection' content='address=no'>" +
                "<meta name='apple-mobile-web-app-capable' content='yes'><meta name='apple-mobile-web-app-status-bar-style' content='default'>" +
                "<style>img{max-width:100%;height: auto;}</style></head><body>" +
                content + footer.toString();

        // Loaded with no base URL, so the content must use absolute resource addresses.
        mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
    }

    private void findView() {
        mWebView = (WebView) findViewById(R.id.msgDetailWebView);

    }

    private void initView() {
        recordId = getIntent().getStringExtra("recordId");
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }
}
