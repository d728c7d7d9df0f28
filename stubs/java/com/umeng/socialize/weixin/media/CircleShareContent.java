// Stand-in for the Umeng social SDK (v4) CircleShareContent: a share to WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
