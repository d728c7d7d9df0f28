// Stand-in for the JShare SDK's WechatFavorite platform: only its name, passed to JShareInterface.share.
package cn.jiguang.share.wechat;

public class WechatFavorite {

    public static final String Name = "WechatFavorite";
}
