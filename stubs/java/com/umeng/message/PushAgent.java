// Stand-in for the Umeng push SDK's PushAgent: the app only declares a field of this type.
package com.umeng.message;

public class PushAgent {

    private PushAgent() {
    }
}
