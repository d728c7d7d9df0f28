/*
 * Loads the logged-in user's work orders whose status is "0", page by page, into a list inside a
 * scroll view that can be pulled both down and up. Every fetch goes through queryWorkorderInfo,
 * which posts the current page number and page size to "workorder/list" and then creates the
 * adapter, appends to it, or shows an empty placeholder. Pulling down, and every onResume, goes
 * back to page 1 and empties the adapter before fetching. Pulling up moves to the next page until
 * totalPage is passed. When a fetch fails, the page number is stepped back so the same page can be
 * asked for again.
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
import com.nortalor.beihaigas.adapter.WorkOrderConductAdapter;
import com.nortalor.beihaigas.pojo.WorkOrderPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.utils.view.ListScrollUtil;
import com.nortalor.beihaigas.view.ScollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//进行中工单界面
public class WorkOrderConductFragment extends Fragment {

    private String TAG = getClass().getName();
    private DialogUtil dialogUtil;

    private App myApplication;
    private String userId;
    /**
     * Sent as orderStatus on every request and not changed anywhere in this class.
     */
    private String orderStatus = "0";
    private ScollListView completeList;
    private LinearLayout emptyLayout;
    private WorkOrderConductAdapter adapter;

    private View rootView;
    private ImageView emptyIv;
    private AnimationDrawable animationDrawable;
    private LinearLayout empty;
    private PullToRefreshScrollView pullRefreshScrollview;

    /**
     * Page size sent as count. complete_page_no is 1-based. totalPage comes from the last response
     * that had rows and stays 0 until such a response arrives.
     */
    private int complete_count = 10;
    private int complete_page_no = 1;
    private int totalPage = 0;
    /**
     * Looked up with the same id as pullRefreshScrollview, so both fields hold the same view.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;

    /**
     * These flags decide, once a response has arrived, whether the scroll view jumps down to the
     * rows that were just loaded.
     */
    private boolean isFirstLoadIncompleteOrdersData = true;
    private boolean isPullDownToRefresh = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is built once per fragment instance and reused when the view is recreated,
        // so the view lookups, the userId read and the DialogUtil creation also happen only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_work_order_conduct, null);
            initView();
            myApplication = App.getInstance();
            userId = myApplication.getUserRelatedInfo().getUserId();
            dialogUtil = new DialogUtil();
        }


        // Shown on every onCreateView and closed in either callback of queryWorkorderInfo, which
        // onResume triggers.
        dialogUtil.showProgressDialog(getActivity(), "加载中...");

        return rootView;
    }


    private void initView() {
        pullRefreshScrollview = rootView.findViewById(R.id.pullRefreshScrollview);
        completeList = rootView.findViewById(R.id.completeList);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        emptyIv = rootView.findViewById(R.id.emptyIv);
        // The image's drawable must be an AnimationDrawable. It animates only while the empty
        // placeholder is shown.
        animationDrawable = (AnimationDrawable) emptyIv.getDrawable();
        empty = rootView.findViewById(R.id.empty);


        mPullRefreshScrollView = rootView.findViewById(R.id.pullRefreshScrollview);
        mScrollView = mPullRefreshScrollView.getRefreshableView();

        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        // Marks orders as needing a refresh in GoldUtil. resetOrderRefreshData clears the mark
        // again.
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isPullDownToRefresh = true;
                GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                resetOrderRefreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is increased before the check. For example, with totalPage 3 and page
                // 3, the page becomes 4, which is above 3, so no request is sent.
                complete_page_no++;

                if (complete_page_no > totalPage) {
                    // No toast while the empty placeholder is visible.
                    if (empty.getVisibility() != View.VISIBLE) {
                        dialogUtil.showToast(getActivity(), "没有更多数据了！");
                    }
                    // No request will close the pull-up footer, so it is closed here after 500 ms.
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


    private void resetOrderRefreshData() {
        complete_page_no = 1;
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(false);

        isFirstLoadIncompleteOrdersData = true;
        isPullDownToRefresh = false;
        if (adapter != null) {
            // Emptying the list first makes page 1 replace the old rows, because a successful
            // response appends to the existing adapter.
            adapter.clearList();
        }
        queryWorkorderInfo();
    }


    //获取我的工单信息
    private synchronized void queryWorkorderInfo() {
        // Every value is sent as a string. The page number and count are turned into text by
        // concatenation.
        Map<String, String> property = new HashMap<>();
        property.put("orderStatus", orderStatus);//工单状态
        property.put("pageNum", complete_page_no + "");
        property.put("count", complete_count + "");
        property.put("userId", userId);
        property.put("merchantCode", "BHRQ0001");//商户号
        property.put("projectType", "P0026");
        HttpUtil.post("workorder/list", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dialogUtil.dismissProgerssDialog();
                // If responseCode is missing it becomes "", which falls into the error branch.
                String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                JSONObject jb = ((JSONObject) response.get("result"));
                // "100000" is the only code whose result is parsed.
                if ("100000".equals(responseCode)) {
                    WorkOrderPojo userTransactionListPojo = JSON.toJavaObject(jb, WorkOrderPojo.class);
                    if (userTransactionListPojo.getList() != null && userTransactionListPojo.getList().size() > 0) {
                        // totalPage changes only when rows come back. An empty page leaves the
                        // earlier value.
                        totalPage = userTransactionListPojo.getTotalPage();
                        // The adapter is created only when there is none yet. Otherwise the rows
                        // are appended, which after clearList means page 1 fills an empty list.
                        if (adapter == null) {
                            Log.e(TAG, "第一次创建");
                            adapter = new WorkOrderConductAdapter(userTransactionListPojo.getList(), getActivity());
                            completeList.setAdapter(adapter);
                        } else {
                            Log.e(TAG, "已经存在");
                            adapter.addList(userTransactionListPojo.getList());
                        }
                        empty.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        animationDrawable.stop();
                    }else{
                        // Any empty page, a later one included, puts a new empty adapter on the
                        // list, shows the empty view and starts its animation.
                        adapter = new WorkOrderConductAdapter(new ArrayList<WorkOrderPojo.WorkOrderPojoBean>(),getActivity());
                        completeList.setAdapter(adapter);
                        empty.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        animationDrawable.start();
                    }

                    // The first load and a pull-down only clear their flag. Any other success,
                    // such as a pull-up page, scrolls 200 ms later to the height ListScrollUtil
                    // computes for the current page number.
                    if (isFirstLoadIncompleteOrdersData)
                        isFirstLoadIncompleteOrdersData = false;
                    else if (isPullDownToRefresh)
                        isPullDownToRefresh = false;
                    else {
                        final int height = ListScrollUtil.getHeight(completeList, complete_page_no);
                        mPullRefreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollTo(0, height);
                            }
                        }, 200);
                    }

                    // Closes whichever refresh indicator is showing.
                    mPullRefreshScrollView.onRefreshComplete();

                } else {
                    dialogUtil.dismissProgerssDialog();
                    // The failed page is given back. For example, if page 3 fails the page number
                    // returns to 2, so the next pull-up asks for page 3 again. It never drops
                    // below 1.
                    if (complete_page_no > 1) {
                        complete_page_no--;
                    }
                    // If the response has no message, the app's common_error string is shown
                    // instead.
                    String s = response.get("message") == null ? myApplication.getString(R.string.common_error) : response.get("message").toString();
                    mPullRefreshScrollView.onRefreshComplete();
                    dialogUtil.showAlertSingleDialog(getActivity(), "", s, "确认", new DialogInterface.OnClickListener() {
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
                // On an exception the page is stepped back just as it is on an error code.
                if (complete_page_no > 1) {
                    complete_page_no--;
                }
                mPullRefreshScrollView.onRefreshComplete();
                dialogUtil.showCommonErrToast(getActivity());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first display, right after onCreateView, so it is the call that
        // loads page 1. It does not reset the two scroll flags.
        complete_page_no = 1;
        if (adapter!=null){
            adapter.clearList();
        }
        queryWorkorderInfo();
    }

}
