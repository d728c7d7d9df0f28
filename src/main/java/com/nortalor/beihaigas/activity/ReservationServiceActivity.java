/*
 * Lets the user pick a gas meter and a service type for a reservation through two drop-down
 * popups, and links to the service record screen from the header. onCreate fills the header from
 * the first meter in the application's user info and then builds both popups. Each popup lists
 * only the entries not shown in the header, so its list is rebuilt after every pick. The meter
 * popup and addGasName share the items list, and the type popup and addServiceType share the types
 * list. Both popups must exist before onClick runs, since it dismisses one popup and drops down
 * the other.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationServiceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout selectLayout;
    private PopupWindow meterPopupWindow;
    private PopupWindow typePopupWindow;
    private View meterPopupView;
    private View typePopupView;
    private TextView gasNameTxt;
    private TextView gasNoTxt;
    private TextView serviceType;
    private LinearLayout serviceTypeParent;
    private List<MeterInfoPojo> meterList;
    private ImageView selectIv;
    private TextView top_menu_right_tv;
    /**
     * Rows for the meter popup, each map holding a display name under textItem and a labelled user
     * number under archivesCodeItem; the popup's adapter holds this same list, so it is refilled
     * in place rather than replaced.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Bound to the type popup's adapter as the same list object, so it too is cleared and refilled
     * in place.
     */
    private List<Map<String, Object>> types = new ArrayList<>();  // 存放服务类型

    /**
     * Set only when a row is picked in the meter popup; both keep the displayed strings, so the
     * name may be cut to 10 characters plus an ellipsis and the code carries its label.
     */
    private String currentMeterName;
    private String currentArchivesCode;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_service);
        setTitle(getString(R.string.reservationService));
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        selectIv = (ImageView) findViewById(R.id.selectIv);
        gasNoTxt = (TextView)findViewById(R.id.gasNoTxt);
        gasNameTxt = (TextView)findViewById(R.id.gasNameTxt);
        selectLayout = (LinearLayout)findViewById(R.id.selectLayout);
        selectLayout.setOnClickListener(this);
        serviceType = (TextView)findViewById(R.id.serviceType);
        serviceTypeParent =  (LinearLayout) findViewById(R.id.serviceTypeParent);
        serviceTypeParent.setOnClickListener(this);
        findViewById(R.id.main).requestFocus();
        top_menu_right_tv = (TextView) findViewById(R.id.topMenuRightTv);
        top_menu_right_tv.setText("记录");
        top_menu_right_tv.setOnClickListener(this);

        // Popups list whatever meters the application's user info holds; null becomes an empty
        // list so the size checks below and in addGasName can run.
        meterList = myApplication.getUserRelatedInfo().getMeterInfo();
        if (meterList == null) {
            meterList = new ArrayList<>();
        }

        // With no meters there is no default meter; the popups are built all the same, as the
        // click handlers for selectLayout and serviceTypeParent use them.
        if(meterList == null || meterList.size() == 0){
            initGasPopupWindow();
            initServiceTypePopupWindow();
            return;
        }

        MeterInfoPojo defaultMeter = meterList.get(0);

        // Here only a null nick name falls back to the name, while addGasName also falls back on
        // an empty one; a 14-character name is shown as its first 10 characters plus "...".
        String defaultName = defaultMeter.getNickName() == null?defaultMeter.getName():defaultMeter.getNickName();
        if (defaultName.length()>10){
            defaultName = defaultName.subSequence(0,10) + "...";
        }
        gasNameTxt.setText(defaultName);
        // The number is written in the same labelled form that addGasName compares against, which
        // is how the current meter is left out of the popup list.
        gasNoTxt.setText("（用户号：" + defaultMeter.getArchivesCode() + "）");
        // This starting type text is what addServiceType compares entries against when deciding
        // which to drop.
        serviceType.setText("维修1");
        // Both popups are built after the header texts are set, because addGasName and
        // addServiceType filter against the texts currently shown.
        initGasPopupWindow();
        initServiceTypePopupWindow();

    }

    @NonNull
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * addGasName fills items before the adapter is made, and the SimpleAdapter binds each map's
     * textItem and archivesCodeItem to the row's two text views.
     */
    private void initGasPopupWindow() {
        meterPopupView = getLayoutInflater().inflate(R.layout.ppw_gas_name, null);
        addGasName();
        ListView gasNameList = (ListView) meterPopupView.findViewById(R.id.watchView);
        final SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.item_service_gasname,
                new String[] {"textItem","archivesCodeItem"}, new int[] {R.id.textItem,R.id.archivesCodeItem});
        gasNameList.setAdapter(adapter);
        gasNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's name and labelled number go into the header; items is then rebuilt so
                // the chosen meter drops out and the one shown before comes back, and
                // notifyDataSetChanged redraws the list the adapter shares.
                currentMeterName = items.get(position).get("textItem").toString();
                currentArchivesCode = items.get(position).get("archivesCodeItem").toString();
                gasNameTxt.setText(currentMeterName);
                gasNoTxt.setText(currentArchivesCode);
                meterPopupWindow.dismiss();
                items.clear();
                addGasName();
                adapter.notifyDataSetChanged();
            }
        });

        // The popup spans the full width and takes focus; setOutsideTouchable together with a
        // background drawable lets a tap outside it close it.
        meterPopupWindow = new PopupWindow(meterPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        meterPopupWindow.setTouchable(true);
        meterPopupWindow.setOutsideTouchable(true);
        meterPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
    }

    /**
     * Follows the meter popup's pattern, but addServiceType fills types before the view is
     * inflated, and only the type key is bound, to the row's serviceType view.
     */
    private void initServiceTypePopupWindow() {


        addServiceType();
        typePopupView = getLayoutInflater().inflate(R.layout.ppw_gas_name, null);
        ListView serviceTypeList = (ListView) typePopupView.findViewById(R.id.watchView);
        final SimpleAdapter adapter = new SimpleAdapter(this, types, R.layout.item_service_type,
                new String[] {"type","archivesCodeItem"}, new int[] {R.id.serviceType});
        serviceTypeList.setAdapter(adapter);
        serviceTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen type becomes the header text, and types is then cleared and refilled
                // so filtering runs against the new selection.
                serviceType.setText(types.get(position).get("type").toString());
                typePopupWindow.dismiss();
                types.clear();
                addServiceType();
                adapter.notifyDataSetChanged();
            }
        });

        typePopupWindow = new PopupWindow(typePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        typePopupWindow.setTouchable(true);
        typePopupWindow.setOutsideTouchable(true);
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
    }

    /*
         这里写了假数据
      */
    private void addServiceType(){
        // A single map is created and added six times, so every entry in types is the same object
        // holding the same type text.
        Map<String,Object> gasName = new HashMap<>();
        int count = 6;
        for (int i = 0;i < count;i++){
            gasName.put("type","维修1");
            types.add(gasName);
        }

        // Drops entries whose type equals the type text shown in the header.
        for(int i = 0;i < types.size();i++){
            if (serviceType.getText().toString().trim().equals(types.get(i).get("type"))){
                types.remove(i);
            }
        }
    }

    /**
     * Rebuilds items from meterList, leaving out the meter whose labelled number matches the
     * header: with meters A and B and A shown, items holds only B. The arrow icon is hidden when
     * there is at most one meter.
     */
    private void addGasName(){
        items.clear();

        if (meterList.size() <= 1){
            selectIv.setVisibility(View.INVISIBLE);
        }else {
            selectIv.setVisibility(View.VISIBLE);
        }
        for (int i = 0;i < meterList.size();i++){
            Map<String,Object> gasName = new HashMap<>();
            String gasNickNameStr = meterList.get(i).getNickName();
            String archivesCodeStr =  meterList.get(i).getArchivesCode();
            // An empty or null nick name falls back to the name; names over 10 characters are cut
            // to 10 plus "...".
            String nickName = TextUtils.isEmpty(gasNickNameStr)?meterList.get(i).getName():gasNickNameStr;
            if (nickName.length() > 10){
               nickName = nickName.subSequence(0,10) + "...";
            }
            if (!gasNoTxt.getText().toString().trim().equals("（用户号：" + archivesCodeStr + "）")){
                gasName.put("textItem",nickName );
                gasName.put("archivesCodeItem","（用户号：" + archivesCodeStr + "）");
                items.add(gasName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectLayout:
                typePopupWindow.dismiss();
                meterPopupWindow.showAsDropDown(v);
                break;
            case R.id.serviceTypeParent:
                meterPopupWindow.dismiss();
                typePopupWindow.showAsDropDown(v);
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.topMenuRightTv:
                startActivity(new Intent(ReservationServiceActivity.this, ServiceRecordActivity.class));
                break;
            default:
                break;
        }
    }
}
