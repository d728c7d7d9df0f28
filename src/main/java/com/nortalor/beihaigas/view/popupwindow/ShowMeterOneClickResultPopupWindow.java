/*
 * Shows a full-screen list of meters that failed. Each row is labelled with its meter id or, when
 * that is empty, with its archives code. The constructor stores the context and the list, inflates
 * the layout and fills the list through addResultData. It then starts a scale-in animation on the
 * content and configures a transparent full-screen window. Its one button closes the popup and
 * opens HomeActivity.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.HomeActivity;
import com.nortalor.beihaigas.pojo.MeterAndUserPojo;
import com.nortalor.beihaigas.utils.animation.ScaleInAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:批量充气失败表显示
 */
public class ShowMeterOneClickResultPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Kept so that onClick can start HomeActivity after the constructor has returned.
     */
    private Context context;
    private ListView resultList;
    private View meterOneClickResultView;
    private List<Map<String, Object>> items = new ArrayList<>();
    private List<MeterAndUserPojo> failMeterList;

    @SuppressLint("InflateParams")
    public ShowMeterOneClickResultPopupWindow(Context context, List<MeterAndUserPojo> failMeterList, boolean isOverLimit) {
        super(context);
        this.context = context;
        this.failMeterList = failMeterList;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        meterOneClickResultView = layoutInflater.inflate(R.layout.ppw_show_meter_one_click_resoult, null);
        meterOneClickResultView.findViewById(R.id.singleNegativeButton).setOnClickListener(this);
        // Must run after context, failMeterList and meterOneClickResultView are set, because
        // addResultData reads all three.
        addResultData();
        ScaleInAnimation scaleInAnimation = new ScaleInAnimation(meterOneClickResultView);
        // The animation is set up on the inflated view with a duration of 666 before that view
        // becomes the window's content.
        scaleInAnimation.setDuration(666);
        scaleInAnimation.animate();
        setContentView(meterOneClickResultView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimAlpha);
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.transparent));
        setBackgroundDrawable(dw);
    }

    /**
     * Each MeterAndUserPojo becomes one single-key map in items. For example, an entry with an
     * empty meterId and an archivesCode of A becomes {archivesCodeItem: A}. failMeterList must be
     * non-null, and an empty list leaves the ListView with no rows.
     */
    private void addResultData() {
        Map<String, Object> item;
        resultList = meterOneClickResultView.findViewById(R.id.resultList);
        for (int i = 0; i < failMeterList.size(); i++) {
            item = new HashMap<>();
            String meterStr = failMeterList.get(i).getMeterId();
            //如果表id为空则用用户编号
            if (TextUtils.isEmpty(meterStr)) {
                meterStr = failMeterList.get(i).getArchivesCode();
            }
            item.put("archivesCodeItem", meterStr);
            items.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.item_for_result,
                new String[]{"archivesCodeItem"}, new int[]{R.id.archivesCodeItem});
        resultList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.singleNegativeButton:
                dismiss();
                // The window is closed first, and then HomeActivity is started from the stored
                // context.
                context.startActivity(new Intent(context, HomeActivity.class));
                break;
            default:
                break;
        }
    }
}
