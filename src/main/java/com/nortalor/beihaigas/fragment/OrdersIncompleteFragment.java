/*
 * Shows the user's transactions with status "8" as a paged list in a pull-to-refresh scroll view,
 * ten rows per request. getIncompleteOrders sends the page request, and
 * handlerIncompleteUserTransactions appends the rows to inCompleteOrdersList and then builds or
 * refreshes the adapter. A reload from page 1 happens only while the refresh flag read through
 * GoldUtil.getGoldUtils() is set. onCreateView and a pull-down set that flag, and
 * resetOrderRefreshData clears it before requesting. A pull-up requests the next page until
 * totalPage is exceeded.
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

public class OrdersIncompleteFragment extends Fragment {

    /**
     * Inflated once and returned again by every later onCreateView call, after being detached from
     * its previous parent.
     */
    private View ordersView;

    private LinearLayout emptyLayout;
    private ListView inCompleteListView;
    /**
     * Accumulates the rows of each page since the last reload; a reload replaces it with a fresh
     * empty list.
     */
    private List<UserTransactionDetailsPojo> inCompleteOrdersList;
    /**
     * Set back to null by a reload, so the next successful response creates a new adapter over the
     * fresh list.
     */
    private AllOrdersAdapter inCompleteTotalOrdersAdapter;
    private Context mcontext;

    private DialogUtil dialogUtil;
    private App myApplication;
    private boolean isPullDownToRefresh = false;

    private int complete_count = 10; //预设每页的条数
    /**
     * Decremented when a later page fails to load, so the next pull-up requests that page again.
     */
    private int complete_page_no = 1;//第几页数据
    /**
     * Refreshed from each successful response; it bounds how far a pull-up can advance the page.
     */
    private int totalPage = 0;//总的页数

    private ImageView emptyIv;
    private AnimationDrawable animationDrawable;
    /**
     * While true, the next successful page leaves the scroll view at the top; it is cleared by
     * that page and set again by each reload.
     */
    private boolean isFirstLoadIncompleteOrdersData = true;
    /**
     * Total row count reported by the server; zero shows the empty layout and starts its
     * animation.
     */
    private int inCompleteTotal = 0;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;

    //在列表时使用到动画
    private boolean isUseAnim = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so both are in place before any view or callback of this
        // fragment uses them.
        dialogUtil = new DialogUtil();
        myApplication = App.getInstance();
        inCompleteOrdersList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    /**
     * Acts only while the GoldUtil refresh flag is set, and clears it at once, so a second call
     * reloads only after the flag is set again. A reload drops the rows and adapter, returns to
     * page 1 and requests it.
     */
    private void resetOrderRefreshData(){
        if(GoldUtil.getGoldUtils().isNeedRefreshOrders()){
            inCompleteOrdersList = new ArrayList<>();;
            inCompleteTotalOrdersAdapter = null;
            complete_page_no = 1;

            //重置刷新页面
            GoldUtil.getGoldUtils().setIsNeedRefreshOrders(false);

            // The next response counts as a first load and keeps the list at the top; after a
            // pull-down this is what keeps it there, since isPullDownToRefresh is reset just
            // below.
            isFirstLoadIncompleteOrdersData = true;
            isPullDownToRefresh = false;



            if(inCompleteOrdersList != null && inCompleteOrdersList.size() > 0){
                inCompleteOrdersList.clear();
            }

            getIncompleteOrders(String.valueOf(complete_page_no), String.valueOf(complete_count));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root and kept, so the same view object backs every view creation of
        // this fragment.
        if(ordersView == null){
            ordersView = inflater.inflate(R.layout.fragment_incomplete_orders, null);
        }

        mcontext =  getActivity();


        // A View may have only one parent, so the cached view leaves its previous container before
        // being returned.
        ViewGroup parent = (ViewGroup) ordersView.getParent();
        if (parent != null) {
            parent.removeView(ordersView);
        }

        emptyLayout = (LinearLayout) ordersView.findViewById(R.id.emptyLayout);
        inCompleteListView = (ListView) ordersView.findViewById(R.id.inCompleteList);
        emptyIv = (ImageView) ordersView.findViewById(R.id.emptyIv);

        // The cast needs the empty-state image to hold an AnimationDrawable; the handler starts it
        // when the list is empty and stops it otherwise.
        animationDrawable = (AnimationDrawable) emptyIv.getDrawable();


        //为上啦加载 下拉刷新 扩展的Scrollview
        mPullRefreshScrollView = (PullToRefreshScrollView) ordersView.findViewById(R.id.pullRefreshScrollview);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        // BOTH allows the pull-down that reloads page 1 and the pull-up that loads the next page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Ensures the onResume after view creation reloads page 1; OrdersCompleteFragment sets and
        // clears this same GoldUtil.getGoldUtils() flag.
        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // The flag is set first because resetOrderRefreshData returns at once
                        // without it.
                        isPullDownToRefresh = true;
                        GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                        resetOrderRefreshData();
                    }

                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Example: totalPage 2 and page 1 shown gives page 2, which is requested.
                        // A further pull-up gives page 3, which exceeds totalPage, so only the
                        // toast and a closing of the footer after 500 ms follow.
                        complete_page_no++;
                        if (complete_page_no > totalPage) {
                            // Suppressed while the empty layout is visible, so an empty list does
                            // not also announce that there is no more data.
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
                            getIncompleteOrders(String.valueOf(complete_page_no), String.valueOf(complete_count));
                        }
                    }
                });
        return ordersView;
    }

    @Override
    public void onResume() {
        // Without a connection, nothing is requested and the refresh flag is left set, so a later
        // resume while online still reloads; the empty layout is shown instead of the scroll view.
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
     * Posts the user id, status "8", and the page number and size as strings to
     * transaction/userTransactionsNew. The progress dialog opened here is closed on every response
     * path and on exception.
     */
    public void getIncompleteOrders(String pageNo, String count) {
        Map<String, String> property = new HashMap<String, String>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("transactionStatus", "8");
        property.put("pageNo", pageNo);
        property.put("count", count);
        dialogUtil.showProgressDialog(getActivity(), "加载中...");
        HttpUtil.post("transaction/userTransactionsNew", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerIncompleteUserTransactions(response);
            }

            @Override
            public void onException(Exception exp) {
                // Reverts the pull-up increment so retrying fetches the same page; page 1 is kept
                // as is.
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
     * Turns "result" into UserTransactionListPojo with fastjson, stores totalPage and the total,
     * sets the empty state, then appends the rows and resizes the list view.
     */
    private void handlerIncompleteUserTransactions(JSONObject object) {
        // Any response code other than "100000" closes the progress dialog and the refresh header
        // and shows the common error toast.
        String responseCode = (object.get("responseCode") == null ? "" : object.get("responseCode").toString());
        if ("100000".equals(responseCode)) {
            JSONObject jb = (JSONObject) object.get("result");
            UserTransactionListPojo userTransactionListPojo = JSON.toJavaObject(jb, UserTransactionListPojo.class);
            List<UserTransactionDetailsPojo> userTransactionDetailsList = userTransactionListPojo.getList();
            dialogUtil.dismissProgerssDialog();
            totalPage = userTransactionListPojo.getTotalPage();
            inCompleteTotal = userTransactionListPojo.getTotal();

            // The empty state follows the server's total, not the number of rows held locally.
            if(inCompleteTotal == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }else{
                emptyLayout.setVisibility(View.GONE);
                animationDrawable.stop();
            }

            // When the list is null, the rows and page stay unchanged and a single-button dialog
            // shows the server message or the common_error text.
            if (userTransactionDetailsList != null) {
                inCompleteOrdersList.addAll(userTransactionDetailsList);
                // The adapter gets isUseAnim through tellIsUseAnim. It is true only until the
                // first successful page, so only this fragment's first adapter is built with it
                // set.
                if (inCompleteTotalOrdersAdapter == null) {

                    Log.e("getactivity()", "" + getActivity());
                    inCompleteTotalOrdersAdapter = new AllOrdersAdapter(mcontext, inCompleteOrdersList, inCompleteListView,emptyLayout,animationDrawable,tellIsUseAnim());
                    inCompleteListView.setAdapter(inCompleteTotalOrdersAdapter);
                    // Called after both creating the adapter and refreshing it, so the list view's
                    // height tracks the growing row count.
                    ListScrollUtil.setListViewHeightBasedOnChildren(inCompleteListView);
                } else {
                    inCompleteTotalOrdersAdapter.notifyDataSetChanged();
                    ListScrollUtil.setListViewHeightBasedOnChildren(inCompleteListView);
                }


                if (isFirstLoadIncompleteOrdersData) {//第一次进来列表在顶部
                    isFirstLoadIncompleteOrdersData = false;
                } else if (isPullDownToRefresh) {//下拉刷新列表也在顶部
                    isPullDownToRefresh = false;
                } else {//上拉加载完成，才把列表焦点 到需要看到的位置
                    // Only a pull-up page gets here: the outer scroll view moves to the offset
                    // ListScrollUtil.getHeight gives for this list and page, posted with a 200 ms
                    // delay.
                    final int height = ListScrollUtil.getHeight(inCompleteListView, complete_page_no);
                    mPullRefreshScrollView.postDelayed(new Runnable() {
                        public void run() {
                            mScrollView.scrollTo(0, height);
                        }
                    }, 200);
                }
                isUseAnim = false;
                // Closes the header or footer that started this request.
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
            // Mirrors the exception path: the page goes back one so the next pull-up retries it.
            if (complete_page_no > 1) {
                complete_page_no--;
            }
            dialogUtil.dismissProgerssDialog();
            mPullRefreshScrollView.onRefreshComplete();
            dialogUtil.showCommonErrToast(getActivity());
        }
    }
    /**
     * Read once when an adapter is built; the value is copied into the call, so later changes to
     * isUseAnim do not affect an existing adapter.
     */
    private boolean tellIsUseAnim(){
        return isUseAnim;
    }
}
