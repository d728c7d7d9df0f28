// Stand-in for the bigkoo Android-PickerView library's OptionsPickerView (3.x Builder API): a
// dialog that lists the options (one level, no wheel), with 取消 and 确定 in its title bar. A
// tap picks a row; 确定 calls the OnOptionsSelectListener with the picked row and closes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int contentTextSize = 18;
        private int dividerColor = 0xFFd5d5d5;
        private int option1;
        private int option2;
        private int bgColor = Color.WHITE;
        private int titleBgColor = 0xFFf5f5f5;
        private int titleColor = Color.BLACK;
        private int cancelColor = 0xFF057dff;
        private int submitColor = 0xFF057dff;
        private int textColorCenter = 0xFF2a2a2a;
        private boolean centerLabel;
        private String label1 = "";
        private int backgroundId = 0x66000000;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        /**
         * option2 is stored but never read, since this stub shows only one level; the library uses
         * it to set the second wheel's starting row.
         */
        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /**
         * Only label1 is kept, and setPicker appends it to every row whatever isCenterLabel says;
         * in the library, isCenterLabel(true) shows the label only beside the centre item, and
         * label2 and label3 go with the second and third wheels.
         */
        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1 == null ? "" : label1;
            return this;
        }

        /** The colour shown around the picker (the dimmed screen behind it). */
        public Builder setBackgroundId(int color) {
            this.backgroundId = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final Builder builder;
    private final List<String> labels = new ArrayList<String>();
    private Dialog dialog;
    private ListView listView;
    private int selected;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        this.selected = builder.option1;
    }

    public void setPicker(List<T> options) {
        labels.clear();
        if (options != null) {
            for (T option : options) {
                labels.add(String.valueOf(option) + builder.label1);
            }
        }
        if (selected >= labels.size()) {
            selected = 0;
        }
        if (listView != null) {
            fillList();
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = makeDialog();
        }
        fillList();
        dialog.show();
    }

    private void fillList() {
        listView.setAdapter(new ArrayAdapter<String>(builder.context,
                android.R.layout.simple_list_item_single_choice, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
                row.setTextColor(position == selected ? builder.textColorCenter : Color.GRAY);
                return row;
            }
        });
        if (!labels.isEmpty()) {
            listView.setItemChecked(selected, true);
        }
    }

    private Dialog makeDialog() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = makeBarText(context, "取消", builder.cancelColor, pad);
        TextView title = makeBarText(context, builder.titleText, builder.titleColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = makeBarText(context, "确定", builder.submitColor, pad);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(new ColorDrawable(builder.dividerColor));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * density)));

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the alpha of backgroundId is used here, as the dim amount behind the dialog, so
            // the default 0x66000000 gives 102/255 = 0.4 and its RGB is lost; the library paints
            // the full colour behind the picker.
            window.setDimAmount(Color.alpha(builder.backgroundId) / 255f);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (builder.listener != null && selected >= 0 && selected < labels.size()) {
                    // The second and third indices are always 0 here because the stub has one
                    // level; the library reports the row picked on each wheel.
                    builder.listener.onOptionsSelect(selected, 0, 0, v);
                }
            }
        });
        return d;
    }

    private static TextView makeBarText(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
