// Stand-in for Google Play services' GoogleSignInResult (sign-in): read from SignInHubActivity's
// result; no account in it (RESULT_CANCELED) is the SIGN_IN_CANCELLED status.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInResult {
    private static final int SUCCESS = 0;
    private static final int SIGN_IN_CANCELLED = 12501;

    private final GoogleSignInAccount account;

    private GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public static GoogleSignInResult fromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ACCOUNT)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN)));
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /**
     * Play services returns a Status object here; this stub gives a bare int and reports every
     * failure as cancelled.
     */
    public int getStatus() {
        return account != null ? SUCCESS : SIGN_IN_CANCELLED;
    }
}
