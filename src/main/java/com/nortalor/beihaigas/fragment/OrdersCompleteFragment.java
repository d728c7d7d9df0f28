/*
 * Shows the user's transactions with status "9" as a paged list inside a pull-to-refresh scroll
 * view, ten rows per request. getCompleteOrders posts the page request to
 * transaction/userTransactionsNew, and handlerCompleteUserTransactions appends the returned rows
 * to completeOrdersList and then creates or refreshes the adapter. A reload from page 1 depends on
 * the refresh flag read through GoldUtil.getGoldUtils(). onCreateView and a pull-down set that
 * flag, and resetOrderRefreshData, called from onResume and from the pull-down, clears it and
 * sends the request. A pull-up asks for the next page until totalPage is passed.
 */
package com.nortalor.beihaigas.fragment;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.AllOrdersAdapter;
import com.nortalor.beihaigas.pojo.UserTransactionDetailsPojo;
import com.nortalor.beihaigas.pojo.UserTransactionListPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.net.NetUtils;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.utils.view.ListScrollUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersCompleteFragment extends Fragment {

    /**
     * Inflated only once; each later onCreateView call reuses it after detaching it from its old
     * parent.
     */
    private View ordersView;

    private LinearLayout emptyLayout;
    private ListView completeListView;
    /**
     * Holds the rows of every page loaded since the last reload; each successful page is appended,
     * and a reload swaps in a new empty list.
     */
    private List<UserTransactionDetailsPojo> completeOrdersList;
    /**
     * Null after each reload, which tells the next successful response to build a new adapter and
     * attach it to the list view.
     */
    private AllOrdersAdapter completeTotalOrdersAdapter;
    private Context mcontext;

    private DialogUtil dialogUtil;
    private App myApplication;
    private boolean isPullDownToRefresh = false;

    private int complete_count = 10; //预设每页的条数
    /**
     * Stepped back by one when a request for a later page fails, so the next pull-up asks for the
     * same page again.
     */
    private int complete_page_no = 1;//第几页数据
    /**
     * Taken from each successful response; a pull-up that moves complete_page_no past it sends no
     * request.
     */
    private int totalPage = 0;//总的页数

    private ImageView emptyIv;
    private AnimationDrawable animationDrawable;
    /**
     * True until the first page after a reload is shown; while it is set, the handler leaves the
     * scroll position at the top.
     */
    private boolean isFirstLoadIncompleteOrdersData = true;
    /**
     * The server's total row count from the last response; zero shows the empty layout with its
     * animation running.
     */
    private int completeTotal = 0;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;

    //在列表时使用到动画
    private boolean isUseAnim = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so they are ready before any view or callback of this
        // fragment uses them.
        dialogUtil = new DialogUtil();
        myApplication = App.getInstance();
        completeOrdersList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing unless the GoldUtil refresh flag is set. When it is set, the flag is cleared so
     * a repeated call does not reload twice, the rows and adapter are dropped, the page goes back
     * to 1, and that page is requested.
     */
    private void resetOrderRefreshData(){
        if(GoldUtil.getGoldUtils().isNeedRefreshOrders()){
            completeOrdersList = new ArrayList<>();;
            completeTotalOrdersAdapter = null;
            complete_page_no = 1;

            //重置刷新页面
            GoldUtil.getGoldUtils().setIsNeedRefreshOrders(false);

            // Marks the coming response as a first load so the list stays at the top; this also
            // covers a pull-down, since isPullDownToRefresh is cleared on the next line.
            isFirstLoadIncompleteOrdersData = true;
            isPullDownToRefresh = false;



            if(completeOrdersList != null && completeOrdersList.size() > 0){
                completeOrdersList.clear();
            }
            getCompleteOrders(String.valueOf(complete_page_no), String.valueOf(complete_count));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so only the container that receives the returned view
        // attaches it.
        if(ordersView == null){
            ordersView = inflater.inflate(R.layout.fragment_complete_orders, null);
        }
        mcontext =  getActivity();
        // A View can have only one parent, so the cached view is removed from the container it
        // joined last time before it is returned again.
        ViewGroup parent = (ViewGroup) ordersView.getParent();
        if (parent != null) {
            parent.removeView(ordersView);
        }

        emptyLayout = (LinearLayout) ordersView.findViewById(R.id.emptyLayout);
        completeListView = (ListView) ordersView.findViewById(R.id.completeList);
        emptyIv = (ImageView) ordersView.findViewById(R.id.emptyIv);


        // The empty-state image must hold an AnimationDrawable for this cast; the response handler
        // starts and stops it.
        animationDrawable = (AnimationDrawable) emptyIv.getDrawable();

        //为上啦加载 下拉刷新 扩展的Scrollview
        mPullRefreshScrollView = (PullToRefreshScrollView) ordersView.findViewById(R.id.pullRefreshScrollview);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        // BOTH enables the pull-down, which reloads from page 1, and the pull-up, which loads the
        // next page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Set here so the onResume that follows view creation reloads page 1;
        // OrdersIncompleteFragment sets and clears the same GoldUtil.getGoldUtils() flag.
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);

        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // The flag is set before the reset because resetOrderRefreshData does
                        // nothing without it.
                        isPullDownToRefresh = true;
                        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                        resetOrderRefreshData();
                    }

                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Example: with totalPage 3 and page 2 shown, the page becomes 3 and is
                        // requested. From page 3 it becomes 4, nothing is requested, and the
                        // footer closes after 500 ms.
                        complete_page_no++;
                        if (complete_page_no > totalPage) {
                            // Skipped while the empty layout is showing, so an empty list does not
                            // also report that there is no more data.
                            if (emptyLayout.getVisibility() != View.VISIBLE) {
                                dialogUtil.showToast(getActivity(), "没有更多数据了！");
                            }
                            // Call onRefreshComplete when the list has been refreshed.
                            mPullRefreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefreshScrollView.onRefreshComplete();
                                }
                            }, 500);

                        } else {
                            getCompleteOrders(String.valueOf(complete_page_no), String.valueOf(complete_count));
                        }
                    }
                });
        return ordersView;
    }

    @Override
    public void onResume() {
        // When offline, no request is sent and the refresh flag keeps its value, so the next
        // resume with a connection still reloads; meanwhile the empty layout replaces the scroll
        // view.
        if(NetUtils.isConnected(getActivity())){
            resetOrderRefreshData();
            mPullRefreshScrollView.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            mPullRefreshScrollView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Sends the page number and page size as strings together with the user id and status "9". The
     * progress dialog opened here is dismissed on every response path and on exception.
     */
    public void getCompleteOrders(String pageNo, String count) {
        Map<String, String> property = new HashMap<String, String>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("transactionStatus", "9");
        property.put("pageNo", pageNo);
        property.put("count", count);
        dialogUtil.showProgressDialog(getActivity(), "加载中...");
        HttpUtil.post("transaction/userTransactionsNew", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerCompleteUserTransactions(response);
            }

            @Override
            public void onException(Exception exp) {
                // Undoes the pull-up increment so a retry asks for the failed page again; page 1
                // is never stepped below.
                if (complete_page_no > 1) {
                    complete_page_no--;
                }
                dialogUtil.dismissProgerssDialog();
                mPullRefreshScrollView.onRefreshComplete();
                dialogUtil.showCommonErrToast(getActivity());
            }
        });
    }


    /**
     * Converts "result" with fastjson into UserTransactionListPojo, updates totalPage and the
     * empty state, then appends the page's rows and resizes the list view.
     */
    private void handlerCompleteUserTransactions(JSONObject object) {
        // Only the response code "100000" loads data; any other code closes the progress dialog
        // and the refresh header and shows the common error toast.
        String responseCode = (object.get("responseCode") == null ? "" : object.get("responseCode").toString());
        if ("100000".equals(responseCode)) {
            JSONObject jb = (JSONObject) object.get("result");
            UserTransactionListPojo userTransactionListPojo = JSON.toJavaObject(jb, UserTransactionListPojo.class);
            List<UserTransactionDetailsPojo> userTransactionDetailsList = userTransactionListPojo.getList();
            dialogUtil.dismissProgerssDialog();
            totalPage = userTransactionListPojo.getTotalPage();
            completeTotal = userTransactionListPojo.getTotal();

            // The empty state follows the server's total, not the size of the rows appended so
            // far.
            if(completeTotal == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }else{
                emptyLayout.setVisibility(View.GONE);
                animationDrawable.stop();
            }

            // A null list leaves the rows and page number as they are and shows the server
            // message, or the common_error text, in a single-button dialog.
            if (userTransactionDetailsList != null) {

                completeOrdersList.addAll(userTransactionDetailsList);
                // The adapter receives isUseAnim through tellIsUseAnim. Because isUseAnim turns
                // false after the first successful page, only the first adapter this fragment
                // builds gets true; adapters rebuilt after a pull-down get false.
                if (completeTotalOrdersAdapter == null) {

                    Log.e("getactivity()", "" + getActivity());
                    completeTotalOrdersAdapter = new AllOrdersAdapter(mcontext, completeOrdersList, completeListView,emptyLayout,animationDrawable,tellIsUseAnim());
                    completeListView.setAdapter(completeTotalOrdersAdapter);
                    // Runs after both creating the adapter and notifyDataSetChanged, so the list
                    // view's height is recomputed each time rows are added.
                    ListScrollUtil.setListViewHeightBasedOnChildren(completeListView);
                } else {
                    completeTotalOrdersAdapter.notifyDataSetChanged();
                    ListScrollUtil.setListViewHeightBasedOnChildren(completeListView);
                }

                if (isFirstLoadIncompleteOrdersData) {//第一次进来列表在顶部
                    isFirstLoadIncompleteOrdersData = false;
                } else if (isPullDownToRefresh) {//下拉刷新列表也在顶部
                    isPullDownToRefresh = false;
                } else {//上拉加载完成，才把列表焦点 到需要看到的位置
                    // After a pull-up page, the outer scroll view moves to the offset that
                    // ListScrollUtil.getHeight returns for this list and page number, posted with
                    // a 200 ms delay rather than run at once.
                    final int height = ListScrollUtil.getHeight(completeListView, complete_page_no);
                    mPullRefreshScrollView.postDelayed(new Runnable() {
                        public void run() {
                            mScrollView.scrollTo(0, height);
                        }
                    }, 200);
                }
                isUseAnim = false;
                // Closes whichever header or footer started this request.
                mPullRefreshScrollView.onRefreshComplete();

            } else {
                dialogUtil.dismissProgerssDialog();
                String s = (object.get("message") == null ? myApplication.getString(R.string.common_error) : object
                        .get("message").toString());
                mPullRefreshScrollView.onRefreshComplete();
                dialogUtil
                        .showAlertSingleDialog(getActivity(), "",
                                s, "确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        arg0.dismiss();
                                    }
                                });
            }
        } else {
            // Like the exception path, this steps the page back so the next pull-up retries it.
            if (complete_page_no > 1) {
                complete_page_no--;
            }
            dialogUtil.dismissProgerssDialog();
            mPullRefreshScrollView.onRefreshComplete();
            dialogUtil.showCommonErrToast(getActivity());
        }
    }

    /**
     * Read once per adapter creation; since a boolean is passed by value, later changes to
     * isUseAnim do not reach an adapter already built.
     */
    private boolean tellIsUseAnim(){
        return isUseAnim;
    }
  
}
