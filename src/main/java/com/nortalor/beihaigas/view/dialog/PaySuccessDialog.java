/*
 * Presents a payment result in a BasicDialog that first shows a spinning progress state and later
 * switches to a result message with one action button. showQuerying opens the dialog and starts
 * the rotation, and showQueryDone then fills in the result text, color and button label from a
 * map. The button's label decides what a tap does. A label equal to 写卡 opens NewWriteCardActivity
 * with the batch number, the business type and the card parameters, so setIcCardTypeParams must
 * run first. Any other label stores a flag in SharedPreferences and opens HomeActivity. Both paths
 * close the dialog.
 */
package com.nortalor.beihaigas.view.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.activity.seltaza.NewWriteCardActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;

import java.util.Map;

public class PaySuccessDialog implements View.OnClickListener {
    private BasicDialog bDialog;
    private LinearLayout queryingLi;
    private LinearLayout queryDoneLl;
    private ImageView progerssIcon;
    private TextView resultTv;
    private Button doneBtn;

    private Animation readingAni;
    private BaseActivity context;
    private BizTypeEnum bizTypeEnum;
    private String transactionBatchNum;

    // 写卡所需参数
    private ICCardTypeEnum icCardTypeEnum;

    /**
     * These values fill the extras for the card-writing screen. If this method is never called,
     * those extras are null.
     */
    public void setIcCardTypeParams(ICCardTypeEnum icCardTypeEnum, String appMeterId, String factoryCode, String companyCode) {
        this.icCardTypeEnum = icCardTypeEnum;
        this.appMeterId = appMeterId;
        this.companyCode = companyCode;
        this.factoryCode = factoryCode;
    }

    private String appMeterId;
    private String factoryCode;
    private String companyCode;

    public PaySuccessDialog(BaseActivity context) {
        this.context = context;
        View v = context.getLayoutInflater().inflate(R.layout.dialog_pay_successfully, null);
        progerssIcon = (ImageView) v.findViewById(R.id.readingIV);
        queryDoneLl = (LinearLayout) v.findViewById(R.id.queryingDoneLl);
        queryingLi = (LinearLayout) v.findViewById(R.id.queryingLl);
        resultTv = (TextView) v.findViewById(R.id.resultTv);
        doneBtn = (Button) v.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        bDialog = new BasicDialog(context);
        bDialog.setContentView(v);
        // The dialog cannot be cancelled by back key and its cancel control is hidden. It
        // therefore closes through the action button or a call to dismiss.
        bDialog.setCancelable(false);
        bDialog.setShowCancelIcon(false);
    }

    public void setType(BizTypeEnum bizTypeEnum, String transactionBatchNum) {
        this.bizTypeEnum = bizTypeEnum;
        this.transactionBatchNum = transactionBatchNum;
    }

    /**
     * Returns the underlying dialog so callers can attach listeners such as setOnDismissListener,
     * which BasicDialog forwards to its inner dialog.
     */
    public BasicDialog getbDialog() {
        return bDialog;
    }

    /**
     * 显示正在查询
     */
    public void showQuerying(BizTypeEnum bizTypeEnum) {
        // This replaces any business type given earlier through setType.
        this.bizTypeEnum = bizTypeEnum;
        show();
        queryingLi.setVisibility(View.VISIBLE);
        queryDoneLl.setVisibility(View.GONE);
        startProgress();
    }

    /**
     * 加载完成后的显示
     *
     * @param map 含 msg、textColor、btnTitle，代码表另有 code（购买码）
     */
    public void showQueryDone(Map<String, Object> map, String transactionBatchNum) {
        // A null map changes nothing, so the querying state stays and the batch number is kept.
        // Otherwise the batch number is always replaced, even with null. textColor must be an
        // Integer and btnTitle must be non-null, or this throws. Example: a msg of "Paid" with a
        // code of "123" shows "Paid" followed by a line "购买码：123", while a null or empty code adds
        // nothing.
        if (map != null) {
            this.transactionBatchNum = transactionBatchNum;
            queryingLi.setVisibility(View.GONE);
            queryDoneLl.setVisibility(View.VISIBLE);
            resultTv.setText(map.get("msg") + (map.get("code") == null || "".equals(map.get("code")) ? "" : "\n购买码：" + map.get("code")));
            resultTv.setTextColor(((Integer) map.get("textColor")).intValue());
            doneBtn.setText(map.get("btnTitle").toString());
        }
    }

    private boolean isIcCard(BizTypeEnum bizTypeEnum) {
        return bizTypeEnum == BizTypeEnum.ESLINKIC_IC || bizTypeEnum == BizTypeEnum.IC;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doneBtn) {
            if ("写卡".equals(((Button) v).getText().toString())) {
                Intent intent = new Intent(context, NewWriteCardActivity.class);
                intent.putExtra("transactionBatchNum", transactionBatchNum);
                intent.putExtra("biztype", bizTypeEnum);

                intent.putExtra("appMeterId", appMeterId);
                intent.putExtra("companyCode", companyCode);
                intent.putExtra("factoryCode", factoryCode);
                intent.putExtra("icCardType", icCardTypeEnum);
                context.startActivity(intent);
                bDialog.dismiss();
            } else {
                bDialog.dismiss();
                SharedPreferences share = context.getSharedPreferences("STATE",
                        context.MODE_PRIVATE);
                SharedPreferences.Editor edit = share.edit();
                // Stores "0" under isToHomeFragement in the private STATE file with a synchronous
                // commit, so the value is written before HomeActivity is launched.
                edit.putString("isToHomeFragement", "0");
                edit.commit();
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public void show() {
        if (bDialog != null) {
            bDialog.show();
        }
    }

    public void dismiss() {
        if (bDialog != null) {
            bDialog.dismiss();
        }
    }

    private void startProgress() {
        progerssIcon.setVisibility(View.VISIBLE);
        // The rotation is loaded once and reused. The linear interpolator keeps the spin at a
        // constant speed.
        if (readingAni == null) {
            readingAni = AnimationUtils.loadAnimation(context, R.anim.readcard_progress_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            readingAni.setInterpolator(lin);
        }
        progerssIcon.startAnimation(readingAni);
    }
}
