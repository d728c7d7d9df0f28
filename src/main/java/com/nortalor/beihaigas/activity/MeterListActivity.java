/*
 * Lists the user's bound gas meters of one metering type, as passed in the launching Intent, and
 * opens the matching payment confirmation screen for a tapped row. onCreate reads the meter type,
 * the filtered meter list and a parallel array of original indexes from the Intent. A row click
 * forwards that row's original index as "pos", so the next screen can find the meter in the full
 * list. An empty list brings up a two-button dialog offering the binding screen. When the screen
 * gets a result back and a shared refresh flag is set, it reloads the meters from the server,
 * filters them by type and redraws the list in place.
 */
package com.nortalor.beihaigas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmICActivity;
import com.nortalor.beihaigas.activity.seltaza.PayConfirmMecActivity;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费页面 计量方式选择选择计量方式列表（包含燃气表和IC卡表）
 */

public class MeterListActivity extends BaseActivity implements View.OnClickListener {
    private DialogUtil dialogUtil;
    private ListView mListView;
    private MeterListAdapter mAdapter;
    private MeterTypeEnum mMeterType;
    private ArrayList<MeterInfoPojo> mMeterList;
    /**
     * Entry k holds where the k-th shown meter sits in the unfiltered list; for example, with
     * full-list types [IC, MEC, IC] and type IC shown, rows 0 and 1 map to 0 and 2.
     */
    private int mOriginalIndexArray[];//原始的索引数组，因为我们需要过滤，所以下边表都要变化，但是最终还是需要原始的下表
    private App mApplication;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_list);
        mApplication = App.getInstance();
        dialogUtil = new DialogUtil();
        mListView = (ListView) findViewById(R.id.meter_list);
        mAdapter = new MeterListAdapter();
        mListView.setAdapter(mAdapter);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);

        // The title is replaced only for the two known types; any other value keeps the layout's
        // title.
        mMeterType = (MeterTypeEnum) getIntent().getSerializableExtra("meterType");
        if(mMeterType == MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER){
            //账单缴费的表,需要重新设置标题
            setTitle(getString(R.string.fee_query));
        }else if(mMeterType == MeterTypeEnum.SELTAZA_METER_TYPE_ICMETER){
            //充值缴费的表,需要重新设置标题
            setTitle(getString(R.string.ic_card_purchase));
        }

        // Read by row position, so it must line up entry for entry with meterList below.
        mOriginalIndexArray = getIntent().getIntArrayExtra("meterIndex");
        mMeterList = (ArrayList<MeterInfoPojo>) getIntent().getSerializableExtra("meterList");
        // The click listener is attached only when the list is non-empty when the screen opens.
        if(mMeterList != null && mMeterList.size() != 0){
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener( ) {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    switch (mMeterType) {
                        case SELTAZA_METER_TYPE_MECMETER://机械表
                            intent.setClass(MeterListActivity.this, PayConfirmMecActivity.class);
                            // The row position is translated to the meter's position in the full
                            // list before it is passed on.
                            intent.putExtra("pos", mOriginalIndexArray[position]);
                            startActivity(intent);
                            break;
                        case SELTAZA_METER_TYPE_ICMETER://IC卡表
                            intent.setClass(MeterListActivity.this, PayConfirmICActivity.class);
                            intent.putExtra("pos", mOriginalIndexArray[position]);
                            startActivity(intent);
                            break;
                    }
                }
            });
        }else if(mMeterList == null || mMeterList.size() == 0){
            // The prompt depends on the meter type; a missing or other type gets the generic
            // gas-meter wording.
            String toastString = "";
            if(mMeterType == MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER){
                toastString = "还未绑定账单缴费表，是否去绑定？";
            }else if(mMeterType == MeterTypeEnum.SELTAZA_METER_TYPE_ICMETER){
                toastString = "还未绑定IC卡表，是否去绑定？";
            }else{
                toastString = "还未绑定燃气表，是否去绑表";
            }
            dialogUtil.showDoubleAlertDialog(MeterListActivity.this, toastString, "去绑表", "稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first button opens the binding screen and closes this list.
                    startActivityForResult(new Intent(MeterListActivity.this,
                            BindingMeterActivity.class), 0);
                    finish();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The second button just closes the dialog and this screen.
                    dialog.dismiss();
                    finish();

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are ignored; only the shared flag decides whether to
        // reload. The flag is cleared afterwards, so a later return does not reload again.
        if (GoldUtil.getGoldUtils().isMeterRefresh()) {
            saveUserId();
            GoldUtil.getGoldUtils().setIsMeterRefresh(false);
        }
    }

    /**
     * Posts the current userId with a fixed merchant code to fetch the user's meters. If user info
     * or its userId is missing, it asks the user to log in again instead.
     */
    public void saveUserId() {
        Map<String, String> property = new HashMap<>();
        if(myApplication.getUserRelatedInfo() != null
                &&myApplication.getUserRelatedInfo().getUserId() != null) {
            showProgressDialog(getString(R.string.common_loading));
            property.put("merchantCode", "BHRQ0001");
            property.put("userId", myApplication.getUserRelatedInfo().getUserId());
            HttpUtil.post("user/getMeterAndAccountOfUserNew", property, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    handlerGetMeterAndAccountOfUser(response);
                }

                @Override
                public void onException(Exception exp) {
                    // On a network failure, the progress dialog shown before the request is closed
                    // and a generic error toast appears.
                    dismissProgerssDialog();
                    showCommonErrToast();
                }
            });
        }else {
            showAlertSingleDialog(myApplication.getString(R.string.register_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks the user as logged out ("LoginState" "0", "MeterState" 1) in the
                    // "STATE" preferences. commit writes synchronously before the login screen
                    // starts.
                    SharedPreferences share = getSharedPreferences("STATE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    edit.putString("LoginState", "0");
                    edit.putInt("MeterState", 1);
                    edit.commit();
                    dialog.dismiss();
                    startActivity(new Intent(MeterListActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Success is only responseCode "100000"; a missing code is treated as "" and so takes the
     * failure branch.
     */
    private void handlerGetMeterAndAccountOfUser(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = "";
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            //更新用户信息
            UserRelatedInfoPojo user = JSON.toJavaObject((JSONObject) result.get("result"), UserRelatedInfoPojo.class);
            myApplication.setUserRelatedInfo(user);
            List<MeterInfoPojo> meterlist = mApplication.getUserRelatedInfo().getMeterInfo();
            ArrayList<MeterInfoPojo> selectedMeterList = new ArrayList<>();   //用来存放过滤之后表
            int[] originalIndex = new int[meterlist == null ? 0 : meterlist.size()];   //用来存放原始的下标
            Intent intent = new Intent();
            // A null list leaves the array empty, and this check skips the filtering loop.
            if (meterlist != null && meterlist.size() > 0) {
                int index = 0;
                for (int i = 0; i < meterlist.size(); i++) {
                    // Keeps meters whose gasmeterType equals this screen's type code and records
                    // each kept meter's original index. For example, types [A, B, A] with code A
                    // keep two meters and fill originalIndex as {0, 2, 0}, because the array is
                    // sized to the full list.
                    if(mMeterType.code().equals(meterlist.get(i).getGasmeterType())) {
                        selectedMeterList.add(meterlist.get(i));
                        originalIndex[index++] = i;
                    }
                }
            }
            // The list the adapter reads is changed in place, so notifyDataSetChanged is enough to
            // redraw it.
            mMeterList.clear();
            mMeterList.addAll(selectedMeterList);
            mAdapter.notifyDataSetChanged();
        }else{
            String message;
            if (result.get("message") == null) {
                message = myApplication.getString(R.string.common_error);
            } else {
                message =
                        result.get("message").toString();
            }
            // On failure, the common error dialog is shown.
            showCommonErrDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top-left menu view is handled; it closes the screen.
        switch (v.getId()){
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    /**
     * Reads mMeterList directly. getItem returns null and getItemId returns 0, so callers must
     * work from the row position.
     */
    private class MeterListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMeterList == null ? 0 : mMeterList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A row layout is inflated only when there is no recycled view; its four child views
            // are cached in a Holder through the view tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_meter_list, null);
                holder = new Holder();
                holder.accountNameTv = (TextView) convertView.findViewById(R.id.accountNameTv);
                holder.fileNumberTv = (TextView) convertView.findViewById(R.id.fileNumberTv);
                holder.companyNameTv = (TextView) convertView.findViewById(R.id.companyName);
                holder.companyIconIv = (ImageView) convertView.findViewById(R.id.companyIcon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MeterInfoPojo pojo = mMeterList.get(position);
            // Shows the nickname when it is non-empty, otherwise the meter name.
            holder.accountNameTv.setText(TextUtils.isEmpty(pojo.getNickName()) ? pojo.getName() : pojo.getNickName());
            // The archive code and company name are shown only when the meter name is non-null;
            // otherwise these fields are blank.
            holder.fileNumberTv.setText(pojo.getName() == null ? "" : "档案编号：" + pojo.getArchivesCode());
            holder.companyNameTv.setText(pojo.getName() == null ? "" : pojo.getCompanyName());
            // The logo is fetched only for a non-empty URL, with the default gas-company image
            // used while loading and on error.
            if (!TextUtils.isEmpty(pojo.getCompanyLogo())) {
                Picasso.with(MeterListActivity.this).load(pojo.getCompanyLogo())
                        .placeholder(R.mipmap.gascompany).error(R.mipmap.gascompany).into(holder.companyIconIv);
            }
            return convertView;
        }
         /**
          * Caches a row's text and image views so recycled rows skip findViewById.
          */
         class Holder {
            private TextView accountNameTv;
            private TextView fileNumberTv;
            private TextView companyNameTv;
            private ImageView companyIconIv;
        }
    }
}
