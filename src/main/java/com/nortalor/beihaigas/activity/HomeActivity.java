/*
 * Hosts the app's main screen: a FragmentTabHost with three tabs built from parallel arrays of
 * fragment classes, icons and labels that share an index, plus a floating button created in code
 * for opening red packets. Tab changes update the selected label, record the tab index in the
 * shared GoldUtil, and show the floating button on the first tab only when GoldUtil reports
 * unopened packets. Creation and each new intent restart UpLoadService and forward push-origin
 * intents to MessageDetailActivity, while onNewIntent can also return to the first tab and open
 * WebViewActivity from a url extra. A popup-activity response is searched for a share activity,
 * whose id is saved and checked with the server, and if the user has not shared, a reminder popup
 * appears at most twice, counted in preferences. Pressing back finishes the activity, and
 * onDestroy then ends the whole process.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.AppConfig;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.ActivityEnum;
import com.nortalor.beihaigas.event.GoToHomeEvent;
import com.nortalor.beihaigas.fragment.HomeFragment;
import com.nortalor.beihaigas.fragment.MineFragment;
import com.nortalor.beihaigas.fragment.OrdersFragment;
import com.nortalor.beihaigas.pojo.PopActivitiesGainPojo;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.service.UpLoadService;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.ScreenUtil;
import com.nortalor.beihaigas.view.popupwindow.OpenRedPacketsHomePopupWindow;
import com.nortalor.beihaigas.view.popupwindow.ShowRedPacketsHomePopupWindow;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements HomeFragment.Callbacks so the home fragment can hand over the current user through
 * onCheckRedPackets, which the share check later needs.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, HomeFragment.Callbacks {
    private FragmentTabHost mTabHost;
    public Handler handler = new Handler();
    private LayoutInflater layoutInflater;
    /**
     * Floating button built in initView rather than in the layout; it starts GONE and is shown or
     * hidden by updateTab and by the open-popup dismiss listener.
     */
    private ImageView redPacketOpenIv;
    /**
     * Index i of this array goes with index i of mImageViewArray and mTextviewArray; initView
     * loops over this array's length, so all three must stay the same size.
     */
    private Class fragmentArray[] = {
            HomeFragment.class,
            OrdersFragment.class,
            MineFragment.class
    };

    private int mImageViewArray[] = {
            R.drawable.tab_home,
            R.drawable.tab_orders,
            R.drawable.tab_mine};

    /**
     * Each label is also the tab id, which updateTab compares against to know which tab was
     * picked.
     */
    private String mTextviewArray[] = {
            "首页",
            "订单",
            "我的"};
    private GoldUtil goldUtils;
    private SharedPreferences remindPreferences;
    private PushAgent mPushAgent;
    private boolean isRemind = false;
    private RelativeLayout mainLayout;
    /**
     * Handed to OpenRedPacketsHomePopupWindow when the floating button is clicked.
     */
    private List<RedEnvelopePojo> noUserRedPacketList = new ArrayList<>();
    private OpenRedPacketsHomePopupWindow openRedPacketsHomePopupWindow;
    private ShowRedPacketsHomePopupWindow showRedPacketsHomePopupWindow;
    /**
     * Replaced on each successful popup response; indexActivity points at the share entry inside
     * it, which getActivityUrl reads.
     */
    private List<PopActivitiesGainPojo> popActivitiesGainPojoList = new ArrayList<>();
    /**
     * Loaded from RED_SHARE preferences before a reminder decision and incremented and saved each
     * time the reminder popup is shown.
     */
    private int remindTimes;
    private int indexActivity;
    /**
     * Set only by the back key, so onDestroy kills the process only for a back-press exit and not
     * for other destructions.
     */
    private boolean isPressBack = false;
    private UserRelatedInfoPojo user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Registration lets onEventMainThread receive GoToHomeEvent; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        goldUtils = GoldUtil.getGoldUtils();
        // RED_PACKET preferences hold the remindTimes counter that caps the share reminder.
        remindPreferences = getSharedPreferences("RED_PACKET", MODE_PRIVATE);
        // Views and tabs must exist before anything else runs, since later steps such as
        // onNewIntent use mTabHost.
        initView();
        App.getInstance().sendRegistionId();
        turnFromPage();
        startService();
        App.getInstance().initTbs();
    }

    private void stopService() {

        Intent service = new Intent(HomeActivity.this, UpLoadService.class);
        stopService(service);
    }

    /**
     * Stops any running UpLoadService before starting it, so every call, here and in onNewIntent,
     * restarts the service instead of only delivering another start.
     */
    private void startService() {
        stopService();
        Intent service = new Intent(HomeActivity.this, UpLoadService.class);
        startService(service);
    }

    private void turnFromPage() {
        Intent sourchIntent = getIntent();
        // Comparing from the literal side keeps a missing "from" extra safe: null simply means not
        // from a push.
        boolean isPush = "push".equals(sourchIntent.getStringExtra("from"));
        if(isPush){
            // recordId and type are copied as they are, so they may arrive as null when the push
            // intent lacked them.
            Intent intent=new Intent(HomeActivity.this,MessageDetailActivity.class);
            String recordId=sourchIntent.getStringExtra("recordId");
            String type=sourchIntent.getStringExtra("type");
            intent.putExtra("recordId",recordId);
            intent.putExtra("type",type);
            startActivity(intent);
        }
    }

    private void getUmengMessage() {
        // Copies every extra through getString; extras that are not strings come back as null in
        // the map.
        Bundle bun = getIntent().getExtras();
        Map<String, String> map = new HashMap<String, String>();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                String value = bun.getString(key);
                map.put(key, value);

            }
            Intent inet = new Intent(this, WebViewActivity.class);
            // Opens the web page only when a non-empty url extra exists; which_way 5 and the title
            // go along with it.
            if (map.get("url") == null || "".equals(map.get("url"))) {
            } else {
                inet.putExtra("link_url", map.get("url"));
                inet.putExtra("which_way", 5);
                inet.putExtra("title", map.get("title"));
                startActivity(inet);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isRemind) {
            isRemind = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getUmengMessage and turnFromPage read this new intent
        // rather than the one that first launched the activity.
        setIntent(intent);
        SharedPreferences share = getSharedPreferences("STATE", MODE_PRIVATE);
        // Defaults to "-1", so the tab switches to the first one only when the flag was stored as
        // exactly "0".
        String isToHomeFragement = share.getString("isToHomeFragement", "-1");
        if ("0".equals(isToHomeFragement)) {
            mTabHost.setCurrentTab(0);
        }
        getUmengMessage();
        startService();
        turnFromPage();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        redPacketOpenIv = new ImageView(this);
        redPacketOpenIv.setImageResource(R.mipmap.open_button);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        int edge = ScreenUtil.getScreenHeight(this);
        // Bottom margin is 28% of screen height; for a 1920 px screen that is 537 px (1920 × 0.28
        // = 537.6, truncated by the cast).
        params.setMargins(0, 0, 0, (int) (edge * 0.28));

        redPacketOpenIv.setLayoutParams(params);
        mainLayout.addView(redPacketOpenIv);
        redPacketOpenIv.setVisibility(View.GONE);
        redPacketOpenIv.setOnClickListener(this);

        //实例化TabHost对象，得到TabHost
        mTabHost = (FragmentTabHost) findViewById(R.id.tabHost);
        // setup must come before any addTab call; fragments are placed in the realTabContent
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realTabContent);
        int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            //为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tadSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            //将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tadSpec, fragmentArray[i], null);
        }

        LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(this, R.anim.zoom_in));
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Plays the zoom_in animation once on the tab host's children, in normal order.
        mTabHost.setLayoutAnimation(lac);
        mTabHost.startLayoutAnimation();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                updateTab(tabId);
            }
        });
        // Removes the default dividers between tab buttons.
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * 给每个Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Inflated with no parent; the tab host attaches it when the tab spec is added.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tabImageView);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.tabTextView);
        textView.setText(mTextviewArray[index]);

        ImageView iconRedIv = (ImageView) view.findViewById(R.id.iconRedIv);
        // Only the third tab's badge is kept, stored as the tab host's tag so showOrHideRedIcon
        // can find it later without a field.
        if (index == 2) {
            mTabHost.setTag(iconRedIv);
        }
        // Marks only the first label selected, matching the tab that is current when the host
        // starts.
        textView.setSelected(index == 0);
        return view;
    }

    /**
     * Selects the label of the current tab and clears the rest, then acts on the chosen tab by
     * comparing tabId with the label array.
     */
    private void updateTab(String tabId) {
        TabWidget tabw = mTabHost.getTabWidget();
        for (int i = 0; i < tabw.getChildCount(); i++) {
            View view = tabw.getChildAt(i);
            if (i == mTabHost.getCurrentTab()) {
                view.findViewById(R.id.tabTextView).setSelected(true);
            } else {
                view.findViewById(R.id.tabTextView).setSelected(false);
            }
        }
        if (tabId.equals(mTextviewArray[0])) {
            goldUtils.setFragmentIndex(0);

            if (goldUtils.isHaveUnOpenRedPackets()) {
                redPacketOpenIv.setVisibility(View.VISIBLE);
            } else {
                redPacketOpenIv.setVisibility(View.GONE);
            }

        }
        if (tabId.equals(mTextviewArray[1])) {
            goldUtils.setFragmentIndex(1);
            // Switching to the orders tab also flags the orders list for refreshing through
            // GoldUtil.
            goldUtils.setIsNeedRefreshOrders(true);

            redPacketOpenIv.setVisibility(View.GONE);
        }
        if (tabId.equals(mTextviewArray[2])) {
            goldUtils.setFragmentIndex(2);
            redPacketOpenIv.setVisibility(View.GONE);
        }
    }

    private String getActivityUrl() {
        String urlString = "";
        String url = popActivitiesGainPojoList.get(indexActivity).getDirectUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(":")) {

                if (url.substring(0, url.indexOf(":")).equals("native")) {
                    String nativeName;
                    if (url.contains("?")) {
                        nativeName = url.substring(url.indexOf("//") + 2, url.indexOf("?"));
                    } else {
                        nativeName = url.substring(url.indexOf("//") + 2);
                    }

                    if (nativeName.equals("redPacket_share")) {
                        String red_link_url = AppConfig.SERVICEURL + AppConfig.RED_SHARE_LINK;
                        urlString = red_link_url;
                    } else {
                        showToast("获取链接出错！");
                    }
                } else {
                    urlString = url;
                }
            } else {
                urlString = url;
            }
        }
        return urlString;
    }

    /**
     * Shows the reminder centred on the main layout and saves the raised count with commit, so the
     * two-reminder cap holds across launches.
     */
    private void jumpRemindRedPacket() {
        showRedPacketsHomePopupWindow = new ShowRedPacketsHomePopupWindow(this, getActivityUrl());
        showRedPacketsHomePopupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        remindTimes++;
        SharedPreferences.Editor edit = remindPreferences.edit();
        edit.putInt("remindTimes", remindTimes);
        edit.commit();
    }

    /**
     * Shows the open-packets popup; when it closes, the popup's state decides GoldUtil's unopened
     * flag, the tab badge and the floating button together.
     */
    private void jumpOpenRedPacket(List<RedEnvelopePojo> noUserList) {
        openRedPacketsHomePopupWindow = new OpenRedPacketsHomePopupWindow(this, noUserList);
        openRedPacketsHomePopupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        openRedPacketsHomePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                getRedPacket();
                //当有可开的红包时，即未开红包大于0，底层提示开红包
                goldUtils.setIsNeedRefreshRedForMine(true);
                if (openRedPacketsHomePopupWindow.isHaveUnopenedRedEnvelopePojo()) {
                    goldUtils.setIsHaveUnOpenRedPackets(true);
                    showOrHideRedIcon();
                    redPacketOpenIv.setVisibility(View.VISIBLE);
                } else {
                    goldUtils.setIsHaveUnOpenRedPackets(false);
                    showOrHideRedIcon();
                    redPacketOpenIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the third tab's badge when GoldUtil reports unopened packets; the null check covers a
     * tab host with no tag set.
     */
    private void showOrHideRedIcon() {
        ImageView iconRedIv = (ImageView) mTabHost.getTag();
        if (iconRedIv != null) {
            if (goldUtils.isHaveUnOpenRedPackets()) {
                iconRedIv.setVisibility(View.VISIBLE);
            } else {
                iconRedIv.setVisibility(View.GONE);
            }
        }
    }

    public void getRedPacketPopup() {
    }

    /**
     * A missing responseCode becomes "", which falls to the error branch and shows the server
     * message. On the expected code, the result array is parsed into a new list and the first
     * entry whose actType matches SHARERED wins: its id is saved under activityId in STATE
     * preferences, its index is kept, and the share check runs for the user stored by
     * onCheckRedPackets.
     */
    private void dealWithRedPacketPopup(JSONObject object) {
        dismissProgerssDialog();
        String responseCode = null;
        if (object.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = object.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            popActivitiesGainPojoList = new ArrayList<PopActivitiesGainPojo>();
            JSONArray ja = (JSONArray) object.get("result");
            // A null or empty result leaves the new list empty and starts no share check.
            if (ja == null || "".equals(ja.toJSONString())) {

            } else {
                for (int i = 0; i < ja.size(); i++) {
                    PopActivitiesGainPojo popActivitiesGainPojo = JSON.toJavaObject((JSONObject) ja.get(i), PopActivitiesGainPojo.class);
                    popActivitiesGainPojoList.add(popActivitiesGainPojo);
                }
                String actid = null;
                for (int i = 0; i < popActivitiesGainPojoList.size(); i++) {
                    if (ActivityEnum.SHARERED.value().equals(popActivitiesGainPojoList.get(i).getActType())) {
                        actid = popActivitiesGainPojoList.get(i).getActId();
                        SharedPreferences share = getSharedPreferences("STATE", MODE_PRIVATE);
                        SharedPreferences.Editor edit = share.edit();
                        edit.putString("activityId", actid);
                        edit.commit();
                        indexActivity = i;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(actid)) {
                    checkWhetherShareActivity(actid, user.getUserId());
                }
            }
        } else {
            showAlertSingleDialog(object.getString("message"), false);
        }
    }

    /**
     * 判断此用户是否分享过本app
     */
    private void checkWhetherShareActivity(String activityId, String userId) {
        Map<String, String> property = new HashMap<String, String>();
        property.put("activityId", activityId);
        property.put("userId", userId);
        HttpUtil.post("redpack/activity/isShared", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                dealWithShareActivity(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * 处理分享活动的信息
     */
    private void dealWithShareActivity(JSONObject object) {
        dismissProgerssDialog();
        String responseCode = null;
        if (object.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = object.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            JSONObject ja = (JSONObject) object.get("result");
            String isShared = ja.get("isShared").toString();
            if (!TextUtils.isEmpty(isShared) && isShared.equals("0")) {
                remindTimes = remindPreferences.getInt("remindTimes", 0);
                if (remindTimes < 2) {
                    jumpRemindRedPacket();
                }
            }
        } else {
            showAlertSingleDialog(object.getString("message"), false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating red-packet button is handled here.
        if (v == redPacketOpenIv) {
            jumpOpenRedPacket(noUserRedPacketList);
        }
    }


    // 按返回键时结束页面，并在销毁时退出进程
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and marks the exit so onDestroy ends the process; other keys
        // keep default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            isPressBack = true;
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The flag is cleared before the current process is killed; System.exit follows as a
        // second way to end it.
        if (isPressBack) {
            isPressBack = false;
            int nPid = android.os.Process.myPid();
            android.os.Process.killProcess(nPid);
            System.exit(0);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted GoToHomeEvent; only type 0 shows a
     * toast, other types do nothing.
     */
    public void onEventMainThread(GoToHomeEvent goToHomeEvent) {
        switch (goToHomeEvent.getType()) {
            case 0:
                showToast("全部绑定成功！");
                break;
        }
    }

    private void getRedPacket() {
    }

    @Override
    public void onCheckRedPackets(UserRelatedInfoPojo user) {
        this.user = user;
        if (!TextUtils.isEmpty(user.getUserId())) {
            if (AppConfig.isRefreshForRed) {
                AppConfig.isRefreshForRed = false;
                getRedPacketPopup();
            }
            getRedPacket();
        }

    }
}
