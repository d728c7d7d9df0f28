/*
 * Shows a payment confirmation dialog for an order. The constructor inflates the layout and hands
 * it to a BasicDialog, and setInfo fills the summary texts and builds two ViewPager pages: a fee
 * breakdown and a ladder price list. Links on those pages switch between them, and the confirm
 * buttons forward the click to the host Activity, which must implement View.OnClickListener,
 * before closing. setInfo sets feeTotal, feeItemCount and viewsList before getItemViews, isladder,
 * show and the adapter read them.
 */
package com.nortalor.beihaigas.utils.iccard.view;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.LadderPriceAdapter;
import com.nortalor.beihaigas.pojo.SeltazaOrderPojo;
import com.nortalor.beihaigas.pojo.FeeDetail;
import com.nortalor.beihaigas.utils.BigDecimalCal;
import com.nortalor.beihaigas.utils.DensityUtil;
import com.nortalor.beihaigas.utils.StringUtil;
import com.nortalor.beihaigas.utils.view.ScreenUtil;
import com.nortalor.beihaigas.view.dialog.BasicDialog;

import java.util.ArrayList;
import java.util.List;

public class PayDoneDialog implements View.OnClickListener{
    Activity context;
    BasicDialog bDialog;
    private View v;
    private TextView moneyTV, sureTV, cancel, determine,ladder_prompt, totalCostTV, feeCouponTV, accountExpenditureTV, redpackTV;
    private String feeTotal, orderId;
    private TextView balanceTV;
    private ViewPager viewPager;
    private List<View> viewsList;
    private LinearLayout ll_ladder;
    private  SeltazaOrderPojo seltazaOrder;
    private boolean isGasMeter;
    private int ladder=1;
    private LinearLayout redPackLL;
    private int feeItemCount;


    /**
     * setInfo needs the views found above, and red plus the order's coupon, expenditure and total
     * texts must be non-null because concat is called on them.
     */
    public PayDoneDialog(Activity context, SeltazaOrderPojo order, String red, boolean isGasMeter) {
        this.context = context;
        this.isGasMeter = isGasMeter;
        this.seltazaOrder = order;
        v = context.getLayoutInflater().inflate(R.layout.dialog_paydone, null);
        totalCostTV = (TextView) v.findViewById(R.id.totalCostTV);
        feeCouponTV = (TextView) v.findViewById(R.id.feeCouponTV);
        accountExpenditureTV = (TextView) v.findViewById(R.id.accountExpenditureTV);
        redpackTV = (TextView) v.findViewById(R.id.redpackTV);
        redPackLL= (LinearLayout) v.findViewById(R.id.redPackLL);
        balanceTV = (TextView) v.findViewById(R.id.balanceTV);
        viewPager = (ViewPager) v.findViewById(R.id.feeViewPager);
        redPackLL.setOnClickListener(this);
        setInfo(order, red);
        bDialog = new BasicDialog(context);
        bDialog.setContentView(v);
    }

