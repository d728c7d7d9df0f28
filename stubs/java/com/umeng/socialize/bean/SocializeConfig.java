// Stand-in for the Umeng social SDK (v4) SocializeConfig: the share board's platform list.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();

    public void removePlatform(SHARE_MEDIA... platforms) {
        // Only records the platforms, and nothing reads the list, whereas the real SDK removes
        // them from the share board.
        removed.addAll(Arrays.asList(platforms));
    }
}
