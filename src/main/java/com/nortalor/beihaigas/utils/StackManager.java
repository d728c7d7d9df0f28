/*
 * Lazily created, process-wide list of open activities. Activities are added and removed by
 * identity, and all of them can be finished except those of one class.
 */
package com.nortalor.beihaigas.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面栈：BaseActivity 创建时压入、销毁时移除
 */
public class StackManager {
    private static StackManager instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized StackManager getStackManager() {
        if (instance == null) {
            instance = new StackManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popTopActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除 cls 以外的所有界面
     */
    public void popAllBottomActivityExceptOne(Class<?> cls) {
        // The loop runs over a copy because it removes from the list. A later popTopActivity for
        // an activity removed here finds nothing to remove.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matching is by exact class, so subclasses of cls are finished too, while every
            // instance of cls stays.
            if (!activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
