// Stand-in for the JShare SDK's Platform: the share target handed to PlatActionListener.
package cn.jiguang.share.android.api;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
