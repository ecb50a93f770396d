// Stand-in for Google Play services' sign-in screen (sign-in): the account typed in comes back,
// with it as id token when the caller asked for one; back gives RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_CLIENT_ID = "server_client_id";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean idTokenRequested = getIntent().getStringExtra(EXTRA_CLIENT_ID) != null;
        EditText account = new EditText(this);
        account.setHint("Google account");
        account.setSingleLine();
        account.setOnEditorActionListener((view, actionId, event) -> {
            if (view.length() > 0) {
                String name = view.getText().toString();
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, name)
                        .putExtra(EXTRA_ID_TOKEN, idTokenRequested ? name : null));
                finish();
            }
            return true;
        });
        setContentView(account);
    }
}
