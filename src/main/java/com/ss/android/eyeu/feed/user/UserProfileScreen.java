/*
 * Profile editing for the logged-in account. It shows the AccountManager user's avatar, a name
 * field with a character counter, a Save button that is visible only while something differs, and
 * a logout action behind a confirm dialog. The text watcher updates nameChanged and editedName,
 * and updateSaveVisibility derives saveEnabled from the change flags. The screen registers as an
 * AccountListener when built and removes itself in destroy; when the manager reports logged out,
 * it opens MainActivity. Construction needs the layout already set and a user with a non-null
 * name.
 */
package com.ss.android.eyeu.feed.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.dialog.CustomAlertDialog;
import com.ss.android.eyeu.base.mvp.BaseScreen;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.social.listener.AccountListener;
import com.ss.android.eyeu.social.data.AccountManager;

public class UserProfileScreen extends BaseScreen implements AccountListener {
    private Activity activity;

    private User user;
    /**
     * Derived by updateSaveVisibility from the change flags; the back handler reads it.
     */
    private boolean saveEnabled = false;

    @BindView(R.id.iv_back)
    View mBackView;
    @BindView(R.id.tv_save)
    TextView mSaveView;
    @BindView(R.id.layout_avatar)
    View mAvatarLayout;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_name)
    TextView mNameTextView;
    @BindView(R.id.et_name)
    EditText mEditNameView;
    @BindView(R.id.tv_logout)
    View mLogoutView;

    /**
     * Change flags that updateSaveVisibility combines; editedName holds the current field text, or
     * "" when the field is empty.
     */
    private boolean avatarChanged;
    private boolean nameChanged;
    private String editedName;

    public UserProfileScreen(Activity activity) {
        this.activity = activity;
        // Views are found under the decor view, so the activity's layout must be set before this
        // runs.
        ButterKnife.bind(this, this.activity.getWindow().getDecorView());
        // A snapshot taken once; name edits are compared against this object's name.
        this.user = AccountManager.getInstance().getUser();
        setupViews();
        AccountManager.getInstance().addListener(this);
    }

    private void setupViews() {
        mBackView.setOnClickListener((View view) -> {
            if (!saveEnabled) {
                return;
            }
        });
        mSaveView.setOnClickListener((View view) -> {
        });
        mAvatarLayout.setOnClickListener((View view) -> {
        });
        // An empty or null URL shows the placeholder directly; otherwise the placeholder shows
        // until the image loads.
        if (!TextUtils.isEmpty(user.avatar_url)) {
            EyeuGlide.with(activity)
                    .load(user.avatar_url)
                    .placeholder(R.mipmap.ic_avatar_place_holder)
                    .into(mAvatar);
        } else {
            mAvatar.setImageResource(R.mipmap.ic_avatar_place_holder);
        }
        // The counter is R.string.name formatted with the name's length, and the cursor is then
        // placed after the last character.
        mNameTextView.setText(activity.getString(R.string.name, user.name.length()));
        mEditNameView.setText(user.name);
        mEditNameView.setSelection(user.name.length());
        mEditNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as no name change. updateSaveVisibility recomputes
                // saveEnabled from both flags right after, so Save hides unless the avatar
                // changed.
                if (TextUtils.isEmpty(s)) {
                    nameChanged = false;
                    saveEnabled = false;
                    editedName = "";
                    mNameTextView.setText(activity.getString(R.string.name, 0));
                } else {
                    editedName = s.toString();
                    // Compared with the original name, so editing "Ann" to "Anna" shows Save, and
                    // changing it back to "Ann" hides it again.
                    nameChanged = !user.name.equals(editedName);
                    mNameTextView.setText(activity.getString(R.string.name, editedName.length()));
                }
                updateSaveVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A confirmed logout only asks the manager to log out; leaving this screen happens in
        // onLoginStateChanged.
        mLogoutView.setOnClickListener((View v) -> {
            new CustomAlertDialog.Builder(activity)
                    .setTitleRes(R.string.logout_tips)
                    .negativeButton(R.string.cancel, null)
                    .positiveButton(R.string.logout, (d, w) -> {
                        AccountManager.getInstance().logout();
                    })
                    .create()
                    .show();
        });
    }

    private void updateSaveVisibility() {
        saveEnabled = nameChanged || avatarChanged;
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (saveEnabled) {
            mSaveView.setVisibility(View.VISIBLE);
        } else {
            mSaveView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void destroy() {
        AccountManager.getInstance().removeListener(this);
        activity = null;
        super.destroy();
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn, int type) {
        // Checks the manager's state instead of the parameter, then returns to the main screen
        // after a logout, on its discover page: snssdk1138://home?launch_by=logout&page=discover.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, MainActivity.class);
            Uri launchUri = Uri.parse("snssdk1138://home").buildUpon()
                    .appendQueryParameter("launch_by", "logout")
                    .appendQueryParameter("page", "discover")
                    .build();
            intent.setData(launchUri);
            activity.startActivity(intent);
        }
    }
}
