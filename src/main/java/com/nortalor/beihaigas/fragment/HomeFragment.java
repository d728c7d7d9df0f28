package com.nortalor.beihaigas.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.activity.CaptureActivity;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.LoginActivity;
import com.nortalor.beihaigas.activity.MessageListActivity;
import com.nortalor.beihaigas.activity.WebViewActivity;
import com.nortalor.beihaigas.pojo.BaseResult;
import com.nortalor.beihaigas.pojo.HomeMenu;
import com.nortalor.beihaigas.pojo.NoticeInfo;
import com.nortalor.beihaigas.pojo.UnWriteInfo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.Logger;
import com.nortalor.beihaigas.utils.WebLinksUtil;
import com.nortalor.beihaigas.utils.animation.FadeInAnimation;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.view.CycleViewPager;
import com.nortalor.beihaigas.view.dialog.UnWriteDialog;
import com.nortalor.beihaigas.view.pulltorefresh.PullToRefreshLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private final String TAG = getClass().getSimpleName();

    private View homeView;
    private LinearLayout contentLayout;
    private ImageView msgEnter;
    private PullToRefreshLayout pullToRefreshLayout;

    private FrameLayout crycleLayout;
    private CycleViewPager cycleViewPager;
    private ImageView codeScanBtn;
    private LinearLayout mNoticeLayout;
    private ImageButton cancelIv;
    private TextView mNoticeTv;
    private FadeInAnimation fadeInAnimation;
    private CountDownTimer mCountDownTimer;
    private GoldUtil goldUtils;
    private DialogUtil dialogUtil;
    private List<ImageView> views = new ArrayList<>();
    private List<HomeMenu> mCycleMenus = new ArrayList<>();
    private List<HomeMenu> mServiceMenus = new ArrayList<>();
    private List<HomeMenu> mNoticeMenus = new ArrayList<>();
    protected static App myApplication;
    private FragmentManager mFragmentManager;
    private HomeCenterUserInfoFragment mCenterFragment;
    private HomeRecommendFragment mRecommendFragment;
    private static final int REQUEST_SCAN_CODE = 0x0065;
    private UnWriteDialog mUnWriteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goldUtils = GoldUtil.getGoldUtils();
        goldUtils.setNeedRefresh(true);
        dialogUtil = new DialogUtil();
        myApplication = App.getInstance();
        mFragmentManager = getChildFragmentManager();
        Log.e(TAG, Build.DISPLAY);
        String handUnit = Build.BRAND;// 手机品牌
        try {
            Log.e(TAG, Runtime.getRuntime().exec("getprop " + handUnit) + "");	//getprop命令获取手机配置信息
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. It must be detached from any previous
        // parent before it is returned, or adding it again would throw.
        if (homeView == null) {
            homeView = inflater.inflate(R.layout.fragment_home, null);
        }
        ViewGroup parent = (ViewGroup) homeView.getParent();
        if (parent != null) {
            parent.removeView(homeView);
        }

        // 初始化viewpage
        if (cycleViewPager == null) {
            // The cycle pager is a fragment in the activity's framework FragmentManager, not this
            // fragment's child manager. So it is shown here and hidden in onDestroyView instead of
            // being destroyed.
            cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(
                    R.id.fragment_cycle_viewpager_content);
        }
        if (cycleViewPager.isHidden()) {
            getActivity().getFragmentManager().beginTransaction().show(cycleViewPager).commit();
        }

        contentLayout = (LinearLayout) homeView.findViewById(R.id.contentLayout);
        contentLayout.setBackgroundResource(R.mipmap.ad_default);

        crycleLayout = (FrameLayout) homeView.findViewById(R.id.crycleLayout);
        mNoticeLayout = (LinearLayout) homeView.findViewById(R.id.sysBroadLl);
        mNoticeTv = (TextView) homeView.findViewById(R.id.sysNoticeTv);
        msgEnter = (ImageView) homeView.findViewById(R.id.msgEnter);
        cancelIv = (ImageButton) homeView.findViewById(R.id.sysBroadCancel);
        codeScanBtn = (ImageView) homeView.findViewById(R.id.code_scan_imgbtn);
        codeScanBtn.setOnClickListener(this);
        msgEnter.setOnClickListener(this);
        cancelIv.setOnClickListener(this);
        mNoticeTv.setOnClickListener(this);
        if (fadeInAnimation == null) {
            fadeInAnimation = new FadeInAnimation(crycleLayout);
        }
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.animate();
        pullToRefreshLayout = (PullToRefreshLayout) homeView.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        initPullRefrersh();

        // 中间功能列表
        if (mCenterFragment == null || mCenterFragment.isDetached()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mCenterFragment = new HomeCenterUserInfoFragment();
            Bundle b = new Bundle();
            mCenterFragment.setArguments(b);
            transaction.add(R.id.home_center_center_info_container, mCenterFragment);
            transaction.commit();
        }
        //二线菜单
        if (mRecommendFragment == null || mRecommendFragment.isDetached()) {
            mRecommendFragment = new HomeRecommendFragment();
            FragmentTransaction transition1 = mFragmentManager.beginTransaction();
            transition1.add(R.id.home_reccoment_fragment_container, mRecommendFragment);
            transition1.commit();
        }

        return homeView;
    }


    private Callbacks mCallbacks;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The hosting context must implement Callbacks, or attaching throws ClassCastException.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * update message enter
     */
    private void updateMessageEnter() {
        String url = "user/query/unread-msg-count";
        Map<String, String> map = new HashMap<>();
        map.put("merchantCode", "BHRQ0001");
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                // A missing responseCode becomes "" so the comparison with "100000" fails without
                // a null check.
                String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                if ("100000".equals(responseCode)) {
                    JSONObject result = (JSONObject) response.get("result");
                    String countStr = "";
                    if (result != null) {
                        countStr = (String) result.get("count");
                    }
                    try {
                        // An empty or missing count leaves the icon unchanged. A non-numeric count
                        // is logged and also leaves it unchanged.
                        if (!TextUtils.isEmpty(countStr)) {
                            int count = Integer.parseInt(countStr);
                            if (count > 0) {
                                msgEnter.setImageResource(R.mipmap.home_msg_enter_unread);
                            } else {
                                msgEnter.setImageResource(R.mipmap.home_msg_enter);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.e("msgcount", "errooooooooooooooooooo");
                }
            }

            @Override
            public void onException(Exception exp) {
                exp.printStackTrace();
                Logger.e("msgcount", "exppppppppppppppppp");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The hide is skipped while the activity is finishing. commitAllowingStateLoss avoids an
        // exception when this runs after state has been saved.
        if (cycleViewPager != null && !getActivity().isFinishing()) {
            getActivity().getFragmentManager().beginTransaction().hide(cycleViewPager).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    /**
     * Menus and notices are requested only after the user info has been stored successfully.
     */
    protected void onUserInfoGetSuccess() {
        getMenus();
        getSysNotice();
    }

    /**
     * 获取菜单按钮
     */
    private void getMenus() {
        Map<String, String> property = new HashMap<>();
        property.put("merchantCode", "BHRQ0001");
        String url = "common/getChannelMenu";
        HttpUtil.post(url, property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                if ("100000".equals(responseCode)) {
                    getHomeMenuSucess(response);
                } else {
                    dialogUtil.showToast(getActivity(), (String) response.get("message"));
                }
            }

            @Override
            public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
                dialogUtil.showCommonErrToast(getActivity());
            }
        });
    }

    /**
     * 处理返回首页菜单
     *
     * @param response
     */
    private void getHomeMenuSucess(JSONObject response) {
        // All three menu lists are cleared first, so a refresh replaces the previous menus instead
        // of appending to them.
        mCycleMenus.clear();
        mServiceMenus.clear();
        mNoticeMenus.clear();
        JSONArray result = (JSONArray) response.get("result");
        List<HomeMenu> menus = JSON.parseArray(result.toJSONString(), HomeMenu.class);
        if (menus != null) {
            for (HomeMenu menu : menus) {
                // Menu types other than LUNBO, SERVICE and WENZHANG are ignored. A null menu type
                // would throw in this switch on a String.
                switch (menu.getMenuType()) {
                    case "LUNBO":
                        mCycleMenus.add(menu);
                        break;
                    case "SERVICE":
                        mServiceMenus.add(menu);
                        break;
                    case "WENZHANG":
                        mNoticeMenus.add(menu);
                        break;
                    default:
                        break;
                }
            }
            // The banner is rebuilt only when at least one LUNBO item exists, because
            // showCycleImages indexes item 0 and the last item. With no LUNBO items, the previous
            // banner stays.
            if (mCycleMenus.size() > 0) {
                views.clear();
                showCycleImages();
            }
            if (mServiceMenus.size() > 0) {
                mCenterFragment.showServiceMenus(mServiceMenus);
            }
            // The recommend fragment always receives the article list, even when it is empty.
            mRecommendFragment.handlerProductrecommends1(mNoticeMenus);
        }
    }

    protected void onDestroyFragment() {
        if (cycleViewPager != null) {
            getActivity().getFragmentManager().beginTransaction().remove(cycleViewPager).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMessageEnter();
        getUnWriteDatas();
        // The flag is cleared before the request, so the user info is fetched at most once per set
        // flag. onCreate sets it, so the first resume always loads.
        if (goldUtils.isNeedRefresh()) {
            goldUtils.setNeedRefresh(false);
            getMeterAndAccountOfUser();
        }

    }

    /**
     * 滚动显示通知
     *
     * @param noticeInfos
     */
    public void showNotices(final List<NoticeInfo> noticeInfos) {
        // Any running rotation is stopped before a new list is applied, so two timers never write
        // to the same TextView.
        cancelTimer();
        mNoticeTv.clearAnimation();
        if (noticeInfos == null || noticeInfos.size() == 0) {
            mNoticeLayout.setVisibility(View.GONE);
            return;
        } else {
            mNoticeLayout.setVisibility(View.VISIBLE);
        }

        // A single notice is shown statically and no timer is created.
        if (noticeInfos.size() == 1) {
            setNoticeInfo(noticeInfos.get(0).getNoticeTitle(), noticeInfos.get(0).getNoticeUrl());
        } else {
            // The timer runs for Long.MAX_VALUE ms so in practice it never finishes; it only stops
            // when cancelTimer() is called. It ticks every 3000 ms.
            mCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
                private int showTimes = 0;

                @Override
                public void onTick(long l) {
                    // Each tick shows the notice at showTimes modulo the list size, then slides it
                    // up. When the slide ends, the next notice replaces it. With three notices,
                    // successive ticks show 0, 1, 2, 0, and so on.
                    setNoticeInfo(noticeInfos.get(showTimes % noticeInfos.size() ).getNoticeTitle(), noticeInfos.get(showTimes % noticeInfos.size()).getNoticeUrl());
                    // The text and the tag change only in onAnimationEnd. This keeps the old title
                    // visible while it slides out.
                    startTranslateAnimation(500, noticeInfos.get((showTimes + 1) % noticeInfos.size() ).getNoticeTitle(), noticeInfos.get((showTimes + 1) % noticeInfos.size()).getNoticeUrl());
                    showTimes += 1;
                }

                @Override
                public void onFinish() {
                    mNoticeTv.clearAnimation();
                }
            };
            mCountDownTimer.start();
        }

    }

    /**
     * 动态设置滚动内容
     *
     * @param text
     * @param url
     */
    private void setNoticeInfo(String text, String url) {
        mNoticeTv.setText(text);
        mNoticeTv.setTag(url);
    }

    /**
     * 向上平移动画
     *
     * @param duration 动画时间
     */
    public void startTranslateAnimation(long duration, final String nextNotice, final String id) {
        // The view moves from its own position to one full height above it (relative -1.0).
        // setFillAfter(false) snaps it back once the new text is set.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setFillAfter(false);
        animation.setRepeatCount(0);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNoticeTv.setTag(id);
                mNoticeTv.setText(nextNotice);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        mNoticeTv.startAnimation(animation);

    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mNoticeTv.clearAnimation();
            // The tag is cleared together with the timer, so a click on the notice after
            // cancelling carries a null link.
            mNoticeTv.setTag(null);
        }
    }

    /**
     * 获取系统通知
     */
    private void getSysNotice() {
        String url = "common/findMctNoticeConfig";
        Map<String, String> map = new HashMap<>();
        map.put("merchantCode", "BHRQ0001");
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                BaseResult baseResult = JSON.parseObject(response.toJSONString(), BaseResult.class);
                if (baseResult.isSuccess()) {
                    final List<NoticeInfo> noticeInfos = JSON.parseArray(baseResult.getResult(), NoticeInfo.class);
                    showNotices(noticeInfos);
                } else {
                    dialogUtil.showToast(getActivity(), baseResult.getMessage());
                }
            }

            @Override
            public void onException(Exception exp) {

            }
        });
    }

    /**
     * 获取未写卡的IC卡交易记录
     */
    private void getUnWriteDatas() {
        String url = "transaction/getUnWriteICTrans";
        if (myApplication.getUserRelatedInfo() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", myApplication.getUserRelatedInfo().getUserId());
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                BaseResult baseResult = JSON.parseObject(response.toJSONString(), BaseResult.class);
                if (baseResult.isSuccess()) {
                    final List<UnWriteInfo> unWriteInfos = JSON.parseArray(baseResult.getResult(), UnWriteInfo.class);
                    if (unWriteInfos != null && unWriteInfos.size() > 0) {
                        // A dialog that is already showing is dismissed before the new list is
                        // shown, so only one unwritten-record dialog is visible at a time.
                        if (mUnWriteDialog != null && mUnWriteDialog.isShowing()) {
                            mUnWriteDialog.dismiss();
                        }
                        UnWriteDialog.Builder builder = new UnWriteDialog.Builder(getActivity());
                        mUnWriteDialog = builder.setAttentionList(unWriteInfos).create();
                        mUnWriteDialog.show();
                    }
                } else {
                    dialogUtil.showToast(getActivity(), baseResult.getMessage());
                }
            }

            @Override
            public void onException(Exception exp) {

            }
        });
    }

    public void initPullRefrersh() {

        pullToRefreshLayout.setOnReflushListener(new PullToRefreshLayout.OnReflushListener() {

            @Override
            public void isShow(boolean isShow) {
            }
        });
    }

    private void showCycleImages() {
        // The pager list is padded for wrap-around: the last menu's image first, then every menu
        // in order, then the first menu's image. Three menus A, B, C give five views: C, A, B, C,
        // A.
        views.add(displayImg(getActivity(), mCycleMenus.get(mCycleMenus.size() - 1).getMenuIco()));
        for (int i = 0; i < mCycleMenus.size(); i++) {
            views.add(displayImg(getActivity(), mCycleMenus.get(i).getMenuIco()));
        }
        views.add(displayImg(getActivity(), mCycleMenus.get(0).getMenuIco()));
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, mCycleMenus, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(HomeMenu info, int position, View imageView) {
            Log.e(TAG, info.getMenuDesc() + "1111111111111111");
            if (cycleViewPager.isCycle()) {
                // Pager positions are offset by one because of the leading copy of the last image,
                // so position 1 maps to mCycleMenus index 0.
                position = position - 1;
                String native_url = "";
                String link_url = mCycleMenus.get(position).getMenuUrl();
                String title = mCycleMenus.get(position).getMenuTitle();
                WebLinksUtil.judgeNetworkLinkAndJump(getActivity(), false, null, native_url, link_url, title);
            }
        }
    };

    private ImageView displayImg(Context context, String url) {
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(
                R.layout.include_home_view_banner, null);
        // An empty icon url leaves the inflated banner layout as is, without loading an image.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).placeholder(R.mipmap.ad_default)
                    .error(R.mipmap.ad_default).into(image);
        }
        return image;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        goldUtils.setIsNeedRefreshRedForMine(true);
        getMeterAndAccountOfUser();
        updateMessageEnter();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more has no data source here, so it just closes both indicators.
        finishRefresh();
    }

    private void finishRefresh() {
        pullToRefreshLayout.refreshFinish(0);
        pullToRefreshLayout.loadmoreFinish(0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_scan_imgbtn:
                Intent monitoIntent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(monitoIntent, REQUEST_SCAN_CODE);
                break;
            //消息
            case R.id.msgEnter:
                startActivity(new Intent(getContext(), MessageListActivity.class));
                break;
            case R.id.sysNoticeTv:
                Intent noticeIntent = new Intent(getContext(), WebViewActivity.class);
                noticeIntent.putExtra("link_url", (String) view.getTag());
                noticeIntent.putExtra("title", mNoticeTv.getText().toString().trim());
                noticeIntent.putExtra("which_way", 6);
                startActivity(noticeIntent);
                break;
           case R.id.sysBroadCancel: //隐藏公告按钮
                cancelTimer();
                mNoticeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * 获取用户远传表号 累计量
     *
     * @return void
     */
    public void getMeterAndAccountOfUser() {

        Map<String, String> property = new HashMap<>();
        // Without a user id no request is made. The user is told to log in again, the login state
        // is reset in prefs and the activity is finished.
        if (myApplication.getUserRelatedInfo() != null
                && myApplication.getUserRelatedInfo().getUserId() != null) {
            property.put("userId", myApplication.getUserRelatedInfo().getUserId());
            property.put("merchantCode", "BHRQ0001");
            HttpUtil.post("user/getMeterAndAccountOfUserNew", property,
                    new HttpUtil.HttpJSONCallBack() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Refresh indicators are stopped on both success and failure, so the
                            // pull-to-refresh header never stays open.
                            finishRefresh();
                            handlerGetMeterAndAccountOfUser(response);
                        }

                        @Override
                        public void onException(Exception exp) {
                            finishRefresh();
                            dialogUtil.dismissProgerssDialog();
                            dialogUtil.showCommonErrToast(getActivity());
                        }
                    });
        } else {
            finishRefresh();
            dialogUtil.showAlertSingleDialog(getActivity(), "",
                    myApplication.getString(R.string.register_again), "确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            SharedPreferences share = getActivity().getSharedPreferences("STATE", 0);
                            SharedPreferences.Editor edit = share.edit();
                            edit.putString("LoginState", "0");
                            edit.putInt("MeterState", 1);
                            edit.commit();
                            arg0.dismiss();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            onDestroyFragment();
                            getActivity().finish();
                        }
                    });
        }

    }

    /**
     * 处理获取用户感应表表号和累计量
     *
     * @param object
     * @return void
     */
    private void handlerGetMeterAndAccountOfUser(Object object) {
        dialogUtil.dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            // The fetched user info replaces the application-wide copy before dependent requests
            // run.
            UserRelatedInfoPojo user = JSON.toJavaObject((JSONObject) result.get("result"), UserRelatedInfoPojo.class);
            myApplication.setUserRelatedInfo(user);
            onUserInfoGetSuccess();
        } else {
            String s = result.get("message") == null ? myApplication.getString(R.string.common_error) : result
                    .get("message").toString();
            dialogUtil.showAlertSingleDialog(getActivity(), "", s, "确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
        }
    }


    /**
     * This field's value, not the platform's Activity.RESULT_OK, is the result code checked here
     * for the scan.
     */
    private int RESULT_OK = 0xa1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_SCAN_CODE) {
            final String scanResultStr = data.getStringExtra("qr_scan_result");
            // Only http and https results open the web view. Any other scanned text is shown in a
            // dialog.
            if (scanResultStr.startsWith("https://") || scanResultStr.startsWith("http://")) {
                Intent intent = new Intent(getContext().getApplicationContext(), WebViewActivity.class);
                intent.putExtra("link_url", scanResultStr);
                intent.putExtra("which_way", 5);
                startActivity(intent);

            } else {
                dialogUtil.showAlertSingleDialog(getContext(), "扫描结果", scanResultStr, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    public interface Callbacks {
        void onCheckRedPackets(UserRelatedInfoPojo redPackets);
    }

}
