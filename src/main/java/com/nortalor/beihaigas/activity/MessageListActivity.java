/*
 * Shows the pushed messages as a paged pull-to-refresh list. mPageNum is the page cursor:
 * pull-down resets it to 1, each successful response appends its items and advances it, and page 1
 * clears the list first. Pull-up loading is enabled only while more pages remain, and an empty
 * result swaps the list for a placeholder. Tapping a row opens MessageDetailActivity with that
 * message's id.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.MessageListAdapter;
import com.nortalor.beihaigas.pojo.MessageItem;
import com.nortalor.beihaigas.pojo.MessageListResult;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The next page to request; it advances only on a successful response.
     */
    private  int mPageNum=1;
    private int PAGE_SIZE = 10;
    private MessageListAdapter mAdapter;
    private List<MessageItem> messageItems;
    private PullToRefreshListView mListView;
    private LinearLayout mNoMessageLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        setTitle(getString(R.string.message_center));
        findViews();
        initViews();
        getMessages();
    }

    private void getMessages() {
        Map<String,String> property=new HashMap<>();
        property.put("merchantCode","BHRQ0001");
        property.put("pageNo",""+mPageNum);
        property.put("pageSize",""+PAGE_SIZE);
        String url="user/query/push-msg-list";
        HttpUtil.post(url, property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // Called first so the refresh spinner stops whatever the response code is.
                mListView.onRefreshComplete();
                String responseCode=response.get("responseCode")==null?"":response.get("responseCode").toString();
                if("100000".equals(responseCode)){
                    MessageListResult result=response.getObject("result",MessageListResult.class);
                    // A first-page load replaces the list instead of appending, so pull-down does
                    // not duplicate items.
                    if(mPageNum==1){
                        messageItems.clear();
                    }
                    if(result!=null&&result.getList()!=null){
                        messageItems.addAll(result.getList());
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // Checked before mPageNum is incremented. With 3 pages: after page 1, 1 < 3
                    // keeps pull-up on; after page 3, 3 < 3 is false, so only pull-down remains.
                    if (result!=null&&hasMore(result.getPages())){
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    showNoDataView(messageItems.size());
                    mPageNum++;
                }else{
                    // Falls back to the common error text when the server gives no message.
                    String s = response.get("message") == null ?
                            myApplication.getString(R.string.common_error) :
                            response.get("message").toString();
                    showToast(s);
                }
            }

            @Override
            public void onException(Exception exp) {
                exp.printStackTrace();
                mListView.onRefreshComplete();
                showCommonErrToast();
            }
        });
    }

    /**
     * A size of zero hides the list and shows the no-message view.
     */
    private void showNoDataView(int size) {
        if(size>0){
            mListView.setVisibility(View.VISIBLE);
            mNoMessageLl.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.GONE);
            mNoMessageLl.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        messageItems=new ArrayList<>();
        mAdapter=new MessageListAdapter(this,messageItems);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the response clear the list before adding items.
                mPageNum=1;
                getMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page in mPageNum, which the last success has already advanced.
                getMessages();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入消息详情页
                MessageItem item = (MessageItem) mAdapter.getItem(position-1);
                // Position is reduced by one because the pull-to-refresh list counts its header
                // row. The status is set to 2 only locally here; the server is told by the detail
                // screen.
                item.setStatus(2);
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
                intent.putExtra("recordId",item.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * True while the page just loaded is below the total page count.
     */
    private boolean hasMore(int pages) {
        if (mPageNum < pages) {
            return true;
        }
        return false;
    }

    private void findViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.messageList);
        mNoMessageLl = (LinearLayout) findViewById(R.id.noMessageLl);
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
