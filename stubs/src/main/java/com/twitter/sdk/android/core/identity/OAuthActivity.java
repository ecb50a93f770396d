// Stand-in for the Twitter Kit's login screen (sign-in): the account typed in comes back as the
// token, with a secret made from it and the consumer key; back gives RESULT_CANCELED.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class OAuthActivity extends Activity {
    static final String EXTRA_CONSUMER_KEY = "consumer_key";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String consumerKey = getIntent().getStringExtra(EXTRA_CONSUMER_KEY);
        EditText account = new EditText(this);
        account.setHint("Twitter account");
        account.setSingleLine();
        account.setOnEditorActionListener((view, actionId, event) -> {
            if (view.length() > 0) {
                String name = view.getText().toString();
                // Here the token is the typed name, not one from Twitter's OAuth flow.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, name)
                        .putExtra(EXTRA_SECRET, Integer.toHexString((name + consumerKey).hashCode())));
                finish();
            }
            return true;
        });
        setContentView(account);
    }
}
