/*
 * Installs one process-wide handler for uncaught exceptions. It logs each exception under the
 * "SuperFileView" tag and then passes it to the default handler that was in place before.
 * initConfig must be called once with a Context to install it; later calls do nothing.
 */
package com.syvador.superfileview;

import android.content.Context;
import android.util.Log;

/**
 * 文件预览模块的异常处理：记录未捕获的异常，再交给之前的处理者
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "SuperFileView";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static ExceptionHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static synchronized ExceptionHandler getInstance() {
        if (instance == null) {
            instance = new ExceptionHandler();
        }
        return instance;
    }

    public void initConfig(Context context) {
        // A non-null context marks the handler as installed. This stops a second call from saving
        // this handler as its own previous one.
        if (this.context != null) {
            return;
        }
        // Keeps the application context rather than the caller's, so no activity is held by this
        // static instance.
        this.context = context.getApplicationContext();
        // Read before replacing the default handler, so the chain passes on to what was installed
        // earlier.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // When there was no earlier handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
