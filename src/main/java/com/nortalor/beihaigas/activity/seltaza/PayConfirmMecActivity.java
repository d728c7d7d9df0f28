/*
 * Loads and shows the bill for one mechanical gas meter, picked by the "pos" index into the user's
 * meter list, and lets the user pay it. A POST to /esmeter/queryBillInfo fills billInfo and sets
 * the mode in feeType: 1 shows the itemised outstanding fees, and 2 shows a pre-recharge amount
 * entry, used when the server answers "0401" and the bill allows pre-recharge. Pressing
 * paymentCheck runs payConfirm, which creates an order and keeps its transactionBatchNum. It then
 * either posts a deduction, when the bill total is zero, or hands payment to PayChannelUtil, whose
 * PayCallback methods call back into this activity. The coupon and pay-channel pickers report back
 * through onActivityResult and change couponId and payUtil before payment.
 */
package com.nortalor.beihaigas.activity.seltaza;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.CardBindActivity;
import com.nortalor.beihaigas.activity.ChoosePayActivity;
import com.nortalor.beihaigas.activity.ChooseRedEnvelopeActivity;
import com.nortalor.beihaigas.activity.FillBankCardInfoActivity;
import com.nortalor.beihaigas.activity.MeterManagerActivity;
import com.nortalor.beihaigas.activity.PaySuccessPresenter;
import com.nortalor.beihaigas.activity.PaySuccessView;
import com.nortalor.beihaigas.adapter.AccontMoneyAdapter;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.BillInfoPojo;
import com.nortalor.beihaigas.pojo.FeeRecordPojo;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.NumberCalculateUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.netrequest.PayChannelUtil;
import com.nortalor.beihaigas.utils.view.ListScrollUtil;
import com.nortalor.beihaigas.view.RiseNumberTextView;
import com.nortalor.beihaigas.view.dialog.PaySuccessDialog;
import com.ta.utdid2.android.utils.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayConfirmMecActivity extends BaseActivity implements View.OnClickListener, PayChannelUtil.PayCallback {

    private TextView archievesCode, meterId, name, nickName, address, companyName, feeTotalTV, znjTv, balanceCostTv, totalCostTv, payChannel, payRedEnvelope, topMenuRightTv, errText, feeTitleTv;
    private Button readBtn, paymentCheck, moneyBtn1, moneyBtn2, moneyBtn3, moneyBtn4, moneyBtn5, moneyBtn6;
    private LinearLayout feeListLL, emptyLL, errLL, payChannelChange, payRedEnvelopeChange, billDetailLL, preFeeLL, meterInfoLl, tab;
    private EditText preFeeAount;
    private ListView billLV;
    private ImageView logo;
    private RiseNumberTextView balance;
    private ScrollView contentSV;
    /**
     * Index into the meter list of the user's related info; -1 means the extra was missing, and
     * onCreate then closes the screen.
     */
    private int pos;
    /**
     * Bill returned by queryBillInfo, also set from the "0401" failure body; payConfirm reads it
     * without waiting for a reload.
     */
    private BillInfoPojo billInfo;
    private MeterInfoPojo meter;
    /**
     * Fee total text from the bill; shown with a yuan suffix and sent to the coupon chooser as
     * "money".
     */
    private String feeTotal;
    /**
     * Created only in initPayChannel, after a bill reply. The channel picker, onActivityResult and
     * pay use it without a null check, so they rely on the bill query having reached that point.
     */
    private PayChannelUtil payUtil;
    /**
     * couponId comes from the coupon chooser, transactionBatchNum from the order response, cardNum
     * from the EPAY card branch of onActivityResult, and userNo is the meter's archives code sent
     * in the bill query.
     */
    private String couponId, transactionBatchNum, cardNum, userNo;
    private List<RedEnvelopePojo> redEnvelopePojoList;
    private PaySuccessPresenter paySuccessPresenter;
    // 1: bill payment, 2: pre-recharge
    private int feeType = 1;
    private InputMethodManager manager;
    private IBinder iBinder;

    /**
     * Binds views, fills the meter header and starts the bill query. The content, empty and error
     * panels are switched later by the query callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payconfirm_mec);
        setTitle("账单缴费");
        paySuccessPresenter = new PaySuccessPresenter(new PaySuccessView(this));
        pos = getIntent().getIntExtra("pos", -1);
        // finish() is followed by return, so no view binding or meter lookup runs with the -1
        // index.
        if (pos == -1) {
            finish();
            showCommonErrToast();
            return;
        }

        // get(pos) expects pos to be a valid index in the meter list held by the application.
        meter = myApplication.getUserRelatedInfo().getMeterInfo().get(pos);
        userNo = meter.getArchivesCode();
        balance = (RiseNumberTextView) findViewById(R.id.balance);
        tab = (LinearLayout) findViewById(R.id.tab);
        findViewById(R.id.dashline).setVisibility(View.GONE);
        meterId = (TextView) findViewById(R.id.meterId);
        archievesCode = (TextView) findViewById(R.id.archievesCode);
        name = (TextView) findViewById(R.id.name);
        companyName = (TextView) findViewById(R.id.companyName);
        address = (TextView) findViewById(R.id.address);
        contentSV = (ScrollView) findViewById(R.id.contentSV);
        feeListLL = (LinearLayout) findViewById(R.id.feeListLL);
        emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
        errLL = (LinearLayout) findViewById(R.id.errLL);
        logo = (ImageView) findViewById(R.id.logo);
        readBtn = (Button) findViewById(R.id.readBtn);
        billLV = (ListView) findViewById(R.id.billLV);
        paymentCheck = (Button) findViewById(R.id.paymentCheck);
        payChannelChange = (LinearLayout) findViewById(R.id.payChannelChange);
        payRedEnvelopeChange = (LinearLayout) findViewById(R.id.payRedEnvelopeChange);
        feeTitleTv = (TextView) findViewById(R.id.feeTitleTv);
        feeTotalTV = (TextView) findViewById(R.id.feeTotalTV);
        payChannel = (TextView) findViewById(R.id.payChannel);
        payRedEnvelope = (TextView) findViewById(R.id.payRedEnvelope);
        topMenuRightTv = (TextView) findViewById(R.id.topMenuRightTv);
        nickName = (TextView) findViewById(R.id.nickName);
        billDetailLL = (LinearLayout) findViewById(R.id.billDetailLL);
        preFeeLL = (LinearLayout) findViewById(R.id.preFeeLL);
        preFeeAount = (EditText) findViewById(R.id.preFeeAount);
        errText = (TextView) findViewById(R.id.errText);
        meterInfoLl = (LinearLayout) findViewById(R.id.meterInfo);
        znjTv = (TextView) findViewById(R.id.feeLateTV);
        balanceCostTv = (TextView) findViewById(R.id.feeBalanceCostTV);
        totalCostTv = (TextView) findViewById(R.id.costTotalTV);

        moneyBtn1 = (Button) findViewById(R.id.moneyBtn1);
        moneyBtn2 = (Button) findViewById(R.id.moneyBtn2);
        moneyBtn3 = (Button) findViewById(R.id.moneyBtn3);
        moneyBtn4 = (Button) findViewById(R.id.moneyBtn4);
        moneyBtn5 = (Button) findViewById(R.id.moneyBtn5);
        moneyBtn6 = (Button) findViewById(R.id.moneyBtn6);

        moneyBtn1.setOnClickListener(this);
        moneyBtn2.setOnClickListener(this);
        moneyBtn3.setOnClickListener(this);
        moneyBtn4.setOnClickListener(this);
        moneyBtn5.setOnClickListener(this);
        moneyBtn6.setOnClickListener(this);

        meterInfoLl.setVisibility(View.GONE);

        topMenuRightTv.setText("其他燃气表");
        readBtn.setOnClickListener(this);
        paymentCheck.setOnClickListener(this);
        payChannelChange.setOnClickListener(this);
        payRedEnvelopeChange.setOnClickListener(this);
        topMenuRightTv.setOnClickListener(this);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);

        archievesCode.setText("户号：" + meter.getArchivesCode());
        name.setText(meter.getName());

        // Masks the first character of the name, so "Alice" becomes "*lice". An empty or null name
        // is left as it is, and the masked view is then hidden.
        String nameTmp = meter.getName();
        if (!TextUtils.isEmpty(nameTmp)) {
            nameTmp = "*".concat(nameTmp.substring(1, nameTmp.length()));
        }
        name.setText(nameTmp);
        name.setVisibility(View.GONE);
        // The title uses the nickname when one is set and falls back to the full, unmasked name.
        if (TextUtils.isEmpty(meter.getNickName())) {
            nickName.setText(meter.getName());
        } else {
            nickName.setText(meter.getNickName());
        }
        companyName.setText(meter.getCompanyName());
        companyName.setVisibility(View.VISIBLE);

        address.setText(meter.getAddress());
        address.setVisibility(View.GONE);
        meterId.setText("表号：" + meter.getMeterNo());
        meterId.setVisibility(View.GONE);
        logo.setImageResource(R.mipmap.mechanical_meter);
        // Shows a loading dialog. Its callbacks decide which panel appears and whether a pay
        // channel is loaded.
        queryBillInfo();
    }

    /**
     * Handles the preset amount buttons, both pickers, payment, the two top menu items and manual
     * meter reading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moneyBtn1:
            case R.id.moneyBtn2:
            case R.id.moneyBtn3:
            case R.id.moneyBtn4:
            case R.id.moneyBtn5:
            case R.id.moneyBtn6:
                // Copies the preset button's label into the amount field, which is what payConfirm
                // reads in pre-recharge mode. Typed and preset amounts therefore share one source.
                preFeeAount.setText(((TextView)v).getText().toString());
                // Every button is reset first and only the clicked one is highlighted, so at most
                // one preset looks selected.
                resumePressed();
                ((Button) v).setTextColor(getResources().getColor(R.color.white));
                v.setBackgroundResource(R.drawable.money_chose_btn_bg_unpress);
                hideSoftInput();
                break;
            //支付方式变更
            case R.id.payChannelChange:
                // Opens the channel picker with the current text, channel code, company and
                // business type. Its reply is handled by resultCode 10001 in onActivityResult,
                // which switches on resultCode rather than on this request code.
                Intent intent = new Intent(this, ChoosePayActivity.class);
                intent.putExtra("payChannel", payChannel.getText().toString());
                intent.putExtra("payChannelCode", payUtil.getPayType().getCode());
                intent.putExtra("companyCode", meter.getCompanyCode());
                intent.putExtra("bizType", BizTypeEnum.ESLINKIC_MEC.code());
                startActivityForResult(intent, 1003);
                break;
            //优惠券变更
            case R.id.payRedEnvelopeChange:
                // The coupon picker gets the current fee total. Its reply arrives with resultCode
                // 10000.
                Intent intent1 = new Intent(this, ChooseRedEnvelopeActivity.class);
                intent1.putExtra("money", feeTotal);
                startActivityForResult(intent1, 0);
                break;
            //发起支付
            case R.id.paymentCheck:
                payConfirm();
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.topMenuRightTv:
                startActivity(new Intent(PayConfirmMecActivity.this, MeterManagerActivity.class));
                break;
            case R.id.readBtn:
                // Manual reading gets the same meter index this screen was opened with.
                Intent intent11 = new Intent(this, ManualMeterReadingActivity.class);
                intent11.putExtra("pos", pos);
                startActivity(intent11);
                break;
        }
    }

    /**
     * Puts all six preset buttons back to the unselected text colour and background before one is
     * highlighted again.
     */
    private void resumePressed() {
        moneyBtn1.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn2.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn3.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn4.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn5.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn6.setTextColor(getResources().getColor(R.color.gray700));
        moneyBtn1.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn2.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn3.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn4.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn5.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
        moneyBtn6.setBackgroundResource(R.drawable.money_chose_btn_bg_press);
    }

    /**
     * Does nothing unless both the input manager and the window token are set.
     */
    private void hideSoftInput() {
        if (manager != null && iBinder != null)
            manager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Posts userNo and companyCode. A success shows the fee detail in mode 1. Code "0401" may
     * carry a bill body that enables mode 2 or leads to the empty view. Any other code shows the
     * server message, and an exception shows the common error.
     */
    private void queryBillInfo() {
        showProgressDialog(getString(R.string.common_loading));
        // The parameters are built as an anonymous HashMap subclass whose initializer block reads
        // userNo and meter.
        HttpUtil.post("/esmeter/queryBillInfo", new HashMap() {
            {
                put("userNo", userNo);
                put("companyCode", meter.getCompanyCode());
            }
        }, BillInfoPojo.class, new HttpUtil.HttpObjectCallBack2() {
            @Override
            public void onSuccess(Object response) {
                dismissProgerssDialog();
                billInfo = (BillInfoPojo) response;
                billInfo.getFeeRecordList();
                // Fees are shown before initPayChannel creates payUtil, and that callback
                // dismisses the progress dialog again.
                showFees(billInfo);
                initPayChannel();
            }

            @Override
            public void onFailed(String code, String msg, Object response) {
                dismissProgerssDialog();
                // no outstanding bill
                if (code.equals("0401")) {
                    billInfo = (BillInfoPojo) response;
                    if (billInfo != null) {
                        // Only the exact lowercase "yes" enables pre-recharge; a null or other
                        // flag leads to the empty view.
                        boolean canPre = "yes".equals(billInfo.getPreRechargeFlag());
                        if (canPre) {
                            // Switching feeType to 2 makes payConfirm read the typed amount and
                            // makes isDeduction always false.
                            feeType = 2;
                            showPreFees(billInfo);
                            initPayChannel();
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrView(msg);
                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showErrView(getString(R.string.common_error));
            }
        });
    }

    /**
     * Shows the pre-recharge layout: the bill detail is hidden and preFeeLL, where the amount is
     * entered, is shown.
     */
    private void showPreFees(BillInfoPojo billInfo) {
        Log.e("showPreFees", "显示预交费");
        contentSV.setVisibility(View.VISIBLE);
        preFeeLL.setVisibility(View.VISIBLE);
        billDetailLL.setVisibility(View.GONE);
        meterInfoLl.setVisibility(View.VISIBLE);
        tab.setVisibility(View.VISIBLE);
        emptyLL.setVisibility(View.GONE);
        errLL.setVisibility(View.GONE);
        setBalance(billInfo == null ? "0.00" : billInfo.getAccountBalance());
        feeTotal = billInfo.getFeesTotal();
        feeTotalTV.setText(feeTotal.concat("元"));
    }

    /**
     * Writes a label, a line break, the amount and a yuan suffix, so "12.50" shows as the label
     * above "12.50元".
     */
    private void setBalance(String str) {
        balance.setText("账户余额：" + "\n" + str + "元");
    }

    /**
     * Fills the bill-mode panel with late fee, balance used, fee money and fee total, and lists
     * each fee record. Each getter is concatenated directly, so each must be non-null.
     */
    private void showFees(BillInfoPojo billInfo) {
        meterInfoLl.setVisibility(View.VISIBLE);
        errLL.setVisibility(View.GONE);
        emptyLL.setVisibility(View.GONE);
        contentSV.setVisibility(View.VISIBLE);
        preFeeLL.setVisibility(View.GONE);
        billDetailLL.setVisibility(View.VISIBLE);
        setBalance(billInfo.getAccountBalance());
        znjTv.setText(billInfo.getZnjMoney().concat("元"));
        balanceCostTv.setText(billInfo.getBalanceExp().concat("元"));
        totalCostTv.setText(billInfo.getFeeMoney().concat("元"));
        feeTotal = billInfo.getFeesTotal();
        feeTotalTV.setText(feeTotal.concat("元"));
        List<FeeRecordPojo> list = billInfo.getFeeRecordList();
        Log.e("billLV", list.size() + "billLV");
        AccontMoneyAdapter accontMoneyAdapter = new AccontMoneyAdapter(this, list);
        billLV.setAdapter(accontMoneyAdapter);
        // The list sits inside a ScrollView, so its height is set from its rows to show every row
        // at once.
        ListScrollUtil.setListViewHeightBasedOnChildren(billLV);
        // With no fee records, the whole fee list block is hidden, while the totals stay visible.
        if (accontMoneyAdapter.getCount() <= 0) {
            feeListLL.setVisibility(View.GONE);
        } else {
            feeListLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when there is nothing to pay and no pre-recharge. It keeps the meter header and shows a
     * zero balance instead of the content.
     */
    private void showEmptyView() {
        meterInfoLl.setVisibility(View.VISIBLE);
        emptyLL.setVisibility(View.VISIBLE);
        setBalance("0.00");
        contentSV.setVisibility(View.GONE);
        errLL.setVisibility(View.GONE);
    }

    /**
     * Hides the meter header and content and shows the message; a null message becomes an empty
     * string.
     */
    private void showErrView(String str) {
        meterInfoLl.setVisibility(View.GONE);
        errText.setText(TextUtils.isEmpty(str) ? "" : str);
        contentSV.setVisibility(View.GONE);
        errLL.setVisibility(View.VISIBLE);
    }

    /**
     * Both picker replies are told apart by resultCode only. With no data an empty Bundle is used,
     * so the lookups return null and fall back to their defaults.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle = data.getExtras();
        }
        switch (resultCode) {
            case 10000:
                // A coupon amount of 5 shows as "5元" in red; a missing amount shows "0元" and
                // couponId becomes empty.
                payRedEnvelope.setText((bundle.get("redPackAMT") == null ? "0" : bundle.get("redPackAMT").toString()) + "元");
                payRedEnvelope.setTextColor(ContextCompat.getColor(PayConfirmMecActivity.this, R.color.red200));
                couponId = bundle.get("redPackId") == null ? "" : bundle.get("redPackId").toString();
                break;

            case 10001:
                // isChildCode marks a chosen bank card. The LL branch stores its details through
                // setLianLianInfo, and the other card branch sets EPAY with a channel id and card
                // number.
                if (bundle.getBoolean("isChildCode")) {
                    payUtil.setHasCard(true);
                    PayTypeEnum payTypeEnum = PayTypeEnum.getPayType(bundle.getString("payChannelCode"));
                    if (payTypeEnum == PayTypeEnum.LL) {
                        payUtil.setPayType(PayTypeEnum.LL);
                        payUtil.setLianLianInfo(bundle);
                        // This local cardNum shadows the field, so the LL branch leaves the field
                        // unchanged.
                        String cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName").toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType").toString();
                        // Only the last four digits are shown: "6222020012345678" gives "5678".
                        // Card type "2" and "3" get the labels marked in the comments, and
                        // anything else gets the fallback label.
                        if (cardNum != null && cardNum.length() >= 4) {
                            String cardNumTmp = cardNum.substring(cardNum.length() - 4, cardNum.length());
                            switch (cardType) {
                                //借记卡
                                case "2":
                                    payChannel.setText(bankName.concat("(").concat(cardNumTmp).concat(")").concat("借记卡"));
                                    break;
                                //信用卡
                                case "3":
                                    payChannel.setText(bankName.concat("(").concat(cardNumTmp).concat(")").concat("信用卡"));
                                    break;
                                default:
                                    payChannel.setText(bankName.concat("(").concat(cardNumTmp).concat(")").concat("未知"));
                                    break;
                            }
                        } else {
                            // A card number shorter than four characters keeps the previous
                            // channel text and only shows a busy toast.
                            showToast("系统繁忙请稍后再试");
                        }
                    } else {
                        payUtil.setPayType(PayTypeEnum.EPAY);
                        payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle.get("payChannelId").toString());
                        // Unlike the LL branch, this assigns the field and also passes the number
                        // to payUtil.
                        cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
                        payUtil.setCardNum(cardNum);
                        String bankName = bundle.get("bankName") == null ? "" : bundle.get("bankName").toString();
                        String cardType = bundle.get("cardType") == null ? "" : bundle.get("cardType").toString();
                        if (cardNum != null && cardNum.length() >= 4) {
                            String cardNumTmp = cardNum.substring(cardNum.length() - 4, cardNum.length());
                            switch (cardType) {
                                //借记卡
                                case "2":
                                    payChannel.setText("(尾号".concat(cardNumTmp).concat(")").concat("借记卡"));
                                    break;
                                //信用卡
                                case "3":
                                    payChannel.setText("(尾号".concat(cardNumTmp).concat(")").concat("信用卡"));
                                    break;
                                default:
                                    payChannel.setText("(尾号".concat(cardNumTmp).concat(")").concat("未知"));
                                    break;
                            }
                        } else {
                            showToast("系统繁忙请稍后再试");
                        }
                    }
                } else {
                    // A channel without a card sets the pay type from its code and clears hasCard.
                    // Without a "payChannel" extra the text falls back to the WeChat label.
                    String payChannelCode = bundle.getString("payChannelCode");
                    payUtil.setPayType(payChannelCode);
                    payUtil.setHasCard(false);
                    payUtil.setPayChannelId(bundle.get("payChannelId") == null ? "" : bundle.get("payChannelId").toString());
                    payChannel.setText(bundle.get("payChannel") == null ? "微信支付" : bundle.getString("payChannel"));
                }
                break;
        }
    }

    /**
     * Builds a new PayChannelUtil and asks it for the default channel for this user, company and
     * business type. The channel text changes only on success, and every outcome dismisses the
     * progress dialog.
     */
    private void initPayChannel() {
        String userId = myApplication.getUserRelatedInfo().getUserId();
        String companyCode = meter.getCompanyCode();
        payUtil = new PayChannelUtil();
        payUtil.getPayChannel(userId, companyCode, BizTypeEnum.ESLINKIC_MEC, new PayChannelUtil.PayChannelCallback() {
            @Override
            public void onGetChannelSuccess(String payChannelText) {
                dismissProgerssDialog();
                payChannel.setText(payChannelText);
            }

            @Override
            public void onGetChannelFailed(String msg) {
                dismissProgerssDialog();
            }

            @Override
            public void onGetChannelException(Exception exp) {
                dismissProgerssDialog();
            }
        });
    }

    /**
     * Builds the order request from billInfo and the chosen mode. It returns early on a bad
     * pre-recharge amount; otherwise it posts the order and continues to deduction or pay.
     */
    private void payConfirm() {
        final StringBuilder feeIdsBuf = new StringBuilder(50);
        if (billInfo != null && billInfo.getFeeRecordList() != null) {
            List<FeeRecordPojo> feeRecordPojos = billInfo.getFeeRecordList();
            // Each fee id is followed by a comma, so ids 11 and 12 give "11,12," with a trailing
            // comma.
            for (FeeRecordPojo feeRecordPojo : feeRecordPojos) {
                feeIdsBuf.append(feeRecordPojo.getFeeId()).append(",");
            }
        }
        final Map<String, String> property = new HashMap<String, String>();
        property.put("userNo", billInfo.getUserNo());
        property.put("userTypeNo", billInfo.getUserTypeNo());
        property.put("organizationNo", billInfo.getOrganizationNo());
        property.put("accountBalance", billInfo.getAccountBalance());
        if (feeType == 1) {
            // When the bill total is zero, payMoney is the sum of feeMoney and znjMoney from
            // NumberCalculateUtil.add, turned into text by concatenation. Otherwise it is the
            // bill's total as given.
            if (isDeduction(billInfo.getFeesTotal())) {
                property.put("payMoney", "" + NumberCalculateUtil.add(Double.parseDouble(billInfo.getFeeMoney()), Double.parseDouble(billInfo.getZnjMoney())));
            } else {
                property.put("payMoney", billInfo.getFeesTotal());
            }
        } else {
            String preMoney = preFeeAount.getText().toString();
            // The amount is put into the map before it is checked, but an empty or refused amount
            // returns before any request is sent.
            property.put("payMoney", preMoney);
            if (StringUtils.isEmpty(preMoney)) {
                showToast("请输入选择预存金额");
                return;
            }
            // Pre-recharge needs at least 30 yuan. Text that is not a number is refused the same way.
            try {
                // "29.99" is refused and "30" passes; the check uses the BigDecimal's double
                // value.
                if (new BigDecimal(preMoney).doubleValue() < 30) {
                    showToast("预存金额不能小于30元，请检查后重新输入！");
                    return;
                }
            } catch (NumberFormatException e) {
                showToast("预存金额不能小于30元，请检查后重新输入！");
                return;
            }
        }
        property.put("feeIdCount", billInfo.getFeeRecordCount());
        property.put("feeIds", feeIdsBuf.toString());
        property.put("companyCode", meter.getCompanyCode());
        property.put("appMeterId", meter.getAppMeterId());
        property.put("businessCode", BizTypeEnum.ESLINKIC_MEC.code());
        property.put("userId", App.getInstance().getUserRelatedInfo().getUserId());
        property.put("subOrgCode", billInfo.getOrganizationNo());
        // The same zero-total test as the payMoney choice, sent as "1" or "0"; in pre-recharge
        // mode it is always "0".
        property.put("deductionFlag", isDeduction(billInfo.getFeesTotal()) ? "1" : "0");
        showProgressDialog("正在提交申请");
        // Disabling the button blocks a second order while this one is in flight. The failure
        // callbacks below and in the pay callbacks turn it back on.
        paymentCheck.setEnabled(false);
        HttpUtil.post("transaction/seltazaBillOrder", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject response) {
                dismissProgerssDialog();
                String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                // "100000" is the success code. The batch number from "result" is kept in the
                // field so the pay callbacks and the card screens can use it.
                if ("100000".equals(responseCode)) {
                    GoldUtil.getGoldUtils().setIsNeedRefreshOrders(true);
                    JSONObject json = (JSONObject) response.get("result");
                    transactionBatchNum = json.get("transactionBatchNum") == null ? "" : json.get("transactionBatchNum").toString();
                    // payUtil must receive the coupon and batch before pay() or deduction runs, as
                    // pay reads the same values.
                    payUtil.setEpayInfo(couponId, transactionBatchNum, BizTypeEnum.ESLINKIC_MEC, "3");
                    showProgressDialog("正在下单");
                    // Mode 1 with a zero total goes to deduction instead of a payment channel;
                    // pre-recharge always goes to pay.
                    if (feeType == 1) {
                        if (isDeduction(billInfo.getFeesTotal())) {
                            deduction(transactionBatchNum);
                        } else {
                            pay();
                        }
                    } else {
                        pay();
                    }
                } else {
                    showAlertSingleDialog(response.getString("message"), false);
                    paymentCheck.setEnabled(true);
                }
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
                paymentCheck.setEnabled(true);
            }
        });
    }

    /**
     * True only in bill mode when the total parses to exactly zero: "0.00" gives true and "3.50"
     * false. In mode 2 it returns false without parsing, and text that is not a number would throw
     * NumberFormatException.
     */
    private boolean isDeduction(String feeTotal) {
        return feeType != 2 && Double.parseDouble(feeTotal) == 0;
    }

    /**
     * Posts the batch number and, on any reply, shows a result dialog with the success text or the
     * server message. The reply path leaves paymentCheck disabled, while the exception path turns
     * it back on.
     */
    private void deduction(final String transactionBatchNum) {
        showProgressDialog("加载中...");
        String url = "transaction/deduction";
        Map<String, String> params = new HashMap<String, String>();
        params.put("transactionBatchNum", transactionBatchNum);
        HttpUtil.post(url, params, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(com.alibaba.fastjson.JSONObject response) {
                dismissProgerssDialog();
                String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                PaySuccessDialog dialog = new PaySuccessDialog(PayConfirmMecActivity.this);
                dialog.show();
                dialog.setType(BizTypeEnum.ESLINKIC_IC, transactionBatchNum);
                Map<String, Object> map = new HashMap<String, Object>();
                if ("100000".equals(responseCode)) {
                    map.put("msg", "缴费成功，感谢您的信任。");
                    map.put("textColor", PaySuccessView.colorSuccess);
                    map.put("btnTitle", "确定");
                } else {
                    map.put("msg", response.getString("message"));
                    map.put("textColor", PaySuccessView.colorFail);
                    map.put("btnTitle", "确定");
                }
                // The same dialog shows both outcomes; only the message and colour taken from
                // PaySuccessView differ.
                dialog.showQueryDone(map, transactionBatchNum);
            }

            @Override
            public void onException(Exception exp) {
                // Like the one in onResponse, this dialog is shown with show() before showQueryDone.
                dismissProgerssDialog();
                paymentCheck.setEnabled(true);
                PaySuccessDialog dialog = new PaySuccessDialog(PayConfirmMecActivity.this);
                dialog.show();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("msg", "缴费遇到问题，请您稍后查看交易记录状态。");
                map.put("textColor", PaySuccessView.colorFail);
                map.put("btnTitle", "确定");
                // No batch number is passed here, unlike the reply path.
                dialog.showQueryDone(map, "");
            }
        });
    }

    /**
     * Passes the batch and coupon to payUtil with this activity as callback, so the result comes
     * back through onInitFailed, the onOrder methods or the onPay methods.
     */
    private void pay() {
        payUtil.pay(this, transactionBatchNum, couponId, this);
    }

    @Override
    public void onInitFailed(PayTypeEnum payType) {
        dismissProgerssDialog();
        paymentCheck.setEnabled(true);
        switch (payType) {
            case WX:
                showToast("您的手机暂未安装微信");
                break;
            case LL:
                Intent intent = new Intent(this, CardBindActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("biztype", BizTypeEnum.ESLINKIC_MEC);
                intent.putExtra("couponId", couponId);
                startActivity(intent);
                break;
            case NULL:
                showToast("请先选择支付方式");
                paymentCheck.setEnabled(true);
                break;
            case EPAY:
                Intent intentEpay = new Intent(this, FillBankCardInfoActivity.class);
                intentEpay.putExtra("transactionBatchNum", transactionBatchNum);
                intentEpay.putExtra("FROM", "3");
                intentEpay.putExtra("biztype", BizTypeEnum.ESLINKIC_MEC);
                intentEpay.putExtra("couponId", couponId);
                intentEpay.putExtra("payChannelId", payUtil.getPayChannelId());
                intentEpay.putExtra("companyCode", meter.getCompanyCode());
                paymentCheck.setEnabled(true);
                startActivity(intentEpay);
                break;
        }
    }

    @Override
    public void onOrderSuccess(String payBatchNum) {
        dismissProgerssDialog();
    }

    @Override
    public void onOrderFailed(String msg) {
        dismissProgerssDialog();
        showAlertSingleDialog(msg, false);
        paymentCheck.setEnabled(true);
    }

    @Override
    public void onOrderException(Exception exp) {
        dismissProgerssDialog();
        showCommonErrToast();
        paymentCheck.setEnabled(true);
    }

    @Override
    public void onPaySuccess(String payBatchNum) {
        GoldUtil.getGoldUtils().setNeedRefresh(true);
        paySuccessPresenter.getTransactionAndPayStatus(BizTypeEnum.ESLINKIC_MEC, payBatchNum, transactionBatchNum);
    }

    @Override
    public void onPayFailed(String msg, String code) {
        showToast(msg);
        paymentCheck.setEnabled(true);
    }
}
