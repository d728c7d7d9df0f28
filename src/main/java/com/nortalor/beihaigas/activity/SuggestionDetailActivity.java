/*
 * Shows the detail of one feedback entry. onCreate binds the views, shows a progress dialog and
 * calls getSuggestions, which posts user/queryUserOpinionDetail with the current user id and the
 * "id" extra from the launching intent. On responseCode "100000", showDetails maps the result to a
 * SuggestionItem. It fills the text fields, loads the comma-separated picture list into the shared
 * urlString list behind the photo grid, and builds a reply list. Pulling down the scroll view
 * reruns the same request. Tapping a photo opens ImagePreviewActivity with every url and the
 * tapped index.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.PhotosAdapter;
import com.nortalor.beihaigas.adapter.SuggestionReplyAdapter;
import com.nortalor.beihaigas.pojo.SuggestionItem;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.view.MyGridView;
import com.nortalor.beihaigas.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionDetailActivity extends BasePhotoCropActivity implements View.OnClickListener {
	private String TAG = this.getClass().getName();
	/**
	 * 标题，问题描述，联系电话，日期
	 */
	private TextView titleEt, questionEdit, phoneEt, nameEt, dateEt;
	private LinearLayout picLayout;
	private LinearLayout replyLayout;
	/**
	 * 外部框架的左上角按钮
	 */
	private RelativeLayout topMenuLeftTv;
	/**
	 * 对话框
	 */
	private DialogUtil dialogUtil;
	private App myApplication;
	
	private PhotosAdapter adapter;
	private MyGridView gridView;
	/**
	 * The same list instance backs PhotosAdapter and is handed to the preview screen. It is
	 * cleared and refilled in place so the adapter shows new content after notifyDataSetChanged.
	 */
	private List<String> urlString;
	private PullToRefreshScrollView	pullToRefreshScrollView;
	private MyListView replyListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_detail);
		setTitle("反馈详情");
		myApplication = App.getInstance();
		initView();
		// The dialog is shown only for the first load; later pull-down refreshes rely on the
		// scroll view's own indicator.
		showProgressDialog("加载中...");
		getSuggestions();
	}

	private void initView() {
		questionEdit = (TextView) findViewById(R.id.questionEdit);//反馈内容
		phoneEt = (TextView) findViewById(R.id.feed_back_phone_et);
		nameEt = (TextView) findViewById(R.id.feed_back_user_name_tv);//提交者
		titleEt = (TextView) findViewById(R.id.feedd_back_advise_title_et);
		dateEt = (TextView) findViewById(R.id.feed_back_date_et);
		picLayout=(LinearLayout) findViewById(R.id.pic_layout);
		replyLayout=(LinearLayout) findViewById(R.id.replyLayout);
		gridView=(MyGridView) findViewById(R.id.gridView);
		topMenuLeftTv=(RelativeLayout) findViewById(R.id.topMenuLeftTv);
		pullToRefreshScrollView=(PullToRefreshScrollView) findViewById( R.id.pull_to_refresh_scrollview );
		replyListView=(MyListView) findViewById(R.id.replys_lv);
		
		topMenuLeftTv.setOnClickListener(this);
		
		dialogUtil = new DialogUtil();
		urlString=new ArrayList<String>();
		adapter=new PhotosAdapter(urlString, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(SuggestionDetailActivity.this, ImagePreviewActivity.class);
				Bundle bundle=new Bundle();
				// The cast holds because urlString is created as an ArrayList just above, and
				// putStringArrayList requires that type.
				bundle.putStringArrayList("urlString", (ArrayList<String>) urlString);
				bundle.putInt("index", position);
				intent.putExtras(bundle);
				SuggestionDetailActivity.this.startActivity(intent);
			}
		});
		
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getSuggestions();
			}
		});
		// Only pull-down is enabled, since a detail has no further pages to load.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topMenuLeftTv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取反馈详情
	 */
	public void getSuggestions() {
		Map<String, String> property = new HashMap<String, String>();
		property.put("userId", myApplication.getUserRelatedInfo().getUserId());		
		// The id is read from the intent on every call, so each refresh queries the same entry;
		// SuggestionListActivity puts it as a string.
		String opinionId=getIntent().getStringExtra("id");
		property.put("opinionId", opinionId);
		String URL = "user/queryUserOpinionDetail";
		HttpUtil.post(URL, property, new HttpUtil.HttpJSONCallBack() {

			@Override
			public void onResponse(JSONObject result) {
				// The refresh state and dialog are released first, so neither branch below leaves
				// the UI blocked.
				pullToRefreshScrollView.onRefreshComplete();
				dismissProgerssDialog();
				// A missing code becomes an empty string and falls into the error branch instead
				// of throwing on toString.
				String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
				if ("100000".equals(responseCode)) {
					showDetails(result);
				} else {
					showAlertSingleDialog(result.getString("message"), false);
				}
			}
			
			@Override
			public void onException(Exception exp) {
				pullToRefreshScrollView.onRefreshComplete();
				dismissProgerssDialog();
				showCommonErrToast();
			}
		});
	}
	
	private void showDetails(JSONObject result) {
		SuggestionItem item=result.getObject("result", SuggestionItem.class);
		nameEt.setText(item.getUserName());
		phoneEt.setText(item.getMobile());
		// The four leading tabs indent the title; the content below gets the same prefix.
		titleEt.setText("\t\t\t\t"+item.getTitle());
		dateEt.setText(item.getCreateTime());
		questionEdit.setText("\t\t\t\t"+item.getContent());
		//照片
		if(!TextUtils.isEmpty(item.getPics())){
			//显示图片
			urlString.clear();
			// The picture field is split on commas, e.g. "a.jpg,b.jpg" gives two urls and two grid
			// cells.
			urlString.addAll(Arrays.asList(item.getPics().split(",")));
			adapter.notifyDataSetChanged();
			picLayout.setVisibility(View.VISIBLE);
		}else{
			picLayout.setVisibility(View.GONE);
		}
		// The reply section stays hidden for a null or empty list; a new adapter is built on each
		// load, and this local name shadows the photo adapter field.
		if(item.getUserReply()!=null&&item.getUserReply().size()>0){
			replyLayout.setVisibility(View.VISIBLE);
			SuggestionReplyAdapter adapter=new SuggestionReplyAdapter(this, item.getUserReply());
			replyListView.setAdapter(adapter);
		}else{
			replyLayout.setVisibility(View.GONE);
		}
	}
}
