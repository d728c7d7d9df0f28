/*
 * Builds a bottom popup that lists price pairs taken from two parallel arrays and passes clicks
 * back to the caller. The constructor inflates the layout and turns each index into a two-key map
 * for a SimpleAdapter. It wires the list's item clicks to one caller listener, and the cancel and
 * finish texts to another. It then configures the window and adds a touch handler that dismisses
 * the popup on a release above the content panel.
 */
package com.nortalor.beihaigas.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectPhonePricePopupWindow extends PopupWindow {
    private TextView dismissTxt;
    private TextView finishTxt;
    private ListView priceList;
    private View mMenuView;
    private Map<String, String> priceMap;
    private ArrayList<Map<String, String>> priceDataList = new ArrayList<>();

    public SelectPhonePricePopupWindow(Activity context, String[] price, String[] newPrice, View.OnClickListener itemsOnClick, AdapterView.OnItemClickListener listOnclick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppw_select_phone_price, null);
        dismissTxt = mMenuView.findViewById(R.id.dismiss_txt);
        finishTxt = mMenuView.findViewById(R.id.finish_txt);
        priceList = mMenuView.findViewById(R.id.priceList);
        //组装价格列表数据
        for (int i = 0; i < price.length; i++) {
            // A fresh map is created for each index; reusing one map would make every row show the
            // last pair. newPrice must be at least as long as price, because it is read at the
            // same index.
            priceMap = new HashMap<>();
            priceMap.put("priceItem", price[i]);
            priceMap.put("newPriceItem", newPrice[i]);
            priceDataList.add(priceMap);
        }
        // Key order must match id order: priceItem fills R.id.priceItem and newPriceItem fills
        // R.id.newPriceItem.
        SimpleAdapter priceAdapter = new SimpleAdapter(context, priceDataList, R.layout.item_for_phone_price,
                new String[]{"priceItem", "newPriceItem"}, new int[]{R.id.priceItem, R.id.newPriceItem});
        priceList.setAdapter(priceAdapter);
        priceList.setOnItemClickListener(listOnclick);
        //取消按钮和完成按钮监听
        dismissTxt.setOnClickListener(itemsOnClick);
        finishTxt.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top is compared with the touch's y within mMenuView, so a release at
                // y 300 with the panel's top at 600 dismisses the popup, while a release at 700
                // does not.
                int height = mMenuView.findViewById(R.id.popLayout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture from ACTION_DOWN onward, which keeps the later
                // ACTION_UP coming to this listener.
                return true;
            }
        });

    }
}
