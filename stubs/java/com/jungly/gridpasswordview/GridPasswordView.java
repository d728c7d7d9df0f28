// Stand-in for the GridPasswordView library (com.jungly.gridpasswordview), in the fork the app
// uses (setBackgroundDrawables, loseFocus): a row of cells over one hidden number field. Digits
// typed into the field fill the cells (masked as ● unless togglePasswordVisibility shows them);
// OnPasswordChangedListener hears each change and onInputFinish when every cell is filled.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps the real text in a transparent, cursorless number field stacked under the cell row, and a
 * tap on the row focuses that field and asks for the keyboard. Rebuilding the cells also resets
 * the field's length filter to the cell count, and every edit or visibility toggle redraws all
 * cells from the field's text.
 */
public class GridPasswordView extends FrameLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final int DEFAULT_LENGTH = 6;

    private final EditText input;
    private final LinearLayout cellRow;
    private TextView[] cells = new TextView[0];
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        // Layout attributes reach only FrameLayout here, so this stub always starts with six
        // cells, whereas the library reads its own attributes for length, colors, text size and
        // mask.
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cellRow = new LinearLayout(context);
        cellRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(cellRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cellRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                forceInputViewGetFocus();
            }
        });
        setCellCount(DEFAULT_LENGTH, null);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDigits();
                String psw = s.toString();
                if (listener != null) {
                    listener.onTextChanged(psw);
                    if (psw.length() == cells.length) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    /** One background per cell; the number of drawables given is the number of cells. */
    public void setBackgroundDrawables(int... drawableIds) {
        setCellCount(drawableIds.length, drawableIds);
    }

    private void setCellCount(int count, int[] drawableIds) {
        cellRow.removeAllViews();
        cells = new TextView[count];
        for (int i = 0; i < count; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            if (drawableIds != null) {
                cell.setBackgroundResource(drawableIds[i]);
            }
            cell.setDuplicateParentStateEnabled(true);
            cellRow.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            cells[i] = cell;
        }
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        showDigits();
    }

    private void showDigits() {
        String psw = input.getText().toString();
        for (int i = 0; i < cells.length; i++) {
            if (i < psw.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : "●");
            } else {
                cells[i].setText("");
            }
        }
    }

    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        showDigits();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    /** Drops the focus and hides the soft keyboard. */
    public void loseFocus() {
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    private void forceInputViewGetFocus() {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
