/*
 * Shows a web page inside a browser fragment and sets up the window around it from Intent extras.
 * onCreate reads the status-bar extras before calling the base onCreate, and
 * getImmersedStatusBarConfig turns those fields into a status-bar config. initViews reads the
 * remaining extras and styles the back button, title bar and title icon. It then checks the URL,
 * packs the page arguments into a Bundle, attaches the fragment from createBrowserFragment under a
 * fixed tag, and may send an entry event. The fragment is held weakly and used in two places:
 * onBackPressed walks its WebView history, and applyDisplayState sends it the day/night mode as a
 * javascript URL. The back-button icon, colour, position and history fields are shared state
 * between the three setters, onBackPressed and applyDisplayState.
 */
package com.ss.android.newmedia.activity.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.base.ui.swipe.SwipeOverlay;
import com.bytedance.article.common.utils.UrlUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.frameworks.base.service.ModuleManager;
import com.bytedance.frameworks.base.service.ServiceManager;
import com.bytedance.frameworks.core.event.ScreenRecord.ScreenRecordBuilder;
import com.ss.android.EventCallback;
import com.ss.android.EventSender;
import com.ss.android.BrowserProvider;
import com.ss.android.common.R;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.newmedia.activity.BaseWebActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 浏览器，加载指定url的网页
 */
public class BrowserActivity extends BaseWebActivity {
    /**
     * Tag for finding an existing fragment in R.id.browser_fragment, so that initViews replaces it
     * instead of stacking a second one on top.
     */
    private static final String BROWSER_FRAGMENT_TAG = "browser_fragment_tag";

    /**
     * Page title from the "title" extra, or the ss_title_browser string when that extra is empty;
     * set in initViews.
     */
    protected String title;
    /**
     * Returned as-is by getScreenName; null when the extra is absent.
     */
    private String screenName;
    /**
     * A JSON object string from the "screen_context" extra; createScreenRecordBuilder copies each
     * of its keys into the screen record.
     */
    private String screenContext;

    /**
     * Set once in initViews. Every reader checks both the reference and get() for null before use,
     * because the referent can be cleared.
     */
    protected WeakReference<BrowserCallback> browserFragmentRef;

    private TextView backButton;
    private RelativeLayout buttonsContainer;
    /**
     * Set to true by the swipe listener. From then on, onBackPressed finishes the activity instead
     * of going back in the web history.
     */
    private boolean userNavigated;
    private View titleBarShadow;

    /**
     * Second control that finishes the browser. onBackPressed reveals it only for a back_arrow
     * icon at top_left; the close and down_arrow icons hide it, and so does every position other
     * than top_left.
     */
    private ImageView closeAllWebpageView;

    /**
     * Filled in initViews with four entries in a fixed order: refresh, copy link, open with
     * browser, share.
     */
    private List<OperationButton> operationButtons;

    /**
     * One listener shared by the back button, the close-all view and the more button; it
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.browser_back_btn) {
                onBackPressed();
            } else if (id == R.id.close_all_webpage) {
                finishBrowser();
            }
        }
    };

    private boolean useSwipe; // 是否支持手势滑动关闭（也即finish）
    private int swipeMode; // 手势滑动关闭类别
    private boolean hideBar; // 是否隐藏顶部标题栏
    private boolean showLoadAnim; // 是否显示加载动画
    private boolean hideStatusBar; // 是否隐藏通知栏
    private int orientation; // 0：随传感器，1：竖屏，2：横屏

    private String backButtonColor; // 返回按钮的箭头颜色
    private String backButtonIcon; // 返回按钮的icon类型
    private String backButtonPosition; // 返回按钮的位置
    private boolean disableBackHistory; // 点击后退时禁用浏览历史

    private String statusBarColor;// 状态栏字体颜色
    private String statusBarBackground; // 状态栏背景颜色
    /**
     * If either flag is set, the more button becomes INVISIBLE at the end of initViews, so it
     * still takes up its space in the layout.
     */
    private boolean hideMore;
    private boolean moreShareOnly;
    // label图标
    private ImageView titleIcon;
    /**
     * The title icon shows only when this flag is set and titleIconRes resolved to a non-zero id.
     */
    private boolean showIcon;
    private String titleIconName;
    /**
     * Resource id looked up by name through getIdentifier. It stays 0 when the name is empty or no
     * drawable has that name.
     */
    private int titleIconRes;

