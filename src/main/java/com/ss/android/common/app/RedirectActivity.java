/*
 * A short-lived activity that reads a URI string and a component type from its intent. It parses
 * the URI into an Intent and starts a service for TYPE_SERVICE or an activity for TYPE_ACTIVITY,
 * then finishes on each path that returns normally.
 */
package com.ss.android.common.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger2;

import java.net.URISyntaxException;

public class RedirectActivity extends Activity {

    private static final String TAG = "RedirectActivity";
    //需要跳转的目标组件的类型
    public static final int TYPE_ACTIVITY = 100;
    public static final int TYPE_SERVICE = 101;
    //需要跳转的目标组件的uri
    public static final String EXTRA_URI = "RedirectActivity.extra.uri";
    //需要跳转的目标组件的类型
    public static final String EXTRA_TYPE = "RedirectActivity.extra.type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger2.debug(TAG,"onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }

        String uri = intent.getStringExtra(EXTRA_URI);
        // A missing type reads as 0 and ends the activity at once; any other nonzero value that is
        // neither type parses the URI but starts nothing.
        int componentType = intent.getIntExtra(EXTRA_TYPE, 0);//默认为0

        if(TextUtils.isEmpty(uri) || componentType == 0){
            finish();
            return;
        }

        try {
            Intent newIntent = Intent.parseUri(uri, 0);
            Logger2.debug(TAG,newIntent.toString());

            if(TYPE_SERVICE == componentType){
                // Errors from starting the service are swallowed; errors from startActivity below
                // are not caught.
                try {
                    startService(newIntent);
                }catch (Throwable th){}
            }else if(TYPE_ACTIVITY == componentType){
                startActivity(newIntent);
            }

        } catch (URISyntaxException e) {
            // A malformed URI is only logged, and the activity still finishes.
            Logger2.debug(TAG,e.toString());
        }

        finish();

    }
}
