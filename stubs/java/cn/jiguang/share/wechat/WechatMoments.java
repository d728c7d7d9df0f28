// Stand-in for the JShare SDK's WechatMoments platform: only its name, passed to JShareInterface.share.
package cn.jiguang.share.wechat;

public class WechatMoments {

    public static final String Name = "WechatMoments";
}
