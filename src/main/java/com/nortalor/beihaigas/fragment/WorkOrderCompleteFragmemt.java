/*
 * Lists completed work orders page by page in a pull-to-refresh scroll view. Every onCreateView
 * call reloads page 1, a pull down reloads page 1 through resetOrderRefreshData, and a pull up
 * asks for the next page until totalPage is passed. queryWorkorderInfo posts the request, and its
 * callback appends rows, toggles the empty placeholder, restores the scroll position after a
 * load-more and ends the refresh indicator. The page counter, totalPage and the two load flags are
 * shared by these paths and decide what each response does.
 */
package com.nortalor.beihaigas.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.WorkOrderCompleteAdapter;
import com.nortalor.beihaigas.pojo.WorkOrderPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.utils.view.ListScrollUtil;
import com.nortalor.beihaigas.view.ScollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkOrderCompleteFragmemt extends Fragment {

    private String TAG = getClass().getName();
    /**
     * Sent as the orderStatus filter of every request; it is never changed here.
     */
    private String orderStatus = "1";
    /**
     * Page size, sent as count with each request.
     */
    private int complete_count = 10;
    /**
     * 1-based number of the page last requested; it is rolled back by one when a request for a
     * later page fails.
     */
    private int complete_page_no = 1;
    /**
     * Page count from the last successful response; it is 0 before any reply, so a pull up then
     * finds 2 > 0 and requests nothing.
     */
    private int totalPage = 0;

    private View rootView;
    private App myApplication;
    private String userId;
    private DialogUtil dialogUtil;
    private WorkOrderCompleteAdapter adapter;
    private ScollListView completeList;
    private LinearLayout emptyLayout;
    private LinearLayout empty;
    private ImageView emptyIv;
    private AnimationDrawable animationDrawable;
    private ScrollView mScrollView;
    private PullToRefreshScrollView pullRefreshScrollview;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * True until the first successful response is handled, and set again by resetOrderRefreshData;
     * while it is true, a response skips the scroll restore.
     */
    private boolean isFirstLoadIncompleteOrdersData = true;
    /**
     * Set by a pull down, but resetOrderRefreshData clears it before the reload, so in that case
     * the first-load flag is what stops the scroll.
     */
    private boolean isPullDownToRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation, the user id lookup and listener setup
        // happen once per fragment instance, while the reload below runs every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_work_orders_complete, null);
            myApplication = App.getInstance();
            myApplication = App.getInstance();
            // userId is captured once here and reused for every later request.
            userId = myApplication.getUserRelatedInfo().getUserId();
            dialogUtil = new DialogUtil();
            initView();
        }
        // Every view creation clears the list and fetches again from page 1.
        dialogUtil.showProgressDialog(getActivity(),"加载中...");
        if (adapter != null) {
            adapter.clearList();
        }
        complete_page_no = 1;
        queryWorkorderInfo();
        return rootView;
    }

    private void initView() {
        completeList = (ScollListView) rootView.findViewById(R.id.completeList);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        empty = (LinearLayout) rootView.findViewById(R.id.empty);
        emptyIv = (ImageView) rootView.findViewById(R.id.emptyIv);
        animationDrawable = (AnimationDrawable) (emptyIv).getDrawable();
        mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullRefreshScrollview);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isPullDownToRefresh = true;
                // Forces the shared flag on, so the resetOrderRefreshData call below always
                // reloads on a pull down.
                GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                resetOrderRefreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The counter moves before the check: with totalPage 3, page 2 becomes 3 and is
                // fetched, while page 3 becomes 4 and nothing is requested.
                complete_page_no++;
                if (complete_page_no > totalPage) {
                    if (empty.getVisibility() != View.VISIBLE) {
                        dialogUtil.showToast(getActivity(), "没有更多数据了！");
                    }
                    // No request will finish this refresh, so the indicator is ended here after
                    // 500 ms.
                    mPullRefreshScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    queryWorkorderInfo();
                }
            }
        });
    }

    /**
     * Reads complete_page_no at call time, so callers set the page before calling.
     */
    private synchronized void queryWorkorderInfo() {
        Log.e(TAG,"queryWorkorderInfo");
        Map<String, String> property = new HashMap<>();
        property.put("orderStatus", orderStatus);
        property.put("pageNum", complete_page_no + "");
        property.put("count", complete_count + "");
        property.put("userId", userId);
        property.put("merchantCode", "BHRQ0001");
        property.put("projectType", "P0026");
        HttpUtil.post("workorder/list", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dialogUtil.dismissProgerssDialog();
                // A missing responseCode becomes an empty string and falls into the error branch
                // below.
                String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                // result is cast before the code check but is only used when the code is 100000.
                JSONObject jb = (JSONObject) response.get("result");
                if ("100000".equals(responseCode)) {
                    WorkOrderPojo userTransactionListPojo = JSON.toJavaObject(jb, WorkOrderPojo.class);
                    totalPage = userTransactionListPojo.getTotalPage();
                    if (userTransactionListPojo.getList() != null && userTransactionListPojo.getList().size() > 0) {
                        // The first non-empty page creates the adapter; later pages, including
                        // page 1 after clearList, are appended to the existing one.
                        if (adapter == null) {
                            adapter = new WorkOrderCompleteAdapter(userTransactionListPojo.getList(), getActivity());
                            completeList.setAdapter(adapter);
                        } else {
                            adapter.addList(userTransactionListPojo.getList());
                        }
                        empty.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        animationDrawable.stop();
                    } else {
                        // An empty page replaces the adapter with an empty one and starts the
                        // animated placeholder, and this also happens when a later page comes back
                        // empty.
                        adapter = new WorkOrderCompleteAdapter(new ArrayList<>(), getActivity());
                        completeList.setAdapter(adapter);
                        emptyLayout.setVisibility(View.GONE);
                        animationDrawable.start();
                        empty.setVisibility(View.VISIBLE);
                    }
                    // Only responses that are neither a first load nor a pull down restore the
                    // scroll. The height for the current page number comes from ListScrollUtil,
                    // and the scroll is posted 200 ms later.
                    if(isFirstLoadIncompleteOrdersData){
                        isFirstLoadIncompleteOrdersData=false;
                    }else if(isPullDownToRefresh){
                        isPullDownToRefresh = false;
                    }else{
                        final int height = ListScrollUtil.getHeight(completeList,complete_page_no);
                        mPullRefreshScrollView.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mScrollView.scrollTo(0, height);
                                    }
                                },200);
                    }
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    dialogUtil.dismissProgerssDialog();
                    // Steps back from a failed page so the next pull up asks for it again; the
                    // counter never goes below 1.
                    if (complete_page_no > 1) {
                        complete_page_no--;
                    }
                    String s = response.get("message") == null ?
                            myApplication.getString(R.string.common_error) :
                            response.get("message").toString();
                    mPullRefreshScrollView.onRefreshComplete();
                    dialogUtil.showAlertSingleDialog(getActivity(),
                            "", s,
                            "确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            });
                }
            }

            @Override
            public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
                // Same rollback as in the error branch: a failed request for page 3 leaves the
                // counter at 2.
                if (complete_page_no > 1) {
                    complete_page_no--;
                }
                mPullRefreshScrollView.onRefreshComplete();
                dialogUtil.showCommonErrToast(getActivity());
            }
        });
    }

    private void resetOrderRefreshData(){
        // Runs only while the shared flag is set and clears it, so a second call without the flag
        // set does nothing.
        if (GoldUtil.getGoldUtils().isNeedRefreshOrders()) {
            complete_page_no = 1;
            GoldUtil.getGoldUtils().setIsNeedRefreshOrders(false);
            // Marks the coming response as a first load so that it does not restore the scroll
            // position.
            isFirstLoadIncompleteOrdersData = true;
            isPullDownToRefresh = false;
            // the adapter only exists after a successful first load
            if (adapter != null) {
                adapter.clearList();
            }
            queryWorkorderInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
