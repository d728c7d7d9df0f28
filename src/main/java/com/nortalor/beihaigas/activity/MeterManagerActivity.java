/*
 * Shows each gas meter bound to the logged-in user as one page of a ViewPager, with a row of dots
 * below it and a satellite menu that deletes or renames the meter on the current page. On creation
 * the meter list comes from the application's user info. If that list is empty, the no-meter panel
 * is shown. Otherwise initData calls getMeterInfos, which fetches details for IoT meters before
 * setMeterAllInfos inflates one page per meter. The field index follows the visible page and is
 * read by the pay buttons, the menu, unbinding and renaming. When a child screen sets the refresh
 * flag, saveUserId reloads the user's meters from the server and the pages are rebuilt.
 */
package com.nortalor.beihaigas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.seltaza.ManualMeterReadingActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmICActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmMecActivity;
import com.nortalor.beihaigas.adapter.ViewPagerAdapter;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.IotDetailInfoPojo;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeterManagerActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * A new adapter is made on every setMeterAllInfos call, over listViews. After unbinding
     * removes a page, notifyDataSetChanged is called on it.
     */
    private ViewPagerAdapter adapter;

    /**
     * Holds one inflated page per meter, in the same order as useGasBindMeterInfoPojoList, so a
     * page position is also a meter position.
     */
    private List<View> listViews = null;

    private final String TAG=getClass().getSimpleName();

    private LinearLayout noBindMeterIv;
    private LinearLayout selectionPoint;
    private Intent intent = null;
    /**
     * Holds one dot view per meter. initSelectPoint rebuilds the array, and setIndicator marks one
     * dot as pressed.
     */
    private View[] indicators;
    private FrameLayout meterOperationMenu;
    private TextView addTxt;
    /**
     * The meters to display. They are read from the application's user info in onCreate, and again
     * after each reload in handlerGetMeterAndAccountOfUser.
     */
    private List<MeterInfoPojo> useGasBindMeterInfoPojoList;
    /**
     * Detail records (balance, valve status, voltage) from the IoT detail request, which
     * isSameMeter searches by appMeterId. It stays null until a successful response with a
     * non-empty result arrives.
     */
    private List<IotDetailInfoPojo> iOTMetersInfoPojoList;
    /**
     * Position of the page on screen. It is set to 0 after the pages are built and updated by
     * onPageSelected and by unbinding. Click handlers read it when clicked, not when they are
     * created.
     */
    private int index = 0;
    /**
     * Name label of each page, kept parallel to listViews so a rename can update one label without
     * rebuilding the pages.
     */
    private List<TextView> meterNameList;
    private SatelliteMenu menu;
    /**
     * Mirrors the "ISFIRST" preference. "0" means the swipe hint has not yet been considered on
     * this install.
     */
    private String is_first = "0";
    /**
     * Read from the "currentAppMeterId" preferences during unbinding. "-1" is the value written
     * there once the current meter is unbound.
     */
    private String currentAppMeterId = "-1";

    /**
     * PageChangeListener sets this while a drag runs and clears it when a settle starts. If it is
     * still set on idle, the drag ended without settling.
     */
    boolean isLast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_manage);
        setTitle(getString(R.string.meterManager));
        intent = getIntent();
        meterNameList = new ArrayList<TextView>();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPageMargin(5);
        meterOperationMenu = (FrameLayout) findViewById(R.id.meterOperationMenu);
        noBindMeterIv = (LinearLayout) findViewById(R.id.noBindMeterIv);
        (findViewById(R.id.topMenuLeftTv)).setOnClickListener(this);
        addTxt = (TextView) findViewById(R.id.topMenuRightTv);
        selectionPoint = (LinearLayout) findViewById(R.id.selectionPoint);
        addTxt.setText("添加");
        findViewById(R.id.topMenuRightLL).setOnClickListener(this);
        // The meter list must be read before the branch below, which decides between the empty
        // panel and the pages.
        useGasBindMeterInfoPojoList = myApplication.getUserRelatedInfo().getMeterInfo();
        initpop();
        // A null list and an empty list both count as "no meter".
        if (useGasBindMeterInfoPojoList == null || useGasBindMeterInfoPojoList.size() == 0) {
            showNoMeter();
        } else {
            noBindMeterIv.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            meterOperationMenu.setVisibility(View.VISIBLE);
            initData();
        }
    }

    private void showNoMeter() {
        noBindMeterIv.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        meterOperationMenu.setVisibility(View.GONE);
    }

    public void initData() {
        listViews = new ArrayList<View>();
        SharedPreferences share = getSharedPreferences("STATE", Context.MODE_PRIVATE);
        is_first = share.getString("ISFIRST", "0");
        // The flag is written back as "1" before the meter count is checked. A user with a single
        // meter on first run therefore never sees the swipe hint later.
        if ("0".equals(is_first)) {
            is_first = "1";
            SharedPreferences.Editor edit = share.edit();
            edit.putString("ISFIRST", is_first);
            edit.commit();
            if (useGasBindMeterInfoPojoList != null && useGasBindMeterInfoPojoList.size() > 1)
                showGuideToast("滑动可查看其他绑定燃气表");
        }
        // Pages are built asynchronously when IoT details must be fetched first, and directly
        // otherwise.
        getMeterInfos();
    }

    /**
     * Rebuilds every page from scratch. It clears both parallel lists, inflates a page per meter,
     * and fills the icon, badges, detail rows and pay button from the meter type and any matching
     * IoT detail. It then installs a new adapter and new dots. useGasBindMeterInfoPojoList must
     * not be null.
     */
    private void setMeterAllInfos() {
        listViews.clear();
        meterNameList.clear();
        for (int i = 0; i < useGasBindMeterInfoPojoList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_meter_manage_item, null);
            ImageView meterPic = (ImageView) view.findViewById(R.id.meterPic);
            MeterInfoPojo meterInfoPojo = useGasBindMeterInfoPojoList.get(i);
            ImageView valve = (ImageView) view.findViewById(R.id.valve);
            ImageView meterElectric = (ImageView) view.findViewById(R.id.meterElectric);
            TextView balance = (TextView) view.findViewById(R.id.balance);
            // The enum is resolved from the gasmeterType code. For a type that matches none of the
            // branches, the picture, valve and battery keep their layout defaults.
            MeterTypeEnum meterTypeEnum = MeterTypeEnum.ofCode(meterInfoPojo.getGasmeterType());
            if (MeterTypeEnum.METER_TYPE_IOTMETER == meterTypeEnum) {
                meterPic.setImageResource(R.mipmap.things_icon);
                valve.setVisibility(View.VISIBLE);
                meterElectric.setVisibility(View.VISIBLE);
            } else if (MeterTypeEnum.SELTAZA_METER_TYPE_ICMETER == meterTypeEnum
                    || MeterTypeEnum.METER_TYPE_ICMETER == meterTypeEnum) {
                meterPic.setImageResource(R.mipmap.ic_icon);
                valve.setVisibility(View.GONE);
                meterElectric.setVisibility(View.GONE);
                // IC, mechanical and code meters get a fixed "not supported" balance text. IoT
                // balances are written later, from the detail record.
                balance.setText("该类型表暂不支持余额查询");
            } else if (MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER == meterTypeEnum) {
                meterPic.setImageResource(R.mipmap.mechanical_meter);
                valve.setVisibility(View.GONE);
                meterElectric.setVisibility(View.GONE);
                balance.setText("该类型表暂不支持余额查询");
            } else if (MeterTypeEnum.METER_TYPE_CODEMETER == meterTypeEnum) {
                meterPic.setImageResource(R.mipmap.code_meter_icon);
                valve.setVisibility(View.GONE);
                meterElectric.setVisibility(View.GONE);
                balance.setText("该类型表暂不支持余额查询");
            }
            TextView meterName = (TextView) view.findViewById(R.id.meterName);
            String userMeterName;
            // The nickname wins when it is non-empty; otherwise the account name is shown.
            if (TextUtils.isEmpty(meterInfoPojo.getNickName())) {
                userMeterName = meterInfoPojo.getName();
            } else {
                userMeterName = meterInfoPojo.getNickName();
            }
            meterName.setText(subLongStr(userMeterName));
            meterNameList.add(meterName);
            // Each detail row is hidden when its value is empty. tellViewEmpty treats the company
            // row of type "5" differently.
            tellViewEmpty(view, R.id.archivesCodeLayout, meterInfoPojo.getArchivesCode(), R.id.archivesCode,meterInfoPojo.getGasmeterType());
            tellViewEmpty(view, R.id.userNameLayout, meterInfoPojo.getName(), R.id.userName,meterInfoPojo.getGasmeterType());
            tellViewEmpty(view, R.id.mobileNumLayout, meterInfoPojo.getHouseholderPhone(), R.id.mobileNum,meterInfoPojo.getGasmeterType());
            tellViewEmpty(view, R.id.companyNameLayout, meterInfoPojo.getCompanyName(), R.id.companyName,meterInfoPojo.getGasmeterType());
            tellViewEmpty(view, R.id.dateLayout, meterInfoPojo.getAccountOpenTime(), R.id.date,meterInfoPojo.getGasmeterType());
            tellViewEmpty(view, R.id.meterNoLayout, meterInfoPojo.getMeterNo(), R.id.meterNo,meterInfoPojo.getGasmeterType());
            tellViewEmpty(view, R.id.addressLayout, meterInfoPojo.getAddress(), R.id.address,meterInfoPojo.getGasmeterType());
            // The meter-number row is hidden here whatever tellViewEmpty decided.
            view.findViewById(R.id.meterNoLayout).setVisibility(View.GONE);
            TextView meterType = (TextView) view.findViewById(R.id.meterType);
            LinearLayout meterTypeLayout = (LinearLayout) view.findViewById(R.id.meterTypeLayout);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.paymentLL);
            Button payTxt = (Button) view.findViewById(R.id.payTxt);
            payTxt.clearFocus();


            // The result is -1 when there is no detail list or no record with this appMeterId.
            // Valve and voltage are applied to any meter that is found, but the balance text only
            // to IoT meters.
            int position = isSameMeter(meterInfoPojo.getAppMeterId());
            if (position >= 0) {
                IotDetailInfoPojo iotDetailInfoPojo = iOTMetersInfoPojoList.get(position);
                if (MeterTypeEnum.METER_TYPE_IOTMETER == meterTypeEnum) {
                    balance.setText("余额：" + iotDetailInfoPojo.getBalance() + "元");
                }
                // "0" shows the valve closed and "1" shows it open. Any other value keeps the
                // layout's image.
                if ("0".equals(iotDetailInfoPojo.getValveStatus()))
                    valve.setImageResource(R.mipmap.valve_off);
                else if ("1".equals(iotDetailInfoPojo.getValveStatus()))
                    valve.setImageResource(R.mipmap.valve_on);
                String voltageStr = iotDetailInfoPojo.getVoltage();
                if (!TextUtils.isEmpty(voltageStr)) {
                    // The string must be numeric, or Float.valueOf throws NumberFormatException.
                    // For example, "5.0" gives the low icon, "5.5" fails the ≤5.2 test but passes
                    // <6.0 and gives the half icon, and "6.0" gives the full icon.
                    float voltage = Float.valueOf(voltageStr);
                    if (voltage <= 5.2)
                        meterElectric.setImageResource(R.mipmap.electric_lack);
                    else if (voltage < 6.0)
                        meterElectric.setImageResource(R.mipmap.electric_half);
                    else if (voltage >= 6.0)
                        meterElectric.setImageResource(R.mipmap.electric_full);
                }
            }
            // Each meter type gets its own caption, button text and payment screen. Each listener
            // passes the current index as "pos", which is the meter's position because pages
            // follow list order.
            if (MeterTypeEnum.METER_TYPE_MECMETER == meterTypeEnum) {
                meterTypeLayout.setVisibility(View.VISIBLE);
                meterType.setText(meterTypeEnum.payTxt());
                payTxt.setText(R.string.payment);
                payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(MeterManagerActivity.this, PayConfirmMecActivity.class);
                        intent.putExtra("pos", index);
                        startActivity(intent);
                    }
                });
            } else if (MeterTypeEnum.SELTAZA_METER_TYPE_ICMETER == meterTypeEnum) {
                meterTypeLayout.setVisibility(View.VISIBLE);
                meterType.setText(meterTypeEnum.payTxt());
                payTxt.setText(R.string.buygas);
                payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent payIntent = new Intent();
                        payIntent.setClass(MeterManagerActivity.this, PayConfirmICActivity.class);
                        payIntent.putExtra("pos", index);
                        startActivity(payIntent);
                    }
                });
            } else if (MeterTypeEnum.METER_TYPE_IOTMETER == meterTypeEnum) {
                meterTypeLayout.setVisibility(View.VISIBLE);
                meterType.setText(meterTypeEnum.payTxt());
                payTxt.setText(R.string.buymoney);
                payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(MeterManagerActivity.this, PayConfirmIOTActivity.class);
                        intent.putExtra("pos", index);
                        startActivity(intent);
                    }
                });
            } else if (MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER == meterTypeEnum) {
                meterTypeLayout.setVisibility(View.VISIBLE);
                meterType.setText(meterTypeEnum.payTxt());
                payTxt.setText(R.string.payment);
                payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(MeterManagerActivity.this, PayConfirmMecActivity.class);
                        intent.putExtra("pos", index);
                        startActivity(intent);
                    }
                });
            } else if (MeterTypeEnum.METER_TYPE_CODEMETER == meterTypeEnum) {
                meterTypeLayout.setVisibility(View.VISIBLE);
                meterType.setText(meterTypeEnum.payTxt());
                payTxt.setText("充值");
                payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MeterManagerActivity.this,PayConfirmCodeActivity.class);
                        intent.putExtra("pos", index);
                        startActivity(intent);
                    }
                });
            }

            // Type code "5" overrides whatever the branches above set. The caption becomes the
            // account top-up text, and the button opens PayConfirmIOTActivity. getGasmeterType
            // must not be null here.
            if (meterInfoPojo.getGasmeterType().equals("5")) {
                meterTypeLayout.setVisibility(View.VISIBLE);
                meterType.setText("燃气账户充值");
                payTxt.setText("充值");
                payTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MeterManagerActivity.this,PayConfirmIOTActivity.class);
                        intent.putExtra("pos", index);
                        startActivity(intent);
                    }
                });
            }
            final TextView readByMyselfBtn = (TextView) view.findViewById(R.id.readByMyselfBtn);
            readByMyselfBtn.setVisibility(View.GONE);
            if (MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER == meterTypeEnum) {
                readByMyselfBtn.setVisibility(View.GONE);
                readByMyselfBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                readByMyselfBtn.getPaint().setAntiAlias(true);
                readByMyselfBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MeterManagerActivity.this, ManualMeterReadingActivity.class);
                        intent.putExtra("pos", index);
                        startActivity(intent);
                    }
                });
            } else
                readByMyselfBtn.setVisibility(View.GONE);
            readByMyselfBtn.setVisibility(View.GONE);
            listViews.add(view);

        }
        // The page-change listener is what keeps index and the dots in step with swipes.
        adapter = new ViewPagerAdapter(listViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        initSelectPoint();
        // The new adapter shows the first page: the indicator and index follow it.
        setIndicator(0);
        index = 0;
    }

    /**
     * Reloads the user's meters and account from the server. Without a user id it shows a dialog
     * instead. That dialog marks the user as logged out ("LoginState" "0", "MeterState" 1 in
     * "STATE"), opens LoginActivity and finishes this screen.
     */
    public void saveUserId() {
        Map<String, String> property = new HashMap<String, String>();
        if (myApplication.getUserRelatedInfo() == null || myApplication.getUserRelatedInfo().getUserId() == null) {
            showAlertSingleDialog(myApplication.getString(R.string.register_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    SharedPreferences share = getSharedPreferences("STATE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    edit.putString("LoginState", "0");
                    edit.putInt("MeterState", 1);
                    edit.commit();
                    dialog.dismiss();
                    startActivity(new Intent(MeterManagerActivity.this, LoginActivity.class));
                    finish();
                }
            });
            // Stops here, so no request is sent without a user id.
            return;
        }
        showProgressDialog(getString(R.string.common_loading));
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("merchantCode", "BHRQ0001");
        HttpUtil.post("user/getMeterAndAccountOfUserNew", property, new HttpUtil.HttpJSONCallBack() {

                    @Override
                    public void onResponse(JSONObject response) {
                        handlerGetMeterAndAccountOfUser(response);
                    }

                    @Override
                    public void onException(Exception exp) {
                        // On a network failure the existing pages are left as they are; only the
                        // dialog is closed and a toast shown.
                        dismissProgerssDialog();
                        showCommonErrToast();
                    }
                }
        );
    }

    /**
     * "100000" is treated as success. A missing responseCode becomes "" and takes the error
     * branch.
     */
    private void handlerGetMeterAndAccountOfUser(Object object) {
        dismissProgerssDialog();
        String responseCode;
        JSONObject result = (JSONObject) object;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }

        if ("100000".equals(responseCode)) {
            // Replaces the whole user info held by the application, then re-reads the meter list
            // from the new object.
            UserRelatedInfoPojo user = JSON.toJavaObject((JSONObject) result.get("result"), UserRelatedInfoPojo.class);
            myApplication.setUserRelatedInfo(user);
            useGasBindMeterInfoPojoList = myApplication.getUserRelatedInfo().getMeterInfo();
            if (useGasBindMeterInfoPojoList == null || useGasBindMeterInfoPojoList.size() == 0) {
                showNoMeter();
            } else {
                noBindMeterIv.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                meterOperationMenu.setVisibility(View.VISIBLE);
                // initData runs again, so IoT details are fetched again and the pages are rebuilt.
                initData();
            }
        } else {
            String msg;
            if (result.get("message") == null) {
                msg = myApplication.getString(R.string.common_error);
            } else {
                msg = result.get("message").toString();
            }
            // Any other response code shows the common error dialog.
            showCommonErrDialog();
        }
    }


    /**
     * Existing dots are removed first, so repeated calls after an unbind or reload do not stack
     * them. One dot is made per meter.
     */
    private void initSelectPoint() {
        selectionPoint.removeAllViews();
        indicators = new View[useGasBindMeterInfoPojoList.size()];
        for (int i = 0; i < useGasBindMeterInfoPojoList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.include_home_cycle_viewpager_indicator, null);
            indicators[i] = (TextView) view.findViewById(R.id.textIndicator);
            selectionPoint.addView(view);
        }

    }

    /**
     * Example: with three dots and position 1, dots 0 and 2 are unpressed and dot 1 is pressed. A
     * position at or past the array length leaves all dots unpressed.
     */
    private void setIndicator(int selectedPosition) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.mipmap.circleunpressed);
        }
        if (indicators.length > selectedPosition)
            indicators[selectedPosition].setBackgroundResource(R.mipmap.circlepressed);
    }

    /**
     * Hides the row when text is empty, and otherwise shows it with the text. For type "5", an
     * empty company row is still shown, with fixed text. gasmeterType must not be null.
     */
    private void tellViewEmpty(View view, int layoutResourse, String text, int textResourse, String gasmeterType) {
        if (TextUtils.isEmpty(text)) {
            view.findViewById(layoutResourse).setVisibility(View.GONE);
        } else {
            view.findViewById(layoutResourse).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(textResourse)).setText(text);
        }
        if (gasmeterType.equals("5")){
            if (textResourse == R.id.companyName){
                if (TextUtils.isEmpty(text)) {
                    view.findViewById(layoutResourse).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(textResourse)).setText("代码表充值");
                }
            }

        }
    }

    /**
     * A linear search that returns the position of the first detail whose appMeterId matches. It
     * returns -1 for a null or empty list or when nothing matches. Example: ids [7, 9] with "9"
     * give 1.
     */
    private int isSameMeter(String appMeterId) {
        if (iOTMetersInfoPojoList != null && iOTMetersInfoPojoList.size() > 0) {
            for (int i = 0; i < iOTMetersInfoPojoList.size(); i++) {
                if (iOTMetersInfoPojoList.get(i).getAppMeterId().equals(appMeterId)) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * Collects the ids of IoT meters only. Each id is prefixed with a comma, so ids 11 and 12 give
     * ",11,12".
     */
    private void getMeterInfos() {
        String appMeterIdsStr = "";
        for (int i = 0; i < useGasBindMeterInfoPojoList.size(); i++) {
            if (MeterTypeEnum.METER_TYPE_IOTMETER.code().equals(useGasBindMeterInfoPojoList.get(i).getGasmeterType())) {
                appMeterIdsStr += "," + useGasBindMeterInfoPojoList.get(i).getAppMeterId();
            }
        }
        // Cutting after the first comma turns ",11,12" into "11,12". With no IoT meter the string
        // is "", indexOf returns -1, and substring(0) leaves "", so pages are built at once.
        String newStr = appMeterIdsStr.substring(appMeterIdsStr.indexOf(",") + 1);
        if (!TextUtils.isEmpty(newStr)) {
            getIOTMetersInfo(newStr);
        } else {
            setMeterAllInfos();
        }
    }

    /**
     * Unbinds the meter at index in the application's meter list. If that meter is the one saved
     * as current in preferences, the saved value is reset to "-1" before the request is sent.
     */
    public void unBindedMeters() {
        Map<String, String> property = new HashMap<>();
        String appMeterId = myApplication.getUserRelatedInfo().getMeterInfo().get(index).getAppMeterId();

        currentAppMeterId = getSharedPreferences("currentAppMeterId", Context.MODE_PRIVATE).getString("current", "-1");
        if (appMeterId.equals(currentAppMeterId)) {
            SharedPreferences currentMeterShare = getSharedPreferences("currentAppMeterId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = currentMeterShare.edit();
            editor.putString("current", "-1");
            editor.commit();
        }
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("appMeterId", appMeterId);
        property.put("merchantCode", "BHRQ0001");
        showProgressDialog(getString(R.string.common_loading));

        HttpUtil.post("meter/unbindMeter", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerGetUnbindedMeters(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * On success it sets the global refresh flag. If more than one page remains, it removes the
     * entry at index from the application's meter list, the pages and the labels, then refreshes
     * the adapter and dots. When the only page is unbound, HomeActivity is opened instead.
     */
    private void handlerGetUnbindedMeters(Object object) {
        dismissProgerssDialog();
        String responseCode;
        JSONObject result = (JSONObject) object;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }

        if ("100000".equals(responseCode)) {
            showToast("燃气表解绑成功！");
            GoldUtil.getGoldUtils().setNeedRefresh(true);
            if (listViews.size() > 1) {
                myApplication.getUserRelatedInfo().getMeterInfo().remove(index);
                listViews.remove(index);
                meterNameList.remove(index);
                // the removed page was the last one: step back to the new last page
                if (index == listViews.size()) {
                    --index;
                }
                adapter.notifyDataSetChanged();
                initSelectPoint();
                setIndicator(index);
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
        } else {
            // On failure the server's message is shown.
            showAlertSingleDialog(result.getString("message"), false);
        }
    }


    /**
     * Attaches two items to the satellite menu. Id 1 deletes the current meter after a
     * confirmation, and id 2 opens note editing for it.
     */
    private void initpop() {
        menu = (SatelliteMenu) findViewById(R.id.menu2);
        final List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
        items.add(new SatelliteMenuItem(1, R.mipmap.delete));
        items.add(new SatelliteMenuItem(2, R.mipmap.remark));
        menu.addItems(items);
        menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {

            public void eventOccured(int id) {
                Log.i("sat", "Clicked on " + id);
                switch (id) {
                    case 1:
                        // Cancel only closes the dialog. Confirm starts the unbind request for the
                        // meter at index.
                        showDoubleAlertDialog("确定要删除该燃气表吗？", "取消", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        unBindedMeters();
                                        dialog.dismiss();
                                    }
                                }
                        );
                        break;
                    case 2:
                        // Sends the current meter's nickname, name, id and position. The result
                        // comes back with request code 0.
                        Intent intent = new Intent(MeterManagerActivity.this, EditNoteActivity.class);
                        intent.putExtra("MeterName", useGasBindMeterInfoPojoList.get(index).getNickName());
                        intent.putExtra("Name", useGasBindMeterInfoPojoList.get(index).getName());
                        intent.putExtra("appMeterId", useGasBindMeterInfoPojoList.get(index).getAppMeterId());
                        intent.putExtra("pos", index);
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the refresh flag is set, the meters are reloaded and the flag is cleared, so the
        // reload runs once per flag.
        if (GoldUtil.getGoldUtils().isMeterRefresh()) {
            noBindMeterIv.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            meterOperationMenu.setVisibility(View.VISIBLE);
            saveUserId();
            GoldUtil.getGoldUtils().setIsMeterRefresh(false);
        }
        // Handles a rename result. "newName" becomes the nickname; a null or empty name makes the
        // label fall back to the shortened account name.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String newName = data.getStringExtra("newName");
            useGasBindMeterInfoPojoList.get(index).setNickName(newName);
            meterNameList.get(index).setText((newName == null || "".equals(newName)) ? subLongStr(useGasBindMeterInfoPojoList.get(index).getName()) : subLongStr(newName));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shortens names longer than eight characters. For example, "ABCDEFGHIJ" becomes
     * "ABCDEFGH...", and text of eight characters or fewer is returned unchanged. text must not be
     * null.
     */
    public String subLongStr(String text) {
        return text.length() > 8 ? (text.substring(0, 8) + "...") : text;
    }

    public void getIOTMetersInfo(String appMeterIds) {
        Map<String, String> property = new HashMap<String, String>();
        property.put("appMeterIds", appMeterIds);
        showProgressDialog(getString(R.string.common_loading));

        HttpUtil.post("meter/iotDetailInfo/get", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                dealWithIOTMetersInfo(response);
            }

            @Override
            public void onException(Exception exp) {
                // Even after a failure the pages are built, without IoT details.
                setMeterAllInfos();
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    /**
     * Every outcome ends in setMeterAllInfos. Only a success with a non-empty result replaces the
     * detail list, and any other response code also shows the server's message.
     */
    private void dealWithIOTMetersInfo(Object object) {
        dismissProgerssDialog();
        String responseCode;
        JSONObject result = (JSONObject) object;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            JSONArray ja = (JSONArray) result.get("result");
            if (ja != null && ja.size() != 0) {
                iOTMetersInfoPojoList = new ArrayList<IotDetailInfoPojo>();
                for (int i = 0; i < ja.size(); i++) {
                    // Each array element is converted into an IotDetailInfoPojo. The list order
                    // follows the response, which isSameMeter relies on for positions.
                    IotDetailInfoPojo iotDetailInfoPojo = JSON.toJavaObject((JSONObject) (JSONObject) ja.get(i), IotDetailInfoPojo.class);
                    iOTMetersInfoPojoList.add(iotDetailInfoPojo);
                }
                setMeterAllInfos();
            } else {
                setMeterAllInfos();
            }
        } else {
            setMeterAllInfos();
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.topMenuRightLL:
                // Binding shares request code 0 with renaming. A finished binding is detected
                // through the refresh flag in onActivityResult.
                startActivityForResult(new Intent(this, BindingMeterActivity.class), 0);
                break;
        }
    }


    /**
     * Watches swipes. It shows a hint when a drag ends without moving to another page, and it
     * keeps index and the dots in step with the selected page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 2 is settling toward a page, so the drag led somewhere and no hint is due.
            if (state == 2) {
                isLast = false;
                return;
            }
            // State 0 is idle. Reaching it with isLast still set means a drag went straight to
            // idle without settling.
            if (state == 0) {
                if (!(isLast)) {
                    return;
                }
                showToast("已经滑到头啦~");
                isLast = false;
                return;
            }
            // The remaining state, 1 (dragging), marks the start of a drag.
            isLast = true;
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Moves the pressed dot and the shared index to the newly selected page.
         */
        public void onPageSelected(int position) {
            MeterManagerActivity.this.setIndicator(position);
            index = position;
        }
    }
}
