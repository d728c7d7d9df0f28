/*
 * Shows the details of one past transaction, chosen by the batch number and business code in the
 * launching Intent. onCreate maps the business code to a BizTypeEnum, sets the header icon and
 * labels for that type, and sends one HTTP request: phone top-ups go to the mobile charge
 * endpoint, and the other listed types go to the transaction detail endpoint. Each response is
 * routed to one of three handlers (gas/IOT, water/electricity, phone). The handler fills the rows,
 * hides rows that have no data, and turns the status cell into either a label or a button that
 * starts payment or card writing. A broadcast receiver registered in onCreate closes the screen,
 * and the isRegister flag keeps it from being unregistered twice.
 */
package com.nortalor.beihaigas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.seltaza.NewWriteCardActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.BusinessDataPojo;
import com.nortalor.beihaigas.pojo.BuyGasOrIotRechargePojo;
import com.nortalor.beihaigas.pojo.UserTransactionDetailsPojo;
import com.nortalor.beihaigas.pojo.WaterAndElectricityOrderDetail;
import com.nortalor.beihaigas.utils.StringUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.CircleHeaderImageView;
import com.nortalor.beihaigas.view.RiseNumberTextView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen state is filled in two stages: onCreate sets the type-specific labels synchronously, and
 * a network callback later fills the data rows. Fields such as the pojos are therefore null until
 * a successful response arrives.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener
{
    private final String TAG = getClass().getSimpleName();


    private CircleHeaderImageView businessIv;// 图标
    private TextView businessId;// 用户号
    private TextView businessNo;// 表号
    private RiseNumberTextView businessMoney;// 金额
    private TextView name;
    private TextView orderDetailCompany;// 代缴公司
    private TextView payNumber;// 缴费号
    private TextView orderDetailDescribe;// 缴费说明
    private TextView payWay;// 支付方式
    private TextView businessType;// 业务类型
    private TextView businessTime;// 业务时间
    private TextView orderId;
    private TextView gasAmountTv;// 购气量
    private TextView pay;// 状态描述
    private TextView companyName;
    private RelativeLayout top_menu_left_tv;
    private CircleHeaderImageView gascompanyIcon;
    private TextView buyCodeTv;// 买表码
    private TableRow payNumberRow, payTypeRow;
    private TableRow garbageRow, repairRow, gasRow, company;
    private TextView garbageTxt, repairTxt, gasTxt, deductionMoneyText;
    private TableRow buyCodeRow, gasAmountTR;
    private TableRow paymentLL;
    private TextView paymentType;

    /**
     * Set per type in onCreate and read only in the gas handler's status 3 branch, where true
     * gives a green write-card button and false gives a grey label. It defaults to false, so
     * WATER, ELECTRICITY, TELEPHONE and SELTAZA_CODE keep false.
     */
    private boolean isICMeter = false;
    /**
     * Set by the gas and phone handlers just before their status switch. When true, the pay cell
     * already holds text derived from the server's description, and the switch only changes colour
     * and click behaviour.
     */
    private boolean isHasStatusDescript = false;
    /**
     * Comes from the "is2Write" extra and defaults to false. When true, the gas handler shows a
     * write-card prompt after the details load.
     */
    private boolean istoWrite;

    /**
     * Set to this in onCreate; the inner receiver calls finish through it.
     */
    public OrderDetailsActivity instance = null;

    private OrderDetailsFinishReceiver orderDetailsFinishReceiver;
    /**
     * True right after registerReceiver. Both onDestroy and the receiver clear it before
     * unregistering, so unregisterReceiver runs at most once.
     */
    private boolean isRegister;


    /**
     * Sent as "transactionBatchNum" to the transaction detail endpoint and as "transId" to the
     * phone endpoint. It is also forwarded to the payment and write-card screens.
     */
    private String transactionBatchNum;

    /**
     * Raw code from the Intent; the gas handler compares it directly with enum codes and passes it
     * on to the payment screen.
     */
    private String businessCode;

    /**
     * Filled only by the water/electricity handler, from the nested business data of that
     * response.
     */
    private BusinessDataPojo businessDataPojo;


    //用户最近的交易流水列表详情
    private UserTransactionDetailsPojo userTransactionDetailsPojo;
    //用户最近的交易流水列表（燃气和物联网）详情
    private BuyGasOrIotRechargePojo buyGasOrIotRechargePojo;
    //水/电 代付 交易的对象
    private WaterAndElectricityOrderDetail waterAndElectricityOrderDetail;
    /**
     * Derived once in onCreate and read again in the response callback, so request and response
     * handling always agree on the type.
     */
    private BizTypeEnum bizTypeEnum;
    private String meterNo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setTitle(getString(R.string.orderDetail));

        // The receiver's onReceive finishes the screen through this reference.
        instance = this;

        // 注册广播，收到广播结束本页面。
        orderDetailsFinishReceiver = new OrderDetailsFinishReceiver();
        IntentFilter intentfilter = new IntentFilter();
        // This action string must match the one checked in OrderDetailsFinishReceiver.onReceive,
        // or the broadcast is filtered in but ignored.
        intentfilter.addAction("cn.abel.action.broadcast");
        registerReceiver(orderDetailsFinishReceiver, intentfilter);
        // Marks the receiver as live so onDestroy knows it still has to unregister it.
        isRegister = true;


        // 初始化视图
        transactionBatchNum = getIntent().getStringExtra("transactionBatchNum"); // 流水号
        businessCode = getIntent().getStringExtra("businessCode");// 业务代码
        // The extra key is "is2Write", not the field name; callers must use that key for the auto
        // prompt to appear.
        istoWrite = getIntent().getBooleanExtra("is2Write", false);

        businessIv = (CircleHeaderImageView) findViewById(R.id.businessPic);
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        gasAmountTR = (TableRow) findViewById(R.id.buyGasTr);
        gasAmountTv = (TextView) findViewById(R.id.buyGasTv);
        name = (TextView) findViewById(R.id.name);
        businessId = (TextView) findViewById(R.id.businessId);
        businessNo = (TextView) findViewById(R.id.businessNo);
        businessMoney = (RiseNumberTextView) findViewById(R.id.businessMoney);
        deductionMoneyText = (TextView) findViewById(R.id.deductionMoneyText);
        orderDetailCompany = (TextView) findViewById(R.id.orderDetailCompany);

        payNumber = (TextView) findViewById(R.id.payNumber);
        payTypeRow = (TableRow) findViewById(R.id.payTypeRow);
        garbageRow = (TableRow) findViewById(R.id.garbageRow);
        buyCodeRow = (TableRow) findViewById(R.id.buyCodeTr);
        repairRow = (TableRow) findViewById(R.id.repairRow);
        company = (TableRow) findViewById(R.id.company);
        gasRow = (TableRow) findViewById(R.id.gasRow);
        payNumberRow = (TableRow) findViewById(R.id.payNumberRow);
        orderDetailDescribe = (TextView) findViewById(R.id.orderDetailDescribe);

        payWay = (TextView) findViewById(R.id.payWay);
        businessType = (TextView) findViewById(R.id.businessType);
        businessTime = (TextView) findViewById(R.id.businessTime);
        orderId = (TextView) findViewById(R.id.orderId);
        // The order id row is filled from the Intent at once, so it is visible even if the request
        // later fails.
        orderId.setText(transactionBatchNum);
        pay = (TextView) findViewById(R.id.pay);
        companyName = (TextView) findViewById(R.id.companyName);
        gascompanyIcon = (CircleHeaderImageView) findViewById(R.id.gasCompanyIcon);


        garbageTxt = (TextView) findViewById(R.id.garbageTxt);
        repairTxt = (TextView) findViewById(R.id.repairTxt);
        buyCodeTv = (TextView) findViewById(R.id.buyCodeTv);
        paymentType = (TextView) findViewById(R.id.paymentType);
        paymentLL = (TableRow) findViewById(R.id.paymentLL);
        gasTxt = (TextView) findViewById(R.id.gasTxt);

        // Only the back area is wired here; the pay cell gets its listener later, depending on the
        // status.
        top_menu_left_tv.setOnClickListener(this);

        bizTypeEnum = BizTypeEnum.ofBizCode(businessCode);
        // Each case sets the icon and labels first and then starts exactly one request. The
        // default case starts none, so an unmapped type shows only the order id.
        switch (bizTypeEnum) {
            case IC:
                // isICMeter decides later whether status 3 offers card writing.
                isICMeter = true;
                businessIv.setImageResource(R.mipmap.ic_icon);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailDescribe));
                getGasOrderDetails();
                break;
            case IOT:
                isICMeter = false;
                businessIv.setImageResource(R.mipmap.things_icon);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailDescribe));
                orderDetailCompany.setText(getResources().getString(R.string.orderDetailGasCompany));
                getGasOrderDetails();
                break;
            // Water and electricity use the payment-company label and hide the gas company logo.
            // Their response goes to the water/electricity handler.
            case WATER:
                businessIv.setImageResource(R.mipmap.water_icon);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailType));
                orderDetailCompany.setText(getResources().getString(R.string.orderDetailPaymentCompany));
                gascompanyIcon.setVisibility(View.GONE);
                getGasOrderDetails();
                break;
            case ELECTRICITY:
                businessIv.setImageResource(R.mipmap.electric_icon);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailType));
                orderDetailCompany.setText(getResources().getString(R.string.orderDetailPaymentCompany));
                gascompanyIcon.setVisibility(View.GONE);
                getGasOrderDetails();
                break;
            // Telephone is the only type that shows the pay-number row (filled with the face
            // price) and hides the company rows. It is also the only type that uses the phone
            // endpoint.
            case TELEPHONE:
                businessIv.setImageResource(R.mipmap.order_phone);
                payNumberRow.setVisibility(View.VISIBLE);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailDescribe));
                orderDetailCompany.setVisibility(View.GONE);
                company.setVisibility(View.GONE);
                getPhoneOrderDetails();
                break;
            case ESLINKIC_IC:
                isICMeter = true;
                businessIv.setImageResource(R.mipmap.ic_icon);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailDescribe));
                orderDetailCompany.setText(getResources().getString(R.string.orderDetailGasCompany));
                getGasOrderDetails();
                break;
            case ESLINKIC_MEC:
                isICMeter = false;
                businessIv.setImageResource(R.mipmap.mechanical_meter);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailDescribe));
                orderDetailCompany.setText(getResources().getString(R.string.orderDetailGasCompany));
                getGasOrderDetails();
                break;
            // isICMeter stays false here, so a status 3 order of this type shows a grey label
            // instead of a write-card button.
            case SELTAZA_CODE:
                businessIv.setImageResource(R.mipmap.code_meter_icon);
                orderDetailDescribe.setText(getResources().getString(R.string.orderDetailDescribe));
                orderDetailCompany.setText(getResources().getString(R.string.orderDetailGasCompany));
                getGasOrderDetails();
                break;
            case SELTAZA_IOT:
                businessIv.setImageResource(R.mipmap.things_icon);
                // SELTAZA_IOT is treated as an IC meter here, so a status 3 order of this type
                // offers the write-card action.
                isICMeter = true;
                getGasOrderDetails();
                break;
            default:
                break;
        }

            // Stores the current batch number in the private "STATE" preferences under
            // "transactionBatchNum". commit writes synchronously, replacing any earlier value.
            SharedPreferences share = getSharedPreferences("STATE", Context.MODE_PRIVATE);
            share.edit().putString("transactionBatchNum", transactionBatchNum).commit();






    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Skips unregistering when the receiver already unregistered itself on the finish
        // broadcast.
        if (orderDetailsFinishReceiver != null && isRegister)
        {
            isRegister = false;
            unregisterReceiver(orderDetailsFinishReceiver);
        }
    }

    public void getGasOrderDetails()
    {
        // Used for gas, IOT, water and electricity orders alike. The same two parameters are sent,
        // and the response handler is chosen by bizTypeEnum.
        Map<String, String> property = new HashMap<>();
        property.put("transactionBatchNum", transactionBatchNum);// 系统分配给交互流水号


        property.put("businessCode", businessCode);// 业务代码

        // The dialog shown here is dismissed by onException or by whichever handler processes the
        // response.
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("transaction/transactionDetail", property, new HttpUtil.HttpJSONCallBack()
            {
                @Override
                public void onException(Exception exp)
                {
                    // On any network exception, the dialog is closed and a generic error toast is
                    // shown; no fields are filled.
                    dismissProgerssDialog();
                    showCommonErrToast();
                }

                @Override
                public void onResponse(JSONObject response)
                {
                    // The request type was already picked in onCreate, so the response is routed
                    // by the same enum; IC, IOT and the SELTAZA types share the gas layout.
                    if (BizTypeEnum.IC == bizTypeEnum
                            || BizTypeEnum.IOT == bizTypeEnum
                            || BizTypeEnum.ESLINKIC_IC == bizTypeEnum
                            || BizTypeEnum.ESLINKIC_MEC == bizTypeEnum
                            || BizTypeEnum.SELTAZA_CODE == bizTypeEnum
                            || BizTypeEnum.SELTAZA_IOT ==bizTypeEnum) {
                        handlerGasTransactionDetail(response);
                    } else if (BizTypeEnum.WATER == bizTypeEnum || BizTypeEnum.ELECTRICITY == bizTypeEnum) {
                        // Water and electricity responses have a different shape, with the
                        // business data nested in a separate object, so they need their own
                        // handler.
                        handlerWaterAndElectricityDetail(response);
                    }

                }
            });
    }

    /**
     * 手机充值订单详情
     */
    public void getPhoneOrderDetails()
    {
        Map<String, String> property = new HashMap<>();
        // The phone endpoint expects the batch number under the key "transId" rather than
        // "transactionBatchNum".
        property.put("transId", transactionBatchNum);// 系统分配给交互流水号
        property.put("businessCode", businessCode);// 业务代码


        // Like the gas request, this dialog is closed either in onException or at the start of
        // handlerPhoneTransactionDetail.
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("mobilecharge/getChargeRecordDetail", property, new HttpUtil.HttpJSONCallBack()
            {



                @Override
                public void onException(Exception exp)
                {
                    dismissProgerssDialog();
                    showCommonErrToast();
                }

                @Override
                public void onResponse(JSONObject response)
                {

                    // The phone handler dismisses the progress dialog itself before parsing.
                    handlerPhoneTransactionDetail(response);
                }
            });
    }

    /**
     * Fills the screen for water and electricity orders. It parses "result" into a
     * WaterAndElectricityOrderDetail, takes the payment number, amount and company from its
     * business data, and then maps pay type and numeric status to labels.
     */
    private void handlerWaterAndElectricityDetail(Object object) {
        dismissProgerssDialog();
        JSONObject jsonStr = (JSONObject) object;

        // A missing responseCode becomes the empty string, which fails the success check and leads
        // to the message dialog.
        String resCode = jsonStr.get("responseCode") == null ? "" : jsonStr.get("responseCode").toString();

        // Only the code "100000" counts as success. Any other code shows the server's "message"
        // field in a single-button dialog.
        if ("100000".equals(resCode)) {
            JSONObject jb = (JSONObject) jsonStr.get("result");
            waterAndElectricityOrderDetail = JSON.toJavaObject(jb, WaterAndElectricityOrderDetail.class);
            businessDataPojo = waterAndElectricityOrderDetail.getBusinessDate();

            // Water and electricity rows always show the logged-in user's name, since this
            // response has no meter nickname.
            name.setText(App.getInstance().getUserRelatedInfo().getUserName());
            businessId.setText(businessDataPojo.getPaymentNumber());
            // The amount label is animated the same way in all three handlers: withNumber with the
            // amount and 2, a duration of 500, then start.
            businessMoney.withNumber("", businessDataPojo.getAmount(), "", 2);
            businessMoney.setDuration(500);
            businessMoney.start();
            String readPackAmt = waterAndElectricityOrderDetail.getRedPackAmt();
            // The red-packet line appears only when an amount is present; for example "5" renders
            // as "(红包已抵扣5元)".
            if (TextUtils.isEmpty(readPackAmt)) {
                deductionMoneyText.setVisibility(View.GONE);
            } else {
                deductionMoneyText.setVisibility(View.VISIBLE);
                deductionMoneyText.setText("(红包已抵扣" + readPackAmt + "元)");
            }
            companyName.setText(businessDataPojo.getCompanyName());
            //支付类型
            String payType = waterAndElectricityOrderDetail.getPayType();
            // An empty pay type hides the row. ALI, WX and LL map to their names, EPAY hides the
            // row, and any other code shows "未知".
            if (TextUtils.isEmpty(payType)){
                payTypeRow.setVisibility(View.GONE);
            }else {
                payTypeRow.setVisibility(View.VISIBLE);
                if (PayTypeEnum.ALI.getCode().equals(payType)){
                    payWay.setText("支付宝支付");
                }else if (PayTypeEnum.WX.getCode().equals(payType)){
                    payWay.setText("微信支付");
                }else if (PayTypeEnum.LL.getCode().equals(payType)){
                    payWay.setText("连连支付");
                }else if (PayTypeEnum.EPAY.getCode().equals(payType)){
                    payTypeRow.setVisibility(View.GONE);
                }else {
                    payWay.setText("未知");
                }
            }
            businessType.setText(waterAndElectricityOrderDetail.getTransactionDescribe());
            businessTime.setText(waterAndElectricityOrderDetail.getLastModifyTime());

            //支付状态
            int transactionStatus = waterAndElectricityOrderDetail.getTransactionStatus();
            // Statuses 1 to 5 get fixed labels, and any other value uses the server's status
            // description. Every branch paints the cell grey, and no branch opens a payment
            // screen.
            switch (transactionStatus) {
                case 0:
                    //待付款
                    pay.setText("立即缴费");
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    // A pending water/electricity bill cannot be paid from here; tapping only
                    // tells the user to query the bill again.
                    pay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("账单信息可能有变，请重新查询缴费！");
                        }
                    });
                    break;
                case 1:
                    //交易完成
                    pay.setText("交易完成");
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                case 2:
                    pay.setText("交易取消");
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                case 3:
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    pay.setText("缴费中");
                    break;
                case 4:
                    pay.setText("退款中");
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                case 5:
                    pay.setText("已退款");
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                default:
                    pay.setText(waterAndElectricityOrderDetail.getStatusDescript());
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
            }
        } else {
            // On failure, nothing is filled and the server message is shown in a dialog.
            showAlertSingleDialog(jsonStr.getString("message"),false);
        }
    }

    /**
     * 燃气充值详情处理
     *
     * @param object
     */
    private void handlerGasTransactionDetail(Object object)
    {
        // Fills the screen for gas, IOT and meter orders and sets up the pay cell. It first fills
        // the rows, then writes status text from the server description, then applies the numeric
        // status switch for colour and click handling, and finally shows the optional write-card
        // prompt.
        dismissProgerssDialog();
        JSONObject jsonStr = (JSONObject) object;

            String resCode = jsonStr.get("responseCode") == null ? "" : jsonStr.get("responseCode").toString();

            if ("100000".equals(resCode))
            {
                JSONObject jb = (JSONObject) jsonStr.get("result");
                // The same "result" object is parsed twice: once as the transaction record
                // (status, pay type, logo, red packet) and, through its nested "businessDate", as
                // the meter record (archive code, amount, meter, IC type).
                userTransactionDetailsPojo = JSON.toJavaObject(jb, UserTransactionDetailsPojo.class);
                buyGasOrIotRechargePojo = JSON.toJavaObject((JSONObject) jb.get("businessDate"),
                        BuyGasOrIotRechargePojo.class);

                // The meter nickname is preferred; an empty nickname falls back to the logged-in
                // user's name.
                if (TextUtils.isEmpty(buyGasOrIotRechargePojo.getMeterNickName()))
                {
                    name.setText(App.getInstance().getUserRelatedInfo().getUserName());
                } else
                {
                    name.setText(buyGasOrIotRechargePojo.getMeterNickName());
                }

                // The gas volume row appears only when a purchase amount is present; the value
                // goes through StringUtil.getIntStr and is suffixed with 方.
                if (!TextUtils.isEmpty(buyGasOrIotRechargePojo.getPurchaseGas())) // 购气量不为空时才显示购气量
                {
                    gasAmountTv.setText(StringUtil.getIntStr(buyGasOrIotRechargePojo.getPurchaseGas()) + "方");
                    gasAmountTR.setVisibility(View.VISIBLE);
                } else
                {
                    gasAmountTR.setVisibility(View.GONE);
                }

                businessId.setText("户号：" + buyGasOrIotRechargePojo.getArchivesCode());
                businessMoney.withNumber("", buyGasOrIotRechargePojo.getAmount(), "", 2);
                businessMoney.setDuration(500);
                businessMoney.start();
                // The meter number text is prepared, but its view is hidden on the next line, so
                // only the archive code is shown.
                businessNo.setText("表号：" + buyGasOrIotRechargePojo.getMeterNo());
                businessNo.setVisibility(View.GONE);

                boolean isNeed = false;

                //为1时显示为余额支付
                if("1".equals(userTransactionDetailsPojo.getDeductionFlag())){
                    paymentType.setText("余额支付");
                    paymentLL.setVisibility(View.VISIBLE);
                }else {
                    paymentLL.setVisibility(View.GONE);
                }
                // Same red-packet rule as in the other handlers, here read from the transaction
                // record.
                String readPackAmt = userTransactionDetailsPojo.getRedPackAmt();
                if (TextUtils.isEmpty(readPackAmt)) {
                    deductionMoneyText.setVisibility(View.GONE);
                } else {
                    deductionMoneyText.setVisibility(View.VISIBLE);
                    deductionMoneyText.setText("(红包已抵扣" + readPackAmt + "元)");
                }
                companyName.setText(userTransactionDetailsPojo.getTransactionObjectDescribe());
                // The buy code row appears only for orders that carry a buy code.
                if (TextUtils.isEmpty(buyGasOrIotRechargePojo.getBuyCode())) {
                    buyCodeRow.setVisibility(View.GONE);
                } else {
                    //使用买表码交易标志
                    buyCodeRow.setVisibility(View.VISIBLE);
                    buyCodeTv.setText(buyGasOrIotRechargePojo.getBuyCode());
                }
                String gasCompanyImgUrl = userTransactionDetailsPojo.getLogo();
                // The logo loads only for a non-empty URL, using the same gas company mipmap as
                // placeholder and error image. With no URL, the icon keeps its layout default.
                if (!TextUtils.isEmpty(gasCompanyImgUrl)) {
                    Picasso.with(this).load(gasCompanyImgUrl).placeholder(R.mipmap.gascompany).error(R.mipmap.gascompany).into(gascompanyIcon);
                }

                boolean isNeedShowOtherFees = false;

                if (isNeed) {
                    isNeedShowOtherFees = true;
                }

                if (isNeedShowOtherFees) {
                    isNeedShowOtherFee(true);
                } else {
                    isNeedShowOtherFee(false);
                }

                // Same pay-type mapping as in the water handler, applied to the transaction
                // record's pay type.
                String payType = userTransactionDetailsPojo.getPayType();
                if (TextUtils.isEmpty(payType)){
                    payTypeRow.setVisibility(View.GONE);
                }else {
                    payTypeRow.setVisibility(View.VISIBLE);
                    if (PayTypeEnum.ALI.getCode().equals(payType)){
                        payWay.setText("支付宝支付");
                    }else if (PayTypeEnum.WX.getCode().equals(payType)){
                        payWay.setText("微信支付");
                    }else if (PayTypeEnum.LL.getCode().equals(payType)){
                        payWay.setText("连连支付");
                    }else if (PayTypeEnum.EPAY.getCode().equals(payType)){
                        payTypeRow.setVisibility(View.GONE);
                    }else {
                        payWay.setText("未知");
                    }
                }

                businessType.setText(userTransactionDetailsPojo.getTransactionDescribe());
                businessTime.setText(userTransactionDetailsPojo.getLastModifyTime());
                int transactionStatus = userTransactionDetailsPojo.getTransactionStatus(); // 支付状态
                // The server description takes priority over the numeric status for the label
                // text. The numeric switch below still sets colour and listeners, and fills text
                // only when the description is empty.
                String statusDescript = userTransactionDetailsPojo.getStatusDescript();
                if (!TextUtils.isEmpty(statusDescript)) {
                    // A "待付款" description is relabelled by type. ESLINKIC_MEC gets a toast-only
                    // button, IC and ESLINKIC_IC get a grey "立即付款", and the other types get "立即付款"
                    // with colour left to the switch below.
                    if (statusDescript.equals("待付款")) {
                        if (bizTypeEnum == BizTypeEnum.ESLINKIC_MEC) {
                            pay.setText("立即缴费");
                            pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                            pay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showToast("账单信息可能有变，请重新查询缴费！");
                                }
                            });
                        } else if (bizTypeEnum == BizTypeEnum.ESLINKIC_IC || bizTypeEnum == BizTypeEnum.IC) {
                            pay.setText("立即付款");
                            pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                        } else {
                            pay.setText("立即付款");
                        }
                    } else if (statusDescript.equals("待写卡")) {
                        pay.setText("立即写卡");
                    } else {
                        pay.setText(statusDescript);
                    }
                    isHasStatusDescript = true;
                } else {
                    isHasStatusDescript = false;
                }

                switch (transactionStatus) {
                    case 0:
                        // 待付款
                        if (!isHasStatusDescript) {
                            pay.setText("立即付款");
                        }
                        // Checks the raw businessCode against the enum codes. IC, ESLINKIC_IC and
                        // ESLINKIC_MEC stay grey with no payment listener, while the other gas
                        // types get a green button that opens the gas payment screen.
                        if (businessCode.equals(BizTypeEnum.ESLINKIC_IC.code()) ||
                                businessCode.equals(BizTypeEnum.ESLINKIC_MEC.code())||
                                businessCode.equals(BizTypeEnum.IC.code())) {
                            pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                        } else {
                            pay.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
                            pay.setOnClickListener(new OnClickListener() {
                                // 立刻缴费按钮
                                @Override
                                public void onClick(View arg0) {
                                    // 友盟统计
                                    MobclickAgent.onEvent(OrderDetailsActivity.this, "click");
                                    MobclickAgent.onEvent(OrderDetailsActivity.this, "click", "账单付款按钮");

                                    // The payment screen receives the archive code, amount and
                                    // company code from the meter record. businessCode is sent
                                    // under both "businessCode" and "bizType".
                                    Intent intent = new Intent(OrderDetailsActivity.this, ChoosePayForGasHisActivity.class);
                                    intent.putExtra("businessCode", businessCode);
                                    intent.putExtra("transactionBatchNum", transactionBatchNum);
                                    intent.putExtra("archieveCode", buyGasOrIotRechargePojo.getArchivesCode());
                                    intent.putExtra("amount", buyGasOrIotRechargePojo.getAmount());
                                    intent.putExtra("companyCode", buyGasOrIotRechargePojo.getCompanyCode());
                                    intent.putExtra("bizType", businessCode);
                                    startActivity(intent);
                                }
                            });
                        }
                        break;
                    case 1:
                        // 交易完成
                        if (!isHasStatusDescript) {
                            pay.setText("交易完成");
                        }
                        pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                        break;
                    case 2:
                        // 交易取消
                        if (!isHasStatusDescript) {
                            pay.setText("交易取消");
                        }
                        pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                        break;
                    // For IC-treated types (IC, ESLINKIC_IC, SELTAZA_IOT), an in-progress order
                    // becomes a green write-card button; other types show a grey "充值中" label.
                    case 3:
                        // 充值中
                        if (isICMeter) // IC卡表可直接写卡
                        {
                            pay.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
                            if (!isHasStatusDescript) {
                                pay.setText("立即写卡");
                            }
                            pay.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    toWrite();
                                }
                            });
                        } else {
                            pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                            if (!isHasStatusDescript) {
                                pay.setText("充值中");
                            }
                        }
                        break;
                    case 4:
                        // 退款中
                        if (!isHasStatusDescript) {
                            pay.setText("退款中");
                        }
                        pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                        break;
                    case 5:
                        // 已退款
                        if (!isHasStatusDescript) {
                            pay.setText("已退款");
                        }
                        pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                        break;
                    default:
                        break;
                }


                // The prompt appears after the rows are filled, whatever the status. Cancel only
                // closes it, and confirm closes it and calls toWrite.
                if (istoWrite) // 进入页面直接弹对话框，询问写卡
                {
                    this.showDoubleAlertDialog("该订单未写卡，是否立即写卡？", "取消", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            toWrite();
                        }
                    });
                }
            } else {
                showAlertSingleDialog(jsonStr.getString("message"),false);
            }



    }

    /**
     * Opens the card-writing screen for the current order. It relies on both pojos from a
     * successful gas response, so it is reached only from the gas handler's status 3 button or its
     * write prompt.
     */
    private void toWrite()
    {

        // 友盟统计
        MobclickAgent.onEvent(OrderDetailsActivity.this, "click");
        MobclickAgent.onEvent(OrderDetailsActivity.this, "click", "写卡按钮（账单）");
        // The meter record's IC type code is mapped to an ICCardTypeEnum, which is passed as a
        // serializable extra.
        ICCardTypeEnum icCardTypeType = ICCardTypeEnum.ofBizCardTypeCode(buyGasOrIotRechargePojo.getIcType());

        Intent gotoWriteCard = new Intent(OrderDetailsActivity.this, NewWriteCardActivity.class);
        gotoWriteCard.putExtra("transactionBatchNum",transactionBatchNum);
        gotoWriteCard.putExtra("icCardType",icCardTypeType);
        gotoWriteCard.putExtra("appMeterId",buyGasOrIotRechargePojo.getAppMeterId());
        gotoWriteCard.putExtra("factoryCode",buyGasOrIotRechargePojo.getFactoryCode());
        // The company code for writing comes from the transaction record's sub-organisation code,
        // not from the meter record's company code used for payment.
        gotoWriteCard.putExtra("companyCode",userTransactionDetailsPojo.getSubOrgCode());

        startActivityForResult(gotoWriteCard, 0);

        // This screen finishes right after launching, so going back from the write-card screen
        // does not return here.
        finish();
    }

    /**
     * Shows or hides the garbage, repair and gas fee rows together.
     */
    private void isNeedShowOtherFee(boolean isNeeded)
    {

        if (isNeeded)
        {
            garbageRow.setVisibility(View.VISIBLE);
            repairRow.setVisibility(View.VISIBLE);
            gasRow.setVisibility(View.VISIBLE);
        } else
        {
            garbageRow.setVisibility(View.GONE);
            repairRow.setVisibility(View.GONE);
            gasRow.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the screen for phone top-ups from a single UserTransactionDetailsPojo. It shows the
     * number, holder, actual and face price, pay style and status, and turns a pending order into
     * a button to the phone payment screen.
     */
    private void handlerPhoneTransactionDetail(Object object)
    {
        dismissProgerssDialog();
        JSONObject jsonStr = (JSONObject) object;
        String resCode = jsonStr.get("responseCode") == null ? "" : jsonStr.get("responseCode").toString();

        if ("100000".equals(resCode))
        {
            JSONObject jb = (JSONObject) jsonStr.get("result");
            userTransactionDetailsPojo = new UserTransactionDetailsPojo();
            userTransactionDetailsPojo = JSON.toJavaObject(jb, UserTransactionDetailsPojo.class);

            // For phone orders, the user-number row holds the mobile number being topped up.
            String phoneNo = userTransactionDetailsPojo.getMobilePhone();
            businessId.setText(phoneNo);

            String phoneHolder = userTransactionDetailsPojo.getMobilePhoneHolder();

            // An empty holder name shows "不在通讯录中" instead of a blank name.
            if (!TextUtils.isEmpty(phoneHolder))
            {
                name.setText(phoneHolder);
            } else
            {
                name.setText("不在通讯录中");
            }
            // The large amount is the actual price charged; the face value of the top-up goes into
            // the pay-number row below.
            businessMoney.withNumber("", userTransactionDetailsPojo.getFactPrice(), "", 2);
            businessMoney.setDuration(500);
            businessMoney.start();
            String readPackAmt = userTransactionDetailsPojo.getRedPackAmt();
            if (TextUtils.isEmpty(readPackAmt)) {
                deductionMoneyText.setVisibility(View.GONE);
            } else {
                deductionMoneyText.setVisibility(View.VISIBLE);
                deductionMoneyText.setText("(红包已抵扣" + readPackAmt + "元)");
            }
            payNumber.setText(userTransactionDetailsPojo.getFacePrice());

            businessType.setText(userTransactionDetailsPojo.getTransDescribe());
            businessTime.setText(userTransactionDetailsPojo.getCreateTime());
            // The phone record names its pay type "payStyle", but the mapping to labels is the
            // same as in the other handlers.
            String payType = userTransactionDetailsPojo.getPayStyle();
            if (TextUtils.isEmpty(payType)){
                findViewById(R.id.payTypeRow).setVisibility(View.GONE);
            }else {
                findViewById(R.id.payTypeRow).setVisibility(View.VISIBLE);
                if (PayTypeEnum.ALI.getCode().equals(payType)){
                    payWay.setText("支付宝支付");
                }else if (PayTypeEnum.WX.getCode().equals(payType)){
                    payWay.setText("微信支付");
                }else if (PayTypeEnum.LL.getCode().equals(payType)){
                    payWay.setText("连连支付");
                }else if (PayTypeEnum.EPAY.getCode().equals(payType)){
                    payTypeRow.setVisibility(View.GONE);
                }else {
                    payWay.setText("未知");
                }
            }

            // Phone status arrives as a string code, so the switch below matches "0" to "5" as
            // strings rather than ints.
            String transactionStatus = userTransactionDetailsPojo.getTranStatusCode(); // 支付状态
            String tranStatusContent = userTransactionDetailsPojo.getTranStatusContent();
            if (!TextUtils.isEmpty(tranStatusContent))
            {
                // Both "等待付款" and "待付款" turn into the "立即付款" label; any other content is shown as
                // it is.
                if (tranStatusContent.equals("等待付款") || tranStatusContent.equals("待付款"))
                {
                    pay.setText("立即付款");

                } else
                {
                    pay.setText(tranStatusContent);
                }
                isHasStatusDescript = true;
            } else
            {
                isHasStatusDescript = false;
            }
            switch (transactionStatus)
            {
                // Unlike the gas handler, a pending phone order is always payable here: a green
                // button opens the phone payment screen with the batch number and the TELEPHONE
                // code.
                case "0":
                    // 待付款
                    if (!isHasStatusDescript)
                    {
                        pay.setText("立即付款");
                    }
                    pay.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
                    pay.setOnClickListener(new OnClickListener()
                    {
                        // 立刻缴费按钮
                        @Override
                        public void onClick(View arg0)
                        {

                            // 友盟统计
                            MobclickAgent.onEvent(OrderDetailsActivity.this, "click");
                            MobclickAgent.onEvent(OrderDetailsActivity.this, "click", "账单付款按钮");

                            Intent intent = new Intent(OrderDetailsActivity.this, ChoosePayForPhoneHisActivity.class);
                            intent.putExtra("transactionBatchNum", transactionBatchNum);
                            intent.putExtra("bizType", BizTypeEnum.TELEPHONE.code());
                            startActivity(intent);

                        }
                    });
                    break;
                case "1":
                    // 交易完成
                    if (!isHasStatusDescript)
                    {
                        pay.setText("交易完成");
                    }
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                case "2":
                    // 交易取消
                    if (!isHasStatusDescript)
                    {
                        pay.setText("交易取消");
                    }
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                case "3":
                    // 充值中
                    if (!isHasStatusDescript)
                    {
                        pay.setText("充值中");
                    }
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                case "4":
                    // 退款中
                    if (!isHasStatusDescript)
                    {
                        pay.setText("退款中");
                    }
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                case "5":
                    // 已退款
                    if (!isHasStatusDescript)
                    {
                        pay.setText("已退款");
                    }
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
                // An unknown code with no status content falls back to the record's statusDescript
                // field, which differs from tranStatusContent.
                default:
                    if (!isHasStatusDescript)
                    {
                        pay.setText(userTransactionDetailsPojo.getStatusDescript());
                    }
                    pay.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                    break;
            }
        } else
        {
            showAlertSingleDialog(jsonStr.getString("message"),false);
        }
    }

    /**
     * Closes this screen when the "cn.abel.action.broadcast" action arrives, typically sent by
     * another screen to dismiss order details.
     */
    public class OrderDetailsFinishReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A null intent or action is ignored, so equals is never called on null.
            if (intent == null || intent.getAction() == null)
            {
                return;
            }
            if (intent.getAction().equals("cn.abel.action.broadcast"))
            {
                // The flag is cleared before unregistering so that onDestroy does not unregister
                // the same receiver a second time.
                isRegister = false;
                unregisterReceiver(this);
                instance.finish();
            }
        }
    }

    /**
     * Handles only the top-left back area; the pay cell and dialogs use their own listeners.
     */
    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.topMenuLeftTv:
                finish();
                break;

            default:
                break;
        }
    }

}
