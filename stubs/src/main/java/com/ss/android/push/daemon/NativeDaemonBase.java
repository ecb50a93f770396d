// Stand-in for the push daemon's NativeDaemonBase: base of the JNI daemon API.
package com.ss.android.push.daemon;

import android.content.Context;

public class NativeDaemonBase {
    protected final Context context;

    public NativeDaemonBase(Context context) {
        this.context = context;
    }
}
