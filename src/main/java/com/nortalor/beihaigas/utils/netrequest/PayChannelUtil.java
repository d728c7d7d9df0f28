/*
 * Runs a payment flow through four channels (Alipay, WeChat Pay, LianLian and Epay), from choosing
 * a channel to reporting the payment result. A channel is set first, either from the server
 * through getPayChannel or from a card through setPayChannel or setPayType. For Epay, setEpayInfo
 * must also fill the request. pay() then stores the activity, batch number, coupon and callback,
 * and starts the matching init method. Each init method posts an order request whose handler
 * launches the channel SDK. Alipay and LianLian results are posted to the shared static payHandler
 * tagged with the what codes, and handlerLLPay, handlerAliPay and handlerWxPay turn a raw result
 * into PayCallback calls.
 */
package com.nortalor.beihaigas.utils.netrequest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.PayTypeEnum;
import com.nortalor.beihaigas.pojo.CardDetailPojo;
import com.nortalor.beihaigas.pojo.EpayRequestPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;

import java.util.HashMap;
import java.util.Map;

public class PayChannelUtil {

    /**
     * Message what codes that tag SDK results posted to payHandler, so a result can be routed to
     * the right channel handler.
     */
    public static  final int ALI_PAY = 10001;
    public static  final int WX_PAY = 10002;
    public static  final int LL_PAY = 10003;
    public static  final int EPAY_PAY = 1004;


    /**
     * Built by setEpayInfo and passed as it stands to EpayUtil.Epay, so it holds whatever card and
     * channel values were current when setEpayInfo last ran.
     */
    EpayRequestPojo epayRequestPojo = new EpayRequestPojo();

    //上下文
    Activity context;
    //联联支付信息
    //手机号码
    String mobile;
    //身份证号码
    String certificateNum;
    //开户银行编号
    String bankCode;
    //银行卡号
    String cardNum;
    //持卡人姓名
    String accountName;
    //支付渠道编号
    String payChannelId;
    //交易流水批次号
    String transactionBatchNum;
    //是否关联银行卡
    boolean hasCard;
    //是否绑定银行卡
    boolean isBindCard;
    //调取微信所需
    IWXAPI msgApi;
    //支付类型
    PayTypeEnum payType = PayTypeEnum.NULL;
    //订单批次号
    String payBatchNum;
    //优惠券id
    String couponId;

    //支付通知接口
    PayCallback callback;

