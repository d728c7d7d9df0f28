// Stand-in for Alibaba UTDID's StringUtils (shipped with the Alipay SDK): the empty-string check.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
