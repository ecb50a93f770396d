/*
 * Rewrites content provider calls so that requests naming the target authority go to the stub
 * authority instead. Each instance registers its interceptors in its own hooks map: one
 * UriRewriteHook shared by eight Uri-based methods, and a CallBundleHook for call(). install()
 * does nothing.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ProviderHook extends HookHandler {
    /**
     * Each ProviderHook keeps its own authorities, used by the interceptors registered below.
     */
    private String stubAuthority;
    private String targetAuthority;

    {
        // This instance initializer runs before the constructor body, so the authorities are still
        // unset here. The inner interceptors read them through ProviderHook.this only when
        // invoked.
        UriRewriteHook uriRewriteHook = new UriRewriteHook();
        hooks.put("query", uriRewriteHook);
        hooks.put("getType", uriRewriteHook);
        hooks.put("insert", uriRewriteHook);
        hooks.put("bulkInsert", uriRewriteHook);
        hooks.put("delete", uriRewriteHook);
        hooks.put("update", uriRewriteHook);
        hooks.put("openFile", uriRewriteHook);
        hooks.put("openAssetFile", uriRewriteHook);
        hooks.put("call", new CallBundleHook());
    }

    public ProviderHook(String stubAuthority, String targetAuthority) {
        this.stubAuthority = stubAuthority;
        this.targetAuthority = targetAuthority;
    }

    @Override
    public void install() {
    }

    class CallBundleHook extends Interceptor {
        CallBundleHook() {
        }

        // Adds both authorities to the extras bundle of call().
        @Override
        public Object intercept(Object receiver, Method method, Object[] args) {
            // The extras bundle is the fourth argument, so with fewer than four arguments nothing
            // changes.
            if (args == null || args.length <= 3) {
                return null;
            }
            // A null or non-Bundle extras is replaced with a new Bundle. An existing Bundle is
            // modified in place, and earlier values under these two keys are overwritten.
            Bundle bundle = (args[3] == null || !(args[3] instanceof Bundle)) ? new Bundle() : (Bundle) args[3];
            bundle.putString("stub_authority", ProviderHook.this.stubAuthority);
            bundle.putString("target_authority", ProviderHook.this.targetAuthority);
            args[3] = bundle;
            // Both paths return null without calling super.intercept.
            return null;
        }
    }

    class UriRewriteHook extends Interceptor {
        UriRewriteHook() {
        }

        // Redirects the first Uri argument from the target authority to the stub authority.
        @Override
        public Object intercept(Object receiver, Method method, Object[] args) {
            Uri uri;
            int i = 0;
            if (args == null || args.length <= 0) {
                uri = null;
            } else {
                int next = 0;
                // Later Uri arguments are never rewritten. With no Uri present, uri stays null and
                // args are untouched.
                while (true) {
                    int pos = next;
                    if (pos >= args.length) {
                        i = 0;
                        uri = null;
                        break;
                    } else if (args[pos] != null && (args[pos] instanceof Uri)) {
                        i = pos;
                        uri = (Uri) args[pos];
                        break;
                    } else {
                        next = pos + 1;
                    }
                }
            }
            if (uri != null && TextUtils.equals(ProviderHook.this.targetAuthority, uri.getAuthority())) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(uri.getScheme());
                builder.authority(ProviderHook.this.stubAuthority);
                builder.path(uri.getPath());
                builder.encodedQuery(uri.getEncodedQuery());
                builder.appendQueryParameter("target_authority", ProviderHook.this.targetAuthority);
                builder.fragment(uri.getFragment());
                args[i] = builder.build();
                return null;
            }
            return null;
        }
    }
}
