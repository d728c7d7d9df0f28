/*
 * Shows a paged product list that the user can filter by a two-level category and order by one of
 * three sort keys, loaded from the common/ju endpoints through HttpUtil. Startup first fetches the
 * category tree, and the dropdowns are built and the first product page is requested only when
 * that succeeds. Each filter or sort change resets the page counter and the accumulated product
 * list before requesting again, while pull-up appends the next page. The shared
 * productDetailPojoList feeds whichever adapter the layout toggle selects, and canClick blocks
 * opening a product while a dropdown panel is showing.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.ClassifyAdapter;
import com.nortalor.beihaigas.adapter.ClassifyDetailAdapter;
import com.nortalor.beihaigas.adapter.JuShiHuiHorizontalAdapter;
import com.nortalor.beihaigas.adapter.JuShiHuiVerticalAdapter;
import com.nortalor.beihaigas.adapter.RankAdapter;
import com.nortalor.beihaigas.pojo.JuShiHuiClassifyDetailPojo;
import com.nortalor.beihaigas.pojo.JuShiHuiClassifyListPojo;
import com.nortalor.beihaigas.pojo.JuShiHuiClassifyPojo;
import com.nortalor.beihaigas.pojo.ProductDetailPojo;
import com.nortalor.beihaigas.pojo.ProductListPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DisplayUtil;
import com.nortalor.beihaigas.utils.view.ListScrollUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its buttons and the item listener for all three dropdown lists,
 * dispatching on the view id in onClick and onItemClick.
 */
