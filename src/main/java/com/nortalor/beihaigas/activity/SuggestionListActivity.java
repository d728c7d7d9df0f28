/*
 * Lists the current user's feedback entries page by page. getSuggestions posts
 * user/queryUserOpinion with userId, pageNo (mPageNum) and count (10). On success it clears the
 * list for page 1, appends the returned rows and enables pull-up only while pages remain, then
 * advances mPageNum. Pull-down, and a RESULT_OK return from NewFeedBackActivity, reset mPageNum to
 * 1 before loading; pull-up loads the next page. Tapping a row opens SuggestionDetailActivity with
 * the item id; an empty list swaps in a no-data message.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.SuggestionListAdapter;
import com.nortalor.beihaigas.pojo.SuggestionItem;
import com.nortalor.beihaigas.pojo.SuggestionListResult;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The request code links the "我要反馈" launch to the reload in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD = 4444;
	private PullToRefreshListView mListView;
	private SuggestionListAdapter mAdapter;
	 
	private List<SuggestionItem> messageItems;
	/**
	 * The next page to request, 1-based; it is incremented after each successful response and
	 * reset to 1 wherever the list must be rebuilt.
	 */
	private int mPageNum = 1;
	private int PAGE_SIZE=10;
	private LinearLayout mNoMessageLl,topMenuRightLl;
	private TextView topMenuRightTv;
	private TextView nodataTv;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_list);
		setTitle("意见反馈列表");
		findViews();
		initViews();
		getSuggestions();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 获取后台的意见反馈数据
	 */
	private void getSuggestions() {
		Map<String, String> property = new HashMap<String, String>();		
		property.put("userId", App.getInstance().getUserRelatedInfo().getUserId());
		property.put("pageNo",""+mPageNum);
		property.put("count",""+PAGE_SIZE);
		String URL="user/queryUserOpinion";
		
		HttpUtil.post(URL, property, new HttpUtil.HttpJSONCallBack() {
			
			@Override
			public void onResponse(JSONObject response) {
				mListView.onRefreshComplete();
				String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
				if ("100000".equals(responseCode)) {
					SuggestionListResult result=response.getObject("result", SuggestionListResult.class);
					// Only the first page replaces the list; later pages append to it.
					if(mPageNum==1){
						messageItems.clear();
					}
					if(result!=null&&result.getList()!=null){
						messageItems.addAll(result.getList());
					}
					
					mAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					// hasMore runs before mPageNum++, so it compares the page just loaded: with 3
					// pages, loading page 2 gives 2<3 and keeps pull-up, while loading page 3
					// gives 3<3, which is false, so only pull-down remains.
					if(result!=null&&hasMore(result.getPages())){
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mPageNum++;
				} else {
					// A missing server message falls back to the app's common error string.
					String s=response.get("message") == null ? myApplication.getString(R.string.common_error) : response.get("message").toString();
					showToast(s);
				}
				// Runs after both outcomes, so the empty view reflects whatever messageItems now
				// holds, including rows kept from earlier pages.
				showNoDataView(messageItems.size());
			}

			@Override
			public void onException(Exception exp) {
				exp.printStackTrace();
				mListView.onRefreshComplete();
				showCommonErrToast();
				showNoDataView(messageItems.size());
			}
		});
	}
	
	/**
	 * Any count above zero shows the list; zero hides it and shows the "no feedback yet" text.
	 */
	private void showNoDataView(int size){
		if(size>0){
			mListView.setVisibility(View.VISIBLE);
			mNoMessageLl.setVisibility(View.GONE);
		}else{
			nodataTv.setText("您暂未提交过意见反馈");
			mListView.setVisibility(View.GONE);
			mNoMessageLl.setVisibility(View.VISIBLE);
		}	
	}

	private void initViews() {		
		// This list is created before the adapter and shared with it; every later update mutates
		// this same instance.
		messageItems = new ArrayList<SuggestionItem>();
		mAdapter = new SuggestionListAdapter(this, messageItems);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1, so the response clears the list; pull-up keeps
				// mPageNum and fetches the next page.
				mPageNum = 1;
				getSuggestions();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getSuggestions();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is one higher than the adapter index, hence the
				// subtraction.
				SuggestionItem item=(SuggestionItem) mAdapter.getItem(position - 1);
				Intent intent=new Intent(SuggestionListActivity.this, SuggestionDetailActivity.class);
				// The id is sent as a string because the detail screen reads it with
				// getStringExtra.
				intent.putExtra("id",""+ item.getId());
				startActivity(intent);
			}
		});
	}
	
	private boolean hasMore(int pages){
		// pages is the server's total page count for this user's feedback.
		return mPageNum<pages;
	}

	private void findViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.messageList);
		mNoMessageLl = (LinearLayout) findViewById(R.id.noMessageLl);
		nodataTv=(TextView) findViewById(R.id.nodata_text);
		topMenuRightTv = (TextView) findViewById(R.id.topMenuRightTv);
		topMenuRightTv.setText("我要反馈");
		topMenuRightLl = (LinearLayout) findViewById(R.id.topMenuRightLL);
		topMenuRightLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topMenuLeftTv:
			finish();
			break;
		case R.id.topMenuRightLL:
			startActivityForResult(new Intent(this, NewFeedBackActivity.class), REQUEST_CODE_ADD);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful submission from the new-feedback screen triggers a reload from the
		// first page.
		if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
			mPageNum=1;
			getSuggestions();
		}
	}
}
