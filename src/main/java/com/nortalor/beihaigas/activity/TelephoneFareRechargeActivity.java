/*
 * Runs the mobile top-up screen, from picking a number to paying for the order. The charge-history
 * response fills the number field and the recent-numbers list. Any exactly 11-character valid
 * number then triggers a contacts lookup and an operator query, whose face and discounted price
 * lists feed the price picker. Red packets are reloaded on every resume, and one is re-chosen
 * whenever the discounted price changes. Tapping recharge posts the order and hands the returned
 * transactionBatchNum and couponId to PayChannelUtil, which reports back through the PayCallback
 * methods. Results from the contact picker, red-packet screen and pay-method screen are told apart
 * by result code in onActivityResult.
 */
package com.nortalor.beihaigas.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.KeyBoardUtils;
import com.nortalor.beihaigas.utils.LimitUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil.HttpJSONCallBack;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil.PayCallback;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil.PayChannelCallback;
import com.nortalor.beihaigas.utils.netrequest.RedEnvelopeUtil;
import com.nortalor.beihaigas.view.dialog.ShowPhoneNumberDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the single click listener for every tappable view it registers, and as the PayCallback
 * that payUtil reports order and payment outcomes to.
 */
public class TelephoneFareRechargeActivity extends BaseActivity implements OnClickListener, PayCallback {
    /**
     * Face values split from the operator lookup's comma-separated facePrices, such as "30", "50"
     * and "100"; index-aligned with preferentialPrice.
     */
    private String[] price;
    /**
     * Discount labels built as "优惠价" + factPrices entry + "元"; initPicker indexes this with
     * price's indexes, so it must have at least as many entries as price.
     */
    private String[] preferentialPrice;
    /**
     * Window token captured once in onCreate and passed to every hideSoftInputFromWindow call.
     */
    private IBinder iBinder;
    private InputMethodManager manager;
    private LinearLayout payRedEnvelopeChange;

    /**
     * Number read from the current contact phone row, rewritten in place while it is normalized to
     * 11 digits.
     */
    private String userNumber;
    private EditText phoneEdit;
    private TextView priceTxt;
    private TextView newPriceTxt;
    private TextView mobilePhoneHolder;
    private TextView operator;
    private LinearLayout contentLayout;
    private LinearLayout numberLayout;
    /**
     * Charge history from the history response; the 11-digit lookup scans it to reuse a number's
     * last face price.
     */
    private JSONArray jsonArray;
    /**
     * Returned by the operator lookup and sent back unchanged in the charge request, so it
     * reflects the most recent lookup.
     */
    private String searchId;
    private String cardNum;
    /**
     * Display labels (contact name or a fixed label) kept at the same index as the number they
     * describe in lastNumberList.
     */
    private List<String> numberContentList;
    /**
     * Rows for the recent-numbers SimpleAdapter, keyed by "numberItem" and "contextItem".
     */
    private List<Map<String, String>> items;
    private Button rechargeBtn;
    /**
     * Set from the charge response and reused by pay() and by the card-binding screens opened from
     * onInitFailed.
     */
    private String transactionBatchNum;
    /**
     * Face value to preselect in the picker; "100" until history says otherwise. It is kept as an
     * integer string so it can equal a price entry by String.equals.
     */
    private String hisPrice;
    /**
     * Number taken from the field at the moment recharge is tapped; it is the number sent in the
     * order.
     */
    private String sureNumber;
    private String userName;

    /**
     * 11-digit numbers of the contact just picked; cleared before each pick, and also the backing
     * list of the multi-number dialog's adapter.
     */
    private List<String> rechargeNumberList;
    private Map<String, Object> contactMap;
    private View selectPhoneNumberView;
    private ShowPhoneNumberDialog dialog;

    private List<RedEnvelopePojo> redEnvelopePojoList;
    private RedEnvelopePojo redEnvelopePojo;
    private TextView payRedEnvelope;
    /**
     * Left empty when no red packet applies; set either by setPayRedEnvelopeMoney or by the
     * red-packet screen's result.
     */
    private String couponId;//接口需要的红包标识
    private TextView payChannel;

    /**
     * Stays null until a successful operator lookup calls initPicker, so every use checks for null
     * first.
     */
    private PickerUI mPickerUI;
    private PickerUISettings pickerUISettings;
    private LayoutInflater layoutInflater;
    /**
     * Picker labels in the form "50元\t\t\t(优惠价49.5元)"; the wheel click handler parses them back
     * using that tab-and-parenthesis layout.
     */
    private List<String> options;
    /**
     * Index into price of the preselected face value; reset to 0 on each operator lookup.
     */
    private int position = 0;
    private boolean numberIsShow = false; // 判断号码框是否显示

    private String selectPrice;
    private String selectDiscount;
    /**
     * Wheel index to reopen the picker at; -1 means slide() is called without an index.
     */
    private int currentPosition = -1;
    /**
     * Committed face value shown before the picker opened; restored on cancel. oldDiscount holds
     * the matching discount label with its trailing "元".
     */
    private String oldPrice;
    private String oldDiscount;
    /**
     * Values of the last wheel click, kept with their "元" suffix so a confirm that follows a
     * cancel can re-apply them.
     */
    private String oldPriceForCancel;
    private String oldDiscountForCancel;
    private PopupWindow popupWindow;
    /**
     * Set by the picker's cancel button and consumed by the next confirm that follows a wheel
     * click.
     */
    private boolean isLastOptrateIsCancel = false;
    /**
     * Marks that a wheel item was clicked since the last confirm.
     */
    private boolean isSide = false;

