/*
 * onCreate registers the page with AccountManager and labels the account row from the current
 * login state. Clicks on the rows open the other pages, or log in or out. Every later login change
 * reaches onLoginStateChanged, which relabels the row. The listener is removed in onDestroy, which
 * pairs it with the registration.
 */
package com.ss.android.eyeu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BackActivity;
import com.ss.android.eyeu.social.SSOActivity;
import com.ss.android.eyeu.social.data.AccountManager;
import com.ss.android.eyeu.social.listener.AccountListener;

/**
 * The camera's settings page: rows leading to the notification, feedback and about pages, and one
 * that logs in or out as the account stands.
 */
public class SimpleSettingsActivity extends BackActivity
    implements View.OnClickListener, AccountListener {

  private TextView accountView;
  private AccountManager accountManager;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_settings);
    setBarTitle(getString(R.string.settings));

    accountManager = AccountManager.getInstance();
    // Paired with removeListener in onDestroy; without that, the manager would keep calling a
    // destroyed activity.
    accountManager.addListener(this);
    accountView = (TextView) findViewById(R.id.settings_account);
    findViewById(R.id.settings_notification).setOnClickListener(this);
    findViewById(R.id.settings_feedback).setOnClickListener(this);
    findViewById(R.id.settings_about).setOnClickListener(this);
    accountView.setOnClickListener(this);
    // Labels the row at once instead of waiting for the first login change.
    updateAccountRow();
  }

  @Override
  protected void onDestroy() {
    accountManager.removeListener(this);
    super.onDestroy();
  }

  private void updateAccountRow() {
    // A logged-in account shows the logout label; otherwise the row offers login.
    accountView.setText(accountManager.isLoggedIn() ? R.string.logout : R.string.settings_login);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.settings_notification:
        startActivity(new Intent(this, NotificationSettingsActivity.class));
        break;
      case R.id.settings_feedback:
        startActivity(new Intent(this, SettingHelpActivity.class));
        break;
      case R.id.settings_about:
        startActivity(new Intent(this, AboutActivity.class));
        break;
      case R.id.settings_account:
        // Either way the answer comes back through onLoginStateChanged, which relabels the row.
        if (accountManager.isLoggedIn()) {
          accountManager.logout();
        } else {
          // The row is not changed here; it changes only when the login result arrives.
          SSOActivity.start(this);
        }
        break;
      // Only the four rows above have this listener, so other ids do nothing.
      default:
        break;
    }
  }

  @Override public void onLoginStateChanged(boolean loginState, int msgId) {
    // The arguments are not needed, since the label is read again from accountManager.
    updateAccountRow();
  }
}
