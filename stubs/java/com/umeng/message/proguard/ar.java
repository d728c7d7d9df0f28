// Stand-in for the Umeng push SDK's obfuscated com.umeng.message.proguard.ar (okio's Timeout),
// the superclass of the vendored aa: it holds how long an operation may wait.
package com.umeng.message.proguard;

import java.util.concurrent.TimeUnit;

public class ar {

    // like okio's Timeout, 0 means no timeout
    private long timeoutNanos;

    public ar a(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public long e() {
        return timeoutNanos;
    }
}
