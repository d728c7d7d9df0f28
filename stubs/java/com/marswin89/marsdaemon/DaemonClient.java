// Stand-in for MarsDaemon's DaemonClient: the keep-alive daemon forks native processes, which
// have no place here, so onAttachBaseContext does nothing.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonClient {

    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
    }
}
