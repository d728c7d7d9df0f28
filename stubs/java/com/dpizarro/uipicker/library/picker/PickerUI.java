// Stand-in for the dpizarro UIPicker library's PickerUI, in the fork the app uses (public
// dismissTxt/finishTxt, closePanelPickerUI): a panel, hidden until slide(), with a bar holding
// 取消 (dismissTxt) and 确定 (finishTxt) over a list of the items. There is no wheel: tapping a
// row stands for the wheel stopping on it, marks it and calls onItemClickPickerUI(0, row, text);
// with auto-dismiss on, the panel then closes.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends LinearLayout {

    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    public TextView dismissTxt;
    public TextView finishTxt;

    private final ListView listView;
    private final List<String> items = new ArrayList<String>();
    private PickerUIItemClickListener listener;
    private int colorTextCenter = Color.BLACK;
    private int colorTextNoCenter = Color.GRAY;
    private boolean autoDismiss = true;
    private boolean itemsClickables = true;
    private int selected = -1;

    public PickerUI(Context context) {
        this(context, null);
    }

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        dismissTxt = makeBarText(context, "取消", pad);
        finishTxt = makeBarText(context, "确定", pad);
        bar.addView(dismissTxt, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LayoutParams(0, 1, 1f));
        bar.addView(finishTxt, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));
        setVisibility(GONE);
    }

    private static TextView makeBarText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF057DFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setItems(Context context, List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (selected >= this.items.size()) {
            selected = -1;
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, this.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setGravity(Gravity.CENTER);
                row.setTextColor(position == selected ? colorTextCenter : colorTextNoCenter);
                return row;
            }
        });
    }

    /**
     * useBlur is ignored here; the library blurs the screen behind the panel when it is on.
     */
    public void setSettings(PickerUISettings settings) {
        setItems(getContext(), settings.items);
        autoDismiss = settings.autoDismiss;
        itemsClickables = settings.itemsClickables;
    }

    public void setColorTextCenter(int color) {
        colorTextCenter = color;
        refreshRows();
    }

    public void setColorTextNoCenter(int color) {
        colorTextNoCenter = color;
        refreshRows();
    }

    public void setBackgroundColorPanel(int color) {
        listView.setBackgroundColor(color);
    }

    public void setLinesColor(int color) {
        listView.setDivider(new ColorDrawable(color));
        listView.setDividerHeight(1);
    }

    /**
     * itemsClickables is stored but never read, so a tap always picks the row here; in the
     * library, turning it off makes tapping a row do nothing.
     */
    public void setItemsClickables(boolean clickables) {
        itemsClickables = clickables;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isPanelShown() {
        return getVisibility() == VISIBLE;
    }

    /** Opens the panel, or closes it if it is open. */
    public void slide() {
        if (isPanelShown()) {
            closePanelPickerUI();
        } else {
            // The panel appears at once here, while the library slides it in with an animation.
            setVisibility(VISIBLE);
        }
    }

    /** Opens the panel with the given row marked and in view. */
    public void slide(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            listView.setItemChecked(position, true);
            listView.setSelection(position);
            refreshRows();
        }
        setVisibility(VISIBLE);
    }

    /**
     * The panel hides at once here, while the library slides it out with an animation.
     */
    public void closePanelPickerUI() {
        setVisibility(GONE);
    }

    private void pick(int position) {
        selected = position;
        refreshRows();
        if (listener != null) {
            listener.onItemClickPickerUI(0, position, items.get(position));
        }
        if (autoDismiss) {
            closePanelPickerUI();
        }
    }

    private void refreshRows() {
        if (listView.getAdapter() != null) {
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        }
    }
}
