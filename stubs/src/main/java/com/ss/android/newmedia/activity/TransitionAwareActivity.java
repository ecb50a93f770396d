// Stands in for the vendor newmedia activity hook (library code not in the first commit): an activity that
// applies its own enter/exit animation pair instead of overridePendingTransition.
package com.ss.android.newmedia.activity;

public interface TransitionAwareActivity {
    void applyPendingTransition(int enterAnim, int exitAnim);
}