    /**
     * Numbers from the charge history; when it is non-empty, touching and editing the number field
     * switch between the history list and the main content.
     */
    private List<String> lastNumberList;
    private ListView phoneList;


    private PaySuccessPresenter paySuccessPresenter;
    private PayChannelUtil payUtil;


    /**
     * Wires up views and listeners, then starts three requests: charge history (initData), then
     * the pay channel; red packets load in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone_fare_recharge);
        setTitle(getString(R.string.telephoneFareRecharge));
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        // Default preselected face value until a history entry supplies one.
        hisPrice = "100";
        lastNumberList = new ArrayList<>();
        numberContentList = new ArrayList<>();

        contactMap = new HashMap<>();
        items = new ArrayList<>();
        rechargeNumberList = new ArrayList<>();
        // getCurrentFocus can return null this early, and the catch then lets onCreate continue
        // with iBinder left null.
        try {
            iBinder = getCurrentFocus().getWindowToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findViewById(R.id.buttonLayout).setOnClickListener(this);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        findViewById(R.id.rechargeLayout).setOnClickListener(this);
        rechargeBtn = (Button) findViewById(R.id.rechargeBtn);
        rechargeBtn.setOnClickListener(this);
        numberLayout = (LinearLayout) findViewById(R.id.numberLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        payChannel = (TextView) findViewById(R.id.payChannel);
        mobilePhoneHolder = (TextView) findViewById(R.id.mobilePhoneHolder);
        findViewById(R.id.payStyleLayout).setOnClickListener(this);
        priceTxt = (TextView) findViewById(R.id.priceTxt);
        newPriceTxt = (TextView) findViewById(R.id.newPriceTxt);
        operator = (TextView) findViewById(R.id.operator);
        payRedEnvelope = (TextView) findViewById(R.id.payRedEnvelope);
        payRedEnvelopeChange = (LinearLayout) findViewById(R.id.payRedEnvelopeChange);
        payRedEnvelopeChange.setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.myContact).setOnClickListener(this);

        // 充值号码输入框
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        // 输入框自动获取焦点
        phoneEdit.requestFocus();

        // The history response fills phoneEdit, and that text change runs the 11-digit lookup in
        // the watcher registered below.
        initData();
        // A change in the face-value label re-enables the recharge button, for example after a
        // picker selection.
        priceTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBuntonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any edit of the number re-enables the recharge button, even after a submit had disabled
        // it.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBuntonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //充值号码文本框设置监听事件
        phoneEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the field closes an open price picker before the history toggle
                // below.
                if (mPickerUI != null && mPickerUI.isPanelShown()) {
                    mPickerUI.closePanelPickerUI();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastNumberList.size() > 0) {
                        // Each ACTION_UP flips between the history list and the main content, but
                        // only when history numbers exist.
                        if (!numberIsShow) {
                            numberLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            numberIsShow = true;
                        } else {
                            numberLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            numberIsShow = false;
                        }
                    }
                }
                return false;
            }
        });
        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // closePanelPickerUI is called whenever focus arrives and the picker exists,
                // without checking whether it is shown.
                if (hasFocus) {
                    if (mPickerUI != null) {
                        mPickerUI.closePanelPickerUI();
                    }
                }
            }
        });
        // Main number watcher: it switches the history list and, once the text is exactly 11
        // characters, runs the contact and operator lookups.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (lastNumberList.size() > 0) {
                    // With history present, an empty field shows the list of recent numbers and
                    // any typed text shows the content area.
                    if (editable.length() <= 0) {
                        numberLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    } else {
                        numberLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Only exactly 11 characters start a lookup; any other length clears the operator
                // and holder labels.
                if (phoneEdit.getText().length() == 11) {
                    if (LimitUtil.istelphonenum(phoneEdit.getText().toString())) {

                        // Moves focus off the field to the operator label and hides the keyboard
                        // with the token from onCreate.
                        phoneEdit.clearFocus();
                        // 隐藏键盘
                        manager.hideSoftInputFromWindow(
                                iBinder,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        operator.requestFocus();

                        String phoneNum = phoneEdit.getText().toString();
                        // The projection puts DISPLAY_NAME at index 2, which is why getString(2)
                        // is read below.
                        Cursor c = getContentResolver().query(
                                Uri.withAppendedPath(
                                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                        phoneNum),
                                new String[]{ContactsContract.RawContacts._ID,
                                        ContactsContract.PhoneLookup.NUMBER,
                                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                                        ContactsContract.PhoneLookup.TYPE,
                                        ContactsContract.PhoneLookup.LABEL,}, null, null, null);
                        if (c.getCount() == 0) {
                            // With no contact match, the account's own number gets a label of its
                            // own; any other number gets the not-in-contacts label.
                            if (phoneNum.equals(myApplication.getUserRelatedInfo().getPhone())) {
                                mobilePhoneHolder.setText("账户绑定号码");
                            } else {
                                mobilePhoneHolder.setText("不在通讯录中");
                            }
                        } else if (c.getCount() > 0) {
                            c.moveToFirst();
                            mobilePhoneHolder.setText(c.getString(2));
                        }
                        // A matching history entry sets hisPrice from its facePrice, so "50.0" →
                        // 50 → "50". Each non-matching entry resets it to "100", so a full miss
                        // ends at "100", while an empty array keeps the previous value.
                        if (null != jsonArray)
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject json = (JSONObject) jsonArray.get(i);
                                if (phoneNum.equals(json.get("mobilePhone"))) {
                                    hisPrice = (json.get("facePrice") == null ? "100" : json.get("facePrice")
                                            .toString());
                                    hisPrice = (int) Float.parseFloat(hisPrice) + "";
                                    break;
                                } else {
                                    hisPrice = "100";
                                }
                            }

                        // Runs after hisPrice is settled, because handlerGetOperator uses hisPrice
                        // to choose the preselected price.
                        initGetOperator();

                    } else {
                        // The text is 11 characters long but LimitUtil.istelphonenum rejects it.
                        showToast("手机号码格式不正确，请重新输入");


                    }
                } else {
                    operator.setText("");
                    mobilePhoneHolder.setText("");
                }
            }
        });
        initPayChannel();
    }

    /**
     * Re-queries red packets on every resume, so the choice also refreshes after returning from
     * other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUseFullRedEnvelope();
    }

    /**
     * Posts the account's phone with redPackStatus "2", and handlerGetAllRedPack processes the
     * response.
     */
    private void getUseFullRedEnvelope() {
        Map<String, String> property = new HashMap<>();
        property.put("userMobile", myApplication.getUserRelatedInfo().getPhone());
        property.put("redPackStatus", "2");
        HttpUtil.post("redpack/queryRedPack", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerGetAllRedPack(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }


    /**
     * Shows a progress dialog that handlerGetOperator or onException dismisses; it sends the
     * current field text, which the watcher has just checked to be 11 valid characters.
     */
    private void initGetOperator() {
        Map<String, String> property = new HashMap<>();

        showProgressDialog(getString(R.string.common_loading));
        property.put("mobilePhone", phoneEdit.getText().toString());
        HttpUtil.post("mobilecharge/searchMobilePhoneMessage", property, new HttpJSONCallBack() {
            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }

            @Override
            public void onResponse(JSONObject response) {
                handlerGetOperator(response);
            }
        });
    }

    /**
     * Requests the user's charge history behind a progress dialog; handlerGetData consumes the
     * response.
     */
    private void initData() {
        Map<String, String> property = new HashMap<>();

        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("mobilecharge/searchChargeHistory", property, new HttpJSONCallBack() {
            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }

            @Override
            public void onResponse(JSONObject response) {
                handlerGetData(response);
            }
        });
    }

