/*
 * Runs the water or electricity bill lookup screen, with the mode taken from the "energy" extra (1
 * water, 2 electricity; any other value closes the screen). On create it reads the current city
 * from shared preferences and requests the user's payment history. A non-empty history fills the
 * account field, the company and the city from its first entry and builds a drop-down of past
 * accounts. An empty or failed history instead requests the city's collecting companies and takes
 * the first one. City and company choosers return through onActivityResult, and the Next button
 * queries the bill and opens the payment screen with the company, mode, account and amount.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.ElectricityCompanyPojo;
import com.nortalor.beihaigas.pojo.WaterCompanyPojo;
import com.nortalor.beihaigas.utils.StringUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on its own views; every click is dispatched by view id in onClick at the
 * bottom.
 */
public class WaterAndElectricityQueryActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit;
    private ImageView guidImage,feeTypeImage;//引导图,类型图片
    private TextView feeType;//缴费类型
    private LinearLayout guid,main,companyAreaLL,companyLL;//引导信息容器、主界面、选择区域按钮、选择单位按钮
    private String cityName;//地区
    private TextView companyArea,company;//选择的city，选择的gc
    private TextView guidQuestion,guidAnswer;//问题、答案
    private ListView accountList;
    private Button nextBtn;//下一步按钮
    /**
     * Account numbers from the payment history, in server order; index i matches index i of
     * userList and the rows of the drop-down list.
     */
    private List<String> lastAccountList = new ArrayList<>();
    /**
     * Second column for each history row; every entry is an empty string, added one per account so
     * both lists keep the same length.
     */
    private List<String> userList = new ArrayList<>();
    /**
     * Rows handed to the SimpleAdapter, keyed "accountItem" and "userItem"; initUserList only
     * appends to it.
     */
    private List<Map<String, String>> items = new ArrayList<>();
    /**
     * Also used as the request code when opening the company chooser, so onActivityResult receives
     * 1 for a water company and 2 for an electricity company.
     */
    private int energy = 0;//查询的内容，1：水费，2电费
    /**
     * Only the pojo that matches energy is read; the other one stays null for the life of the
     * screen.
     */
    private WaterCompanyPojo waterCompanyPojo;
    private ElectricityCompanyPojo electricityCompanyPojo;
    /**
     * Amount text from the last successful bill query; it is empty when the response has no "bill"
     * field.
     */
    private String bill;
    /**
     * Only changes when the history list is non-empty, because the touch listener checks
     * lastAccountList first.
     */
    private boolean accountIsShow = false;//账户的选择按钮点开了么？

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_and_electricity_query);
        accountEdit = (EditText) findViewById(R.id.accountEdit);
        guid = (LinearLayout) findViewById(R.id.guid);
        guidImage = (ImageView) findViewById(R.id.guidImage);
        feeTypeImage = (ImageView) findViewById(R.id.feeTypeImage);
        feeType = (TextView) findViewById(R.id.feeType);
        main = (LinearLayout) findViewById(R.id.main);//主界面
        companyAreaLL = (LinearLayout) findViewById(R.id.companyAreaLL);//选择区域
        companyArea = (TextView) findViewById(R.id.companyArea);//选中的区域
        companyLL = (LinearLayout) findViewById(R.id.companyLL);//选择的单位
        company = (TextView) findViewById(R.id.company);//选中的单位
        guidQuestion = (TextView) findViewById(R.id.guidQuestion);
        guidAnswer = (TextView) findViewById(R.id.guidAnswer);
        nextBtn = (Button) findViewById(R.id.nextBtn);

        companyAreaLL.setOnClickListener(this);
        companyLL.setOnClickListener(this);
        main.setOnClickListener(this);
        // A missing extra gives 0, which reaches the default branch below and finishes the
        // activity.
        energy = getIntent().getIntExtra("energy", 0);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        guidImage.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("CITY_CODE", MODE_PRIVATE);//获取用户当前所在的城市
        // Falls back to "0000" when no city code has been stored; that value is passed to
        // StringUtil to get the name.
        String cityCode = sharedPreferences.getString("currentCitycode", "0000");//拿出当前用户浏览的地区的code
        cityName = StringUtil.getCityName(this,cityCode);//解析出当前地区的名称
        companyArea.setText(cityName);
        // Each mode sets title, icon and label, then starts the history request. The default
        // branch returns before the account listeners are attached.
        switch (energy) {
            case 1:
                this.setTitle(getResources().getString(R.string.waterPayment));
                feeTypeImage.setImageResource(R.mipmap.water_icon);
                feeType.setText(getResources().getString(R.string.chargeForWater));
                getWaterRechargeHis();
                break;
            case 2:
                this.setTitle(getResources().getString(R.string.electricityPayment));
                feeTypeImage.setImageResource(R.mipmap.electric_icon);
                feeType.setText(getResources().getString(R.string.chargeForElectricity));
                getElectricityRechargeHis();
                break;
            default:
                finish();
                return;
        }
        // On finger-up it toggles between the history drop-down and the Next button. It returns
        // false so the EditText still gets the event for focus and cursor placement.
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {//手指抬起
                    // With no history there is nothing to show, so touches leave the layout alone.
                    if (lastAccountList.size() > 0) {
                        if (!accountIsShow) {
                            findViewById(R.id.accountLayout).setVisibility(View.VISIBLE);
                            nextBtn.setVisibility(View.GONE);
                            guid.setVisibility(View.GONE);//点击帮助信息消失
                            accountIsShow = true;
                        } else {
                            findViewById(R.id.accountLayout).setVisibility(View.GONE);
                            nextBtn.setVisibility(View.VISIBLE);
                            guid.setVisibility(View.GONE);
                            nextBtn.setEnabled(true);
                            accountIsShow = false;
                        }
                    }
                }
                return false;
            }
        });
        // Keeps the drop-down and the Next button mutually exclusive while history exists:
        // clearing the field shows past accounts, and typing hides them.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (lastAccountList.size() > 0) {
                    if (editable.length()<=0){
                        findViewById(R.id.accountLayout).setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.accountLayout).setVisibility(View.GONE);
                        nextBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 水费缴费记录
     */
    private void getWaterRechargeHis() {
        // The history is looked up by the logged-in user's id; a network exception skips straight
        // to the company lookup, so the company label still gets filled.
        Map<String, String> property = new HashMap<>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());//用户id
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("water/recharge/history", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetWaterRechargeHis(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                getWaterCompany();
            }
        });
    }

    /**
     * 电费缴费记录
     */
    private void getElectricityRechargeHis() {
        // Same flow as the water history, against the electricity endpoint; the response is parsed
        // by handlerGetElectricityRechargeHis.
        Map<String, String> property = new HashMap<>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());//用户id
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("electricity/queryHistory", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetElectricityRechargeHis(response);
            }

            @Override
            public void onException(Exception exp) {
                getElectricityCompany();
                dismissProgerssDialog();
            }
        });
    }

    /**
     * 清除水费缴费记录
     */
    private void deleteWaterRechargeHis() {
        // Reached only from the clear button, after the local lists have already been emptied.
        Map<String, String> property = new HashMap<>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());//用户id
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("water/recharge/deleteHistory", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerDeleteWaterRechargeHis(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showToast("清空失败");
            }
        });
    }

    /**
     * 清除电费缴费记录
     */
    private void deleteElectricityRechargeHis() {
        Map<String, String> property = new HashMap<>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());//用户id
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("electricity/deleteHistory", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerDeleteElectricityRechargeHis(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showToast("清空失败");
            }
        });
    }

    /**
     * 获取水费收款单位信息
     */
    private void getWaterCompany() {
        Map<String, String> property = new HashMap<>();
        // Uses the text shown in companyArea, which onCreate, the history handler and
        // onActivityResult keep in step with cityName.
        property.put("city", companyArea.getText().toString());//城市
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("water/companyInfo/get", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetWaterCompany(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showToast("获取缴费单位失败");
            }
        });
    }

    /**
     * 获取电费收款单位信息
     */
    private void getElectricityCompany() {
        Map<String, String> property = new HashMap<>();
        // Sends cityName, so a city taken from history or picked in the chooser must be stored in
        // cityName before this runs.
        property.put("city", cityName);//城市
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("electricity/getCompanyList", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetElectricityCompany(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showToast("获取缴费单位失败");
            }
        });
    }

    /**
     * 查水费
     */
    private void getWaterQuary() {
        // Rejects the query when no company was ever set, or when the label shows the no-company
        // text written by handlerGetWaterCompany for an empty list. That handler still creates an
        // empty pojo, so the null check alone would not catch that case.
        dismissProgerssDialog();
        if (waterCompanyPojo == null || getString(R.string.NoWaterPayment).equals(company.getText())) {
            showToast("请选择正确的收缴单位");
            return;
        }
        Map<String, String> property = new HashMap<>();
        // The company code and the typed account are the only inputs to the bill query.
        property.put("productCode", waterCompanyPojo.getCode());//单位编码
        property.put("wrAccount", accountEdit.getText().toString());//缴费账户
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("water/bill/quary", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGgetWaterQuary(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showToast("系统繁忙，请稍后再试");
            }
        });
    }

    /**
     * 查电费
     */
    private void getElectricityQuary() {
        dismissProgerssDialog();
        // When the company list comes back empty, handlerGetElectricityCompany leaves this pojo as
        // it was. So the label check is what blocks a query after switching to a city with no
        // company.
        if (electricityCompanyPojo == null || getString(R.string.NoElectricityPayment).equals(company.getText())) {
            showToast("请选择正确的收缴单位");
            return;
        }
        Map<String, String> property = new HashMap<>();
        // The electricity query names its account parameter "paymentNum", while the water query
        // uses "wrAccount".
        property.put("productCode", electricityCompanyPojo.getCompanyCode());//单位编码
        property.put("paymentNum", accountEdit.getText().toString());//缴费账户
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("electricity/queryBill", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetElectricityQuary(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showToast("系统繁忙，请稍后再试");
            }
        });
    }

    //获取历史记录的返回处理
    private void handlerGetWaterRechargeHis(Object response) {
        // A missing responseCode becomes "", which never equals "100000". Every non-success code
        // therefore falls through to the company lookup.
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            try {
                // Any failure while reading the array, such as a missing or non-array "result",
                // lands in the catch and falls back to the company lookup.
                JSONArray jsonArray = (JSONArray) result.get("result");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject ja = (JSONObject) jsonArray.get(i);
                    lastAccountList.add(ja.get("waterNum").toString());
                    userList.add("");
                    // Only the first entry sets the field and the company. Example: entries with
                    // waterNum "A1" then "B2" give lastAccountList [A1, B2], userList ["", ""],
                    // and "A1" in the field with A1's company.
                    if (i == 0) {
                        accountEdit.setText(ja.get("waterNum") == null ? "" : ja.get("waterNum").toString());
                        if (waterCompanyPojo == null) {
                            waterCompanyPojo = new WaterCompanyPojo();
                        }
                        waterCompanyPojo.setCity(ja.get("waterCity") == null ? "" : ja.get("waterCity").toString());
                        waterCompanyPojo.setCompany(ja.get("waterCompany") == null ? "" : ja.get("waterCompany").toString());
                        waterCompanyPojo.setProvince(ja.get("waterProvince") == null ? "" : ja.get("waterProvince").toString());
                        waterCompanyPojo.setCode(ja.get("waterProductCode") == null ? "" : ja.get("waterProductCode").toString());
                    }
                }
                // cityName is overwritten with the history city, so a later company lookup
                // searches that city rather than the one from preferences.
                if (lastAccountList.size() > 0) {
                    initUserList();
                    //返回的json对象解析填入gc，city
                    company.setText(waterCompanyPojo.getCompany());
                    company.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    companyArea.setText(waterCompanyPojo.getCity());
                    cityName = waterCompanyPojo.getCity();
                } else {
                    // A successful but empty history means the user has no past account, so a
                    // company is proposed for the current city instead.
                    getWaterCompany();
                }
            } catch (Exception e) {
                getWaterCompany();
            }
        } else {
            getWaterCompany();
        }
    }

    //获取历史记录的返回处理
    private void handlerGetElectricityRechargeHis(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            try {
                // Mirrors the water parsing with the electricity field names "paymentNumber",
                // "city", "companyName", "province" and "productCode".
                JSONArray jsonArray = (JSONArray) result.get("result");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject ja = (JSONObject) jsonArray.get(i);
                    lastAccountList.add(ja.get("paymentNumber").toString());
                    userList.add("");
                    if (i == 0) {
                        accountEdit.setText(ja.get("paymentNumber") == null ? "" : ja.get("paymentNumber").toString());
                        if (electricityCompanyPojo == null) {
                            electricityCompanyPojo = new ElectricityCompanyPojo();
                        }
                        electricityCompanyPojo.setCity(ja.get("city") == null ? "" : ja.get("city").toString());
                        electricityCompanyPojo.setCompanyName(ja.get("companyName") == null ? "" : ja.get("companyName").toString());
                        electricityCompanyPojo.setProvince(ja.get("province") == null ? "" : ja.get("province").toString());
                        electricityCompanyPojo.setCompanyCode(ja.get("productCode") == null ? "" : ja.get("productCode").toString());
                    }
                }
                // Builds the drop-down and shows the first entry's company and city, as in the
                // water branch.
                if (lastAccountList.size() > 0) {
                    initUserList();
                    //返回的json对象解析填入gc，city
                    company.setText(electricityCompanyPojo.getCompanyName());
                    company.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    companyArea.setText(electricityCompanyPojo.getCity());
                    cityName = electricityCompanyPojo.getCity();
                } else {
                    getElectricityCompany();
                }
            } catch (Exception e) {
                getElectricityCompany();
            }
        } else {
            getElectricityCompany();
        }

    }

    //水费缴费记录的清除返回处理
    private void handlerDeleteWaterRechargeHis(Object response) {
        // Success needs no UI change here, because the clear button already emptied the lists and
        // hid the drop-down before the request.
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {

        }else {
            // The server's "message" field is shown in a single-button dialog.
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    //电费缴费记录的清除返回处理
    private void handlerDeleteElectricityRechargeHis(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {

        }else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * 获取水费单位信息的返回处理
     * @param response
     */
    private void handlerGetWaterCompany(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            // A "result" that is not an array is swallowed here, leaving ja null, and is handled
            // the same as an empty list.
            JSONArray ja = null;
            try {
                ja = (JSONArray) result.get("result");
            } catch (Exception e) {
            }
            // An empty list shows the no-company text in red. getWaterQuary compares the label
            // against this same string resource to refuse the query.
            if (ja == null || ja.size() == 0) {
                company.setText(getResources().getString(R.string.NoWaterPayment));
                company.setTextColor(ContextCompat.getColor(this, R.color.red100));
                waterCompanyPojo = new WaterCompanyPojo();
            } else {
                // Only the first company in the list is used; the company chooser is the way to
                // pick another.
                JSONObject jo = (JSONObject) ja.get(0);
                waterCompanyPojo = JSON.toJavaObject(jo, WaterCompanyPojo.class);
                company.setText(waterCompanyPojo.getCompany());
                company.setTextColor(ContextCompat.getColor(this, R.color.gray300));
            }
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * 获取电费单位信息的返回处理
     * @param response
     */
    private void handlerGetElectricityCompany(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            JSONArray ja = null;
            try {
                ja = (JSONArray) result.get("result");
            } catch (Exception e) {
            }
            // Unlike the water branch, no new pojo is created here, so an earlier electricity
            // company stays set.
            if (ja == null || ja.size() == 0) {
                company.setText(getResources().getString(R.string.NoElectricityPayment));
                company.setTextColor(ContextCompat.getColor(this, R.color.red100));
            } else {
                JSONObject jo = (JSONObject) ja.get(0);
                // The first list entry is mapped straight onto ElectricityCompanyPojo by fastjson
                // field names.
                electricityCompanyPojo = JSON.toJavaObject(jo, ElectricityCompanyPojo.class);
                company.setText(electricityCompanyPojo.getCompanyName());
                company.setTextColor(ContextCompat.getColor(this, R.color.gray300));
            }
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * 获取水费查询的返回处理
     * @param response
     */
    private void handlerGgetWaterQuary(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        // A success code with a non-null "result" object opens the payment screen. A success code
        // without one gets the busy toast instead.
        if ("100000".equals(responseCode)) {
            JSONObject jsonObject = null;
            jsonObject = (JSONObject) result.get("result");
            if (jsonObject != null) {
                bill = jsonObject.get("bill") == null ? "" : jsonObject.get("bill").toString();
                //返回成功,进入下一步
                Intent intent = new Intent(this, WaterAndElectricityPaymentActivity.class);
                // The water company travels under the key "waterCompanyPojo"; the payment screen
                // tells the modes apart through the "energy" extra.
                intent.putExtra("waterCompanyPojo", waterCompanyPojo);
                intent.putExtra("energy", energy);//1：水费，2电费
                intent.putExtra("paymentNumber", accountEdit.getText().toString());
                intent.putExtra("rechargeMoney", bill);
                startActivity(intent);
            } else {
                showToast("系统繁忙，请稍后再试");
            }

        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    /**
     * 获取电费查询的返回处理
     * @param response
     */
    private void handlerGetElectricityQuary(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode;
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }
        if ("100000".equals(responseCode)) {
            JSONObject jsonObject = null;
            jsonObject = (JSONObject) result.get("result");
            if (jsonObject != null) {
                bill = jsonObject.get("bill") == null ? "" : jsonObject.get("bill").toString();
                //返回成功,进入下一步
                Intent intent = new Intent(this, WaterAndElectricityPaymentActivity.class);
                // The electricity company travels under its own key, "electricityCompanyPojo",
                // together with the same account and amount extras as the water flow.
                intent.putExtra("electricityCompanyPojo", electricityCompanyPojo);
                intent.putExtra("energy", energy);//1：水费，2电费
                intent.putExtra("paymentNumber", accountEdit.getText().toString());
                intent.putExtra("rechargeMoney", bill);
                startActivity(intent);
            } else {
                showToast("系统繁忙，请稍后再试");
            }

        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    //填入列表
    private void initUserList() {
        // Builds one row per history account by pairing index i of lastAccountList with index i of
        // userList. Both lists must be filled in step before this is called.
        accountList = (ListView) findViewById(R.id.phoneNumberListview);
        for (int i = 0; i < lastAccountList.size(); i++) {
            Map<String, String> item = new HashMap<>();
            item.put("accountItem", lastAccountList.get(i));
            item.put("userItem", userList.get(i));
            items.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.item_for_select_user_number, new String[]{"accountItem", "userItem"}, new int[]{R.id.numberItem, R.id.contextItem});
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes lastAccountList directly, which matches the rows
                // because items was built from it in order.
                String number = lastAccountList.get(position);
                accountEdit.setText(number);
                findViewById(R.id.accountLayout).setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
                // Moves the cursor to the end of the chosen number so further typing appends to
                // it.
                accountEdit.setSelection(number.length());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 comes from the city chooser (see companyAreaLL), and 1 or 2 come from
        // the company chooser (the value of energy). A result without a "selectCompany" extra sets
        // the pojo to null and leaves the label unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            waterCompanyPojo = (WaterCompanyPojo) data.getSerializableExtra("selectCompany");
            if (waterCompanyPojo != null) {
                company.setText(waterCompanyPojo.getCompany());
                company.setTextColor(ContextCompat.getColor(this, R.color.gray300));
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            electricityCompanyPojo = (ElectricityCompanyPojo) data.getSerializableExtra("selectCompany");
            if (electricityCompanyPojo != null) {
                company.setText(electricityCompanyPojo.getCompanyName());
                company.setTextColor(ContextCompat.getColor(this, R.color.gray300));
            }

        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // A new city makes the shown company stale, so the company list is requested again for
            // the chosen city.
            cityName = data.getStringExtra("selectCity");
            companyArea.setText(cityName);
            // companyArea is set first because getWaterCompany reads the city from that view. A
            // mode other than 1 or 2 matches no case and requests nothing.
            switch (energy) {
                case 1:
                    getWaterCompany();
                    break;
                case 2:
                    getElectricityCompany();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the payment screen or a chooser hides the guide and re-enables Next,
        // which the guide toggle may have disabled.
        guid.setVisibility(View.GONE);
        nextBtn.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the background closes the guide and restores the Next button.
            case R.id.main:
                guid.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setEnabled(true);
                break;
            case R.id.guidImage:
                // Showing the guide disables Next while it is open; hiding it enables Next again.
                // Either way the history drop-down is closed.
                if (guid.getVisibility() == View.VISIBLE) {
                    guid.setVisibility(View.GONE);
                    findViewById(R.id.accountLayout).setVisibility(View.GONE);
                    nextBtn.setVisibility(View.VISIBLE);
                    nextBtn.setEnabled(true);
                } else {
                    guid.setVisibility(View.VISIBLE);
                    findViewById(R.id.accountLayout).setVisibility(View.GONE);
                    nextBtn.setVisibility(View.VISIBLE);
                    nextBtn.setEnabled(false);
                }
                break;
            case R.id.nextBtn:
                // An empty account field stops here with a toast. Any mode other than 1 takes the
                // electricity query path.
                if (accountEdit.getText()==null||"".equals(accountEdit.getText().toString())){
                    showToast("请输入缴费账户");
                    return;
                }
                switch (energy) {
                    case 1:
                        getWaterQuary();
                        break;
                    default:
                        getElectricityQuary();
                }
                break;
            case R.id.companyAreaLL:
                // The city chooser returns "selectCity" under request code 0; the "whichWayTo"
                // value of 2 is passed through unchanged.
                startActivityForResult(new Intent(this, ChooseCityActivity.class).putExtra("whichWayTo", 2), 0);
                break;
            case R.id.companyLL:
                Intent intent = new Intent(this, ChooseCompanyActivity.class);
                // The chooser gets the city shown on screen and the mode. The mode doubles as the
                // request code so the result can be matched to the right pojo type.
                intent.putExtra("cityName", companyArea.getText().toString());
                intent.putExtra("queryType", energy);
                startActivityForResult(intent,energy);
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.clear:
                // The local lists are emptied before the server call. The touch and text listeners
                // check lastAccountList's size, so the drop-down stays closed even if the delete
                // request then fails.
                lastAccountList.clear();
                userList.clear();
                findViewById(R.id.accountLayout).setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
                switch (energy){
                    case 1:
                        deleteWaterRechargeHis();
                        break;
                    default:
                        deleteElectricityRechargeHis();
                }
                break;
        }
    }
}
