/*
 * Shows the effect store. onCreate picks one of two layouts and binds the views. loadData then
 * either reuses the category list cached in MainGlobals or fetches it off the main thread, and
 * showCategories builds one EffectShowFragment per category into a ViewPager with a tab strip. The
 * selected tab, the app bar expansion and the current fragment's scroll position are written to
 * MainGlobals fields so that the next instance restores them. Card taps open MainActivity with the
 * chosen effect, header tiles open the gallery or face change screens, and analytics events are
 * reported for tabs, cards and tiles.
 */
package com.ss.android.eyeu.effectStore;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.api.EyeuApi;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.MainGlobals;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.faceChange.cover.FaceChangeCoverActivity;
import com.ss.android.eyeu.gallery.ArtGalleryActivity;
import com.ss.android.eyeu.gallery.BeautityGalleryActivity;
import com.ss.android.eyeu.gallery.CollageGalleryActivity;
import com.ss.android.eyeu.model.EffectCategory;
import com.ss.android.eyeu.model.EffectStoreResponse;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EffectStoreActivity extends BaseActivity
{
    private static final String logTag = EffectStoreActivity.class.getSimpleName();

    //Butterknife binder
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.bar_title)
    TextView mTitleView;

    @BindView(R.id.loading)
    ProgressBar mLoadingBar;

    @BindView(R.id.error_page)
    RelativeLayout mErrorPage;

    @BindView(R.id.tl_layout_switch)
    PagerSlidingTabStrip mNavigator;

    @BindView(R.id.scroll_layout)
    AppBarLayout mScrollLayout;

    private EyeuApi eyeuApi;
    private EffectPagerAdapter pagerAdapter;

    private AppSettings appConfig;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * True when the face swap setting is nonzero; it selects the second layout and enables the
     * one-time icon margin pass in onResume.
     */
    boolean useNewLayout;

    /**
     * One fragment per category, in category order, so a pager position indexes both this list and
     * the category list.
     */
    List<EffectShowFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appConfig = AppSettings.getInstance();
        // Any nonzero value, not only 1, turns on the new layout.
        useNewLayout = appConfig.getFaceSwapEnable() != 0;

        View contentView;
        if(useNewLayout)
        {
            contentView = getLayoutInflater().inflate(R.layout.fragment_effect_store2, null);
            // Only the new layout has face change entries; the tile and its icon both open the
            // same screen with the same source tag.
            contentView.findViewById(R.id.face_change).setOnClickListener(v->
            {
                FaceChangeCoverActivity.start(this, "effect_store");
            });
            contentView.findViewById(R.id.face_change_icon).setOnClickListener( v ->
            {
                FaceChangeCoverActivity.start(this, "effect_store");
            });
        }
        else
        {
            contentView = getLayoutInflater().inflate(R.layout.fragment_effect_store, null);
        }
        // The view binding below searches this content view for ids, so the content must be set
        // before binding.
        setContentView(contentView);

        //NOTICE：注意放在setContentView之后
        ButterKnife.bind(this);
        eyeuApi = ApiFactory.getEyeuApi();

        initViews();
        loadData();
    }

    /**
     * Guards the margin pass so that later resumes keep the margins already set.
     */
    boolean firstResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        if(useNewLayout && firstResume)
        {
            // The pass is posted instead of run directly because getWidth returns 0 until the tile
            // has been laid out.
            new Handler().postDelayed(()->adjustIconMargins(), 10);
            firstResume = false;
        }
    }

    /**
     * Spreads the four header tiles evenly across the screen width, using the collage tile's width
     * for all of them.
     */
    private void adjustIconMargins()
    {
        Point screenSize = ScreenUtils.getScreenSize(this);
        View collage = findViewById(R.id.collage);

        int itemWidth = collage.getWidth();

        // Eight margins, one on each side of four tiles, share the leftover width. For example, a
        // 1080 px screen with 180 px tiles leaves 360 px, giving 45 px per side and 90 px between
        // neighbours.
        int margin = (screenSize.x - itemWidth*4)/8;

        setViewMargin(collage, margin);
        setViewMargin(findViewById(R.id.beautity), margin);
        setViewMargin(findViewById(R.id.art), margin);
        setViewMargin(findViewById(R.id.face_change), margin);
    }

    /**
     * Ids missing from the layout yield null and are skipped; the cast requires the tile's parent
     * to be a RelativeLayout.
     */
    private void setViewMargin(View view, int margin)
    {
        if(view != null)
        {
            int margin14 = (int)(ToastUtils2.dip2Px(this, 14));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Left and right get the computed margin, top gets a fixed 14 dp, and bottom gets
            // none.
            lp.setMargins(margin, margin14, margin, 0);
            view.setLayoutParams(lp);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logger.i(logTag, "onNewIntent .....");
    }

    private void initViews()
    {
        mTitleView.setText(R.string.effect_store);

        mNavigator.setAutoExpand(false);
    }

    /**
     * Shows the spinner, then fills the pager from the cache if it holds any category, otherwise
     * from the network. A failed or empty fetch ends on the error page, and tapping that page
     * calls this method again.
     */
    private void loadData()
    {
        Logger.i(logTag, "loadData .....");
        mLoadingBar.setVisibility(View.VISIBLE);

        //XXX 使用缓存数据
        if (MainGlobals.effectCategories != null && MainGlobals.effectCategories.size() > 0)
        {
            Logger.i(logTag, "loadData will use cache data .....");
            showCategories(MainGlobals.effectCategories);
        }
        //XXX 重新请求数据
        else
        {
            Logger.i(logTag, "loadData will request data .....");
            // fromCallable runs the blocking execute() on an io thread, and results come back on
            // the main thread because both handlers touch views. If nothing arrives within 10
            // seconds, the timeout routes to the error handler.
            Observable.fromCallable( () ->  {
                List<EffectCategory> categories = null;
                // The country comes from the settings, or is an empty string when the settings are
                // absent.
                SsResponse<ResponseData<EffectStoreResponse>> response = eyeuApi.getAllCategory(
                        appConfig != null ? appConfig.detectUserCountry(this) : "",
                        "", 0, 15).execute();

                if (response == null || response.body() == null) {
                    categories = null;
                } else {
                    EffectStoreResponse storeResponse = response.body().data;
                    // 成功
                    if (storeResponse != null && storeResponse.store_list != null
                            && !storeResponse.store_list.isEmpty()) {
                        // Only a non-empty list is cached, so an empty answer leaves the cache
                        // empty and the next load requests again.
                        categories = MainGlobals.effectCategories = storeResponse.store_list;
                    }
                }

                // Null here covers a missing response, a missing body, and null or empty data; all
                // of these are sent to the error page below.
                return categories;
            })
                    .timeout(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> {
                        if (r == null) {
                            //显示错误页面
                            showErrorPage();
                        } else {
                            //数据有效，显示结果
                            showCategories(r);
                        }
                    }, e -> {
                        // Network errors, parsing errors and the timeout all land here and show
                        // the error page.
                        if (e != null) {
                            e.printStackTrace();
                        }
                        showErrorPage();
                    });
        }
    }

    /**
     * Hides the spinner and shows the tappable error layout; any pager content already shown is
     * left as it is.
     */
    public void showErrorPage()
    {
        mLoadingBar.setVisibility(View.GONE);
        mErrorPage.setVisibility(View.VISIBLE);
    }

    /**
     * Turns raw app bar offsets into three states and calls onStateChanged only when the state
     * changes, not on every offset update.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener
    {

        public enum State
        {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        /**
         * Starts at IDLE so that the first expanded or collapsed offset triggers a callback.
         */
        private State currentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i)
        {
            // Offset 0 means fully expanded. Offsets go negative as the bar scrolls up, so the
            // absolute value is compared with the scroll range: with a range of 300, offset -300
            // is COLLAPSED and -120 is IDLE.
            if (i == 0)
            {
                if (currentState != State.EXPANDED)
                    onStateChanged(appBarLayout, State.EXPANDED);

                currentState = State.EXPANDED;
            }
            else if (Math.abs(i) >= appBarLayout.getTotalScrollRange())
            {
                if (currentState != State.COLLAPSED)
                    onStateChanged(appBarLayout, State.COLLAPSED);

                currentState = State.COLLAPSED;
            }
            else
            {
                if (currentState != State.IDLE)
                    onStateChanged(appBarLayout, State.IDLE);

                currentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * Rebuilds the pager from scratch; a null or empty list returns early without touching the
     * views.
     */
    private void showCategories(List<EffectCategory> categories)
    {
        if (categories == null || categories.isEmpty())
            return;

        clearFragments();
        mNavigator.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>(categories.size());
        int index = 0;
        for (EffectCategory category : categories)
        {
            EffectShowFragment f = new EffectShowFragment();
            f.setCategory(category);
            f.addScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    // State 0 is the idle scroll state. When scrolling stops with the first item
                    // fully in view, the app bar is expanded so the header reappears.
                    if (newState == 0 && recyclerView != null)
                    {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        if (layoutManager != null
                                && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                        {
                            mScrollLayout.setExpanded(true);
                        }
                    }
                }
            });
            // Reports the use event, then opens MainActivity in finally, so navigation still
            // happens if building the JSON fails.
            f.setCardUsedListener(card ->
            {
                if(card != null && card.effect != null)
                {
                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("id", card.id);
                        json.put("name", card.name);
                        EventReporter.onEvent("store_click_effect_use", json);
                    } catch (Exception e)
                    {
                        if (e != null)
                        {
                            e.printStackTrace();
                        }
                    } finally
                    {
                        Intent i = new Intent(this, MainActivity.class);
                        i.putExtra("effect_param", card.effect);
                        i.putExtra("from", "card");
                        
                        // The type is compared case-insensitively: filter maps to action 2 and
                        // sticker to 1, while any other or null type adds no action extra.
                        if(card.type != null && "filter".equals(card.type.toLowerCase()))
                        {
                            i.putExtra("navigate_action", 2);
                        }
                        else if(card.type != null && "sticker".equals(card.type.toLowerCase()))
                        {
                            i.putExtra("navigate_action", 1);
                        }

                        startActivity(i);
                    }
                }
            });

            // The fragment at the remembered tab receives the position and offset that onPause
            // saved, so returning restores where the user was.
            if(index == MainGlobals.loadCount)
            {
                f.setScrollState(MainGlobals.retryCount, MainGlobals.errorCount);
            }
            index ++;
            fragments.add(f);
        }

        pagerAdapter = new EffectPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(pagerAdapter);
        mNavigator.setTextSelectedColor(getResources().getColor(R.color.editor_orange));
        mNavigator.setViewPager(mViewPager);
        int sp = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        mNavigator.setTextSize(sp);
        mNavigator.setTextColor(getResources().getColor(R.color.black_333));

        mNavigator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Every selection, however it was triggered, updates the remembered tab.
                MainGlobals.loadCount = position;

                // A tab click has already reported a click event and set this flag, so the
                // selection it causes is not reported again as a scroll.
                if(ignoreNextPageSelect)
                {
                    ignoreNextPageSelect = false;
                }
                else
                {
                    try
                    {
                        JSONObject json = new JSONObject();
                        json.put("type", fragments.get(position).getCategoryName());
                        json.put("action", "scroll");
                        EventReporter.onEvent("store_change_type", json);
                    } catch (Exception e)
                    {
                        if (e != null)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 注册tab点击事件
        mNavigator.setTabClickListener(pos -> {
            try
            {
                JSONObject json = new JSONObject();
                json.put("type", fragments.get(pos).getCategoryName());
                json.put("action", "click");
                EventReporter.onEvent("store_change_type", json);
            } catch (Exception e)
            {
                if (e != null)
                {
                    e.printStackTrace();
                }
            } finally
            {
                // Set in finally so that a failed report still suppresses the duplicate scroll
                // event.
                ignoreNextPageSelect = true;
            }
        });
        // Restores the remembered tab only when it falls within the new list. For example, a saved
        // 5 with 3 categories falls back to 0, and 0 is written back.
        if(MainGlobals.loadCount > 0 && MainGlobals.loadCount < categories.size())
        {
            mViewPager.setCurrentItem(MainGlobals.loadCount, false);
        }
        else
        {
            MainGlobals.loadCount = 0;
            mViewPager.setCurrentItem(MainGlobals.loadCount, false);
        }

        // MainGlobals.enabled follows the last fully expanded or collapsed state; IDLE positions
        // leave it unchanged.
        mScrollLayout.addOnOffsetChangedListener(new AppBarStateChangeListener()
        {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state)
            {
                if (state == State.EXPANDED)
                {
                    MainGlobals.enabled = true;
                }
                else if (state == State.COLLAPSED)
                {
                    MainGlobals.enabled = false;
                }
            }
        });
        // Reapplies the remembered app bar state after the listener is attached.
        if(MainGlobals.enabled)
        {
            mScrollLayout.setExpanded(true);
        }
        else
        {
            mScrollLayout.setExpanded(false);
        }

        mViewPager.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
    }

    /**
     * Empties the previous list before showCategories replaces it; the old pager adapter is
     * replaced, not updated.
     */
    private void clearFragments()
    {
        if(fragments != null && fragments.size() > 0)
        {
            fragments.clear();
        }
    }

    /**
     * Set by a tab click and cleared by the next onPageSelected.
     */
    private boolean ignoreNextPageSelect = false;
    /**
     * Also bound to the toolbar back button through the click annotation.
     */
    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.finish();
    }

    @OnClick({R.id.beautity, R.id.beautity_icon})
    public void onBautityPressed()
    {
        EventReporter.onEvent("store_click_edit");
        BeautityGalleryActivity.launch(EffectStoreActivity.this, "effect_store");
    }

    @OnClick({R.id.collage, R.id.collage_icon})
    public void onCollagePressed()
    {
        EventReporter.onEvent("store_click_collage");
        CollageGalleryActivity.launch(EffectStoreActivity.this, 1,
                "effect_store");
    }

    @OnClick({R.id.art, R.id.art_icon})
    public void onArtPressed()
    {
        EventReporter.onEvent("store_click_art");
        ArtGalleryActivity.launch(EffectStoreActivity.this, "effect_store");
    }

    /**
     * Hides the error page and retries the whole load, including the cache check.
     */
    @OnClick(R.id.error_page)
    public void onRetryPressed()
    {
        Logger.e(logTag, "onRetryPressed....");
        mErrorPage.setVisibility(View.GONE);
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.e(logTag, "onDestroy....");

        // Drops anything still queued on this activity's uiHandler.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Saves the current fragment's last position and offset into MainGlobals so the next
     * showCategories can restore them; skipped when no categories have been shown.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if(fragments != null)
        {
            EffectShowFragment f = fragments.get(MainGlobals.loadCount);
            MainGlobals.errorCount = f.getLastOffset();
            MainGlobals.retryCount = f.getLastPosition();
        }
    }
}
