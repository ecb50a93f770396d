/*
 * Holds the app's single signed-in account, keeps it in the "user_login_data" shared preferences,
 * and tells registered listeners when login state changes. requestLogin starts a UserInfoThread
 * that reports back through a handler on the main looper. handleMsg moves user-info, logout and
 * session-expiry work onto the SocialThreadPool handler. Those paths end in sendStatusMessage,
 * whose message 1000 returns to handleMsg and is passed to the listeners. Every save also pushes
 * the current user ID to observeUserId subscribers.
 */
package com.ss.android.eyeu.social.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieSyncManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.api.UgcApi;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.social.api.UserInfoThread;
import com.ss.android.eyeu.social.listener.AccountListener;
import com.ss.android.eyeu.social.login.FacebookLoginHelper;
import com.ss.android.eyeu.social.thread.SocialThreadPool;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.android.schedulers.AndroidSchedulers;

public class AccountManager implements WeakHandler.IHandler {
    private static final String TAG = AccountManager.class.getSimpleName();
    private static AccountManager sInstance;
    /**
     * Main-looper handler that receives messages from UserInfoThread, the logout callbacks and
     * sendStatusMessage, and dispatches them to handleMsg.
     */
    protected final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private WeakContainer<AccountListener> listeners =
            new WeakContainer<AccountListener>();
    private PublishSubject<Long> loginSubject =
            PublishSubject.create();
    private PlatformItem[] platforms = {
            PlatformItem.FACEBOOK,
            PlatformItem.TWITTER,
            PlatformItem.GOOGLE,
    };
    private Context context;
    private User user;
    private boolean loggedIn;

