// Stand-in for the Facebook SDK's login screen (sign-in): the account typed in comes back as the
// access token; leaving with back gives RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES_IN = "expires_in";

    /** 60 days, the lifetime of a long-lived Facebook token. */
    private static final long EXPIRES_IN_SECONDS = 60L * 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText account = new EditText(this);
        account.setHint("Facebook account");
        account.setSingleLine();
        account.setOnEditorActionListener((view, actionId, event) -> {
            if (view.length() > 0) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, view.getText().toString())
                        .putExtra(EXTRA_EXPIRES_IN, EXPIRES_IN_SECONDS));
                finish();
            }
            return true;
        });
        setContentView(account);
    }
}
