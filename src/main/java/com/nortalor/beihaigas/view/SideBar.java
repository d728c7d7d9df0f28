/*
 * Draws the letters A–Z and # as a vertical index and reports the letter under the finger.
 * dispatchTouchEvent maps the touch's y position to a letter index and stores it in choose. When
 * the index changes, it calls the listener and updates the optional hint TextView; onDraw
 * highlights the chosen letter. Lifting or cancelling the touch clears the choice and hides the
 * hint.
 */
package com.nortalor.beihaigas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortalor.beihaigas.utils.DensityUtil;

/**
 * 城市列表右侧的字母索引条：触摸到某个字母时回调该字母，并在中间的提示框里显示它
 */
public class SideBar extends View {
    /**
     * This array is static, so every SideBar shares it. Drawing and touch mapping both divide the
     * height by its length.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted letter, or -1 when no touch is in progress.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal band. Integer division drops any remainder, e.g. 540 px / 27
        // gives 20 px bands.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1BA784") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dip2px(getContext(), 12));
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of each band, (i + 1) bands from the top.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears colour, typeface and size, which is why all three are set again for
            // each letter.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // This uses the same bands as onDraw: y = 250 in a 540 px view gives 250 / 540 × 27 =
        // 12.5, which truncates to index 12, letter M.
        final int c = (int) (y / getHeight() * letters.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            // A translucent dark background marks the bar as active while it is touched.
            setBackgroundColor(Color.parseColor("#33000000"));
            // Only a move into a new, in-range letter fires the callback, so dragging within one
            // band does nothing, and indices outside the array are ignored.
            if (oldChoose != c && c >= 0 && c < letters.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(letters[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
                invalidate();
            }
        }
        // Returning true claims each event, so the rest of the gesture is delivered here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
