/*
 * A dialog offering Facebook, Twitter and Google sign-in buttons plus a close icon, which passes
 * each provider press to an optional listener. The layout is set in onCreate and then bound, so
 * clicks reach onViewClicked only after the dialog has been created. The dialog runs no login
 * itself: its only action of its own is dismissing on close.
 */
package com.ss.android.eyeu.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ss.android.eyeu.R;

public class LoginDialog extends Dialog {

	public interface LoginListener {
		void onFacebookLogin();

		void onTwitterLogin();

		void onGoogleLogin();
	}

	/**
	 * Null until setListener is called, so provider presses made before then are ignored.
	 */
	LoginListener listener = null;

	public LoginDialog(@NonNull Context context) {
		super(context);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		// Binding must follow setContentView, because it looks the clickable views up in the
		// inflated layout.
		ButterKnife.bind(this);
	}

	public void setListener(LoginListener listener){
		this.listener = listener;
	}

	@OnClick({R.id.iv_close, R.id.rl_facebook, R.id.rl_twitter, R.id.rl_google})
	public void onViewClicked(View view) {
		// Only the close icon dismisses the dialog; provider presses leave it open while the login
		// runs.
		switch (view.getId()) {
			case R.id.iv_close:
				this.dismiss();
				break;
			case R.id.rl_facebook:
				if(listener != null){
					listener.onFacebookLogin();
				}
				break;
			case R.id.rl_twitter:
				if(listener != null){
					listener.onTwitterLogin();
				}
				break;
			case R.id.rl_google:
				if(listener != null){
					listener.onGoogleLogin();
				}
				break;
		}
	}

}
