/*
 * Animates a TextView through one, two and three dots while loading. startLoding schedules a
 * CountTask on a java.util.Timer every 750 ms. The task runs on the timer thread, so it only sends
 * the next index to a Handler, which sets the text on the thread that created the view. stopLoding
 * cancels the timer and clears the text.
 */
package com.nortalor.beihaigas.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDotView extends TextView {
    private Timer dotTimer;
    private static String[] dot = {".",  "..", "..."};
    private static final int COUNT = 3;
    private static final long PERIOD = 750;// 动画间隔
    // 更改进度显示
    private Handler dotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The modulo keeps the index within the three entries even if a larger code arrives.
            setText(dot[msg.what % COUNT]);
        }
    };

    public LoadingDotView(Context context) {
        super(context);
        init();
    }

    public LoadingDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){

    }

    /**
     * 显示动画的方法
     */
    public  void startLoding() {
        // Cancelling any earlier timer keeps two tasks from updating the text at once when the
        // animation is started twice.
        if (null != dotTimer) {
            dotTimer.cancel();
            dotTimer = null;
        }
        dotTimer = new Timer();
        dotTimer.schedule(new CountTask(dotHandler), 0, PERIOD);
    }

    /**
     * 中止动画的方法，如果此类将被关闭掉
     */
    public  void stopLoding() {
        if (null != dotTimer) {
            dotTimer.cancel();
            dotTimer = null;
        }
        setText("");
    }

    static class CountTask extends TimerTask{
        private int cnt = 0;
        private Handler dotHandler;

        public CountTask(Handler dotHandler) {
            this.dotHandler = dotHandler;
        }

        @Override
        public void run() {
            // The count is incremented before sending, so the first tick at time 0 shows two dots:
            // cnt goes 1, 2, 0, giving "..", "...", ".".
            cnt = (cnt + 1) % COUNT;
            dotHandler.sendEmptyMessage(cnt);
        }
    }
}
