// Stand-in for the Umeng social SDK (v4) UMServiceFactory: hands out the share controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