    @Override
    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        ImmersedStatusBarHelper.ImmersedStatusBarConfig config = new ImmersedStatusBarHelper.ImmersedStatusBarConfig();
        if (hideStatusBar) {
            config.setFitsSystemWindows(false).setStatusBarColor(R.color.status_bar_color_mask);
        }
        if (!StringUtils.isEmpty(statusBarColor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ("black".equals(statusBarColor)) {
                config.setIsUseLightStatusBar(true);  // 深色字体
            } else if ("white".equals(statusBarColor)) {
                config.setIsUseLightStatusBar(false);  // 白色字体
            }
        }
        if (!hideStatusBar) {
            if (!StringUtils.isEmpty(statusBarBackground) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ("black".equals(statusBarBackground)) {
                    config.setStatusBarColor(R.color.status_bar_color_black);
                } else if ("white".equals(statusBarBackground)) {
                    config.setStatusBarColor(R.color.status_bar_color_white);
                }
            } else {
                // Covers both cases: no background extra, or API below 23.
                config.setStatusBarColor(R.color.status_bar_color_white);
            }
        }
        return config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestDisableOptimizeViewHierarchy();
        // The hide_status_bar extra takes effect only when ImmersedStatusBarHelper.isEnabled()
        // also returns true.
        hideStatusBar = getIntent().getBooleanExtra("hide_status_bar", false) && ImmersedStatusBarHelper.isEnabled();
        statusBarBackground = getIntent().getStringExtra("status_bar_background");
        statusBarColor = getIntent().getStringExtra("status_bar_color");
        super.onCreate(savedInstanceState);
        // 软键盘弹出时不调整窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The window is neither resized nor panned when the soft keyboard opens; the flag is
            // guarded to API 11 and above.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    protected void initSwipeOptions() {
        // Reads the same two swipe extras with the same defaults as initViews, so both readings
        // agree; isSwipeEnabled decides from these fields.
        super.initSwipeOptions();
        if (getIntent() != null) {
            useSwipe = getIntent().getBooleanExtra("use_swipe", false);
            Intent intent = getIntent();
            swipeMode = intent.getIntExtra("swipe_mode", 0);
        }
    }