    private AccountManager(Context context) {
        this.user = new User();
        this.loggedIn = false;
        this.context = context.getApplicationContext();
        // Loading here means isLoggedIn and the getters reflect the last saved account as soon as
        // the instance exists, before any network call.
        this.loadUserData(this.context);
    }

    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager(EyeUApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getAvatarUrl () {
        return user.avatar_url;
    }

    public String getUserName() {
        return user.name;
    }

    public long getUserId() {
        return user.user_id;
    }

    /**
     * @return user.user_id value will be sent to subscribers whenever the user data is saved.
     */
    public Observable<Long> observeUserId() {
        // The main-thread scheduler sets the thread on which subscribers receive IDs.
        return loginSubject.observeOn(AndroidSchedulers.mainThread());
    }

    public User getUser() {
        return user;
    }

    public void addListener(AccountListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(AccountListener listener) {
        this.listeners.remove(listener);
    }

    public void requestLogin(
            final Context context,
            final String userId,
            final int platformType,
            final String accessToken,
            final String nickname,
            final String avatarUrl) {
        UserInfoThread thread = new UserInfoThread(context, this.handler,
                userId, platformType, accessToken, nickname, avatarUrl);
        // The thread keeps the default NORMAL priority and does not run on the main thread, so
        // schedule hands it to SocialThreadPool.execute.
        thread.schedule();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1000 :
                Logger.e(TAG, "handleMsg: MSG_NOTIFY_ACCOUNT_REFRESH");
                // sendStatusMessage puts the result code in arg1: failure carries
                // please_check_network, a positive resource ID, while success carries 0. Listeners
                // get the fixed please_check_network string, not arg1 itself.
                if (msg.arg1 > 0) {
                    this.notifyListeners(false, R.string.please_check_network);
                } else {
                    this.notifyListeners(true, 0);
                }
                break;
            case 1001 :
                Logger.e(TAG, "handleMsg: MSG_USERINFO_OK");
                final Object userInfo = msg.obj;
                // UserInfoThread never sets arg1, so it is 0 and handleUserInfo passes it on as
                // the success code.
                final int arg = msg.arg1;
                // handleUserInfo runs on the SocialThreadPool handler rather than on the main
                // looper; when done it sends message 1000 back to this handler.
                SocialThreadPool.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.this.handleUserInfo(userInfo, arg);
                    }
                });
                break;
            case 1003 : {
                Logger.e(TAG, "handleMsg: MSG_LOGOUT_OK");
                SocialThreadPool.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.this.invalidateSession();
                    }
                });
                break;
            }
            case 1005 : {
                Logger.e(TAG, "handleMsg: MSG_SESSION_EXPIRE");
                SocialThreadPool.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.this.invalidateSession();
                    }
                });
                break;
            }
        default:

            break;
        }
    }

    /**
     * Decides the new login state from a user-info result, saves it if anything changed, and
     * always sends one status message; do/while(false) lets each failure break straight to those
     * last steps. Example: a User with user_id 0 while logged in clears loggedIn, saves with the
     * old stored user, and reports please_check_network.
     */
    private void handleUserInfo(Object userInfo, int arg) {
        boolean ok = true;
        int res = arg;
        boolean changed = false;
        do {
            if (!(userInfo instanceof User)) {
                ok = false;
                res = R.string.please_check_network;
                break;
            }

            User user = (User)userInfo;
            // A user without a positive ID counts as a failed login; if a session was active it is
            // dropped and saved so the stored flag matches.
            if (user.user_id <= 0) {
                if (loggedIn) {
                    ok = false;
                    loggedIn = false; // 切断无用的登录
                    changed = true;
                    res = R.string.please_check_network;
                } else {
                    ok = false;
                    res = R.string.please_check_network;
                }
                break;
            }

            if (!this.loggedIn) { // not logged for now
                this.loggedIn = true;
                changed = true;

                // Any error from the cookie sync is swallowed so that it cannot stop the login
                // from being recorded.
                try {
                    CookieSyncManager.getInstance().sync();
                } catch (Throwable t) {
                }
            }

            // The stored user is replaced by user.clone() only when equals reports a difference,
            // so an identical result causes no save unless the login flag changed.
            if (!this.user.equals(user)) {
                this.user = user.clone();
                changed = true;
            }

            this.loggedIn = true;
        } while (false);

        if (changed) {
            this.saveUserData(this.context);
        }

        this.sendStatusMessage(ok, res);
    }

    private void sendStatusMessage(boolean ok, int res) {
        Message msg = this.handler.obtainMessage(1000);
        msg.obj = ok;
        msg.arg1 = res;
        this.handler.sendMessage(msg);
    }

    private void notifyListeners(boolean ok, int res) {
        for (AccountListener listener : listeners) {
            if (listener != null) {
                listener.onLoginStateChanged(ok, res);
            }
        }
    }

    /**
     * Asks the server to end the session; both a successful response (1003) and an unsuccessful
     * one (1005) lead to invalidateSession, while a transport failure is only logged and leaves
     * the local login in place.
     */
    public void logout() {
        try {
            final UgcApi api = ApiFactory.getUgcApi();
            if (api != null) {
                api.logout()
                        .enqueue(new Callback<ResponseData>() {
                            @Override
                            public void onResponse(
                                    Call<ResponseData> call,
                                    SsResponse<ResponseData> response) {
                                if (response.isSuccessful()) {
                                    AccountManager.this.handler.sendEmptyMessage(1003);
                                } else {
                                    Message msg = AccountManager.this.handler.obtainMessage(1005);
                                    AccountManager.this.handler.sendMessage(msg);
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseData> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clears and saves the local account only when logged in, but always signs out of Facebook and
     * reports success with code 0, so listeners hear of it even when nothing was stored.
     */
    public void invalidateSession() {
        Logger.e(TAG, "invalidateSession");
        if (this.loggedIn) {
            this.loggedIn = false;
            this.user.reset();
            this.saveUserData(context);
        }
        FacebookLoginHelper.getInstance(context).logout();
        this.sendStatusMessage(true, 0);
    }

    /**
     * 保存用户的信息
     * @param ctx 上下文
     */
    private void saveUserData(Context ctx) {
        if (null != this.user) {
            // Subscribers get the user ID before the preferences are written; after
            // invalidateSession this is the ID left by user.reset().
            loginSubject.onNext(this.user.user_id);
            // saving user data to SharedPreference
            SharedPreferences.Editor prefEidt = ctx.getSharedPreferences("user_login_data", Context.MODE_PRIVATE).edit();

            prefEidt.putBoolean("user_is_login", this.loggedIn);
            prefEidt.putString("user_name", this.user.name);
            prefEidt.putLong("user_id", this.user.user_id);
            prefEidt.putString("avatar_url", this.user.avatar_url);
            prefEidt.putStringSet("login_platforms", this.user.loginPlatforms);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the caller does not wait on the file.
            prefEidt.apply();
        }
    }

    /**
     * 加载用户的信息
     * @param ctx 上下文
     */
    private void loadUserData(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("user_login_data", Context.MODE_PRIVATE);

        this.loggedIn = pref.getBoolean("user_is_login", false);
        this.user.name = pref.getString("user_name", "");
        // With nothing saved, the account starts logged out, with ID -1 and empty name and avatar.
        this.user.user_id = pref.getLong("user_id", -1);
        this.user.avatar_url = pref.getString("avatar_url", "");
        this.user.loginPlatforms.clear();
        // The set from getStringSet is copied into the user's own set, not stored itself, after
        // any earlier entries are cleared.
        if (pref.getStringSet("login_platforms", null) != null) {
            this.user.loginPlatforms.addAll(pref.getStringSet("login_platforms", null));
        }
    }
}
