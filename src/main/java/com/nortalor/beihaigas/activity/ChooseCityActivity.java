/*
 * Shows a pinyin-sorted city list, built from three parallel string-array resources, from which
 * the user picks a city by tapping a row or the default-city view. The "whichWayTo" extra read in
 * onCreate decides where the choice goes: with 1 it is written into the shared location bean held
 * by GoldUtil and a refresh flag is raised, and with 2 it is returned to the caller as a result
 * intent. Typing in the search box re-filters the sorted source list on every change. The side
 * letter bar scrolls the list to the first row of the touched letter.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.SortAdapter;
import com.nortalor.beihaigas.lib.CharacterParser;
import com.nortalor.beihaigas.pojo.SortModel;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.PinyinComparatorUtil;
import com.nortalor.beihaigas.utils.StringUtil;
import com.nortalor.beihaigas.view.ClearEditText;
import com.nortalor.beihaigas.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 切换城市的activity
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private ImageView searchIv;
    private TextView searchTv;
    private List<SortModel> SourceDateList;
    private ClearEditText mClearEditText;
    private TextView mLocationCityCodeTextView;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private LinearLayout main;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparatorUtil pinyinComparatorUtil;
    private GoldUtil goldUtils;
    private RelativeLayout top_menu_left_tv;

    /**
     * Set only to 1 or 2 in onCreate; the item and default-city click handlers switch on it to
     * decide where the chosen city is sent.
     */
    private int whichWayTo = 0;//打开本页面的方式

    private String selectCityCode = "";//城市编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosecity);
        int whichWayTo = getIntent().getIntExtra("whichWayTo", 0);
        // Only 1 and 2 go on to build the screen; any other value, including a missing extra that
        // falls back to 0, shows an error toast and returns before the list and listeners are set
        // up.
        switch (whichWayTo) {
            case 1:
                this.whichWayTo = 1;
                break;
            case 2:
                this.whichWayTo = 2;
                break;
            default:
                showToast("城市加载错误！");
                return;
        }
        setTitle(getString(R.string.chooseCity));
        goldUtils = GoldUtil.getGoldUtils();
        mLocationCityCodeTextView = (TextView) findViewById(R.id.defaultCity);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        initViews();
        initCity();
    }

    @NonNull
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every press, the keyboard is hidden for whichever view holds focus before the event
        // is passed on, so tapping outside the search box closes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initCity() {
    }

    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparatorUtil = new PinyinComparatorUtil();

        // The dialog TextView is handed to the side bar, which uses it to show the touched letter.
        sideBar = (SideBar) findViewById(R.id.sidrBar);
        dialog = (TextView) findViewById(R.id.dialog);
        searchIv = (ImageView) findViewById(R.id.searchIv);
        searchTv = (TextView) findViewById(R.id.searchTv);
        sideBar.setTextView(dialog);
        main = (LinearLayout) findViewById(R.id.main);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no row carries that section letter, so the list is left
                // where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.countryLvCountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                SortModel model = (SortModel) adapter.getItem(position);
                // In way 1 the bean is changed in place and nothing is returned; in way 2 the name
                // and code go back through setResult with RESULT_OK so that the caller can read
                // them.
                switch (whichWayTo) {
                    case 1:
                        goldUtils.getLocationBean().setCityName(model.getName());
                        goldUtils.getLocationBean().setCityProvince(model.getProvince());
                        goldUtils.getLocationBean().setCityCode(model.getCityCode());
                        GoldUtil.getGoldUtils().setNeedRefresh(true);
                        break;
                    case 2:
                        Intent intent = new Intent();
                        intent.putExtra("selectCity", model.getName());
                        intent.putExtra("selectCityCode", model.getCityCode());
                        setResult(RESULT_OK, intent);
                        break;
                }
                // Focus leaves the search box and the root layout is allowed to take it before the
                // screen closes.
                mClearEditText.clearFocus();
                main.setFocusable(true);
                main.setFocusableInTouchMode(true);
                finish();
            }
        });

        // The three arrays are matched by index, so entry i of each describes the same city; they
        // must be in the same order, and the province and code arrays must be at least as long as
        // the city array.
        String[] city = getResources().getStringArray(R.array.city);
        String[] province = getResources().getStringArray(R.array.pr);
        String[] cityCode = getResources().getStringArray(R.array.code);
        SourceDateList = filledData(city, province, cityCode);

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparatorUtil);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) findViewById(R.id.filterEdit);
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the box has focus, the search icon and hint text are hidden; on losing
                // focus they come back only when the box is empty, so typed text is not covered.
                if (hasFocus) {// 此处为得焦时的状态
                    searchIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.GONE);
                } else if (mClearEditText.getText() == null
                        || "".equals(mClearEditText.getText().toString())) {// 此处为失去焦点时的状态
                    searchIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.VISIBLE);
                }

            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * 为ListView填充数据
     *
     * @param city     城市名称
     * @param province 城市所属省份
     * @param cityCode 城市编号
     * @return 城市列表
     */
    private List<SortModel> filledData(String[] city, String[] province, String[] cityCode) {
        // Builds one SortModel per city name from the matching province and code, and derives its
        // index letter from the first pinyin character.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < city.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(city[i]);
            sortModel.setProvince(province[i]);
            sortModel.setCityCode(cityCode[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(city[i]);
            // Takes the first pinyin character in upper case, so each city name must give a
            // non-empty pinyin string.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 搜索中输入框的值改变时触发事件，过滤出符合条件的数据
     *
     * @param filterStr 输入框中的值
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty filter reuses SourceDateList itself rather than a copy, so the sort below
        // reorders the source list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A city matches when its name contains the typed text anywhere or its pinyin
                // starts with it. For example, typing "b" keeps every city whose name contains "b"
                // or whose pinyin begins with "b".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparatorUtil);
        // Only the adapter's list is swapped; SourceDateList keeps every city, so later filters
        // always start from the full set.
        adapter.updateListView(filterDateList);
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.defaultCity:
                // The city name is taken from the label text, and its code is looked up by that
                // name through StringUtil, unlike list rows, which carry their own code.
                String selectName = mLocationCityCodeTextView.getText().toString();
                switch (whichWayTo) {
                    case 1:
                        goldUtils.getLocationBean().setCityName(selectName);
                        goldUtils.getLocationBean().setCityCode(StringUtil.getCityCode(this, selectName));
                        GoldUtil.getGoldUtils().setNeedRefresh(true);
                        finish();
                        break;
                    case 2:
                        Intent intent = new Intent();
                        intent.putExtra("selectCity", selectName);
                        intent.putExtra("selectCityCode", StringUtil.getCityCode(this, selectName));
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    // Any other value simply closes the screen without recording a choice.
                    default:
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }
}