public class JuShiHuiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout top_menu_left_tv;
    private LinearLayout classify, rank, classifyBg;
    private View line1;
    private ImageView classifyIv;
    private ImageView goTop;
    private LinearLayout rankBg;
    private LinearLayout defaultGoods;
    private View line2;
    private View defaultBgRank;
    private View defaultBgClassify;
    private ImageView rankIv;
    private ListView contextListView;
    private PullToRefreshScrollView pullRefreshScrollview;
    private ScrollView mScrollView;
    private ListView classifyListView, classifyDetailListView, rankListView;
    List<String> classifyContext = new ArrayList<String>();
    /**
     * Labels for the rank dropdown; the position of the tapped row becomes the sort value sent
     * with the product request, 0 to 2.
     */
    String[] orderRank = new String[]{"按时间", "按销量", "按价格"};

    private RankAdapter rankAdapter;
    private ClassifyAdapter myAdapter;
    private ClassifyDetailAdapter subAdapter;
    private JuShiHuiHorizontalAdapter contextHorizontalAdapter;
    private JuShiHuiVerticalAdapter contextVerticalAdapter;
    /**
     * Products accumulated over every page loaded for the current filter; cleared before a new
     * filter or a pull-down reload and passed to each adapter that initProduct creates.
     */
    private List<ProductDetailPojo> productDetailPojoList = new ArrayList<ProductDetailPojo>();

    private ImageView classifyArrow, rankArrow;
    private ImageView reSort;

    /**
     * Set from the response's total page count; pull-up stops requesting once pageNo reaches it.
     * Starting at 1 lets the first page load.
     */
    private int totleCount = 1;//页面总数
    /**
     * Counts pages loaded successfully for the current filter; raised only in handlerGetProduct,
     * and the request sends pageNo + 1, so the first request asks for page 1.
     */
    private int pageNo = 0;//当前页面

    /**
     * False while the category or rank panel is open; listItemClick ignores product taps then.
     */
    private boolean canClick = true;
    /**
     * Picks the adapter and divider height in initProduct; toggled by the reSort button.
     */
    private boolean isHorizontal = true;

    private JuShiHuiClassifyListPojo juShiHuiClassifyListPojo;
    private ProductListPojo productListPojo;
    /**
     * Row last tapped in the category list, kept so a later tap in the level-two list can find its
     * parent category; row 0 is the no-filter row.
     */
    private int location;

    /**
     * Filter and sort values sent with every product request; they stay null until first set and
     * become empty strings when a no-filter row is chosen.
     */
    private String levelOneTypeId, levelTwoTypeId, sort;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jushihui);
        setTitle(getString(R.string.jushihui));
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        classify = (LinearLayout) findViewById(R.id.classify);
        rank = (LinearLayout) findViewById(R.id.rank);
        classifyBg = (LinearLayout) findViewById(R.id.classifyBg);
        line1 = findViewById(R.id.line1);
        classifyIv = (ImageView) findViewById(R.id.classifyIv);
        goTop = (ImageView) findViewById(R.id.goTop);

        rankBg = (LinearLayout) findViewById(R.id.rankBg);
        defaultGoods = (LinearLayout) findViewById(R.id.defaultGoods);
        line2 = findViewById(R.id.line2);
        defaultBgRank = findViewById(R.id.defaultBg);
        defaultBgClassify = findViewById(R.id.defaultBgClassify);
        rankIv = (ImageView) findViewById(R.id.rankIv);

        contextListView = (ListView) findViewById(R.id.contextListView);
        pullRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.pullRefreshScrollview);

        classifyListView = (ListView) findViewById(R.id.classifyListView);
        classifyDetailListView = (ListView) findViewById(R.id.classifyDetailListView);
        rankListView = (ListView) findViewById(R.id.rankListView);

        classifyArrow = (ImageView) findViewById(R.id.classifyArrow);
        rankArrow = (ImageView) findViewById(R.id.rankArrow);

        reSort = (ImageView) findViewById(R.id.reSort);

        reSort.setOnClickListener(this);
        defaultBgRank.setOnClickListener(this);
        defaultBgClassify.setOnClickListener(this);
        classify.setOnClickListener(this);
        rank.setOnClickListener(this);
        goTop.setOnClickListener(this);
        top_menu_left_tv.setOnClickListener(this);

        // Both dropdown panels start hidden, so the first tap on classify or rank takes the open
        // branch in onClick.
        classifyBg.setVisibility(View.GONE);


        rankBg.setVisibility(View.GONE);


        // Product loading is not started here: the category response triggers initView, which
        // loads the first page. indexClick is independent and its response is ignored.
        getAllClassify();
        indexClick();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Marks the first category row, shows the level-two list for index 0 and loads the first page;
     * called from initView after the category tree arrives, since it needs myAdapter and
     * juShiHuiClassifyListPojo.
     */
    private void selectDefault() {

        myAdapter.setSelectedPosition(0);
        myAdapter.notifyDataSetInvalidated();

        // Index 0 is passed as the category row, matching the row just selected above.
        subAdapter = new ClassifyDetailAdapter(getApplicationContext(), juShiHuiClassifyListPojo.getResult(), 0);
        classifyDetailListView.setAdapter(subAdapter);
        classifyDetailListView.setVerticalScrollBarEnabled(false);
        classifyDetailListView.setOnItemClickListener(this);

        // Restarts paging so the request asks for page 1.
        pageNo = 0;
        getProduct();
    }

    /**
     * Builds the rank and category dropdowns and the pull-to-refresh handling; needs
     * juShiHuiClassifyListPojo, so it runs only from handlerGetAllClassify on success.
     */
    private void initView() {


        rankAdapter = new RankAdapter(getApplicationContext(), orderRank);
        rankListView.setAdapter(rankAdapter);
        rankListView.setOnItemClickListener(this);

        myAdapter = new ClassifyAdapter(getApplicationContext(), juShiHuiClassifyListPojo.getResult());
        if (classifyContext.size() <= 4) {
            classifyListView.setVerticalScrollBarEnabled(false);
        } else {
            classifyListView.setVerticalScrollBarEnabled(true);
        }
        classifyListView.setAdapter(myAdapter);
        classifyListView.setVerticalScrollBarEnabled(false);
        classifyListView.setOnItemClickListener(this);

        // Kept so the goTop button can scroll the inner ScrollView back to the top.
        mScrollView = pullRefreshScrollview.getRefreshableView();
        // BOTH enables pull-down reload and pull-up loading of the next page.
        pullRefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {

                // Clearing before the request means the reloaded first page replaces the old items
                // rather than being appended to them.
                pageNo = 0;
                productDetailPojoList.clear();
                getProduct();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {

                // Example: with totleCount 3, after three successful loads pageNo is 3 and a
                // further pull-up only shows the toast.
                if (pageNo >= totleCount) {
                    showToast("没有更多数据了");
                } else {
                    getProduct();
                }
                // Ends the refresh indicator after 500 ms even when no request is made, as in the
                // no-more-data branch, where nothing else would call onRefreshComplete.
                pullRefreshScrollview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pullRefreshScrollview.onRefreshComplete();
                    }
                }, 500);

            }
        });

        selectDefault();


    }


    /**
     * Requests the category tree without parameters; on failure the empty view is shown and both
     * dropdown buttons are disabled, because their panels need the tree.
     */
    public void getAllClassify() {

        HttpUtil.post("common/ju/goodsTypeList", null, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetAllClassify(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
                setDefaultbg();
                classify.setEnabled(false);
                rank.setEnabled(false);
            }
        });


    }


    /**
     * Reports a page visit with an empty userId; both callbacks are empty, so the outcome affects
     * nothing here.
     */
    public void indexClick() {
        Map<String, String> property = new HashMap();
        property.put("userId", "");

        HttpUtil.post("common/ju/indexClick", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onException(Exception exp) {

            }
        });

    }

    /**
     * Reports a tap on a product with the current user's id and the goodsId, through the same
     * endpoint as indexClick; the result is ignored.
     */
    public void goodsClick(String goodsId) {
        Map<String, String> property = new HashMap();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("goodsId", goodsId);

        HttpUtil.post("common/ju/indexClick", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onException(Exception exp) {

            }
        });
    }

    /**
     * Requests one page for the current levelOneTypeId, levelTwoTypeId and sort; handlerGetProduct
     * appends the result, so callers starting a new filter must reset pageNo and clear
     * productDetailPojoList first.
     */
    public void getProduct() {

        Map<String, String> property = new HashMap();
        property.put("pageNo", (pageNo + 1) + "");
        property.put("num", "");
        property.put("levelOneTypeId", levelOneTypeId);
        property.put("levelTwoTypeId", levelTwoTypeId);
        property.put("sort", sort);

        // The dialog is closed in either callback.
        showProgressDialog(getString(R.string.common_loading));


        HttpUtil.post("common/ju/goodsList", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetProduct(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                dismissProgerssDialog();
                // On failure the list is hidden and the empty view shown, and the refresh
                // indicator is stopped so the pull gesture can be used again.
                setDefaultbg();
                pullRefreshScrollview.onRefreshComplete();
                showCommonErrToast();
            }
        });

    }


    /**
     * Advances paging, appends the page's items, updates the total page count and re-renders
     * through initProduct.
     */
    private void handlerGetProduct(Object o) {
        dismissProgerssDialog();
        // The refresh indicator is stopped before the status check so it ends on either outcome.
        pullRefreshScrollview.onRefreshComplete();

        JSONObject jsonObject = (JSONObject) o;

        // Only responseCode 100000 is handled as success; any other code, or a missing one read as
        // an empty string, shows the empty view and the server's message.
        String status = jsonObject.get("responseCode") == null ? "" : jsonObject.get("responseCode").toString();

        if ("100000".equals(status)) {
            // The page is counted before parsing, so an empty page still advances pageNo.
            pageNo++;

            productListPojo = JSON.toJavaObject((JSONObject) jsonObject.get("result"), ProductListPojo.class);

            // An empty page shows the empty view only when no earlier page has items; otherwise
            // the loaded items stay.
            if (productListPojo == null || productListPojo.getList() == null || productListPojo.getList().size() == 0) {
                if (productDetailPojoList == null || productDetailPojoList.size() == 0) {
                    defaultGoods.setVisibility(View.VISIBLE);
                }
            } else {
                productDetailPojoList.addAll(productListPojo.getList());
                defaultGoods.setVisibility(View.GONE);
            }

            // When count is empty totleCount becomes 0, so the next pull-up stops at once; if
            // totalPage does not parse, the previous totleCount is kept.
            if (productListPojo == null || TextUtils.isEmpty(productListPojo.getCount())) {
                totleCount = 0;
            } else {
                try {
                    totleCount = Integer.parseInt(productListPojo.getTotalPage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Rebuilds the list from the accumulated items, including the case where none were
            // loaded.
            initProduct();

        } else {
            setDefaultbg();
            showToast(jsonObject.get("message") == null ? "" : jsonObject.get("message").toString());
        }


    }


    /**
     * Switches to the empty state: product list, both panels and goTop hidden and the empty view
     * shown. initProduct reverses this when items arrive.
     */
    private void setDefaultbg() {
        pullRefreshScrollview.setVisibility(View.GONE);
        classifyBg.setVisibility(View.GONE);
        rankBg.setVisibility(View.GONE);
        goTop.setVisibility(View.GONE);
        defaultGoods.setVisibility(View.VISIBLE);
    }

    /**
     * Renders productDetailPojoList with a new adapter each time, which is why both a page load
     * and the layout toggle call it; with no items it falls back to setDefaultbg.
     */
    private void initProduct() {

        if (productDetailPojoList == null || productDetailPojoList.size() == 0) {
            setDefaultbg();
            return;
        }

        defaultGoods.setVisibility(View.GONE);
        pullRefreshScrollview.setVisibility(View.VISIBLE);
        classifyBg.setVisibility(View.GONE);
        rankBg.setVisibility(View.GONE);
        goTop.setVisibility(View.VISIBLE);


        // The horizontal layout uses 3 dp dividers and the vertical one 0.5 dp, converted to
        // pixels by dip2px.
        if (isHorizontal) {
            showProgressDialog(getString(R.string.common_loading));
            contextHorizontalAdapter = new JuShiHuiHorizontalAdapter(JuShiHuiActivity.this, productDetailPojoList);
            contextListView.setAdapter(contextHorizontalAdapter);
            contextListView.setDividerHeight(DisplayUtil.dip2px(JuShiHuiActivity.this, 3));
            dismissProgerssDialog();

        } else {
            showProgressDialog(getString(R.string.common_loading));
            contextVerticalAdapter = new JuShiHuiVerticalAdapter(JuShiHuiActivity.this, productDetailPojoList);
            contextListView.setAdapter(contextVerticalAdapter);
            contextListView.setDividerHeight(DisplayUtil.dip2px(JuShiHuiActivity.this, 0.5f));
            dismissProgerssDialog();

        }

        // Runs after the adapter is set so the height is computed from the rows just bound.
        ListScrollUtil.setListViewHeightBasedOnChildren(contextListView);


    }


    /**
     * On success the whole response, not its result field, is mapped to JuShiHuiClassifyListPojo,
     * the dropdowns are enabled and initView starts the first product load.
     */
    private void handlerGetAllClassify(Object o) {
        dismissProgerssDialog();

        JSONObject jsonObject = (JSONObject) o;


        String status = jsonObject.get("responseCode") == null ? "" : jsonObject.get("responseCode").toString();

        if ("100000".equals(status)) {

            juShiHuiClassifyListPojo = (JuShiHuiClassifyListPojo) JSON.toJavaObject((JSON) o, JuShiHuiClassifyListPojo.class);
            classify.setEnabled(true);
            rank.setEnabled(true);
            initView();


        } else {
            setDefaultbg();
            classify.setEnabled(false);
            rank.setEnabled(false);
            showToast(jsonObject.get("message") == null ? "" : jsonObject.get("message").toString());
        }

    }


    @Override
    public void onClick(View v) {
        // Panel toggles flip the arrow icons and disable goTop and product taps while a panel is
        // open; defaultBg and defaultBgClassify are the shaded areas that close the rank and
        // category panels.
        switch (v.getId()) {

            //region 底部左右铺满的阴影区
            case R.id.defaultBg:
                rankBg.setVisibility(View.GONE);
                canClick = true;
                goTop.setEnabled(true);
                rankArrow.setImageResource(R.mipmap.down_arrow);
                classifyArrow.setImageResource(R.mipmap.down_arrow);
                break;
        //endregion

            case R.id.classify:

                // Opening or closing the category panel first hides the rank panel, so at most one
                // panel shows.
                rankBg.setVisibility(View.GONE);

                if (classifyBg.getVisibility() == View.GONE) {
                    classifyBg.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    classifyIv.setVisibility(View.VISIBLE);
                    canClick = false;
                    goTop.setEnabled(false);
                    classifyArrow.setImageResource(R.mipmap.up_arrow);
                    rankArrow.setImageResource(R.mipmap.down_arrow);
                } else {
                    classifyBg.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    classifyIv.setVisibility(View.GONE);
                    canClick = true;
                    goTop.setEnabled(true);
                    rankArrow.setImageResource(R.mipmap.down_arrow);
                    classifyArrow.setImageResource(R.mipmap.down_arrow);
                }
                break;

            case R.id.rank:

                // Same pairing as the category case, with the roles swapped.
                classifyBg.setVisibility(View.GONE);

                if (rankBg.getVisibility() == View.GONE) {
                    rankBg.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    rankIv.setVisibility(View.VISIBLE);
                    goTop.setEnabled(false);
                    canClick = false;
                    rankArrow.setImageResource(R.mipmap.up_arrow);
                    classifyArrow.setImageResource(R.mipmap.down_arrow);
                } else {
                    rankBg.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    rankIv.setVisibility(View.GONE);
                    canClick = true;
                    goTop.setEnabled(true);
                    rankArrow.setImageResource(R.mipmap.down_arrow);
                    classifyArrow.setImageResource(R.mipmap.down_arrow);
                }
                break;

            case R.id.defaultBgClassify:
                classifyBg.setVisibility(View.GONE);
                canClick = true;
                goTop.setEnabled(true);
                rankArrow.setImageResource(R.mipmap.down_arrow);
                classifyArrow.setImageResource(R.mipmap.down_arrow);
                break;

            case R.id.reSort:
                // Switches layout and re-renders the items already loaded, without a new request.
                if (isHorizontal) {
                    reSort.setImageResource(R.mipmap.resort_horizontal);
                    isHorizontal = false;
                    initProduct();
                } else {
                    reSort.setImageResource(R.mipmap.resort_vertical);
                    isHorizontal = true;
                    initProduct();
                }
                break;

            case R.id.goTop:
                // mScrollView is set only in initView, so before the category tree arrives this
                // does nothing.
                if (mScrollView != null) {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
                break;

            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category and level-two lists treat row 0 as the no-filter row, so row p maps to
        // index p - 1 in the server's list.
        switch (parent.getId()) {
            case R.id.classifyListView:
                location = position;
                goTop.setEnabled(true);
                // Row 0 clears both filters, closes the panel and reloads at once.
                if (position == 0) {
                    myAdapter.setSelectedPosition(position);
                    myAdapter.notifyDataSetInvalidated();

                    classifyBg.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    classifyIv.setVisibility(View.GONE);
                    canClick = true;
                    rankArrow.setImageResource(R.mipmap.down_arrow);
                    classifyArrow.setImageResource(R.mipmap.down_arrow);
                    levelOneTypeId = "";
                    levelTwoTypeId = "";
                    subAdapter = new ClassifyDetailAdapter(getApplicationContext(), juShiHuiClassifyListPojo.getResult(), 0);
                    classifyDetailListView.setVerticalScrollBarEnabled(false);
                    classifyDetailListView.setAdapter(subAdapter);

                    pageNo = 0;
                    productDetailPojoList.clear();
                    getProduct();
                } else {
                    // Any other row only selects a level-one category and shows its level-two
                    // list; the panel stays open and products load when a level-two row is tapped.
                    // Example: row 3 sets levelOneTypeId from getResult().get(2).
                    myAdapter.setSelectedPosition(position);
                    myAdapter.notifyDataSetInvalidated();

                    levelOneTypeId = juShiHuiClassifyListPojo.getResult().get(location - 1).getTypeId();
                    subAdapter = new ClassifyDetailAdapter(getApplicationContext(), juShiHuiClassifyListPojo.getResult(), position);
                    List<JuShiHuiClassifyPojo> juShiHuiClassifyPojoList = juShiHuiClassifyListPojo.getResult();
                    JuShiHuiClassifyPojo juShiHuiClassifyPojo = juShiHuiClassifyPojoList.get(position - 1);
                    // The scrollbar appears only when the category has more than four level-two
                    // entries.
                    if (juShiHuiClassifyPojo.getSonTypes().size() <= 4) {
                        classifyDetailListView.setVerticalScrollBarEnabled(false);
                    } else {
                        classifyDetailListView.setVerticalScrollBarEnabled(true);
                    }
                    classifyDetailListView.setAdapter(subAdapter);
                    classifyDetailListView.setOnItemClickListener(this);

                }

                break;
            case R.id.classifyDetailListView:
                goTop.setEnabled(true);

                rankArrow.setImageResource(R.mipmap.down_arrow);
                classifyArrow.setImageResource(R.mipmap.down_arrow);

                // With no level-one category chosen, or on row 0, levelTwoTypeId is cleared;
                // otherwise row p picks son type p - 1 of the category at location - 1, so
                // location 2 and row 3 give getResult().get(1).getSonTypes().get(2).
                if (location != 0) {
                    if (position == 0) {
                        classifyBg.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        classifyIv.setVisibility(View.GONE);
                        canClick = true;
                        levelTwoTypeId = "";

                    } else {
                        classifyBg.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        classifyIv.setVisibility(View.GONE);
                        canClick = true;
                        levelTwoTypeId = ((JuShiHuiClassifyDetailPojo) juShiHuiClassifyListPojo.getResult().get(location - 1).getSonTypes().get(position - 1)).getTypeId();
                    }
                } else {
                    classifyBg.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    classifyIv.setVisibility(View.GONE);
                    canClick = true;
                    levelTwoTypeId = "";
                }

                // Every level-two choice restarts paging from an empty list.
                pageNo = 0;
                productDetailPojoList.clear();
                getProduct();
                break;
            case R.id.rankListView:
                rankBg.setVisibility(View.GONE);
                rankAdapter.setSelectedPosition(position);
                rankAdapter.notifyDataSetInvalidated();
                classifyBg.setVisibility(View.GONE);
                canClick = true;
                line2.setVisibility(View.GONE);
                rankIv.setVisibility(View.GONE);
                goTop.setEnabled(true);
                rankArrow.setImageResource(R.mipmap.down_arrow);
                classifyArrow.setImageResource(R.mipmap.down_arrow);

                // Rank rows 0 to 2 become sort 0 to 2; any other position sends an empty sort.
                switch (position) {
                    case 0:
                        sort = "0";
                        break;
                    case 1:
                        sort = "1";
                        break;
                    case 2:
                        sort = "2";
                        break;
                    default:
                        sort = "";
                        break;
                }

                // Restarts paging from an empty list so the reordered results are not appended
                // after the old order.
                pageNo = 0;
                productDetailPojoList.clear();
                getProduct();

                break;
            default:
                break;
        }
    }

    /**
     * Opens a product's link in WebViewActivity after reporting the tap; ignored while a dropdown
     * panel is open. pos must be a valid index into productDetailPojoList.
     */
    public void listItemClick(int pos) {

        if (canClick) {
            goodsClick(productDetailPojoList.get(pos).getId());
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "此商品来自" + productDetailPojoList.get(pos).getFrom());
            intent.putExtra("link_url", productDetailPojoList.get(pos).getLink());
            intent.putExtra("which_way", 6);//6代表聚时汇
            startActivity(intent);
        }
    }
}
