// Stand-in for the push daemon's DaemonStrategy.
package com.ss.android.push.daemon;

import android.content.Context;

public interface DaemonStrategy {
    void startPrimary(Context context, DaemonConfig config);

    void startSecondary(Context context, DaemonConfig config);

    void onDisconnected();
}
