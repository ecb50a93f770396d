// Stand-in for the push SDK's PushMessageInfo (the app's adapter hands none).
package com.ss.android.message;

public class PushMessageInfo {
}
