/*
 * Drives the payment-result dialog for one order. showQuering records the batch number and
 * business type and shows the querying state. Each status reply the presenter passes to
 * getGasOrderInfo is reduced to one QueryStatusEnum from the payment status, the business type and
 * the transaction status. getShowDetails turns that status into the text, color, button title,
 * purchase code and success flag that PaySuccessDialog.showQueryDone displays. While the state is
 * undecided, reQuerying asks the presenter again after two seconds, using the stored payBatchNum,
 * bizTypeEnum and transactionBatchNum, until the counter in flag runs out and the unknown-state
 * message appears.
 */
package com.nortalor.beihaigas.activity;

import android.graphics.Color;
import android.os.Handler;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.enums.PayStatusEnum;
import com.nortalor.beihaigas.enums.QueryStatusEnum;
import com.nortalor.beihaigas.enums.TranStatusEnums;
import com.nortalor.beihaigas.pojo.TransactionAndPayStatus;
import com.nortalor.beihaigas.view.dialog.PaySuccessDialog;

import java.util.HashMap;
import java.util.Map;

public class PaySuccessView {
    // 成功和失败的文字颜色值
    public static int colorSuccess = Color.parseColor("#24b93d");
    public static int colorFail = Color.parseColor("#f43930");

    private BaseActivity activity;
    private PaySuccessDialog paySuccessDialog;
    /**
     * Decremented before each check in reQuerying. Starting from 15 it schedules at most 14
     * delayed queries, about 28 seconds in all, and the 15th call shows PayUnknow. The shown code
     * never resets it, so one budget covers every re-query this object makes.
     */
    int flag = 15; // 剩余查询次数
    private PaySuccessPresenter presenter;
    /**
     * Stored by showQuering and read only by the delayed query in reQuerying, so showQuering has
     * to run before any re-query or null is sent.
     */
    private String payBatchNum;
    /** Set by the presenter when it first asks, then from each result. */
    String transactionBatchNum;
    /**
     * Also recorded by showQuering for the delayed query only; getGasOrderInfo and getShowDetails
     * ask the presenter for the business type instead of reading this field.
     */
    private BizTypeEnum bizTypeEnum;

    private ICCardTypeEnum icCardType; // 卡片类型
    private String appMeterId; // 气表ID
    private String factoryCode;
    private String companyCode;


