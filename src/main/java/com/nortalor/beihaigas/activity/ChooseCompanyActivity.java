/*
 * Loads the gas, water or electricity companies for a city from the server and lists them. The
 * "queryType" extra picks the request: when it is absent or -1, the gas endpoint is queried by
 * city code; 1 queries water and 2 queries electricity, both by city name; any other value sets no
 * title and sends nothing. Each request shows a progress dialog, which its callback dismisses on
 * both success and exception. The matching handler checks the response code, turns the "result"
 * array into objects, appends them to that type's list and sets a new adapter on the shared
 * ListView.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.ElectricityCompanyAdapter;
import com.nortalor.beihaigas.adapter.GasCompanyAdapter;
import com.nortalor.beihaigas.adapter.WaterCompanyAdapter;
import com.nortalor.beihaigas.pojo.ElectricityCompanyPojo;
import com.nortalor.beihaigas.pojo.GasCompanyPojo;
import com.nortalor.beihaigas.pojo.WaterCompanyPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择所属燃气公司、水务公司或电力公司的activity
 */
public class ChooseCompanyActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private SharedPreferences share;
    private ListView companyList;
    private Intent intent;
    private String cityCode;
    private String cityName;
    private List<GasCompanyPojo> gasCompanyList;
    private GasCompanyAdapter gasCompanyAdapter;

    private List<WaterCompanyPojo> waterCompanyList;
    private WaterCompanyAdapter waterCompanyAdapter;

    private List<ElectricityCompanyPojo> electricityCompanyList;
    private ElectricityCompanyAdapter electricityCompanyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three company types share one layout and one ListView, and only the adapter differs.
        setContentView(R.layout.activity_gas_company);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        companyList = (ListView) findViewById(R.id.companyList);
        gasCompanyList = new ArrayList<>();
        waterCompanyList = new ArrayList<>();
        electricityCompanyList = new ArrayList<>();
        intent = getIntent();
        // Water and electricity requests send cityName and gas requests send cityCode, so a caller
        // must supply whichever extra its queryType needs.
        cityCode = intent.getStringExtra("cityCode");
        cityName = intent.getStringExtra("cityName");
        int queryType = intent.getIntExtra("queryType", -1);
        switch (queryType) {
            case -1:
                setTitle(getString(R.string.chooseGasCompany));
                getGasCompanyInfo();
                break;
            case 1:
                setTitle(getString(R.string.chooseWaterAndElecityCompany));
                getWaterCompanyInfo();
                break;
            case 2:
                setTitle(getString(R.string.chooseWaterAndElecityCompany));
                getElectricityCompanyInfo();
                break;
        }

    }

    private void getWaterCompanyInfo() {
        Map<String, String> property = new HashMap<>();
        property.put("city", cityName);
        // The callback passes the JSON response to the water handler, and on an exception it
        // closes the progress dialog and shows a generic error toast instead.
        HttpUtil.post("water/companyInfo/get", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerWaterCompanyInfo(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
        // The loading dialog is opened here, after the request is issued, and is closed by either
        // branch of the callback.
        showProgressDialog(getString(R.string.common_loading));
    }

    private void getElectricityCompanyInfo() {
        Map<String, String> property = new HashMap<>();
        property.put("city", cityName);
        HttpUtil.post("electricity/getCompanyList", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerElectricityCompanyInfo(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
        showProgressDialog(getString(R.string.common_loading));
    }


    private void getGasCompanyInfo() {
        Map<String, String> property = new HashMap<>();
        property.put("cityCode", cityCode);
        HttpUtil.post("common/gasCompanyInfo", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGasCompanyInfo(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
        showProgressDialog(getString(R.string.common_loading));
    }


    /**
     * 处理燃气公司信息拉取结果
     *
     * @param object 接口返回的结果
     */
    private void handlerGasCompanyInfo(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        // A missing responseCode becomes an empty string, so it takes the error branch instead of
        // failing on toString.
        String responseCode = null == result.get("responseCode") ? "" : result.get("responseCode").toString();
        // Only "100000" counts as success; any other code shows the server's "message" field in a
        // single-button alert.
        if ("100000".equals(responseCode)) {
            JSONArray ja = (JSONArray) result.get("result");
            // Each element of "result" must be a JSON object, since it is cast before conversion;
            // an empty array yields an empty list.
            for (int i = 0; i < ja.size(); i++) {
                GasCompanyPojo gasCompanyPojo = JSON.toJavaObject((JSONObject) ja.get(i), GasCompanyPojo.class);
                // Rows are appended to the field, not a fresh list, so a second successful load
                // would add to the rows already shown.
                gasCompanyList.add(gasCompanyPojo);
            }
            // A new adapter is built around the filled list and replaces whatever the ListView
            // held.
            gasCompanyAdapter = new GasCompanyAdapter(this, this, gasCompanyList);
            companyList.setAdapter(gasCompanyAdapter);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * Works like the gas handler, but fills the water list and adapter.
     */
    private void handlerWaterCompanyInfo(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = null == result.get("responseCode") ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONArray ja = (JSONArray) result.get("result");
            for (int i = 0; i < ja.size(); i++) {
                WaterCompanyPojo waterCompanyPojo = JSON.toJavaObject((JSONObject) ja.get(i), WaterCompanyPojo.class);
                waterCompanyList.add(waterCompanyPojo);
            }
            waterCompanyAdapter = new WaterCompanyAdapter(this, this, waterCompanyList);
            companyList.setAdapter(waterCompanyAdapter);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * Works like the gas handler, but fills the electricity list and adapter.
     */
    private void handlerElectricityCompanyInfo(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = null == result.get("responseCode") ? "" : result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            JSONArray ja = (JSONArray) result.get("result");
            for (int i = 0; i < ja.size(); i++) {
                ElectricityCompanyPojo electricityCompanyPojo = JSON.toJavaObject((JSONObject) ja.get(i), ElectricityCompanyPojo.class);
                electricityCompanyList.add(electricityCompanyPojo);
            }
            electricityCompanyAdapter = new ElectricityCompanyAdapter(this, this, electricityCompanyList);
            companyList.setAdapter(electricityCompanyAdapter);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the top-left back view is handled here, and it closes the screen without setting a
        // result.
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }
}