    /**
     * Creates payUtil and asks it for the default channel for telephone top-up, with companyCode
     * given as the literal string "null". Each callback dismisses the progress dialog.
     */
    private void initPayChannel() {
        String userId = myApplication.getUserRelatedInfo().getUserId();
        payUtil = new PayChannelUtil();
        payUtil.getPayChannel(userId, "null", BizTypeEnum.TELEPHONE, new PayChannelCallback() {
            @Override
            public void onGetChannelSuccess(String payChannelText) {
                dismissProgerssDialog();
                payChannel.setText(payChannelText);
            }

            @Override
            public void onGetChannelFailed(String msg) {
                dismissProgerssDialog();
                showAlertSingleDialog(msg,false);
            }

            @Override
            public void onGetChannelException(Exception exp) {
                dismissProgerssDialog();
            }
        });
    }

    /**
     * Builds the recent-numbers list by pairing lastNumberList and numberContentList index by
     * index, so both lists must be the same length.
     */
    private void initNumberList() {
        phoneList = (ListView) findViewById(R.id.phoneNumberListview);
        for (int i = 0; i < lastNumberList.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("numberItem", lastNumberList.get(i));
            map.put("contextItem", numberContentList.get(i));
            items.add(map);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(TelephoneFareRechargeActivity.this,
                items,
                R.layout.item_for_select_number,
                new String[]{"numberItem", "contextItem"},
                new int[]{R.id.numberItem, R.id.contextItem});
        phoneList.setAdapter(simpleAdapter);

        //添加点击事件
        phoneList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText runs the number watcher first, which sets the holder from contacts and
                // starts the operator query. The history label is then written over that holder
                // text.
                String number = lastNumberList.get(position);
                String name = numberContentList.get(position);
                phoneEdit.setText(number);
                mobilePhoneHolder.setText(name);
                numberLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                phoneEdit.setSelection((number).length());
                manager.hideSoftInputFromWindow(
                        iBinder,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }


    /**
     * Dispatches on resultCode rather than requestCode. RESULT_OK is the contact picker, 10000
     * carries a red-packet choice and 10001 carries a pay-method choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts as an empty Bundle, so when data is null the bundle reads below still have an
        // object to read.
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle = data.getExtras();
        }

        switch (resultCode) {
            case Activity.RESULT_OK: {

                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = null;
                if (data != null) {
                    contactData = data.getData();
                }
                Cursor cursor = null;
                try {
                    // A failing query, such as one with no contacts permission or a null URI,
                    // shows the permission hint and leaves the switch.
                    cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    userName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                } catch (Exception e) {
                    showToast("请在设置-权限管理中开启读取通讯录权限");
                    break;
                }
                contactMap.put("rechrageName", userName == null ? "" : userName.toString());
                // The picked contact's _ID selects all of its rows in the phone data table.
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.RawContacts._ID));
                Cursor phone = reContentResolverol.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId},
                        null);
                if (rechargeNumberList.size() > 0) {
                    rechargeNumberList.clear();
                }
                while (phone.moveToNext()) {
                    userNumber = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Normalizes each number. For example, "+86 130-0000-0000" loses its spaces
                    // and dashes, then its "+86", leaving "13000000000". A leading "600" is also
                    // stripped, and only results of exactly 11 characters are kept.
                    userNumber = userNumber.replace(" ", "");
                    userNumber = userNumber.replace("-", "");
                    if (userNumber.startsWith("+86")) {
                        userNumber = userNumber.substring(3);
                    }
                    if (userNumber.startsWith("600")) {
                        userNumber = userNumber.substring(3);
                    }
                    if (userNumber.length() == 11) {
                        rechargeNumberList.add(userNumber);
                    }
                }

                contactMap.put("rechargeNumbers", rechargeNumberList);
                // No usable number shows a toast, one number fills the field directly, and two or
                // more open a chooser dialog.
                if (rechargeNumberList.size() <= 0) {
                    showToast("该用户还没有电话号码或电话号码格式错误！");
                } else if (rechargeNumberList.size() == 1) {
                    String no = rechargeNumberList.get(0);
                    // setText triggers the lookup watcher; the holder is then set to the contact's
                    // name.
                    phoneEdit.setText(no);
                    mobilePhoneHolder.setText(userName == null ? "" : userName.toString());
                    phoneEdit.setSelection((no).length());
                } else if (rechargeNumberList.size() > 1) {
                    selectPhoneNumberView = layoutInflater.inflate(R.layout.dialog_select_number,
                            null);
                    TextView contactName = (TextView) selectPhoneNumberView.findViewById(R.id.contactName);
                    contactName.setText(userName.toString());
                    ListView lv = (ListView) selectPhoneNumberView.findViewById(R.id.phoneNumberListview);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_for_phone_number, rechargeNumberList);
                    lv.setAdapter(adapter);
                    // Kept in a field so that opening the price picker can dismiss it.
                    dialog = new ShowPhoneNumberDialog(this, selectPhoneNumberView);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //添加点击事件
                    lv.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String num = rechargeNumberList.get(position);
                            phoneEdit.setText(num);
                            mobilePhoneHolder.setText(userName == null ? "" : userName.toString());
                            phoneEdit.setSelection((num).length());
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    Toast.makeText(this, " 获取用户电话号码失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 10000: {
                // Shows the chosen red packet amount with "元" ("0元" if absent) and takes its
                // redPackId as couponId, or "" if absent.
                payRedEnvelope.setText(bundle.get("redPackAMT") == null
                        ? "0元" : bundle.get("redPackAMT").toString() + "元");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.red200));
                couponId = bundle.get("redPackId") == null ? "" : bundle.get("redPackId").toString();

                break;

            }
            case 10001:
                // isChildCode marks a card-based choice; the channel code then selects LL or EPAY,
                // and both label the channel with the card's last four digits.
                if (bundle.getBoolean("isChildCode")) {
                    payUtil.setHasCard(true);
                    PayTypeEnum payTypeEnum = PayTypeEnum.getPayType(bundle.getString("payChannelCode"));

                    if (payTypeEnum == PayTypeEnum.LL) {
                        payUtil.setPayType(PayTypeEnum.LL);
                        // Hands the whole result bundle to payUtil. The label uses bankName, the
                        // last four digits and a type word: cardType "2" is debit, "3" is credit
                        // and anything else is unknown.
                        payUtil.setLianLianInfo(bundle);
                        String cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum")
                                .toString();
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName")
                                .toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType")
                                .toString();
                        // A card number under four characters cannot supply a last-four suffix, so
                        // only a toast is shown and the label is left as it was.
                        if (cardNum == null || cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                        } else {
                            cardNum = cardNum.substring(cardNum.length() - 4, cardNum.length());
                            switch (cardType) {
                                case "2":
                                    payChannel.setText(bankName + "(" + cardNum + ")" + "借记卡");
                                    break;
                                case "3":
                                    payChannel.setText(bankName + "(" + cardNum + ")" + "信用卡");
                                    break;
                                default:
                                    payChannel.setText(bankName + "(" + cardNum + ")" + "未知");

                                    break;
                            }
                        }
                    } else {
                        // EPAY writes the cardNum field and payUtil's card number, and its label
                        // shows "尾号" plus the last four digits with no bank name.
                        payUtil.setPayType(PayTypeEnum.EPAY);
                        payUtil.setPayChannelId(bundle.get("payChannelId") == null ? ""
                                : bundle.get("payChannelId").toString());
                        cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        payUtil.setCardNum(cardNum);
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName")
                                .toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType")
                                .toString();
                        if (cardNum == null || cardNum.length() < 4) {
                            showToast("系统繁忙请稍后再试");
                        } else {
                            String cardNumTmp = cardNum.substring(cardNum.length() - 4, cardNum.length());
                            switch (cardType) {
                                case "2":
                                    payChannel.setText("(尾号" + cardNumTmp + ")" + "借记卡");
                                    break;
                                case "3":
                                    payChannel.setText("(尾号" + cardNumTmp + ")" + "信用卡");
                                    break;
                                default:
                                    payChannel.setText("(尾号" + cardNumTmp + ")" + "未知");

                                    break;
                            }
                        }


                    }
                } else {
                    // A channel without a card takes its type from the code string and its label
                    // from the payChannel extra, falling back to the WeChat Pay label.
                    String payChannelCode = bundle.getString("payChannelCode");
                    payUtil.setPayType(payChannelCode);
                    payUtil.setHasCard(false);
                    payUtil.setPayChannelId(bundle.get("payChannelId") == null ? ""
                            : bundle.get("payChannelId").toString());
                    payChannel.setText(bundle.get("payChannel") == null ? "微信支付"
                            : bundle.getString("payChannel"));

                }

        }
    }

    /**
     * On success, parses result into the packet list. A non-empty list is matched to the current
     * discount right away, and a watcher re-matches it on every later discount change; an empty
     * list shows the no-packet label.
     */
    private void handlerGetAllRedPack(Object object) {
        dismissProgerssDialog();
        JSONObject obj = (JSONObject) object;
        String responseCode = obj.get("responseCode") == null ? "" : obj.get("responseCode")
                .toString();
        if ("100000".equals(responseCode)) {
            redEnvelopePojoList = JSON.parseArray(obj.get("result").toString(),
                    RedEnvelopePojo.class);
            if (redEnvelopePojoList != null && redEnvelopePojoList.size() != 0) {
                setPayRedEnvelopeMoney();
                newPriceTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setPayRedEnvelopeMoney();
                    }
                });
            } else {
                payRedEnvelope.setText("暂无可用红包");
                payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.white800));
            }
        } else {
            showAlertSingleDialog(obj.getString("message"),false);
        }
    }

    /**
     * Strips the three-character "优惠价" prefix from the discount label, so "优惠价49.5" gives "49.5".
     * RedEnvelopeUtil.getTruthRedEnvelope picks a packet for that amount; no pick or no amount
     * clears couponId.
     */
    private void setPayRedEnvelopeMoney() {
        String factPrice = "";
        if (newPriceTxt.getText() != null && !"".equals(newPriceTxt.getText())) {
            factPrice = newPriceTxt.getText().toString();
        } else {
            // An empty label is treated as "优惠价0", so it matches against an amount of "0".
            factPrice = "优惠价0";
        }

        try {
            // Throws only when the label is shorter than three characters; the catch asks for a
            // valid amount and re-enables the button.
            factPrice = factPrice.substring(3, factPrice.length());
        } catch (Exception e) {
            showToast("请选择正确的充值金额");
            setBuntonEnable();
            return;
        }

        redEnvelopePojo = RedEnvelopeUtil.getTruthRedEnvelope(redEnvelopePojoList, factPrice);
        if (redEnvelopePojo == null || redEnvelopePojo.getRedPackAMT() == null) {
            couponId = "";
            payRedEnvelope.setText("暂无可用红包");
            payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.white800));
        } else {
            couponId = redEnvelopePojo.getRedPackId();
            payRedEnvelope.setText(redEnvelopePojo.getRedPackAMT() + "元");
            payRedEnvelope.setTextColor(ContextCompat.getColor(this, R.color.red200));
        }
    }

    /**
     * Builds picker labels from price and preferentialPrice, so "50" with "优惠价49.5元" becomes
     * "50元\t\t\t(优惠价49.5元)". Wheel clicks update the labels immediately, cancel restores the
     * committed values, and confirm commits what is shown.
     */
    public void initPicker() {
        mPickerUI = (PickerUI) this.findViewById(R.id.pickerUiView);
        //Create array of items
        options = new ArrayList<>();
        for (int i = 0; i < price.length; i++) {
            options.add(i, price[i] + "元\t\t\t(" + preferentialPrice[i] + ")");
        }
        mPickerUI.setItems(this, options);
        mPickerUI.setColorTextCenter(ContextCompat.getColor(this, R.color.blue400));
        mPickerUI.setColorTextNoCenter(ContextCompat.getColor(this, R.color.blue400));
        mPickerUI.setBackgroundColorPanel(ContextCompat.getColor(this, R.color.red300));
        mPickerUI.setLinesColor(ContextCompat.getColor(this, R.color.blue400));
        mPickerUI.setItemsClickables(false);
        mPickerUI.setAutoDismiss(false);
        mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            /**
             * Triggered when an item is clicked
             * @param which  identifier of the wheel that was clicked
             * @param position the position of the item that was clicked
             * @param valueResult the text of the item that was clicked
             */
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                isSide = true;
                currentPosition = position;
                // Splits the clicked label: "50元" becomes priceTxt "50", and the text inside the
                // parentheses, "优惠价49.5元", becomes newPriceTxt "优惠价49.5".
                selectPrice = valueResult.substring(0, valueResult.indexOf("\t\t\t("));
                oldPriceForCancel = selectPrice;
                priceTxt.setText(selectPrice.substring(0, selectPrice.length() - 1));
                selectDiscount = valueResult.substring(valueResult.indexOf("(") + 1, valueResult.indexOf(")"));
                oldDiscountForCancel = selectDiscount;
                newPriceTxt.setText(selectDiscount.substring(0, selectDiscount.length() - 1));

            }
        });

        // Restores the committed face value as is and the committed discount without its trailing
        // "元", then flags that the last action was a cancel.
        mPickerUI.dismissTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerUI.closePanelPickerUI();
                priceTxt.setText(oldPrice.substring(0, oldPrice.length()));
                newPriceTxt.setText(oldDiscount.substring(0, oldDiscount.length() - 1));
                isLastOptrateIsCancel = true;
            }
        });

        mPickerUI.finishTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerUI.closePanelPickerUI();
                // After a wheel click, if the previous action was a cancel that reverted the
                // labels, the last clicked values are re-applied before committing.
                if (isSide) {
                    isSide = false;
                    if (isLastOptrateIsCancel) {
                        isLastOptrateIsCancel = false;
                        priceTxt.setText(oldPriceForCancel.substring(0, oldPriceForCancel.length() - 1));
                        newPriceTxt.setText(oldDiscountForCancel.substring(0, oldDiscountForCancel.length() - 1));
                    }
                }
                // Commits the shown labels, adding "元" back to the discount so oldDiscount keeps
                // the same form as preferentialPrice entries.
                oldPrice = priceTxt.getText().toString();
                oldDiscount = newPriceTxt.getText().toString() + "元";

            }
        });

    }

    /**
     * Builds the order request from sureNumber, the latest searchId, the holder label, the digits
     * of the face value and the discount without its prefix. The response goes to
     * handlerTelephoneFareRecharge, and a network exception re-enables the button.
     */
    private void TelephoneFareRecharge() {
        Map<String, String> property = new HashMap<>();
        property.put("mobilePhone", sureNumber);
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("searchId", searchId);
        String mobilePhoneName = "";
        if (null != mobilePhoneHolder.getText()) {
            mobilePhoneName = mobilePhoneHolder.getText().toString();
            // An empty holder label is sent as the not-in-contacts label, and a longer one is cut
            // to 20 characters.
            if ("".equals(mobilePhoneName)) {
                mobilePhoneName = "不在通讯录中";
            } else if (mobilePhoneName.length() > 20) {
                mobilePhoneName = mobilePhoneName.substring(0, 20);
            }

        } else {
            mobilePhoneName = "不在通讯录中";
        }
        property.put("mobilePhoneHolder", mobilePhoneName);

        String facePrice = "0";
        if (priceTxt.getText() != null && !"".equals(priceTxt.getText())) {
            facePrice = priceTxt.getText().toString();
        }
        // getNumbers keeps the first run of digits, so "100" stays "100", and an empty label sends
        // "0".
        property.put("facePrice", getNumbers(facePrice));


        String factPrice = "";
        if (newPriceTxt.getText() != null && !"".equals(newPriceTxt.getText())) {
            factPrice = newPriceTxt.getText().toString();
        } else {
            factPrice = "优惠价0";
        }
        try {
            // "优惠价98.5" becomes "98.5"; a label under three characters aborts the order and
            // re-enables the button.
            factPrice = factPrice.substring(3, factPrice.length());
        } catch (Exception e) {
            showToast("请选择正确的充值金额");
            setBuntonEnable();
            return;
        }
        property.put("factPrice", factPrice);

        HttpUtil.post("mobilecharge/mobilePhoneCharge", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerTelephoneFareRecharge(response);
            }

            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
                setBuntonEnable();
            }
        });
    }

    /**
     * Called by the clear button after the local lists are already emptied; it posts transId "-1"
     * with the userId, and only a non-success response is shown.
     */
    private void deletePhoneHis() {
        Map<String, String> property = new HashMap<>();
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("transId", "-1");

        HttpUtil.post("mobilecharge/removeChargeHistory", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerDeletePhoneHis(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.payRedEnvelopeChange:
                // Sends the discounted amount without its prefix to the red-packet screen; the
                // choice comes back in onActivityResult under its result code.
                Intent intenttemp = new Intent(TelephoneFareRechargeActivity.this,
                        ChooseRedEnvelopeActivity.class);
                String money = "";
                if (newPriceTxt.getText() != null && !"".equals(newPriceTxt.getText())) {
                    money = newPriceTxt.getText().toString();
                } else {
                    money = "优惠价0";
                }
                try {
                    money = money.substring(3, money.length());
                } catch (Exception e) {
                    showToast("请选择正确的充值金额");
                    setBuntonEnable();
                    return;
                }
                intenttemp.putExtra("money", money);
                startActivityForResult(intenttemp, 0);
                break;
            case R.id.myContact:
                // Opens the system contact picker; its RESULT_OK result is handled in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 0);

                break;
            case R.id.rechargeLayout:
                KeyBoardUtils.closeKeyboard(phoneEdit, this);
                // Does nothing until an operator lookup has created the picker. Each open
                // re-applies settings with the current options and slides to the remembered index,
                // or with no index when it is -1.
                if (mPickerUI != null) {
                    pickerUISettings = new PickerUISettings.Builder()
                            .withItems(options)
                            .withAutoDismiss(false)
                            .withItemsClickables(false)
                            .withUseBlur(false)
                            .build();
                    mPickerUI.setSettings(pickerUISettings);
                    if (currentPosition == -1) {
                        mPickerUI.slide();
                    } else {
                        mPickerUI.slide(currentPosition);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }

                break;
            case R.id.payStyleLayout:
                if (mPickerUI != null && mPickerUI.isPanelShown()) {
                    mPickerUI.closePanelPickerUI();
                }
                // Closes the picker and keyboard, then opens the pay-method screen with the
                // current label and code; its choice is handled in onActivityResult.
                manager.hideSoftInputFromWindow(
                        iBinder,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent(this, ChoosePayActivity.class);
                intent.putExtra("payChannel", payChannel.getText().toString());
                intent.putExtra("payChannelCode", payUtil.getPayType().getCode());
                intent.putExtra("companyCode", "null");
                intent.putExtra("bizType", BizTypeEnum.TELEPHONE.code());
                startActivityForResult(intent, 1003);
                break;

            case R.id.buttonLayout:
                // Tapping the surrounding layout closes an open history list and resets the toggle
                // flag.
                if (numberLayout.getVisibility() == View.VISIBLE) {
                    numberLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    numberIsShow = false;
                }
                break;

            case R.id.rechargeBtn:
                if (mPickerUI != null && mPickerUI.isPanelShown()) {
                    mPickerUI.closePanelPickerUI();
                }
                // An empty or invalid number only shows a toast. Otherwise the button is disabled
                // until a failure path or a text change re-enables it, and the order is posted.
                sureNumber = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(sureNumber)) {
                    showToast("请输入手机号！");
                } else {
                    if (!LimitUtil.istelphonenum(sureNumber)) {
                        showToast("手机号格式不正确！");
                    } else {
                        setBuntonUnable();
                        TelephoneFareRecharge();
                    }
                }
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;


            case R.id.clear:
                // Empties the local history and hides the list before asking the server to remove
                // the history.
                lastNumberList.clear();
                numberContentList.clear();
                numberLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                deletePhoneHis();

                break;

            default:
                break;
        }
    }

    /**
     * Handles the operator lookup; responseCode "100000" is the only success path. It stores
     * searchId in either case, and when support is "0" or missing it shows an error label and
     * leaves the price lists and picker untouched.
     */
    private void handlerGetOperator(Object object) {
        dismissProgerssDialog();
        JSONObject obj = (JSONObject) object;
        String responseCode = obj.get("responseCode") == null ? "" : obj.get("responseCode")
                .toString();
        if ("100000".equals(responseCode)) {
            JSONObject jsonObject = (JSONObject) obj.get("result");
            searchId = jsonObject.get("searchId") == null ? "" : jsonObject.get("searchId").toString();
            String issupport = jsonObject.get("support") == null ? "0" : jsonObject.get("support").toString();
            if ("0".equals(issupport)) {
                operator.setText("查不到该号码归属地，请检查或重试。");
                operator.setTextColor(ContextCompat.getColor(this, R.color.red100));
            } else {
                // The operator label combines the holder text with province and company, for
                // example "name(province company)".
                operator.setText(mobilePhoneHolder.getText().toString() +
                        "(" + jsonObject.get("province").toString() +
                        jsonObject.get("company").toString() + ")");
                // For example, "30,50,100" splits into {"30","50","100"}, and factPrices splits
                // the same way into the discounted amounts.
                price = jsonObject.get("facePrices").toString().split(",");
                String[] tempPrice = jsonObject.get("factPrices").toString().split(",");
                if (price == null || "".equals(jsonObject.get("facePrices")) || tempPrice == null || "".equals(jsonObject.get("tempPrice"))) {
                    priceTxt.setText("");
                    newPriceTxt.setText("");
                } else {
                    preferentialPrice = new String[tempPrice.length];
                    for (int i = 0; i < tempPrice.length; i++) {
                        preferentialPrice[i] = "优惠价" + tempPrice[i] + "元";
                    }
                    position = 0;
                    currentPosition = -1;
                    // If hisPrice is "50" and the prices are 30, 50 and 100, index 1 is chosen for
                    // both the labels and the picker start. With no match, currentPosition stays
                    // -1.
                    for (int i = 0; i < price.length; i++) {
                        if (hisPrice.equals(price[i])) {
                            position = i;
                            currentPosition = i;
                            break;
                        }
                    }
                    // With no history match, position stays 0, so the first price is used.
                    // priceTxt shows the bare face value, and newPriceTxt shows "优惠价…" without
                    // "元".
                    oldPrice = price[position];
                    oldDiscount = preferentialPrice[position];
                    priceTxt.setText(oldPrice.substring(0, oldPrice.length()));
                    newPriceTxt.setText(oldDiscount.substring(0, oldDiscount.length() - 1));
                    // Must run after price and preferentialPrice are rebuilt, because it builds
                    // the picker options from them.
                    initPicker();

                }


            }
        } else {
            showAlertSingleDialog(obj.getString("message"),false);
        }
    }

    /**
     * Handles the history response. With history, each entry adds a number and its contact label,
     * the first entry's facePrice sets hisPrice, and the first number fills the field. With no
     * history, the account's own number fills the field instead.
     */
    private void handlerGetData(Object object) {
        dismissProgerssDialog();
        JSONObject obj = (JSONObject) object;
        String responseCode = obj.get("responseCode") == null ? "" : obj.get("responseCode")
                .toString();
        if ("100000".equals(responseCode)) {
            jsonArray = obj.getJSONArray("result");
            if (null != jsonArray && jsonArray.size() != 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    if (i == 0) {
                        hisPrice = (json.get("facePrice") == null ? "100" : json.get("facePrice")
                                .toString());
                        // Converts, for example, "100.00" → 100.0 → 100 → "100", so it can equal
                        // an entry of the price array.
                        hisPrice = (int) Float.parseFloat(hisPrice) + "";

                    }

                    String phoneNum = json.get("mobilePhone") == null ? "" : json.get("mobilePhone").toString();
                    lastNumberList.add(phoneNum);
                    // Uses the same contacts lookup as the number watcher, adding exactly one
                    // label per number so both lists stay aligned.
                    Cursor c = getContentResolver().query(
                            Uri.withAppendedPath(
                                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                    phoneNum),
                            new String[]{ContactsContract.RawContacts._ID,
                                    ContactsContract.PhoneLookup.NUMBER,
                                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup.TYPE,
                                    ContactsContract.PhoneLookup.LABEL,}, null, null, null);
                    if (c.getCount() == 0) {
                        if (phoneNum.equals(myApplication.getUserRelatedInfo().getPhone())) {
                            numberContentList.add("账户绑定号码");
                        } else {
                            numberContentList.add("不在通讯录中");
                        }
                    } else if (c.getCount() > 0) {
                        c.moveToFirst();
                        numberContentList.add(c.getString(2));
                    }
                }
                // This setText runs the number watcher, which looks up the operator; the history
                // label then replaces the holder text.
                phoneEdit.setText(lastNumberList.get(0));
                mobilePhoneHolder.setText(numberContentList.get(0));
                lastNumberList.get(0);
                if (lastNumberList != null && lastNumberList.size() > 0) {
                    // Builds the recent-numbers list only when at least one history number was
                    // added.
                    initNumberList();
                }

            } else {
                phoneEdit.setText(myApplication.getUserRelatedInfo().getPhone());
                mobilePhoneHolder.setText("账户绑定号码");
            }
        } else {
            showAlertSingleDialog(obj.getString("message"),false);
        }
    }

    /**
     * On success, flags orders for refresh and stores transactionBatchNum. It passes couponId, the
     * batch number, the business type and "3" to payUtil before pay(). On failure it shows a
     * dialog and re-enables the button when that dialog is dismissed.
     */
    private void handlerTelephoneFareRecharge(Object object) {
        dismissProgerssDialog();
        JSONObject obj = (JSONObject) object;
        String responseCode = obj.get("responseCode") == null ? "" : obj.get("responseCode")
                .toString();
        if ("100000".equals(responseCode)) {
            GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
            JSONObject json = (JSONObject) obj.get("result");
            transactionBatchNum = json.get("transactionBatchNum") == null ? ""
                    : json.get("transactionBatchNum").toString();
            payUtil.setEpayInfo(couponId, transactionBatchNum, BizTypeEnum.TELEPHONE, "3");

            pay();
        } else {
            showAlertSingleDialog(obj.getString("message"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    setBuntonEnable();
                }
            });
        }
    }

    /**
     * Shows a dialog only when the removal fails; a success changes nothing further, since the
     * lists were cleared beforehand.
     */
    private void handlerDeletePhoneHis(Object object) {
        JSONObject obj = (JSONObject) object;
        String responseCode = obj.get("responseCode") == null ? "" : obj.get("responseCode")
                .toString();
        if (!"100000".equals(responseCode)) {
            showAlertSingleDialog(obj.getString("message"),false);
        }
    }

    /**
     * Returns the first run of digits, or "" if there is none. For example, "50元" gives "50" and
     * "49.5" gives "49".
     */
    public String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";

    }

    /**
     * Greys out and disables the recharge button; setBuntonEnable reverses both the background and
     * the enabled state.
     */
    private void setBuntonUnable() {
        rechargeBtn.setBackgroundResource(R.drawable.login_button_bg_dis);
        rechargeBtn.setEnabled(false);
    }

    private void setBuntonEnable() {
        rechargeBtn.setBackgroundResource(R.drawable.login_button_bg);
        rechargeBtn.setEnabled(true);
    }

    /**
     * payUtil runs the payment for the current order and reports back to this activity's
     * PayCallback methods.
     */
    private void pay() {
        payUtil.pay(this, transactionBatchNum, couponId, this);
    }

    /**
     * Re-enables the button, then handles each channel. WX shows a toast, LL opens card binding,
     * and EPAY opens card-info entry with the batch number, coupon, FROM "3" and the business
     * type; EPAY also passes the channel id.
     */
    @Override
    public void onInitFailed(PayTypeEnum payType) {
        dismissProgerssDialog();
        setBuntonEnable();
        switch (payType){
            case WX:
                showToast("您的手机暂未安装微信");
                break;
            case LL:
                Intent intent = new Intent(TelephoneFareRechargeActivity.this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("FROM", "3");
                intent.putExtra("biztype", BizTypeEnum.TELEPHONE);
                intent.putExtra("couponId", couponId);
                startActivity(intent);
                break;
            case EPAY:
                Intent intentEpay = new Intent(this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum", transactionBatchNum);
                intentEpay.putExtra("FROM", "3");
                intentEpay.putExtra("biztype", BizTypeEnum.TELEPHONE);
                intentEpay.putExtra("couponId", couponId);
                intentEpay.putExtra("payChannelId", payUtil.getPayChannelId());
                setBuntonEnable();
                startActivity(intentEpay);
                break;
            default:
                break;
        }
    }

    /**
     * Only dismisses the progress dialog; the button stays disabled while payment continues.
     */
    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
    }

    /**
     * An order failure re-enables the button and shows the server message in a dialog.
     */
    @Override
    public void onOrderFailed(String msg) {
        dismissProgerssDialog();
        setBuntonEnable();
        showAlertSingleDialog(msg,false);
    }

    @Override
    public void onOrderException(Exception exp) {
        dismissProgerssDialog();
        setBuntonEnable();
        showCommonErrToast();
    }

    /**
     * Flags data for refresh and passes the payment batch number to the presenter to fetch the
     * payment details.
     */
    @Override
    public void onPaySuccess(String payBatchNum) {
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        paySuccessPresenter.getPayInfo(BizTypeEnum.TELEPHONE, payBatchNum);
    }

    /**
     * Re-enables the recharge button so the user can retry, and shows the failure message as a
     * toast.
     */
    @Override
    public void onPayFailed(String msg, String code) {
        setBuntonEnable();
        showToast(msg);
    }
}