    @Override
    protected void initViews() {
        titleIcon = (ImageView) findViewById(R.id.title_icon);
        backButton = (TextView) findViewById(R.id.browser_back_btn);
        backButton.setOnClickListener(onClickListener);
        titleBarShadow = findViewById(R.id.browser_title_bar_shadow);
        closeAllWebpageView = (ImageView) findViewById(R.id.close_all_webpage);
        closeAllWebpageView.setOnClickListener(onClickListener);
        buttonsContainer = (RelativeLayout) findViewById(R.id.btns_container);
        // Any swipe marks the session as user-navigated, so a later back press closes the browser
        // instead of walking back through the history.
        setOnSwipeListener(new SwipeOverlay.OnSwipeListener() {
            @Override
            public boolean onSwipe() {
                userNavigated = true;
                return false;
            }
        });

        // These defaults hold when there is no Intent. In that case url stays null and fails the
        // validity check below, so the activity finishes.
        String url = null;
        boolean showToolbar = false;
        String referer = null;
        long adId = 0L;
        String packageName = null;
        boolean useWebTitle = false;
        boolean isFromAppAd = false;
        int appAdFrom = 0;
        String appAdEvent = "";
        String downloadUrl = null;
        String downloadAppName = null;
        String downloadAppExtra = null;
        boolean isOpenDeeplink = false;
        String deeplinkOpenUrl = "";
        String deeplinkWebUrl = "";
        String deeplinkWebTitle = "";
        String downloadAppLogExtra = null;
        boolean isFromPictureDetailAd = false;
        String pictureDetailAdEvent = null;
        boolean noHwAcceleration = false;
        String mGdLabel;
        String mGdExtJson;
        String wapHeaders = null;
        String webviewTrackKey = null;
        boolean disableTtUa = false;
        boolean disableTtReferer = false;
        boolean swipeCloseImageDialog = false;
        String disableWebProgress = "";
        boolean disableDownloadDialog = false;

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                // Falls back to the Intent's data URI string, for example when the page was opened
                // through a VIEW intent with a data URI and no "url" extra.
                url = intent.getDataString();
            }
            showToolbar = intent.getBooleanExtra("show_toolbar", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            showLoadAnim = intent.getBooleanExtra("bundle_show_load_anim", true);
            swipeMode = intent.getIntExtra("swipe_mode", 0);
            referer = intent.getStringExtra("referer");
            // The default is 1 (portrait). Any ad_id above 0 forces 0 (sensor) whatever the extra
            // says: ad_id 5 with orientation 2 gives a sensor-driven orientation.
            this.orientation = intent.getIntExtra("orientation", 1);
            screenName = intent.getStringExtra("screen_name");
            screenContext = intent.getStringExtra("screen_context");
            adId = intent.getLongExtra("ad_id", 0L);
            if (adId > 0) {
                this.orientation = 0;
            }
            packageName = intent.getStringExtra("bundle_app_package_name");
            useWebTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            isFromAppAd = intent.getBooleanExtra("bundle_is_from_app_ad", false);
            appAdFrom = intent.getIntExtra("bundle_app_ad_from", 0);
            appAdEvent = intent.getStringExtra("bundle_app_ad_event");
            downloadUrl = intent.getStringExtra("bundle_download_url");
            downloadAppName = intent.getStringExtra("bundle_download_app_name");
            downloadAppExtra = intent.getStringExtra("bundle_download_app_extra");
            downloadAppLogExtra = intent.getStringExtra("bundle_download_app_log_extra");
            isOpenDeeplink = intent.getBooleanExtra("bundle_is_open_deeplink", false);
            deeplinkOpenUrl = intent.getStringExtra("bundle_deeplink_open_url");
            deeplinkWebUrl = intent.getStringExtra("bundle_deeplink_web_url");
            deeplinkWebTitle = intent.getStringExtra("bundle_deeplink_web_title");
            isFromPictureDetailAd = intent.getBooleanExtra("bundle_is_from_picture_detail_ad", false);
            pictureDetailAdEvent = intent.getStringExtra("bundle_picture_detail_ad_event");
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            mGdLabel = intent.getStringExtra("gd_label");
            mGdExtJson = intent.getStringExtra("gd_ext_json");
            // 大于0时隐藏进度条
            disableWebProgress = intent.getStringExtra("disable_web_progressView");

            webviewTrackKey = intent.getStringExtra("webview_track_key");
            wapHeaders = intent.getStringExtra("wap_headers");
            /**
             * label图标显示 控制
             */
            showIcon = intent.getBooleanExtra("show_icon", false);
            titleIconName = intent.getStringExtra("title_icon");
            if (!StringUtils.isEmpty(titleIconName)) {
                // getIdentifier returns 0 when no drawable has this name, and 0 keeps the icon
                // hidden later on.
                titleIconRes = getResources().getIdentifier(titleIconName, "drawable", this.getPackageName());
            }
            hideMore = intent.getBooleanExtra("hide_more", false);
            moreShareOnly = intent.getBooleanExtra("more_share_only", false);

            backButtonColor = intent.getStringExtra("back_button_color");
            if (StringUtils.isEmpty(backButtonColor)) {
                // With no colour extra, the back arrow is tinted black.
                backButtonColor = "black";
            }
            backButtonIcon = intent.getStringExtra("back_button_icon");
            if (StringUtils.isEmpty(backButtonIcon)) {
                // With no icon extra, the icon is back_arrow, which is also the only icon for
                // which onBackPressed can reveal the close-all view.
                backButtonIcon = "back_arrow";
            }
            backButtonPosition = intent.getStringExtra("back_button_position");
            disableBackHistory = intent.getBooleanExtra("back_button_disable_history", false);
            // The default comes from isHideBarByDefault, so a subclass can hide the bar when the
            // extra is absent.
            hideBar = intent.getBooleanExtra("key_hide_bar", isHideBarByDefault());

            disableTtUa = intent.getBooleanExtra("disable_tt_ua", false);
            disableTtReferer = intent.getBooleanExtra("disable_tt_referer", false);
            swipeCloseImageDialog = intent.getBooleanExtra("swipe_close_image_dialog", false);
            disableDownloadDialog = intent
                    .getBooleanExtra("bundle_disable_download_dialog", false);
        } else {
            // Both locals are declared without a value and are read after this block, so the
            // language's definite-assignment rule needs them set on this path too.
            mGdLabel = null;
            mGdExtJson = null;
        }
        // Maps 0, 1 and 2 to sensor, portrait and landscape; see setScreenOrientation.
        setScreenOrientation(orientation);

