// Stand-in for the JShare SDK's Wechat platform: only its name, passed to JShareInterface.share.
package cn.jiguang.share.wechat;

public class Wechat {

    public static final String Name = "Wechat";
}
