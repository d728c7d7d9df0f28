// Stand-in for the Umeng social SDK (v4) UMSocialService: the share controller. Sharing needs
// the WeChat app and Umeng's servers, so openShare sends nothing: it reports a cancelled share
// (stCode 40000) on the main looper, unless a test set another code with setTestShareStatus
// (200 = shared).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    public static final int ST_CODE_CANCEL = 40000;

    private static int testShareStatus = ST_CODE_CANCEL;

    /** Test hook: the stCode the next openShare calls report (200 = shared). */
    public static void setTestShareStatus(int stCode) {
        testShareStatus = stCode;
    }

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();
    private final Map<SHARE_MEDIA, String> appWebSites = new HashMap<SHARE_MEDIA, String>();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia.add(content);
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        appWebSites.put(platform, url);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
        final List<SocializeListeners.SnsPostListener> targets = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        final int stCode = testShareStatus;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener l : targets) {
                    l.onStart();
                    // The platform is always WEIXIN here, while the real SDK reports the platform
                    // the user picked on the share board.
                    l.onComplete(SHARE_MEDIA.WEIXIN, stCode, new SocializeEntity());
                }
            }
        });
    }
}