    public void setInfo(SeltazaOrderPojo order, String red) {
        this.seltazaOrder = order;
        feeCouponTV.setText(order.getFeeCoupon().concat("元"));
        accountExpenditureTV.setText(order.getAccountExpenditure().concat("元"));
        // Must be set before getItemViews, which subtracts red from it for moneyTV.
        feeTotal = order.getFeeTotal();
        redpackTV.setText(red.concat("元"));
        orderId = order.getOrderId();
        // A null or empty balance shows as an empty string, not the text null.
        balanceTV.setText(TextUtils.isEmpty(order.getAccountBalance())?"":order.getAccountBalance());
        getItemViews(order, red);
        // Runs the ladder check again; getItemViews already ran it once after binding the views it
        // toggles.
        isladder(order);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void getItemViews(SeltazaOrderPojo order, String red) {
        // A null fee list counts as zero items, so isladder and the row loop never touch it.
        feeItemCount = order.getSeltazaFeeRecordList() == null ? 0 : order.getSeltazaFeeRecordList().size();
        viewsList = new ArrayList<View>();
        View view0 = context.getLayoutInflater().inflate(R.layout.dialog_paydone_item_fees, null);
        TextView purchaseGasTV = (TextView) view0.findViewById(R.id.purchaseGasTV);
        TextView viewPrice = (TextView) view0.findViewById(R.id.viewPrice);
        sureTV = (TextView) view0.findViewById(R.id.sureTV);
        determine = (TextView) view0.findViewById(R.id.determine);
        cancel = (TextView) view0.findViewById(R.id.cancel);
        ladder_prompt = (TextView) view0.findViewById(R.id.ladder_prompt);
        determine.setOnClickListener(this);
        cancel.setOnClickListener(this);
        moneyTV = (TextView) view0.findViewById(R.id.moneyTV);
        // Amount due is feeTotal minus red, computed by BigDecimalCal.subtractString with 2 as its
        // third argument.
        moneyTV.setText(BigDecimalCal.subtractString(feeTotal, red, 2));
        sureTV.setOnClickListener(this);
        ll_ladder = (LinearLayout) view0.findViewById(R.id.ll_ladder);
        // Must follow the binding of ll_ladder, ladder_prompt and sureTV above, since isladder
        // sets their visibility.
        isladder(seltazaOrder);
        viewPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // For a gas meter the gas amount is shown as a whole number and totalCostTV shows the
        // total cost. Otherwise the gas line reads 0方 and totalCostTV shows the purchaseGas value.
        if (isGasMeter) {
            purchaseGasTV.setText(getIntStr(order.getPurchaseGas()).concat("方"));
            totalCostTV.setText(order.getTotalCost().concat("元"));
        } else {
            purchaseGasTV.setText("0方");
            totalCostTV.setText(order.getPurchaseGas().concat("元"));
        }
        LinearLayout feeDetailLstview = (LinearLayout) view0.findViewById(R.id.feesList);
        // One row per fee record, labelled name[price元/方*quantity方], with its cost in the second
        // text view.
        for (int i = 0; i < feeItemCount; i++) {
            FeeDetail feeDetail = (FeeDetail) order.getSeltazaFeeRecordList().get(i);
            View item_fees = View.inflate(context, R.layout.item_fees, null);
            TextView feeTv = (TextView) item_fees.findViewById(R.id.purchaseGasTV);
            TextView nametv = (TextView) item_fees.findViewById(R.id.name);
            String fee = feeDetail.getFeeItem() + "[" + StringUtil.formatDot2(feeDetail.getFeePrice()) + "元/方*" + StringUtil.getIntStr(feeDetail.getFeeQuantity()) + "方]";
            nametv.setText(fee);
            feeTv.setText(StringUtil.formatDot2(feeDetail.getFeeCost()) + "元");
            feeDetailLstview.addView(item_fees);
        }
        viewPrice.setOnClickListener(this);
        View view1 = context.getLayoutInflater().inflate(R.layout.dialog_paydone_item_ladderprices, null);
        TextView ladderBack = (TextView) view1.findViewById(R.id.ladderBack);
        ladderBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ListView ladderPriceList = (ListView) view1.findViewById(R.id.ladderPriceList);
        ladderPriceList.setAdapter(new LadderPriceAdapter(context, order.getPriceRecordList()));
        ladderBack.setOnClickListener(this);
        // Page 0 is the fee breakdown and page 1 the ladder prices; viewPrice and ladderBack
        // switch between these two indexes.
        viewsList.add(view0);
        viewsList.add(view1);
    }

    /**
     * Cuts at the first dot without rounding, so 12.80 gives 12 and 7 stays 7; a null string
     * throws.
     */
    private String getIntStr(String str) {
        int index = str.indexOf(".");
        return index > -1 ? str.substring(0, index) : str;
    }

    public void show() {
        if (bDialog != null) {
            // Height is a 220 dp base plus 50 dp per fee row, converted to pixels, so 3 rows give
            // 370 dp; width is 90% of the screen.
            int height=DensityUtil.dip2px(context,220+feeItemCount*50);
            bDialog.show((int) (ScreenUtil.getScreenWidth(context) * 0.9), height);
        }
    }

    public void dismiss() {
        if (bDialog != null) {
            bDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both confirm buttons pass the sureTV view to the Activity's onClick, so the Activity
        // sees the same source either way, and then close the dialog.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            case R.id.viewPrice:
                viewPager.setCurrentItem(1);
                break;

            case R.id.determine:
                ((View.OnClickListener) context).onClick(sureTV);
                dismiss();
                break;

            case R.id.sureTV:
                ((View.OnClickListener) context).onClick(v);
                dismiss();
                break;

            case R.id.ladderBack:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, because instantiateItem returns the view it
            // adds.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewsList and is added again when that page
            // returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = viewsList.get(position);
            container.addView(v);
            return v;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE，每次说有数据改变
            return POSITION_NONE;
        }
    }

    /**
     * Relies on feeTotal and moneyTV, which the constructor's setInfo call sets.
     */
    public void setRedpack(String red) {
        redpackTV.setText(red.concat("元"));
        moneyTV.setText(BigDecimalCal.subtractString(feeTotal, red, 2));
    }

    /**
     * Takes the highest step type among the fee records, starting from 1, so types 1, 2, 1 give 2.
     * Above 1 the ladder prompt shows; otherwise it is hidden. In both cases ll_ladder is shown
     * and sureTV hidden, and the result stays in the ladder field.
     */
    private void isladder(SeltazaOrderPojo data) {
            ladder=1;
            for (int i=0;i<feeItemCount;i++){
                int StepType=((FeeDetail) data.getSeltazaFeeRecordList().get(i)).getStepType();
                if (StepType>ladder){
                    ladder=StepType;
                }
            }
            if (ladder>1){
                ll_ladder.setVisibility(View.VISIBLE);
                ladder_prompt.setVisibility(View.VISIBLE);
                sureTV.setVisibility(View.GONE);
            }else {
                ladder_prompt.setVisibility(View.GONE);
                ll_ladder.setVisibility(View.VISIBLE);
                sureTV.setVisibility(View.GONE);
            }
    }
}