        operationButtons = new ArrayList<>();
        operationButtons.add(OperationButton.REFRESH);
        operationButtons.add(OperationButton.COPYLINK);
        operationButtons.add(OperationButton.OPEN_WITH_BROWSER);
        operationButtons.add(OperationButton.SHARE);

        super.initViews();

        // The icon must be set before the colour, because setBackButtonColor tints whatever left
        // drawable setBackButtonIcon has just installed.
        setBackButtonIcon(backButtonIcon);
        setBackButtonColor(backButtonColor);
        // Any non-empty position other than top_left also hides the close-all view.
        setBackButtonPosition(backButtonPosition);

        if (hideStatusBar) {
            ((ViewGroup.MarginLayoutParams) buttonsContainer.getLayoutParams()).topMargin = getImmersedStatusBarHelper().getStatusBarHeight();
            buttonsContainer.requestLayout();
            hideBar = true;
        }
        if (hideBar) {
            titleBar.setBackgroundResource(R.drawable.transparent);
            UIUtils.setViewVisibility(moreButton, View.GONE);
            UIUtils.setViewVisibility(titleText, View.GONE);
            UIUtils.setViewVisibility(titleBarShadow, View.GONE);

            View fragment = findViewById(R.id.browser_fragment);
            if (fragment instanceof FrameLayout) {
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) fragment.getLayoutParams();
                // In RelativeLayout, an anchor of 0 removes the BELOW rule, so the fragment
                // container can extend up under the now transparent title bar.
                lp.addRule(RelativeLayout.BELOW, 0);
            }
        }

        // This local shadows the title field until it is copied into the field below.
        String title = null;
        if (intent != null) {
            title = intent.getStringExtra("title");
        }
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.ss_title_browser);
        }
        this.title = title;
        titleText.setText(title);

        moreButton.setOnClickListener(onClickListener);

        // The check runs after the title-bar setup. When it fails the activity finishes and
        // returns, so no fragment is created and no event is sent.
        if (!UrlUtils.isValidUrl(url)) {
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(disableWebProgress)) {
            // Per the extra's comment, any value above 0 hides the page's progress bar; for
            // example "1" hides it and "0" leaves it shown.
            if (Integer.valueOf(disableWebProgress) > 0) {
                bundle.putBoolean("bundle_hide_progressbar", true);
            }
        }
        bundle.putString("bundle_url", url);
        bundle.putBoolean("show_toolbar", showToolbar);
        bundle.putBoolean("bundle_user_webview_title", useWebTitle);
        bundle.putBoolean("bundle_show_load_anim", showLoadAnim);
        bundle.putBoolean("disable_tt_ua", disableTtUa);
        bundle.putBoolean("disable_tt_referer", disableTtReferer);
        bundle.putBoolean("swipe_close_image_dialog", swipeCloseImageDialog);
        bundle.putBoolean("bundle_disable_download_dialog", disableDownloadDialog);
        // Optional values are written only when non-empty, so the fragment finds the key absent
        // rather than holding an empty string.
        if (!StringUtils.isEmpty(webviewTrackKey)) {
            bundle.putString("webview_track_key", webviewTrackKey);
        }
        if (!StringUtils.isEmpty(referer)) {
            bundle.putString("referer", referer);
        }
        if (adId > 0) {
            bundle.putLong("ad_id", adId);
        }
        if (!StringUtils.isEmpty(packageName)) {
            bundle.putString("package_name", packageName);
        }
        if (noHwAcceleration) {
            bundle.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
        }
        if (!StringUtils.isEmpty(mGdLabel)) {
            bundle.putString("gd_label", mGdLabel);
        }
        if (!StringUtils.isEmpty(mGdExtJson)) {
            bundle.putString("gd_ext_json", mGdExtJson);
        }
        if (!StringUtils.isEmpty(downloadAppLogExtra)) {
            bundle.putString("bundle_download_app_log_extra", downloadAppLogExtra);
        }
        // Ad download and deeplink fields travel as a group, and only when the page comes from an
        // app ad and has a download URL.
        if (isFromAppAd && !StringUtils.isEmpty(downloadUrl)) {
            bundle.putString("bundle_download_url", downloadUrl);
            bundle.putString("bundle_download_app_name", downloadAppName);
            bundle.putBoolean("bundle_is_from_app_ad", isFromAppAd);
            bundle.putInt("bundle_app_ad_from", appAdFrom);
            bundle.putString("bundle_app_ad_event", appAdEvent);
            bundle.putString("bundle_download_app_extra", downloadAppExtra);
            bundle.putBoolean("bundle_is_open_deeplink", isOpenDeeplink);
            bundle.putString("bundle_deeplink_open_url", deeplinkOpenUrl);
            bundle.putString("bundle_deeplink_web_url", deeplinkWebUrl);
            bundle.putString("bundle_deeplink_web_title", deeplinkWebTitle);
        }
        // Picture-detail ad fields are passed only when both the flag and the event name are
        // present.
        if (isFromPictureDetailAd && !TextUtils.isEmpty(pictureDetailAdEvent)) {
            bundle.putBoolean("bundle_is_from_picture_detail_ad", isFromPictureDetailAd);
            bundle.putString("bundle_picture_detail_ad_event", pictureDetailAdEvent);
        }
        if (!StringUtils.isEmpty(wapHeaders)) {
            bundle.putString("wap_headers", wapHeaders);
        }

        // Held by a weak reference; marked as hosted in an activity before it is attached.
        BrowserCallback browserCallback = createBrowserFragment();
        browserFragmentRef = new WeakReference<>(browserCallback);
        browserCallback.setHostedInActivity(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (browserCallback instanceof Fragment) {
            Fragment fragment = (Fragment) browserCallback;
            fragment.setArguments(bundle);
            // If the manager already holds a fragment under this tag (for example one restored
            // after the activity was recreated), it is replaced rather than added a second time.
            // If the callback is not a Fragment, an empty transaction is committed.
            if (getSupportFragmentManager().findFragmentByTag(BROWSER_FRAGMENT_TAG) == null) {
                transaction.add(R.id.browser_fragment, fragment, BROWSER_FRAGMENT_TAG);
            } else {
                transaction.replace(R.id.browser_fragment, fragment, BROWSER_FRAGMENT_TAG);
            }
        }
        transaction.commit();

        // Sends an entry event when gd_label is present. Malformed gd_ext_json is dropped to null,
        // not allowed to throw. Both services must exist, otherwise nothing is sent.
        // reportEnterEvent handles the novel labels; any other label falls back to a generic
        // wap_enter event.
        if (!StringUtils.isEmpty(mGdLabel)) {
            JSONObject json = null;
            if (!StringUtils.isEmpty(mGdExtJson)) {
                try {
                    json = new JSONObject(mGdExtJson);
                } catch (Exception e) {
                    json = null;
                }
            }
            EventSender eventSender = ServiceManager.getService(EventSender.class);
            EventCallback eventCallback = ServiceManager.getService(EventCallback.class);

            if (eventSender != null && eventCallback != null
                    && !reportEnterEvent(eventSender, eventCallback, mGdLabel, json)) {
                eventSender.onEventDetailed(getApplicationContext(), "wap_stat", "wap_enter", mGdLabel, 0, 0, json);
            }
        }
        if (hideMore) {
            moreButton.setVisibility(View.INVISIBLE);
        }
        if (moreShareOnly) {
            moreButton.setVisibility(View.INVISIBLE);
        }
        // The icon replaces the title text only when it was asked for and its drawable was found;
        // otherwise the icon stays GONE and the text keeps its visibility.
        if (showIcon && titleIconRes > 0) {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageDrawable(getResources().getDrawable(titleIconRes));
            titleText.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Default for the key_hide_bar extra; subclasses override it to hide the title bar when the
     * extra is missing.
     */
    protected boolean isHideBarByDefault() {
        return false;
    }

    /**
     * 0 means sensor, 1 portrait and 2 landscape. Every other value, negative ones included, falls
     * back to sensor.
     */
    public void setScreenOrientation(int orientation) {
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    /**
     * Each entry carries the view id of its menu item, a key string and the string resource for
     * its label; initViews uses all four entries in declaration order.
     */
    public enum OperationButton {
        REFRESH(R.id.refresh, "refresh", R.string.browser_popup_menu_refresh),
        COPYLINK(R.id.copylink, "copylink", R.string.browser_popup_menu_copy_link),
        OPEN_WITH_BROWSER(R.id.openwithbrowser, "openwithbrowser",
                R.string.browser_popup_menu_open_with_browser),
        SHARE(R.id.share_page, "share", R.string.browser_popup_menu_share);

        public int mId;
        public int mTitleRes;
        public String mKey;

        OperationButton(int id, String key, int titleRes) {
            this.mId = id;
            this.mKey = key;
            this.mTitleRes = titleRes;
        }
    }

    /**
     * Returns false and sends nothing for labels outside the six novel labels, which leaves the
     * caller to send its generic event. For a known label, enter_from and category_name are
     * derived as below. A wap_enter_click event goes out when the callback is enabled, and the
     * wap_enter event unless debug is on. Returns true for every known label, even when debug
     * suppresses both events.
     */
    protected boolean reportEnterEvent(EventSender eventSender, EventCallback eventCallback, String gdLabel, JSONObject json) {
        String enterFrom = null;
        String categoryName = null;
        // 各case依次向下贯穿，只补全尚未设置的字段
        switch (gdLabel) {
            case "enter_click_novel_card":
                if (StringUtils.isEmpty(enterFrom)) {
                    enterFrom = "click_novel_card";
                }
                if (StringUtils.isEmpty(categoryName)) {
                    categoryName = "novel_channel";
                }
            case "click_more_hot_novel":
                if (StringUtils.isEmpty(enterFrom)) {
                    enterFrom = "click_more_hot_novel";
                }
                if (StringUtils.isEmpty(categoryName)) {
                    categoryName = "more_hot_novel";
                }
            case "click_novel_class_list":
                if (StringUtils.isEmpty(enterFrom)) {
                    enterFrom = "click_novel_class_list";
                }
                if (StringUtils.isEmpty(categoryName)) {
                    categoryName = "novel_class_list";
                }
            case "click_novel_concern_list":
                if (StringUtils.isEmpty(enterFrom)) {
                    enterFrom = "click_novel_concern_list";
                }
                if (StringUtils.isEmpty(categoryName)) {
                    categoryName = "novel_concern_list";
                }
            case "click_novel_read_list":
                if (StringUtils.isEmpty(enterFrom)) {
                    enterFrom = "click_novel_read_list";
                }
                if (StringUtils.isEmpty(categoryName)) {
                    categoryName = "novel_read_list";
                }
            case "click_bookshelf_from_channel":
                if (StringUtils.isEmpty(enterFrom)) {
                    enterFrom = "click_bookshelf";
                }
                if (StringUtils.isEmpty(categoryName)) {
                    categoryName = "bookshelf";
                }
                break;
            default:
                return false;
        }

        if (eventCallback.isEnabled()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("enter_from", enterFrom);
                jsonObject.put("category_name", categoryName);
                if (!eventCallback.isDebug()) {
                    // The staging flag is added only when the callback reports that debug is off.
                    jsonObject.put("_staging_flag", 1);
                }
                if (json != null) {
                    Iterator<String> keyIt = json.keys();
                    while (keyIt != null && keyIt.hasNext()) {
                        String key = keyIt.next();
                        // Keys built here take priority: an enter_from key in the extra JSON is
                        // ignored, while any other key is copied across as-is.
                        if (!jsonObject.has(key)) {
                            jsonObject.put(key, json.opt(key));
                        }
                    }
                }
                eventCallback.sendEvent("wap_enter_click", jsonObject);
            } catch (Exception e) {
                // ignored
            }
        }
        if (!eventCallback.isDebug()) {
            // Same event the caller would send for unknown labels; it is skipped entirely in debug
            // mode.
            eventSender.onEventDetailed(getApplicationContext(), "wap_stat", "wap_enter", gdLabel, 0, 0, json);
        }
        return true;
    }

    protected BrowserCallback createBrowserFragment() {
        // Looks the fragment up through the BrowserProvider module and returns null when that
        // module is not registered; subclasses can supply their own.
        BrowserProvider browserProvider = ModuleManager.getModule(BrowserProvider.class);
        return browserProvider != null ? browserProvider.getBrowserCallback() : null;
    }

    @Override
    protected boolean isSwipeEnabled() {
        // Swipe-to-close is on when use_swipe is set or swipe_mode is 1 or 2. For example, mode 3
        // without use_swipe leaves it off.
        return useSwipe || swipeMode == 1 || swipeMode == 2;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected int getWindowMode() {
        return 2;
    }

    private WebView getCurrentWebView() {
        // Returns null when the reference is unset or cleared, or when the fragment reports its
        // view as no longer valid.
        BrowserCallback fragment = (browserFragmentRef != null ? browserFragmentRef.get() : null);

        if (fragment != null && fragment.isViewValid()) {
            return fragment.getWebView();
        }

        return null;
    }

    @Override
    protected void finishBrowser() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (disableBackHistory || userNavigated) {
            finishBrowser();
        } else {
            if (closeAllWebpageView.getVisibility() != View.VISIBLE) {
                // The close-all view appears 300 ms after a back press, and only for a back_arrow
                // icon at top_left. With no position extra, backButtonPosition is null, so this
                // path never reveals it.
                closeAllWebpageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("back_arrow".equals(backButtonIcon) && "top_left".equals(backButtonPosition)) {
                            closeAllWebpageView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
            }
            WebView webViewComponent = getCurrentWebView();
            if (webViewComponent != null && webViewComponent.canGoBack()) {
                webViewComponent.goBack();
            } else {
                finishBrowser();
            }
        }
    }

    @Override
    protected ScreenRecordBuilder createScreenRecordBuilder() {
        ScreenRecordBuilder builder = super.createScreenRecordBuilder();
        // Each key in screen_context is added with its value turned into a string. Malformed JSON
        // only prints a stack trace, and the builder is returned with whatever keys were added
        // before the failure.
        if (builder != null && !StringUtils.isEmpty(screenContext)) {
            try {
                JSONObject json = new JSONObject(screenContext);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    builder.addContext(key, json.get(key).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    @Override
    protected String getScreenName() {
        return screenName;
    }

    @Override
    protected void applyDisplayState() {
        super.applyDisplayState();
        if ("back_arrow".equals(backButtonIcon)) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.leftbackicon_selector, 0, 0, 0);
        } else if ("close".equals(backButtonIcon)) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.title_bar_close_selector, 0, 0, 0);
        } else if ("down_arrow".equals(backButtonIcon)) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.black_down_arrow_selector, 0, 0, 0);
        }
        closeAllWebpageView.setImageDrawable(getResources().getDrawable(R.drawable.title_bar_close_selector));
        // The fixed title-bar colour is applied only when themeMode is 0.
        if (themeMode == 0) {
            if (titleBar != null) {
                titleBar.setBackgroundColor(getResources().getColor(R.color.browser_title_bar));
            }
        }
        setBackButtonColor(backButtonColor);

        // Builds TouTiao.setDayMode(0) in night mode and TouTiao.setDayMode(1) otherwise, and
        // hands it to the fragment as a javascript: URL.
        String stringBuilder = "javascript:TouTiao.setDayMode(" + ((this.isNightMode) ? '0' : '1') + ")";
        if (browserFragmentRef != null && browserFragmentRef.get() != null) {
            browserFragmentRef.get().loadUrl(stringBuilder);
        }
        if (!hideBar) {
            applyTitleBarTheme(getResources());
        }
        if (!StringUtils.isEmpty(titleIconName)) {
            titleIconRes = getResources().getIdentifier(titleIconName, "drawable", this.getPackageName());
            if (titleIconRes > 0) {
                titleIcon.setImageDrawable(getResources().getDrawable(titleIconRes));
            }
        }

    }

    /**
     * Tints the back button's left drawable and the close-all drawable with SRC_IN; only "white"
     * and "black" pick a colour. Any other non-empty value leaves the current filters but is still
     * stored, and an empty value changes nothing.
     */
    public void setBackButtonColor(String color) {
        if (!StringUtils.isEmpty(color)) {
            Drawable img = backButton.getCompoundDrawables()[0];
            if (img != null) {
                if ("white".equals(color)) {
                    img.setColorFilter(getResources().getColor(R.color.ssxinxian11), PorterDuff.Mode.SRC_IN);
                } else if ("black".equals(color)) {
                    img.setColorFilter(getResources().getColor(R.color.ssxinmian5), PorterDuff.Mode.SRC_IN);
                }
                backButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }

            img = closeAllWebpageView.getDrawable();
            if (img != null) {
                if ("white".equals(color)) {
                    img.setColorFilter(getResources().getColor(R.color.ssxinxian11), PorterDuff.Mode.SRC_IN);
                } else if ("black".equals(color)) {
                    img.setColorFilter(getResources().getColor(R.color.ssxinmian5), PorterDuff.Mode.SRC_IN);
                }
                closeAllWebpageView.setImageDrawable(img);
            }

            backButtonColor = color;
        }
    }

    /**
     * Swaps the back button's left drawable. The close and down_arrow icons also turn off back
     * history and hide close-all, so a press always finishes the activity. An unknown non-empty
     * value keeps the current drawable but is still stored, and applyDisplayState then sets no
     * drawable for it.
     */
    public void setBackButtonIcon(String icon) {
        if (!StringUtils.isEmpty(icon)) {
            if ("back_arrow".equals(icon)) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.leftbackicon_selector, 0, 0, 0);
            } else if ("close".equals(icon)) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.title_bar_close_selector, 0, 0, 0);
                setDisableBackHistory(true);
                UIUtils.setViewVisibility(closeAllWebpageView, View.GONE);
            } else if ("down_arrow".equals(icon)) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.black_down_arrow_selector, 0, 0, 0);
                setDisableBackHistory(true);
                UIUtils.setViewVisibility(closeAllWebpageView, View.GONE);
            }
            backButtonIcon = icon;
        }
    }

    /**
     * The left/right part of the position aligns the back button, and the top/bottom part moves
     * the button container. Every position except top_left hides close-all. An unknown value
     * reapplies the params unchanged but is still stored.
     */
    public void setBackButtonPosition(String position) {
        if (!StringUtils.isEmpty(position)) {
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            RelativeLayout.LayoutParams btnsParams = (RelativeLayout.LayoutParams) buttonsContainer.getLayoutParams();
            if ("top_left".equals(position)) {
                backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else if ("top_right".equals(position)) {
                backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                UIUtils.setViewVisibility(closeAllWebpageView, View.GONE);
            } else if ("bottom_left".equals(position)) {
                backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                UIUtils.setViewVisibility(closeAllWebpageView, View.GONE);
            } else if ("bottom_right".equals(position)) {
                backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                btnsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                UIUtils.setViewVisibility(closeAllWebpageView, View.GONE);
            }
            backButton.setLayoutParams(backParams);
            buttonsContainer.setLayoutParams(btnsParams);
            backButtonPosition = position;
        }
    }

    /**
     * Set from the back_button_disable_history extra and by setBackButtonIcon; when true,
     * onBackPressed finishes instead of going back.
     */
    public void setDisableBackHistory(boolean disableBackHistory) {
        this.disableBackHistory = disableBackHistory;
    }

}
