/*
 * Attaches a text watcher to an EditText that regroups the typed text into blocks of four
 * characters with single spaces between them. When the grouping changes, it rewrites the field and
 * moves the cursor to the end.
 */
package com.nortalor.beihaigas.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框辅助
 */
public class EditTextHelp {

    /**
     * 银行卡号每4位加一个空格，例如 "6222000011112222" 显示为 "6222 0000 1111 2222"
     */
    public static void bankCardNumAddSpace(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry: setText below fires afterTextChanged again, and this flag
            // makes that nested call return at once instead of reformatting without end.
            private boolean isChanging = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanging) {
                    return;
                }
                // Strips every space first, so the grouping is rebuilt from scratch on each edit;
                // all other characters, digit or not, are kept.
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before index 4, 8, 12 and so on, never before the first
                    // character, so "1234567" becomes "1234 567".
                    if (i > 0 && i % 4 == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                String formatted = sb.toString();
                // Rewrites only when the text differs, which also stops the rewrite from resetting
                // the cursor needlessly.
                if (!formatted.equals(s.toString())) {
                    isChanging = true;
                    editText.setText(formatted);
                    // Places the cursor at the end, so after an edit in the middle the cursor
                    // jumps to the end.
                    editText.setSelection(formatted.length());
                    isChanging = false;
                }
            }
        });
    }
}
