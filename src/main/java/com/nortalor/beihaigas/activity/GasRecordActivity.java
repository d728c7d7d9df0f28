/*
 * Shows a meter's IoT gas usage as pages of GasRecordFragment in a ViewPager, in either a daily or
 * a monthly mode. onCreate binds the views and checks the network. If the cached user info has
 * meters, it builds the meter picker popup, then posts the meter's appMeterId and the mode to the
 * usage endpoint. The response fills pojoList, which showData splits into page-sized groups and
 * hands to a new pager adapter. The fields type, pagerIndex and total are shared by the click
 * handler, the page listener and showData, so the arrow state follows whichever adapter was set
 * last.
 */
package com.nortalor.beihaigas.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.fragment.GasRecordFragment;
import com.nortalor.beihaigas.pojo.GasDataBean;
import com.nortalor.beihaigas.pojo.IotUsagePojo;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.utils.GasDataSetUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.net.NetUtils;
import com.nortalor.beihaigas.view.popupwindow.ShowPricePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the arrows, the meter picker, the mode toggle and the top menu
 * items.
 */
public class GasRecordActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private LinearLayout selectLayout;
    private TextView gasNameTxt;
    private TextView gasNoTxt;

    private ImageView selectIv;
    private RelativeLayout contentLayout;


    private ViewPager gasViewPaper;
    private FragmentManager fm;


    private Button changeBox;
    private ArrayList<GasDataBean> alreadyFixGasDataList = new ArrayList<>();

    private Map<String, ArrayList<GasDataBean>> gasMonthMap = null;
    private Map<String, ArrayList<GasDataBean>> gasDayMap = null;
    private boolean currentIsMonth = false;

    /**
     * Maps each meter's archives code to its gasmeter type and is filled in initData; when two
     * meters share an archives code, the later one's type is kept.
     */
    private Map<String, String> meterToTypeMap = null;


    private PopupWindow mPopupWindow;

    /**
     * Rows for the picker's SimpleAdapter, each with keys "textItem" (display name) and
     * "archivesCodeItem"; the adapter holds this same list object, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private final int RECORD_NUM_FOR_DAY = 7;// 接口每次返回的第一页的日用气记录数
    private final int RECORD_NUM_FOR_MONTH = 6;// 接口每次返回的第一页的月用气记录数
    private View popupView;
    private List<MeterInfoPojo> meterInfoList;
    private String currentGasArchivesCode;
    private String currentGasCompanyCode;
    private String currentGasName;

    private String ArchivesCode;
    private LinearLayout ll_left;
    private LinearLayout ll_right;

    /**
     * Read and written only by PageChangeListener to tell a drag that ended without settling, as
     * at an edge, from a normal page change.
     */
    private boolean isLast = true;// 判断当前页是否是最后一页
    /**
     * Written each time the adapter's getCount runs; the right arrow and setImageIcon compare page
     * indexes against total - 1.
     */
    private int total;// 总页数
    private ShowPricePopupWindow showPricePopupWindow;
    private ImageView noGasRecordIv;
    private ImageView icNoUseIv;
    /**
     * Compared with each meter's gasmeter type in addGasName to decide which meters appear in the
     * picker.
     */
    private final String mterType = "5";// 燃气表
    /**
     * Sent as the "type" request parameter and read by showData and getCount to pick the page
     * layout; the toggle button flips it between "0" and "1".
     */
    private String type = "0"; // type  0表示日用气   1月用气
    private ImageView left;
    private ImageView right;
    /**
     * Mirrors the pager's current page; arrow clicks and onPageSelected update it, and showData
     * resets it to 0.
     */
    private int pagerIndex = 0;
    /**
     * Comes from the intent at first and is replaced with the picked meter's id in the picker's
     * item click handler.
     */
    private String appMeterId;
    private List<IotUsagePojo> pojoList;
    private List<String> meterid = new ArrayList<>();

    /**
     * initView must run before tellNetWork, because tellNetWork and initData change visibility and
     * set listeners on the views it looks up. currentGasName is read from the intent after
     * tellNetWork, so the header shows the intent's name even if initGasPopupWindow took the first
     * picker entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_record);

        setTitle(getString(R.string.gasRecord));
        initView();
        tellNetWork();
        ArchivesCode = getIntent().getStringExtra("ArchivesCode");
        currentGasName = getIntent().getStringExtra("currentGasName");
        appMeterId = getIntent().getStringExtra("appMeterId");
        gasNameTxt.setText(currentGasName);
        gasNoTxt.setText("户号：" + ArchivesCode);

        // The first request is always for daily usage, because type starts as "0", and it is sent
        // whether or not the network check passed.
        queryIotUsage(type, appMeterId);
    }

    /**
     * Called only from tellNetWork after meterInfoList was checked to be non-null and non-empty,
     * which the loop below depends on. The price text view is hidden but still wired to onClick.
     * The popup is built last, after the header and intent fields are set.
     */
    private void initData() {
        getData();
        gasMonthMap = new HashMap<String, ArrayList<GasDataBean>>();
        gasDayMap = new HashMap<String, ArrayList<GasDataBean>>();
        meterToTypeMap = new HashMap<String, String>();
        for (int i = 0; i < meterInfoList.size(); i++) {
            meterToTypeMap.put(meterInfoList.get(i).getArchivesCode(), meterInfoList.get(i).getGasmeterType());
        }
        currentGasArchivesCode = getIntent().getStringExtra("currentGasArchivesCode");
        currentGasCompanyCode = getIntent().getStringExtra("currentGasCompanyCode");
        currentGasName = getIntent().getStringExtra("currentGasName");
        TextView showPriceTxt = (TextView) findViewById(R.id.topMenuRightTv);
        showPriceTxt.setText("阶梯价");
        showPriceTxt.setVisibility(View.GONE);
        showPriceTxt.setOnClickListener(this);

        changeBox.setOnClickListener(this);
        selectLayout.setOnClickListener(this);

        initGasPopupWindow();
    }

    /**
     * The progress dialog opened here is closed in handlerIotUsage on a response, or in
     * onException after a failure, which also shows the shared error toast.
     */
    private void queryIotUsage(String type, String appMeterId) {
        Map<String, String> property = new HashMap<>();
        property.put("type", type);
        property.put("appMeterId", appMeterId);

        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("meter/queryIotUsage", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerIotUsage(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });

    }

    /**
     * The response code is read as a string, and a missing code becomes empty, which leads to the
     * error dialog with the server's "message". On a match, each element of "result" becomes an
     * IotUsagePojo holding only cycleTotalVolume and readingTime. The list replaces pojoList
     * before showData builds pages from it and the current type.
     */
    private void handlerIotUsage(JSONObject object) {
        dismissProgerssDialog();
        JSONObject result = object;

        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();

        if ("100000".equals(responseCode)) {
            JSONArray jb = (JSONArray) result.get("result");
            pojoList = new ArrayList<>();
            for (int i = 0; i < jb.size(); i++) {
                JSONObject object1 = jb.getJSONObject(i);
                IotUsagePojo pojo = new IotUsagePojo();

                pojo.setCycleTotalVolume(object1.getString("cycleTotalVolume"));
                pojo.setReadingTime(object1.getString("readingTime"));
                pojoList.add(pojo);
            }
            showData("", false);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }

    }

    /**
     * The dropdown arrow is shown only when there are at least two meters. Each row's name is the
     * nickname, or the meter's name when the nickname is empty.
     */
    private void addGasName() {
        if (meterInfoList.size() <= 1) {
            selectIv.setVisibility(View.INVISIBLE);
        } else {
            selectIv.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < meterInfoList.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            String gasNickNameStr = meterInfoList.get(i).getNickName();
            String nickName;
            if (TextUtils.isEmpty(gasNickNameStr)) {
                nickName = meterInfoList.get(i).getName();
            } else {
                nickName = gasNickNameStr;
            }
            // A 12-character name keeps its first 10 characters plus "...", so 13 characters are
            // shown; names of 10 or fewer characters stay as they are.
            if (nickName.length() > 10) {
                nickName = nickName.subSequence(0, 10) + "...";
            }

            item.put("textItem", nickName);
            item.put("archivesCodeItem", meterInfoList.get(i).getArchivesCode());
            // meterid gets an entry for every meter, in meterInfoList order, while items only
            // keeps the IoT meters (types "5" and "3"), whose usage this screen shows.
            meterid.add(meterInfoList.get(i).getAppMeterId());
            if (meterInfoList.get(i).getGasmeterType().equals(mterType)
                    || MeterTypeEnum.METER_TYPE_IOTMETER.code().equals(meterInfoList.get(i).getGasmeterType())) {//过滤出燃气表
                items.add(item);
            }

        }
        // Drops the row whose archives code matches the header's "户号：" text, so the meter already
        // on screen is not offered. Only the first match is removed.
        for (int i = 0; i < items.size(); i++) {
            if (gasNoTxt.getText().toString().trim().equals("户号：" + items.get(i).get("archivesCodeItem"))) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * The toggle label starts as the switch-to-monthly text, which matches the initial day mode in
     * type.
     */
    private void initView() {
        fm = getSupportFragmentManager();

        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
        gasNameTxt = (TextView) findViewById(R.id.gasWatchName);
        gasNoTxt = (TextView) findViewById(R.id.businessId);

        selectIv = (ImageView) findViewById(R.id.selectIv);

        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

        gasViewPaper = (ViewPager) findViewById(R.id.gasViewpager);
        gasViewPaper.addOnPageChangeListener(new PageChangeListener());


        changeBox = (Button) findViewById(R.id.changeBtn);
        changeBox.setText("切换成月用气");

        noGasRecordIv = (ImageView) findViewById(R.id.noGasRecordIv);
        icNoUseIv = (ImageView) findViewById(R.id.icNoUseIv);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }

    /**
     * Rebuilds items from meterInfoList, fills the popup's list through a SimpleAdapter bound to
     * the two map keys, and creates a focusable popup that is as wide as the screen.
     */
    private void initGasPopupWindow() {
        items.clear();
        addGasName();

        // The first entry in items, if there is one, becomes the current meter.
        if (!items.isEmpty()) {
            currentGasName = items.get(0).get("textItem").toString();
            currentGasArchivesCode = items.get(0).get("archivesCodeItem").toString();
        }

        popupView = getLayoutInflater().inflate(R.layout.ppw_gas_name, null);
        ListView gasNameList = (ListView) popupView.findViewById(R.id.watchView);

        final SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.item_for_gasname,
                new String[]{"textItem", "archivesCodeItem"},
                new int[]{R.id.textItem, R.id.archivesCodeItem});
        gasNameList.setAdapter(adapter);
        // The picked row's values are read before items is cleared; afterwards addGasName rebuilds
        // the list, so the new meter drops out and the previous one returns. The view resets to
        // day mode. The company code and appMeterId come from the first meter with the same
        // archives code, and if none matches, appMeterId keeps its old value for the query.
        gasNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                currentGasName = items.get(position).get("textItem").toString();
                currentGasArchivesCode = items.get(position).get("archivesCodeItem").toString();
                gasNameTxt.setText(currentGasName);
                gasNoTxt.setText("户号：" + currentGasArchivesCode);

                mPopupWindow.dismiss();
                items.clear();
                addGasName();
                adapter.notifyDataSetChanged();
                currentIsMonth = false;
                changeBox.setText("切换成月用气");

                for (int i = 0; i < meterInfoList.size(); i++) {
                    if (currentGasArchivesCode.equals(meterInfoList.get(i).getArchivesCode())) {
                        currentGasCompanyCode = meterInfoList.get(i).getCompanyCode();
                        appMeterId = meterInfoList.get(i).getAppMeterId();
                        break;
                    }
                }
                type = "0";
                queryIotUsage(type, appMeterId);

            }

        });

        mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background drawable is set alongside outside touchability so that touches
        // outside the popup can dismiss it on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));

    }

    /**
     * There are three outcomes: connected with meters shows the content and runs initData, while
     * connected without meters and offline both show the empty image. Only the offline case also
     * shows the error toast.
     */
    private void tellNetWork() {
        if (NetUtils.isConnected(this)) {

            meterInfoList = myApplication.getUserRelatedInfo().getMeterInfo();
            if (meterInfoList != null && meterInfoList.size() > 0) {
                noGasRecordIv.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                initData();
            } else {
                noGasRecordIv.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            noGasRecordIv.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            showCommonErrToast();
        }
    }

    /**
     * Pages are cut from pojoList by index: 0–6, 7–13, 14–20 and the rest. For example, 20 daily
     * records give groups of 7, 7, 6 and 0. In month mode, the first two groups are rebuilt from
     * indexes 0–5 and 6–12.
     */
    private void showData(String archivesCode, boolean isMonth) {
        final List<String> array1 = new ArrayList<>();
        final List<String> array2 = new ArrayList<>();
        final List<String> array3 = new ArrayList<>();
        final List<String> array4 = new ArrayList<>();
        final List<String> list1 = new ArrayList<>();
        final List<String> list2 = new ArrayList<>();
        final List<String> list3 = new ArrayList<>();
        final List<String> list4 = new ArrayList<>();

        final List<GasRecordFragment> gasRecordFragments = new ArrayList<>();

        for (int i = 0; i < pojoList.size(); i++) {
            if (i < 7) {
                array1.add(pojoList.get(i).getCycleTotalVolume());
                list1.add(pojoList.get(i).getReadingTime());
            } else {
                if (i >= 7 && i < 14) {
                    array2.add(pojoList.get(i).getCycleTotalVolume());
                    list2.add(pojoList.get(i).getReadingTime());
                } else if (i >= 14 && i < 21) {
                    array3.add(pojoList.get(i).getCycleTotalVolume());
                    list3.add(pojoList.get(i).getReadingTime());
                } else {
                    array4.add(pojoList.get(i).getCycleTotalVolume());
                    list4.add(pojoList.get(i).getReadingTime());
                }
            }
            // Any type other than "0" counts as monthly here, so six records fit on the first page
            // instead of seven.
            if (!type.equals("0")) {
                array1.clear();
                list1.clear();
                array2.clear();
                list2.clear();
                for (int z = 0; z < pojoList.size(); z++) {
                    if (z < 6) {
                        array1.add(pojoList.get(z).getCycleTotalVolume());
                        list1.add(pojoList.get(z).getReadingTime());
                    } else {
                        if (z >= 6 && z < 13) {
                            array2.add(pojoList.get(z).getCycleTotalVolume());
                            list2.add(pojoList.get(z).getReadingTime());
                        }
                    }
                }
            }
            gasRecordFragments.add(GasRecordFragment.newInstance(array1, list1));
            gasRecordFragments.add(GasRecordFragment.newInstance(array2, list2));
            gasRecordFragments.add(GasRecordFragment.newInstance(array3, list3));
            gasRecordFragments.add(GasRecordFragment.newInstance(array4, list4));
        }
        //初始化适配器
        final String pageType = type;
        // getCount reads pageType, a copy of type taken when showData ran, so the page count stays
        // with this data even if type changes before the next response arrives.
        gasViewPaper.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public int getCount() {

                if (pageType.equals("0")) {
                    // Day mode has up to four pages of 7, so 20 records give 3 pages. Month mode
                    // has pages of 6 and 7.
                    total = Math.min(4, (pojoList.size() + 6) / 7);
                    return total;
                } else {
                    // For example, 8 monthly records give (8 + 5) / 6 = 2 pages, 3 records give 1,
                    // and an empty list gives 0.
                    total = Math.min(2, (pojoList.size() + 5) / 6);
                    return total;
                }
            }

            @Override
            public Fragment getItem(int pos) {
                return gasRecordFragments.get(pos);
            }
        });
        // Every new data set starts on the first page; setImageIcon(0) takes the index-0 branch,
        // so it does not depend on total yet.
        gasViewPaper.setCurrentItem(0);
        setImageIcon(0);
        pagerIndex = 0;


    }

    /**
     * The index-0 check comes first, so with a single page the left arrow shows as disabled and
     * the right one as enabled. The last-page branch uses total from the latest getCount.
     */
    private void setImageIcon(int index) {
        if (index == 0) {   // 第一页
            left.setBackgroundResource(R.mipmap.left_prohibit);
            right.setBackgroundResource(R.mipmap.right_slide);
        } else if (index == total - 1) {  // 最后一页
             left.setBackgroundResource(R.mipmap.left_slide);
            right.setBackgroundResource(R.mipmap.right_prohibit);
        } else {   // 中间
            left.setBackgroundResource(R.mipmap.left_slide);
            right.setBackgroundResource(R.mipmap.right_slide);
        }
    }

    //截取返回月日
    public String fixDay(String data) {
        // Takes the characters at indexes 5 to 9, which is "MM-dd" for a reading time in
        // "yyyy-MM-dd…" form; a string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        return (data.subSequence(5, 10)).toString();
    }

    private String fixMonth(final String data) {
        // Takes indexes 5 and 6, the month digits in "yyyy-MM…", and appends "月".
        return data.subSequence(5, 7) + "月";
    }

    @Override
    public void onClick(View view) {
        // The arrow images and their enclosing layouts step the same way, within 0 to total - 1;
        // setCurrentItem then triggers onPageSelected, which sets pagerIndex again and updates the
        // arrows.
        switch (view.getId()) {
            case R.id.left: {    // 点击切换成左边的
                if (pagerIndex > 0) {      //  ----------只要不是第一页就可以往左边滑动
                    pagerIndex--;
                    gasViewPaper.setCurrentItem(pagerIndex);
                }
            }
            break;
            case R.id.right: {
                if (pagerIndex < total - 1) {   //  ----------只要不是最后一页就可以往右边滑动
                    pagerIndex++;
                    gasViewPaper.setCurrentItem(pagerIndex);
                }

            }
            break;
            case R.id.selectLayout:
                mPopupWindow.showAsDropDown(view);
                break;

            case R.id.changeBtn:
                // The label names the mode the user would switch to next, so it reads "日用气" while
                // monthly data is requested.
                if (type.equals("0")) {
                    type = "1";
                    changeBox.setText("切换成日用气");
                    queryIotUsage(type, appMeterId);

                } else {
                    type = "0";
                    queryIotUsage(type, appMeterId);
                    changeBox.setText("切换成月用气");
                    queryIotUsage(type, appMeterId);

                }
                break;
            case R.id.ll_right:
                if (pagerIndex < total - 1) {   //  ----------只要不是最后一页就可以往右边滑动
                    pagerIndex++;
                    gasViewPaper.setCurrentItem(pagerIndex);
                }
                break;
            case R.id.ll_left:
                if (pagerIndex > 0) {
                    //  ----------只要不是第一页就可以往左边滑动
                    pagerIndex--;
                    gasViewPaper.setCurrentItem(pagerIndex);
                }
                break;
            case R.id.topMenuLeftTv:
                // The animation flag on the GasDataSetUtil singleton is cleared before the
                // activity finishes.
                GasDataSetUtil.getUtils().setUseAnimation(false);
                finish();
                break;
            case R.id.topMenuRightTv:
                MeterInfoPojo meter = null;
                for (int i = 0; i < meterInfoList.size(); i++) {
                    if (meterInfoList.get(i).getArchivesCode().equals(currentGasArchivesCode)) {
                        meter = meterInfoList.get(i);
                        break;
                    }
                }

                break;
        }

    }

    /**
     * Logs today's month and day. In day mode, a month number above 6 (Calendar.MONTH 6 or more)
     * moves the pager to page 1 and sets the arrows to match. It runs in initData before showData
     * installs an adapter.
     */
    private void getData() {

        Calendar calendar = Calendar.getInstance();   //now 是当前时间
        Log.e(TAG, (calendar.get(Calendar.MONTH) + 1) + "月");   //获取月份，0表示1月份
        Log.e(TAG, calendar.get(Calendar.DATE) + "天");
                       /*  月数大于6 */
        if (type.equals("0")) {
            if (calendar.get(Calendar.MONTH) + 1 > 6) {
                gasViewPaper.setCurrentItem(1);
                setImageIcon(1);
            }
        }
    }

    /**
     * For a normal swipe, DRAGGING sets isLast to true, SETTLING sets it to false, and IDLE then
     * shows no toast. A drag at an edge goes from DRAGGING straight to IDLE with isLast still
     * true, which shows the "已经滑到头啦~" toast.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged" + state);
            if (state == ViewPager.SCROLL_STATE_SETTLING) {// 正在滚动
                isLast = false;
            } else if (state == ViewPager.SCROLL_STATE_IDLE
                    && isLast == true) {// 空闲状态且是最后一页
                showToast("已经滑到头啦~");
            } else {
                isLast = true;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Every scroll callback clears the GasDataSetUtil animation flag, even when the offset
            // is zero.
            GasDataSetUtil.getUtils().setUseAnimation(false);
            Log.d(TAG, "onPageScrolled" + position + "," + positionOffset
                    + "," + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps pagerIndex and the arrows in step with swipes as well as with arrow clicks.
            setImageIcon(position);// 切换左右箭头
            pagerIndex = position;
            Log.d(TAG, "onPageSelected" + position);
        }
    }
}
