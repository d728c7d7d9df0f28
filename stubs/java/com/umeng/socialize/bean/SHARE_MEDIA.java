// Stand-in for the Umeng social SDK (v4) SHARE_MEDIA: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, SINA, TENCENT
}
