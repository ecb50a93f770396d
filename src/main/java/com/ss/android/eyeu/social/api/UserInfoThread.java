/*
 * Runs the server login call for a third-party account and reports the outcome to the caller's
 * Handler as a message. run() builds the ssoCallback request from the platform's open ID, platform
 * type, token, nickname and avatar URL, each URI-encoded, and enqueues it. The callback turns the
 * body into a User and sends it as message 1001, sends 1005 when the body's message is not
 * "success", and sends a bare 1001 on transport failure or bad data.
 */
package com.ss.android.eyeu.social.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.api.UgcApi;
import com.ss.android.eyeu.model.GetUserInfoResponse;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ThirdPartyLoginUserInfo;
import com.ss.android.eyeu.model.ugc.User;

/**
 * get user info from http request
 */
public class UserInfoThread extends AbsApiThread {
    private static final String TAG = UserInfoThread.class.getSimpleName();

    final Context appContext;
    final Handler handler;
    final boolean useSso;
    final String openId;
    final int platformType;
    final String token;
    final String nickname;
    final String avatarUrl;

    public UserInfoThread(
            final Context context,
            final Handler handler,
            final String openId,
            final int platformType,
            final String token,
            final String nickname,
            final String avatarUrl) {
        // Only the application context is kept, so the task does not hold an activity or other
        // short-lived context while the request is pending.
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.useSso = true;
        this.openId = openId;
        this.platformType = platformType;
        this.token = token;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void run() {
        final UgcApi api = ApiFactory.getUgcApi();
        // With no API instance the task ends quietly, and the handler receives no message at all.
        if (api == null) return;
        final Call<ResponseData<GetUserInfoResponse>> call;
        if (this.useSso) {
            call = api.ssoCallback(
                    Uri.encode(this.openId),
                    this.platformType,
                    Uri.encode(this.token),
                    Uri.encode(this.nickname),
                    Uri.encode(this.avatarUrl));
        } else {
            call = api.getUserInfo();
        }
        // enqueue returns at once and the callbacks run later, so run() finishes before any
        // message reaches the handler.
        call.enqueue(new Callback<ResponseData<GetUserInfoResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<GetUserInfoResponse>> call,
                          SsResponse<ResponseData<GetUserInfoResponse>> response) {
                UserInfoThread.this.handleResponse(response);
            }

            @Override
            public void onFailure(Call<ResponseData<GetUserInfoResponse>> call, Throwable t) {
                // A transport failure sends 1001 with no obj, which the receiver treats the same
                // as a response without a user.
                UserInfoThread.this.handler.sendEmptyMessage(1001);
            }
        });
    }

    /**
     * Sends the user info (1001) or a session expire message (1005) to the handler.
     */
    private void handleResponse(SsResponse<ResponseData<GetUserInfoResponse>> resp) {
        Message msg = null;
        try {
            // Compares against the literal "success"; a null message or any other text counts as
            // an expired session (1005).
            if ("success".equals(resp.body().message)) {
                User user = toUser(resp.body().data);
                msg = this.handler.obtainMessage(1001);
                msg.obj = user;
                handler.sendMessage(msg);
            } else {
                msg = this.handler.obtainMessage(1005);
                this.handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // A null body or null data throws here, is logged, and sends 1001 without a user, which
            // is reported as a failed login.
            e.printStackTrace();
            this.handler.sendEmptyMessage(1001);
        }
    }


    private User toUser(GetUserInfoResponse userInfoData) {
        User user = new User();
        user.name = userInfoData.name;
        user.avatar_url = userInfoData.avartar_url;
        user.user_id = userInfoData.user_id;
        // A null connects list throws here and lands in the catch of handleResponse, so the caller
        // still gets the bare 1001.
        for (ThirdPartyLoginUserInfo u : userInfoData.connects) {
            user.loginPlatforms.add(u.platform);
        }
        return user;
    }
}
