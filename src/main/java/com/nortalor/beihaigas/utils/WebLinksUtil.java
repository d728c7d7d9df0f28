/*
 * Opens a menu link either at once or on a later click. A non-empty native class name wins over
 * the web URL, and with neither the jump does nothing. The which_way extra tells WebViewActivity
 * which of the two entry modes made the jump.
 */
package com.nortalor.beihaigas.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nortalor.beihaigas.activity.WebViewActivity;

/**
 * 菜单链接跳转：有本地界面时打开本地界面，否则用 WebViewActivity 打开网页
 */
public class WebLinksUtil {
    /**
     * @param bindToView true 时只给 view 设置点击跳转（推荐列表，which_way 2），false 时立即跳转（轮播图，which_way 1）
     */
    public static void judgeNetworkLinkAndJump(final Context context, boolean bindToView, View view,
                                               final String nativeUrl, final String linkUrl, final String title) {
        // Computed before the listener is built, so the click closure carries the mode.
        final int whichWay = bindToView ? 2 : 1;
        // view is used only on this branch, so it may be null when bindToView is false.
        if (bindToView) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(context, nativeUrl, linkUrl, title, whichWay);
                }
            });
        } else {
            jump(context, nativeUrl, linkUrl, title, whichWay);
        }
    }

    private static void jump(Context context, String nativeUrl, String linkUrl, String title, int whichWay) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(nativeUrl)) {
            // nativeUrl is taken as a full activity class name in this app's package;
            // startActivity throws if no such activity is declared.
            intent.setClassName(context, nativeUrl);
        } else if (!TextUtils.isEmpty(linkUrl)) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("link_url", linkUrl);
            intent.putExtra("title", title);
            intent.putExtra("which_way", whichWay);
        } else {
            // With no target, nothing is started.
            return;
        }
        context.startActivity(intent);
    }
}
