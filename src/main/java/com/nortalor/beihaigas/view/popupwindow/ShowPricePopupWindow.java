/*
 * Shows a full-screen table of price tiers, one row per volume range, for either of two meter
 * kinds chosen by is_iot. The constructor inflates the layout and sets up the window. It then
 * shows the period total when that is non-empty and fills tableLayout through addRow. IoT rows
 * come from the interval starts in IOTLadderPriceInfoPojo and IC rows from the usable amounts in
 * ICLadderPriceInfoPojo. An empty purchase limit becomes the text 999999 as the open upper bound.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.ICLadderPriceInfoPojo;
import com.nortalor.beihaigas.pojo.IOTLadderPriceInfoPojo;

import java.util.List;

public class ShowPricePopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView usage_amount;
    private TextView usage_amount_text;
    private LinearLayout usage_amount_ll;
    private TableLayout tableLayout;

    public ShowPricePopupWindow(Activity context, List<ICLadderPriceInfoPojo> icLadderPrice, List<IOTLadderPriceInfoPojo> iotLadderPrice,
                                final String purchase, String isLadder, String price, String total, boolean is_iot) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppw_ladder_price, null);
        usage_amount = mMenuView.findViewById(R.id.usageAmount);
        usage_amount_text = mMenuView.findViewById(R.id.usageAmountText);
        usage_amount_ll = mMenuView.findViewById(R.id.usageAmountLL);
        mMenuView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置弹出窗体的View
        this.setContentView(mMenuView);

        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//MATCH_PARENT全屏  WRAP_CONTENT包裹内容
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimAlpha);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        tableLayout = mMenuView.findViewById(R.id.tableLayout);
        if (is_iot) {
            // The usage row is hidden when total is null or empty; otherwise it shows total
            // labelled as consumption in the period, while the IC branch below labels it as
            // purchase.
            if (TextUtils.isEmpty(total)) {
                usage_amount_ll.setVisibility(View.GONE);
            } else {
                usage_amount_ll.setVisibility(View.VISIBLE);
                usage_amount_text.setText("周期内累计用气量：");
                usage_amount.setText(total + "方");
            }
            // A null or empty purchase is replaced by 999999, so a single-tier range still has an
            // upper bound, giving 0~999999方.
            String remainPurchase = purchase;
            if (remainPurchase == null || "".equals(remainPurchase)) {
                remainPurchase = "999999";
            }
            if (iotLadderPrice != null) {
                // Fewer than two tiers give one row from 0 to the purchase limit at the first
                // tier's price, so a non-null list needs at least one entry here.
                if (iotLadderPrice.size() < 2) {
                    addRow(context, "0~" + remainPurchase + "方", iotLadderPrice.get(0).getPrice() + "");
                } else {
                    // Each tier runs from its own interval_number to the next tier's, and the last
                    // tier ends at a fixed 999999 rather than at the purchase limit. For example,
                    // interval numbers 0, 200 and 400 give 0~200方, 200~400方 and 400~999999方, each
                    // with that tier's price.
                    for (int i = 0; i < iotLadderPrice.size(); i++) {
                        if (i == iotLadderPrice.size() - 1) {
                            addRow(context, iotLadderPrice.get(i).getInterval_number() + "~" + "999999方", iotLadderPrice.get(i).getPrice() + "");
                        } else {
                            addRow(context, iotLadderPrice.get(i).getInterval_number() + "~" + iotLadderPrice.get(i + 1).getInterval_number() + "方", iotLadderPrice.get(i).getPrice() + "");
                        }
                    }
                }
            } else {
                // Without an IoT tier list, the single row uses the price argument.
                addRow(context, "0~" + remainPurchase + "方", price);
            }
        } else {
            if (TextUtils.isEmpty(total)) {
                usage_amount_ll.setVisibility(View.GONE);
            } else {
                usage_amount_ll.setVisibility(View.VISIBLE);
                usage_amount_text.setText("周期内累计购气量：");
                usage_amount.setText(total + "方");
            }
            String remainPurchace = purchase;
            if (remainPurchace == null || "".equals(remainPurchace)) {
                remainPurchace = "999999";
            }
            if (icLadderPrice != null) {
                // isLadder equal to "1", or a single tier, collapses the table to one row priced
                // with the price argument instead of the tier's own price. An empty list with any
                // other isLadder adds no rows.
                if ("1".equals(isLadder) || icLadderPrice.size() == 1) {
                    addRow(context, "0~" + remainPurchace + "方", price);
                } else {
                    // IC amounts mark tier ends: tier 0 starts at 0, tier i starts at the previous
                    // tier's amount, and the last tier ends at the purchase limit. For example,
                    // amounts 200, 400 and 600 with purchase 800 give 0~200方, 200~400方 and
                    // 400~800方, so the last tier's own amount is never shown.
                    for (int i = 0; i < icLadderPrice.size(); i++) {
                        if (i == 0) {
                            addRow(context, "0~" + icLadderPrice.get(i).getLadderUseableAmount() + "方", icLadderPrice.get(i).getLadderPrice() + "");
                        } else {
                            if (i == icLadderPrice.size() - 1) {
                                addRow(context, icLadderPrice.get(i - 1).getLadderUseableAmount() + "~" + remainPurchace + "方", icLadderPrice.get(i).getLadderPrice() + "");
                            } else {
                                addRow(context, icLadderPrice.get(i - 1).getLadderUseableAmount() + "~" + icLadderPrice.get(i).getLadderUseableAmount() + "方", icLadderPrice.get(i).getLadderPrice() + "");
                            }
                        }
                    }
                }
            } else {
                addRow(context, "0~" + remainPurchace + "方", price);
            }
        }
    }

    /**
     * Appends one two-column row, with the range on the left and the price followed by 元/方 on the
     * right, both in gray700 at popWindow_text_size. The size is passed as pixels because
     * getDimensionPixelSize already returns pixels, and the default sp unit would scale it a
     * second time.
     */
    private void addRow(Context context, String first, String second) {
        TableRow row = new TableRow(context);
        TextView left = new TextView(context);
        TextView right = new TextView(context);
        left.setTextColor(ContextCompat.getColor(context, R.color.gray700));
        right.setTextColor(ContextCompat.getColor(context, R.color.gray700));
        left.setGravity(Gravity.LEFT);
        right.setGravity(Gravity.RIGHT);
        left.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.popWindow_text_size));
        right.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.popWindow_text_size));
        left.setText(first);
        right.setText(second + "元/方");
        row.addView(left);
        row.addView(right);
        tableLayout.addView(row);
    }
}
