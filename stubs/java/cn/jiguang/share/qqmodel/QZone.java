// Stand-in for the JShare SDK's QZone platform: only its name, passed to JShareInterface.share.
package cn.jiguang.share.qqmodel;

public class QZone {

    public static final String Name = "QZone";
}