    public void setPresenter(PaySuccessPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps the card parameters and forwards them to the dialog. The dialog is created in the
     * constructor, so this can be called at any point after construction.
     */
    public void setIcCardTypeParams(ICCardTypeEnum icCardType, String appMeterId, String factoryCode, String companyCode) {
        this.icCardType = icCardType;
        this.appMeterId = appMeterId;
        this.factoryCode = factoryCode;
        this.companyCode = companyCode;
        paySuccessDialog.setIcCardTypeParams(icCardType, appMeterId, factoryCode, companyCode);
    }

    public PaySuccessView(BaseActivity activity) {
        this.activity = activity;
        paySuccessDialog = new PaySuccessDialog(activity);
    }

    /**
     * 拿到订单的支付和交易状态，比较判断异同，展示的时候显示识别后的状态
     *
     * @param result
     */
    public void getGasOrderInfo(TransactionAndPayStatus result) {
        // The local name shadows the field; a missing batch number becomes "", and that empty
        // string is what the next re-query sends.
        String transactionBatchNum = result.getTransactionBatchNum() == null ? "" : result.getTransactionBatchNum().toString();
        this.transactionBatchNum = transactionBatchNum;

        String payStatus = result.getPaymentStatus() == null ? "" : result.getPaymentStatus().toString();
        String transactionStatus = result.getTransactionStatus() == null ? "" : result.getTransactionStatus().toString();

        PayStatusEnum payStatusEnum = PayStatusEnum.ofCode(payStatus);
        TranStatusEnums transactionStatusEnum = TranStatusEnums.CANCELLED;
        TranStatusEnums payedUnfinished = TranStatusEnums.PAYED_UNFINISHED; // 已支付未完成
        TranStatusEnums finishedStatus = TranStatusEnums.FINISHED; // 已完成
        TranStatusEnums refundingStatus = TranStatusEnums.REFUNDING; // 退款中
        TranStatusEnums refundedStatus = TranStatusEnums.REFUNDED; // 已退款

        transactionStatusEnum = TranStatusEnums.ofCode(transactionStatus);

        // CheckPay stays when payment succeeded but the transaction status matches none of the
        // listed cases, or when the payment status is none of the four handled; those paths also
        // set toRequery.
        QueryStatusEnum showQueryStatus = QueryStatusEnum.CheckPay;
        boolean toRequery = false;

        // 显示什么数据,主要看支付状态
        if (payStatusEnum == PayStatusEnum.FAIL) {
            // 支付失败，那么就是支付失败
            showQueryStatus = QueryStatusEnum.PayFail;
        } else if (payStatusEnum == PayStatusEnum.REFUNDING) {
            // 退款中的状态
            showQueryStatus = QueryStatusEnum.Refunding;
        } else if (payStatusEnum == PayStatusEnum.REFUNDED) {
            // 已退款,展示退款成功的状态
            showQueryStatus = QueryStatusEnum.Refunded;
        } else if (payStatusEnum == PayStatusEnum.SUCCESS) {
            // 支付成功的判断。每个不同的业务需要单独判断
            BizTypeEnum bizType = presenter.getBizTypeEnum();
            // getBizTypeEnum must not return null here, because a switch on a null enum throws
            // NullPointerException. Example: ESLINKIC_IC with PAYED_UNFINISHED gives ChargeSucc
            // and a write-card button, while ESLINKIC_MEC with the same status keeps CheckPay and
            // queries again.
            switch (bizType) {
                case WATER:
                case ELECTRICITY:
                case TELEPHONE:
                    // 水电煤支付成功即按成功显示
                    showQueryStatus = QueryStatusEnum.ChargeSucc;
                    break;
                case IC:
                    // 一卡通支付成功即按成功处理
                    showQueryStatus = QueryStatusEnum.ChargeSucc;
                    break;
                case ESLINKIC_MEC:
                    if (transactionStatusEnum == finishedStatus) {
                        showQueryStatus = QueryStatusEnum.ChargeSucc;
                    } else if (transactionStatusEnum == refundingStatus) {
                        showQueryStatus = QueryStatusEnum.ChargeFail;
                    } else if (transactionStatusEnum == refundedStatus) {
                        showQueryStatus = QueryStatusEnum.Refunded;
                    } else {
                        // 其他状态继续查询
                        toRequery = true;
                    }
                    break;
                case ESLINKIC_IC:
                    if (transactionStatusEnum == payedUnfinished) {
                        showQueryStatus = QueryStatusEnum.ChargeSucc;
                    } else if (transactionStatusEnum == finishedStatus) {
                        showQueryStatus = QueryStatusEnum.ChargeSucc;
                    } else if (transactionStatusEnum == refundingStatus) {
                        showQueryStatus = QueryStatusEnum.ChargeFail;
                    } else if (transactionStatusEnum == refundedStatus) {
                        showQueryStatus = QueryStatusEnum.Refunded;
                    } else {
                        // 其他状态继续查询
                        toRequery = true;
                    }
                    break;
                // Purchase-code orders count as successful as soon as payment succeeds; the
                // transaction status is not checked.
                case SELTAZA_CODE:
                    showQueryStatus = QueryStatusEnum.ChargeSucc;
                    break;
                case IOT:
                case SELTAZA_IOT:
                    if (transactionStatusEnum == finishedStatus) {
                        showQueryStatus = QueryStatusEnum.ChargeSucc;
                    } else if (transactionStatusEnum == refundingStatus) {
                        showQueryStatus = QueryStatusEnum.ChargeFail;
                    } else if (transactionStatusEnum == refundedStatus) {
                        showQueryStatus = QueryStatusEnum.Refunded;
                    } else {
                        // 其他状态继续查询
                        toRequery = true;
                    }
                    break;
                default:
                    toRequery = true;
            }
        } else {
            toRequery = true;
        }

        // The dialog is updated before any re-query is scheduled, so the current state is shown
        // while querying continues.
        paySuccessDialog.showQueryDone(getShowDetails(result, showQueryStatus), this.transactionBatchNum);

        if (toRequery) {
            // 状态未确定时继续查询
            reQuerying();
        }
    }

    /**
     * Builds the map the dialog reads, with keys msg, textColor, btnTitle, code and success.
     * btnTitle defaults to "返回", code stays "" except for SELTAZA_CODE, and success is true only
     * for ChargeSucc. result is read only in the SELTAZA_CODE branch, which is why reQuerying can
     * pass null together with PayUnknow.
     */
    private Map<String, Object> getShowDetails(TransactionAndPayStatus result, QueryStatusEnum showQueryStatus) {
        String msg = "";
        int textColor = 0;
        String btnTitle = "返回";
        Boolean success = false;

        String code = "";

        switch (showQueryStatus) {
            case ChargeSucc:
                // 按业务类型显示成功信息
                success = true;
                textColor = colorSuccess;
                BizTypeEnum bizType = presenter.getBizTypeEnum();
                switch (bizType) {
                    case WATER:
                    case ELECTRICITY:
                        msg = "付款成功，感谢您的信任。";
                        break;
                    case TELEPHONE:
                        msg = "感谢您的购买，充值会在10分钟之内到账。";
                        break;
                    case IC:
                    case ESLINKIC_IC:
                        msg = "付款已成功，您需要写卡完成整个购气操作。";
                        btnTitle = "写卡";
                        break;
                    case ESLINKIC_MEC:
                        msg = "缴费成功，感谢您的信任。";
                        break;
                    case SELTAZA_CODE: {
                        msg = "充值成功，购买码图片已保存到系统相册";
                        code = result.getBuyCode();
                        btnTitle = "知道了";
                    }
                    break;
                    default:
                        msg = "充值成功，充值金额将在24小时内充到您燃气表上。";
                }
                break;
            case ChargeFail:
                // 订单支付成功，但是表端失败
                textColor = colorFail;
                switch (presenter.getBizTypeEnum()) {
                    case WATER:
                    case ELECTRICITY:
                        msg = "缴费失败，请到订单列表中查看订单状态。";
                        break;
                    case TELEPHONE:
                        msg = "充值失败，请到订单列表中查看订单状态。";
                        break;
                    case ESLINKIC_MEC:
                        msg = "缴费失败，请到订单列表中查看订单状态。";
                        break;
                    default:
                        msg = "付款已成功，但燃气公司系统异常，我们会尽快给您处理，请稍后查看交易记录状态。";
                }
                break;
            case PayUnknow:
                //支付未知。。
                textColor = colorFail;
                switch (presenter.getBizTypeEnum()) {
                    case WATER:
                    case ELECTRICITY:
                    case ESLINKIC_MEC:
                        msg = "缴费遇到问题，请您稍后查看交易记录状态。";
                        break;
                    case TELEPHONE:
                        msg = "充值遇到问题，请您稍后查看交易记录状态。";
                        break;
                    default:
                        msg = "支付或充值购气遇到问题，请您稍后查看交易记录状态。";
                }
                break;
            case PayFail:
                msg = "付款失败，请到订单列表重新付款。";
                textColor = colorFail;
                break;
            case Refunding:
                // 退款中的状态
                textColor = colorFail;
                switch (presenter.getBizTypeEnum()) {
                    case WATER:
                    case ELECTRICITY:
                    case ESLINKIC_MEC:
                        msg = "缴费失败，系统已为您发起退款。";
                        break;
                    case TELEPHONE:
                        msg = "充值失败，系统已为您发起退款。";
                        break;
                    default:
                        msg = "购气充值失败，已发起退款。";
                }
                break;
            case Refunded:
                // 已退款.
                msg = "交易已退款，请您稍后查看交易记录状态。";
                textColor = colorFail;
                break;
            // Still querying: the method returns null instead of a map, and getGasOrderInfo passes
            // that null on to showQueryDone.
            case CheckPay:
                // 查询中
                return null;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("msg", msg);
        data.put("textColor", textColor);
        data.put("btnTitle", btnTitle);
        data.put("code", code);
        data.put("success", success);
        return data;
    }


    /**
     * 显示查询中
     *
     * @param payBatchNum
     */
    public void showQuering(String payBatchNum, BizTypeEnum bizTypeEnum) {
        //设置界面显示
        paySuccessDialog.showQuerying(bizTypeEnum);
        // Saved after the dialog switches to the querying state; reQuerying reuses both values for
        // every later query.
        this.payBatchNum = payBatchNum;
        this.bizTypeEnum = bizTypeEnum;
    }

    public void showCommonErrorToast() {
        activity.showCommonErrToast();
    }

    // 显示toast
    public void showToast(String message) {
        activity.showToast(message);
    }

    // 延时重新查询，次数用完后显示未知状态
    public void reQuerying() {
        flag--;
        // When the count reaches zero, no further query is posted and the PayUnknow details are
        // shown with a null result.
        if (flag > 0) {
            // new Handler() binds to the calling thread's Looper, so reQuerying must be called on
            // a thread that has one, such as the main thread; the Runnable runs there after 2000
            // ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    presenter.getPayDetails(bizTypeEnum, payBatchNum, transactionBatchNum);
                }
            }, 2000);   //2秒后调用
        } else {
            // 查询次数用完，显示未知状态
            paySuccessDialog.showQueryDone(getShowDetails(null, QueryStatusEnum.PayUnknow), this.transactionBatchNum);
        }
    }
}