    /**
     * 获取支付渠道
     *
     * @param userId
     * @param bizType
     * @param payChannelCallback
     */
    public void getPayChannel(String userId, String companyCode, BizTypeEnum bizType, final PayChannelCallback payChannelCallback) {

        // The request carries the user, the company and the business type code; the server answers
        // with the channel to use and, for card channels, the saved bank cards.
        Map<String, String> property = new HashMap<String, String>();
        property.put("userId", userId);
        property.put("companyCode", companyCode);
        property.put("bizType", bizType.code());

        HttpUtil.post("user/selectPaymentChannel", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                // Every parsed response, success or not, goes to handlerGetPayChannel; only
                // transport failures reach onGetChannelException.
                handlerGetPayChannel(response, payChannelCallback);
            }

            @Override
            public void onException(Exception exp) {
                payChannelCallback.onGetChannelException(exp);
            }
        });
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }


    public void setHasCard(boolean hasCard) {
        this.hasCard = hasCard;
    }

    public void setIsBindCard(boolean isBindCard) {
        this.isBindCard = isBindCard;
    }

    /**
     * Static, so one handler is shared by every instance; each launch calls setPayUtil(this) first
     * so the handler holds the instance that started the payment.
     */
    static PayHandler payHandler = new PayHandler();

    public static PayHandler getPayHandler() {
        return payHandler;
    }

    /**
     * 处理获取支付渠道结果
     *
     * @param object
     * @param payChannelCallback
     */
    private void handlerGetPayChannel(Object object, PayChannelCallback payChannelCallback) {
        // A responseCode of "100000" means success, as in every response handler here; a missing
        // code becomes "" and takes the failure branch.
        JSONObject result = (JSONObject) object;
        String responseCode = "";
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }

        if ("100000".equals(responseCode)) {
            JSONObject json = (JSONObject) result.get("result");
            String payChannelCode = json.getString("channelCode");
            String payChannelName = json.getString("channelName");
            // Kept on the instance because setEpayInfo copies it into the Epay request later.
            payChannelId = json.get("payChannelId") == null ? "" : json.get("payChannelId").toString();
            // The channel code decides payType, which pay() later switches on; codes the enum does
            // not map fall to the default branch and reset payType to NULL.
            payType = PayTypeEnum.getPayType(payChannelCode);
            switch (payType) {
                case ALI:
                    payChannelCallback.onGetChannelSuccess(payChannelName);
                    break;
                case WX:
                    payChannelCallback.onGetChannelSuccess(payChannelName);
                    break;
                case LL:
                    try {
                        // Only the first card in bankCardList is used; an absent or empty list
                        // tells the UI to use a bank card and keeps payType as LL.
                        JSONArray bankCardList = (JSONArray) json.get("bankCardList");
                        if ((bankCardList == null || bankCardList.size() == 0)) {
                            payChannelCallback.onGetChannelSuccess("使用银行卡");
                            payType = PayTypeEnum.LL;
                        } else {
                            // The card fields read below are stored on the instance because
                            // initLianLian later sends them in the order request.
                            JSONObject bankCard = (JSONObject) bankCardList.get(0);
                            if ((bankCard == null) || "".equals(bankCard.toJSONString())) {
                                payChannelCallback.onGetChannelSuccess("使用银行卡");
                                payType = PayTypeEnum.LL;
                            } else {
                                //开户银行名称
                                String bankName = "";
                                if (bankCard.get("bankName") == null) {
                                    bankName = "";
                                } else {
                                    bankName = bankCard.get("bankName").toString();
                                }
                                //银行卡号
                                cardNum = bankCard.get("cardNum") == null ? "" : bankCard.get("cardNum").toString();
                                //银行卡类型
                                String nbankCardType;
                                if (bankCard.get("bankCardType") == null) {
                                    nbankCardType = "";
                                } else {
                                    nbankCardType = bankCard.get("bankCardType").toString();
                                }
                                //手机号
                                mobile = bankCard.get("mobile") == null ? "" : bankCard.get("mobile").toString();
                                //证件号
                                certificateNum = bankCard.get("certificateNum") == null ? "" : bankCard.get("certificateNum").toString();
                                //开户行代号
                                bankCode = bankCard.get("bankCode") == null ? "" : bankCard.get("bankCode").toString();
                                //持卡人姓名
                                accountName = bankCard.get("accountName") == null ? "" : bankCard.get("accountName").toString();
                                //2-借记卡；3-信用卡；-1-未知
                                String cardtype = null;
                                // Bank card type "2" is shown as a debit card and "3" as a credit
                                // card.
                                switch (nbankCardType) {
                                    case "2":
                                        cardtype = "借记卡";
                                        break;
                                    case "3":
                                        cardtype = "信用卡";
                                        break;
                                    case "-1":
                                        cardtype = "未知";
                                    default:
                                        payChannelCallback.onGetChannelSuccess("选择支付方式");
                                        payType = PayTypeEnum.NULL;
                                        break;
                                }
                                // The label ends with the last four digits, so a card number of
                                // 6222000012345678 with bank name B and type "2" gives
                                // "B(5678)借记卡"; numbers shorter than four digits send no label.
                                if (cardNum != null && cardNum.length() >= 4) {
                                    String msg = bankName
                                            + "(" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")"
                                            + cardtype;
                                    payChannelCallback.onGetChannelSuccess(msg);
                                }
                                // Marks that a card is known, which the hasCard checks in
                                // initLianLian and initEpay require.
                                setHasCard(true);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as bankCardList not being a JSON array, falls
                        // back to the plain bank card prompt with payType LL.
                        payChannelCallback.onGetChannelSuccess("使用银行卡");
                        payType = PayTypeEnum.LL;
                    }
                    break;
                case EPAY:
                    try {
                        // Epay reads the card list the same way as LianLian, but its label omits
                        // the bank name and prefixes the digits with "尾号".
                        JSONArray bankCardList = (JSONArray) json.get("bankCardList");
                        if ((bankCardList == null || bankCardList.size() == 0)) {
                            payChannelCallback.onGetChannelSuccess("使用银行卡");
                            payType = PayTypeEnum.EPAY;
                        } else {

                            JSONObject bankCard = (JSONObject) bankCardList.get(0);
                            if ((bankCard == null) || "".equals(bankCard.toJSONString())) {
                                payChannelCallback.onGetChannelSuccess("使用银行卡");
                                payType = PayTypeEnum.EPAY;
                            } else {
                                // Epay is set explicitly once a usable card is found.
                                setPayType(PayTypeEnum.EPAY);
                                //开户银行名称
                                String bankName = "";
                                if (bankCard.get("bankName") == null) {
                                    bankName = "";
                                } else {
                                    bankName = bankCard.get("bankName").toString();
                                }
                                //银行卡号
                                cardNum = bankCard.get("cardNum") == null ? "" : bankCard.get("cardNum").toString();
                                //银行卡类型
                                String nbankCardType;
                                if (bankCard.get("bankCardType") == null) {
                                    nbankCardType = "";
                                } else {
                                    nbankCardType = bankCard.get("bankCardType").toString();
                                }
                                //手机号
                                mobile = bankCard.get("mobile") == null ? "" : bankCard.get("mobile").toString();
                                //证件号
                                certificateNum = bankCard.get("certificateNum") == null ? "" : bankCard.get("certificateNum").toString();
                                //开户行代号
                                bankCode = bankCard.get("bankCode") == null ? "" : bankCard.get("bankCode").toString();
                                //持卡人姓名
                                accountName = bankCard.get("accountName") == null ? "" : bankCard.get("accountName").toString();
                                //2-借记卡；3-信用卡；-1-未知
                                String cardtype = null;
                                switch (nbankCardType) {
                                    case "2":
                                        cardtype = "借记卡";
                                        break;
                                    case "3":
                                        cardtype = "信用卡";
                                        break;
                                    case "-1":
                                        cardtype = "未知";
                                    default:
                                        payChannelCallback.onGetChannelSuccess("选择支付方式");
                                        payType = PayTypeEnum.NULL;
                                        break;
                                }
                                if (cardNum != null && cardNum.length() >= 4) {
                                    // For card number 6222000012345678 and type "3" the label is
                                    // "(尾号5678)信用卡".
                                    String msg = "(尾号" + cardNum.substring(cardNum.length() - 4, cardNum.length()) + ")"
                                            + cardtype;
                                    payChannelCallback.onGetChannelSuccess(msg);
                                }
                                setHasCard(true);
                            }
                        }
                    } catch (Exception e) {
                        // As for LianLian, a parse failure leaves payType as EPAY and asks the
                        // user to use a bank card.
                        payChannelCallback.onGetChannelSuccess("使用银行卡");
                        payType = PayTypeEnum.EPAY;
                    }
                    break;
                default:
                    payChannelCallback.onGetChannelSuccess("选择支付方式");
                    payType = PayTypeEnum.NULL;
                    break;
            }

        } else {
            // A server failure without a message is reported with a fixed busy text.
            String msg = result.getString("message");
            if (msg == null) {
                msg = "系统繁忙，请稍后再试";
            }
            payChannelCallback.onGetChannelFailed(msg);
        }
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    /**
     * 设置联联参数
     *
     * @param bundle
     */
    public void setLianLianInfo(Bundle bundle) {
        // Each missing key becomes "" rather than null, so the null checks in initLianLian pass
        // for values filled from a bundle.
        mobile = bundle.get("mobile") == null ? "" : bundle.get("mobile").toString();
        //证件号
        certificateNum = bundle.get("certificateNum") == null ? "" : bundle.get("certificateNum").toString();
        //开户行代号
        bankCode = bundle.get("bankCode") == null ? "" : bundle.get("bankCode").toString();
        //银行卡号
        cardNum = bundle.get("cardNum") == null ? "" : bundle.get("cardNum").toString();
        //持卡人姓名
        accountName = bundle.get("accountName") == null ? "" : bundle.get("accountName").toString();
        //开户行代号
        bankCode = bundle.get("bankCode") == null ? "" : bundle.get("bankCode").toString();
        // Bundle.getBoolean returns false for a missing key, so a bundle without "isChildCode"
        // leaves hasCard false and initLianLian fails unless isBindCard is already true.
        setHasCard(bundle.getBoolean("isChildCode"));
    }

    public void setEpayInfo(String discountId, String transactionBatchNum, BizTypeEnum bizTypeEnum, String from) {
        // Copies cardNum and payChannelId as they are now, so call this after the channel and card
        // are set; later changes to those fields do not reach the request.
        epayRequestPojo.setCardNo(cardNum);
        epayRequestPojo.setPayChannelId(payChannelId);
        epayRequestPojo.setDiscountId(discountId);
        epayRequestPojo.setTransactionBatchNum(transactionBatchNum);
        epayRequestPojo.setBizType(bizTypeEnum);
        epayRequestPojo.setFrom(from);
    }


    /**
     * 设置联联参数
     *
     * @param cardDetailPojo 卡信息
     */
    private void setLianLianInfo(CardDetailPojo cardDetailPojo) {
        // Unlike the bundle overload, this copies values that may be null and also sets
        // isBindCard, which changes which checks initLianLian applies.
        mobile = cardDetailPojo.getMobile();
        certificateNum = cardDetailPojo.getCertificateNum();
        bankCode = cardDetailPojo.getBankCode();
        cardNum = cardDetailPojo.getCardNum();
        accountName = cardDetailPojo.getAccountName();
        bankCode = cardDetailPojo.getBankCode();
        isBindCard = cardDetailPojo.isCardBind();
        setHasCard(cardDetailPojo.isChildCode());
    }


    public void setPayType(PayTypeEnum paytype) {
        payType = paytype;
    }

    public void setPayType(String paytype) {
        payType = PayTypeEnum.getPayType(paytype);
    }

    /**
     * 设置支付方式
     */
    public void setPayChannel(CardDetailPojo cardDetailPojo) {
        // The pay type comes from the card's channel code first, then the card fields are copied
        // so a later pay() has both.
        setPayType(cardDetailPojo.getPayChannelCode());
        setLianLianInfo(cardDetailPojo);
    }

    public void pay(BaseActivity context, String transactionBatchNum, String couponId, final PayCallback callback) {
        // With no channel chosen, pay() only dismisses the progress dialog and shows a toast; none
        // of its arguments are stored and callback is never called.
        if (payType == PayTypeEnum.NULL) {
            context.dismissProgerssDialog();
            context.showToast("请选择支付方式");
            return;
        }
        // Stored for the init and response methods that run later, including the asynchronous HTTP
        // handlers, which read these fields rather than parameters.
        this.context = context;
        this.transactionBatchNum = transactionBatchNum;
        this.couponId = couponId;
        this.callback = callback;

        //开启支付渠道
        switch (payType) {
            case ALI:
                initAlipay();
                break;
            case WX:
                initWeiXin();
                break;
            case LL:
                initLianLian();
                break;
            case EPAY:
                initEpay();
                break;
            case NULL:
                callback.onInitFailed(PayTypeEnum.NULL);
                break;

        }
    }

    private void initEpay() {
        // Epay needs a known card with a non-null number; it uses the values copied into
        // epayRequestPojo, not the batch number and coupon passed to pay().
        if (hasCard && cardNum != null) {
            payHandler.setPayUtil(this);
            EpayUtil.Epay(context, payHandler, epayRequestPojo, EPAY_PAY);
        } else {
            if (callback != null) {
                callback.onInitFailed(PayTypeEnum.EPAY);
            }
        }
    }

    /**
     * 开启联联支付
     */
    private void initLianLian() {
        // A bound card only needs its certificate number, card number and holder name; an unbound
        // card must also have hasCard set. Any failure reports onInitFailed(LL) and sends no
        // order.
        if (isBindCard) {
            if (certificateNum == null || cardNum == null || accountName == null) {
                if (callback != null) {
                    callback.onInitFailed(PayTypeEnum.LL);
                }
                return;
            }
        } else {
            //验证银行卡信息是否完整
            if (!hasCard) {
                if (callback != null) {
                    callback.onInitFailed(PayTypeEnum.LL);
                }
                return;
            } else {
                if (certificateNum == null || cardNum == null || accountName == null) {
                    if (callback != null) {
                        callback.onInitFailed(PayTypeEnum.LL);
                    }
                    return;
                }
            }
        }

        //移动app商户订单信息
        final Map<String, String> property = new HashMap<String, String>();
        // Account and user ids come from the app's current user info; the card fields come from
        // the instance state filled earlier.
        property.put("transactionBatchNum", transactionBatchNum);
        property.put("accountId", App.getInstance().getUserRelatedInfo().getAccountId());
        property.put("busiPartner", "101001");
        property.put("payChannel", payType.getCode());
        property.put("userId", App.getInstance().getUserRelatedInfo().getUserId());
        property.put("card_mobile", mobile);
        property.put("id_no", certificateNum);
        property.put("bankId", bankCode);
        property.put("bankCardNo", cardNum);
        property.put("bankAccountName", accountName);
        property.put("frmsWareCategory", "1002");
        property.put("couponId", couponId);
        property.put("couponType", "1");

        HttpUtil.post("transaction/placeYTOrder", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerLLOrder(response);
            }

            @Override
            public void onException(Exception exp) {
                if (callback != null) {
                    callback.onOrderException(exp);
                }
            }
        });

    }

    /**
     * 判断是否安装微信 并且微信版本支持支付
     */
    public boolean isSupportWX(Context context) {
        // The WeChat API object is created lazily and reused, both here and when the order
        // response is handled.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(context, null);
        }
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * 开启微信支付
     */
    private void initWeiXin() {
        //检测微信版本
        if (!isSupportWX(context)) {
            if (callback != null) {
                callback.onInitFailed(PayTypeEnum.WX);
            }
            return;
        } else {
            // Wi-Fi is switched on if it is off, then the current Wi-Fi IPv4 address is sent as
            // the terminal IP.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            String ip = intToIp(ipAddress);

            //移动app商户订单信息
            final Map<String, String> property = new HashMap<String, String>();
            property.put("transactionBatchNum", transactionBatchNum);
            property.put("channelCode", payType.getCode());
            property.put("terminalIp", ip);
            property.put("tranType", "APP");
            property.put("couponId", couponId);
            property.put("couponType", "1");

            HttpUtil.post("transaction/wxPayOrder", property, new HttpUtil.HttpJSONCallBack() {

                @Override
                public void onResponse(JSONObject response) {
                    handlerWeiXinOrder(response);
                }

                @Override
                public void onException(Exception exp) {
                    if (callback != null) {
                        callback.onOrderException(exp);
                    }
                }
            });

        }

    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);

    }

    /**
     * 开启支付宝支付
     */
    private void initAlipay() {

        //移动app商户订单信息
        final Map<String, String> property = new HashMap<String, String>();
        // Alipay needs only the batch number, coupon and channel code; the signed order string
        // comes back in the response.
        property.put("transactionBatchNum", transactionBatchNum);
        property.put("couponId", couponId);
        property.put("couponType", "1");
        property.put("channelCode", payType.getCode());

        HttpUtil.post("transaction/aliPayOrder", property, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                handlerAliOrder(response);
            }

            @Override
            public void onException(Exception exp) {
                if (callback != null) {
                    callback.onOrderException(exp);
                }
            }
        });

    }

    /**
     * 处理联联平台生成订单结果
     *
     * @param object
     */
    private void handlerLLOrder(Object object) {
        JSONObject result = (JSONObject) object;
        String responseCode = "";
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }

        if ("100000".equals(responseCode)) {
            JSONObject json = (JSONObject) result.get("result");

            // payBatchNum is saved before launching the SDK because the pay result handlers report
            // it to the callback.
            payBatchNum = json.get("payBatchNum") == null ? "" : json.get("payBatchNum").toString();
            MobileSecurePayer msp = new MobileSecurePayer();
            payHandler.setPayUtil(this);
            // The server's mapPackage string goes straight to the LianLian SDK, which reports back
            // to payHandler tagged LL_PAY; a missing package is passed as "".
            msp.pay(json.get("mapPackage") == null ? "" : json.get("mapPackage").toString(), payHandler, LL_PAY, context, false);
            if (callback != null) {
                callback.onOrderSuccess(payBatchNum);
            }

        } else {
            if (callback != null) {
                // A missing message falls back to a fixed busy text, as in the other order handlers.
                callback.onOrderFailed(result.get("message") == null ? "系统繁忙，请稍后再试" : result.get("message").toString());
            }
        }
    }

    /**
     * 处理微信生成订单结果
     *
     * @param object
     */
    private void handlerWeiXinOrder(Object object) {
        JSONObject result = (JSONObject) object;
        String responseCode = "";
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }

        if ("100000".equals(responseCode)) {
            JSONObject json = (JSONObject) result.get("result");

            PayReq req = new PayReq();

            JSONObject jsonobj = (JSONObject) json.get("mapPackage");
            // Each PayReq field is copied from mapPackage, with a missing key becoming "".
            req.appId = jsonobj.get("appid") == null ? "" : jsonobj.get("appid").toString();
            req.nonceStr = jsonobj.get("noncestr") == null ? "" : jsonobj.get("noncestr").toString();
            req.partnerId = jsonobj.get("partnerid") == null ? "" : jsonobj.get("partnerid").toString();
            req.prepayId = jsonobj.get("prepayid") == null ? "" : jsonobj.get("prepayid").toString();
            req.packageValue = jsonobj.get("package") == null ? "" : jsonobj.get("package").toString();
            req.timeStamp = jsonobj.get("timestamp") == null ? "" : jsonobj.get("timestamp").toString();
            req.sign = jsonobj.get("sign") == null ? "" : jsonobj.get("sign").toString();

            payHandler.setPayUtil(this);
            if (msgApi == null) {
                msgApi = WXAPIFactory.createWXAPI(this.context, null);
            }
            // The app id from the order is registered before sendReq so the request goes out under
            // that id.
            msgApi.registerApp(req.appId);
            msgApi.sendReq(req);

            payBatchNum = json.get("payBatchNum") == null ? "" : json.get("payBatchNum").toString();
            if (callback != null) {
                callback.onOrderSuccess(payBatchNum);
            }

            // After the order succeeds, the app id and a comeFrom marker of "1" are written
            // synchronously to the private "STATE" preferences.
            SharedPreferences sharepref = context.getSharedPreferences("STATE", context.MODE_PRIVATE);

            SharedPreferences.Editor edit = sharepref.edit();

            edit.putString("appId", req.appId);
            edit.putString("comeFrom", "1");
            edit.commit();
        } else {
            if (callback != null) {
                callback.onOrderFailed(result.get("message") == null ? "系统繁忙，请稍后再试" : result.get("message").toString());
            }
        }

    }

    /**
     * 处理支付宝生成订单结果
     *
     * @param object
     */
    private void handlerAliOrder(Object object) {
        JSONObject result = (JSONObject) object;
        String responseCode = "";
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }

        if ("100000".equals(responseCode)) {
            JSONObject json = (JSONObject) result.get("result");
            String postPackage;
            if (json.get("postPackage") == null) {
                postPackage = "";
            } else {
                postPackage = json.get("postPackage").toString();
            }

            payBatchNum = json.get("payBatchNum") == null ? "" : json.get("payBatchNum").toString();
            // The server's transactionBatchNum replaces the one passed to pay(), or becomes "" if
            // missing.
            transactionBatchNum = json.get("transactionBatchNum") == null ? "" : json.get("transactionBatchNum").toString();
            payHandler.setPayUtil(this);
            // The SDK is launched before onOrderSuccess, so the callback runs while payment
            // continues on the background thread.
            alipay(context, payHandler, postPackage, ALI_PAY);
            if (callback != null) {
                callback.onOrderSuccess(payBatchNum);
            }
        } else {
            if (callback != null) {
                callback.onOrderFailed(result.get("message") == null ? "系统繁忙，请稍后再试" : result.get("message").toString());
            }
        }

    }

    /**
     * 调用支付宝支付
     *
     * @param activity
     * @param info
     */
    public static void alipay(final Activity activity, final Handler myHandler, final String info, final int what) {
        // PayTask.pay waits for the payment to finish, so it runs on a new thread and its result
        // string is posted back through the handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(info);

                // obtainMessage takes the message from the handler's pool; what tells the receiver
                // which channel produced the result.
                Message msg = myHandler.obtainMessage();
                msg.what = what;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 联联支付 回调处理
     *
     * @param result 联联支付 回调结果
     */
    public void handlerLLPay(Object result) {
        if (callback != null) {
            String strRet = (String) result;
            // The SDK's result string is parsed into JSON; a missing ret_msg is replaced by the
            // fixed busy text.
            JSONObject objContent = BaseHelper.string2JSON(strRet);
            String retCode = "";
            if (objContent.get("ret_code") == null) {
                retCode = "";
            } else {
                retCode = objContent.get("ret_code").toString();
            }

            String retMsg = "";
            if (objContent.get("ret_msg") == null) {
                retMsg = "系统繁忙，请稍后再试";
            } else {
                retMsg = objContent.get("ret_msg").toString();
            }

            // "0000" is success. For "2008" the code is passed on with the message, and any other
            // code is reported with an empty code.
            if ("0000".equals(retCode)) {
                callback.onPaySuccess(payBatchNum);
            } else if ("2008".equals(retCode)) {
                String result_pay;
                if (objContent.get("result_pay") == null) {
                    result_pay = "";
                } else {
                    result_pay = objContent.get("result_pay").toString();
                }
                if ("PROCESSING".equalsIgnoreCase(result_pay)) {
                    // “支付处理中”
                    callback.onPayFailed(retMsg, retCode);

                } else {
                    callback.onPayFailed(retMsg, retCode);
                }

            } else {
                callback.onPayFailed(retMsg, "");
            }
        }

    }

    /**
     * 支付宝 回调结果处理
     *
     * @param obj 回调结果
     */
    public void handlerAliPay(Object obj) {
        if (callback != null) {
            // The result string is split on ";" into parts like resultStatus={9000} and
            // memo={...}; a part whose key is missing leaves that value null.
            String[] resultParams = obj.toString().split(";");
            String resultStatus = null;
            String message = null;
            for (String resultParam : resultParams) {

                // A resultStatus of "9000" is reported as success; anything else, including null,
                // goes to onPayFailed with the memo text and the status.
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("memo")) {
                    message = gatValue(resultParam, "memo");
                }
            }
            // 判断resultStatus 为“9000”则代表支付成功
            if ("9000".equals(resultStatus)) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                callback.onPaySuccess(payBatchNum);
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                callback.onPayFailed(message, resultStatus);
            }
        }
    }


    /**
     * 微信 回调结果处理
     *
     * @param obj 回调结果
     */
    public void handlerWxPay(Object obj) {
        if (callback != null) {
            // obj must be an Integer: 0 is success, -2 is reported as a cancel, and any other
            // value as a failure, with the number as the code string.
            if ((Integer) obj == 0) {
                //微信支付成功
                callback.onPaySuccess(payBatchNum);
            } else if ((Integer) obj == -2) {
                callback.onPayFailed(WX_CANCELED, obj + "");
            } else {
                callback.onPayFailed(WX_FAILED, obj + "");
            }
        }
    }

    /**
     * Messages given to onPayFailed for a cancelled or failed WeChat payment.
     */
    private static final String WX_CANCELED = "微信支付取消";
    private static final String WX_FAILED = "微信支付失败，请检查微信状态是否正常";

    private static String gatValue(String content, String key) {
        // Returns the text between "key={" and the last "}", so gatValue("resultStatus={9000}",
        // "resultStatus") gives "9000".
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }


    /**
     * 获取支付渠道回调
     */
    public interface PayChannelCallback {
        /**
         * 获取支付渠道成功
         *
         * @param payChannelName 支付渠道名称
         */
        void onGetChannelSuccess(String payChannelName);

        /**
         * 获取支付渠道失败 code不为100000
         *
         * @param message
         */
        void onGetChannelFailed(String message);

        /**
         * 获取支付渠道失败 HttpUtil请求异常
         *
         * @param exp
         */
        void onGetChannelException(Exception exp);
    }

    /**
     * 交易流水回调
     */
    public interface PayCallback {
        /**
         * 支付渠道初始化失败
         *
         * @param payType 支付渠道类型
         */
        void onInitFailed(PayTypeEnum payType);

        /**
         * 交易流水生成 code值不为100000
         *
         * @param message
         */
        void onOrderFailed(String message);

        /**
         * 交易流水生成 HttpUtil请求异常
         *
         * @param exp
         */
        void onOrderException(Exception exp);

        /**
         * Called after the server creates the order and the channel is launched, with the payment
         * batch number from the response.
         */
        void onOrderSuccess(String payBatchNum);

        /**
         * Called when the channel reports a payment that did not succeed; code is the channel's
         * status text, which may be empty or null.
         */
        void onPayFailed(String msg, String code);

        /**
         * Called on a channel success result with the payment batch number saved when the order
         * was created.
         */
        void onPaySuccess(String payBatchNum);
    }
}
