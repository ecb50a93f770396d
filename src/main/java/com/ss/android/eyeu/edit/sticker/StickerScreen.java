/*
 * Runs the sticker editing panel: tabbed pages of stickers, a StickersFrameLayout sized to the
 * image where chosen stickers are placed, and close and apply buttons. Tapping a sticker loads its
 * icon as a square bitmap and adds it to the layout. At the same time, a Triple of file name,
 * category key and one-based position is recorded in the stickers list and removed again when that
 * sticker is deleted. Apply renders the layout into one bitmap for resultSubject, while close, an
 * empty layout or an unsized layout emit on closeSubject instead. The bottom panel slides with the
 * editor's animation progress unless locked, and release detaches the listener and the click
 * subscription.
 */
package com.ss.android.eyeu.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.edit.animation.AnimationUpdateListener;
import com.ss.android.eyeu.edit.animation.BottomLayoutListener;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.activity.EditActivity2;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.AbsSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.ImageSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.StickerInfo;
import com.ss.android.eyeu.edit.medialib.illustrator.view.StickersFrameLayout;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.util.Triple;
import com.ss.android.eyeu.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subjects.PublishSubject;

public class StickerScreen extends BaseScreen2 {

    @BindView(R.id.strip) PagerSlidingTabStrip mStrip;
    @BindView(R.id.viewPager) ViewPager mPager;
    @BindView(R.id.layout_bottom) View mBottomLayout;
    @BindView(R.id.iv_close) View mCloseView;
    @BindView(R.id.iv_apply) View mApplyView;
    @BindView(R.id.layout_sticker) StickersFrameLayout mStickersLayout;

    private StickerPagerAdapter pagerAdapter;
    private boolean slideEnabled;
    private List<StickerGroup> stickerGroups;
    private Context context;
    private Subscription groupsSubscription;
    private AnimationUpdateListener bottomPanelListener;
    private StickerGroup currentGroup;

    private int stickerWidth;
    private int stickerHeight;
    private PublishSubject<Void> closeSubject;
    private PublishSubject<Bitmap> resultSubject;
    private int imageSize;

    /**
     * Each entry is (sticker file name, category key, position in group + 1), kept in the order
     * the stickers were added.
     */
    private List<Triple<String, String, Integer>> stickers = new ArrayList<>();

    public StickerScreen(View rootView, int stickerWidth, int stickerHeight, PublishSubject<Void> closeSubject, PublishSubject<Bitmap> resultSubject) {
        ButterKnife.bind(this, rootView);
        this.context = rootView.getContext();
        this.stickerWidth = stickerWidth;
        this.stickerHeight = stickerHeight;
        this.closeSubject = closeSubject;
        this.resultSubject = resultSubject;
        // Every sticker bitmap is loaded at this square size, whatever the icon's own size.
        this.imageSize = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.media_stickers_default_image_size);

        setUp();
    }

    private void setUp() {
        slideEnabled = true;
        final Context context = mStickersLayout.getContext();
        // This must run after ButterKnife.bind, since it sets layout params on the bound
        // mStickersLayout.
        updateLayoutParams();


        pagerAdapter = new StickerPagerAdapter();

        mPager.setAdapter(pagerAdapter);
        mStrip.setViewPager(mPager);
        mStrip.setTextColor(context.getResources().getColor(R.color.zi1));
        mStrip.setTextSelectedColor(context.getResources().getColor(R.color.editor_orange));
        // Tapping a tab scrolls that tab's page back to its first sticker. Pages that are not
        // currently built are ignored.
        mStrip.setTabClickListener((integer) -> pagerAdapter.scrollPageToTop(integer));

        groupsSubscription = pagerAdapter.itemClicks.subscribe((clicked) -> {

            int groupIndex = clicked.first;
            int itemIndex = clicked.second;
            StickerItem2 item = clicked.third;

            try {
                // The load is asynchronous, so the sticker appears later. A null bitmap adds
                // nothing and records nothing.
                EyeuGlide.withRequests(context)
                        .asBitmap()
                        .dontAnimate()
                        .load(item.icon)
                        .override(imageSize, imageSize)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                if (bitmap != null) {
                                    StickerInfo info = new StickerInfo();
                                    info.bitmap = bitmap;
                                    // groupIndex is the pager page index, which lines up with
                                    // popularIndex and loadedKeys only when they come from the
                                    // same build as the groups shown.
                                    AbsSticker sticker = mStickersLayout.addSticker(AbsSticker.StickersType.IMAGE, info);

                                    // 分类下标4(pupil)的贴纸使用扩展区域
                                    if (groupIndex == StickerCategories.popularIndex) {
                                        ((ImageSticker) sticker).setExpandRect(true);
                                    }

                                    // 图片msg:包含如下信息
                                    // 1.资源路径
                                    // 2.对应类型(recommend, new, hot 等)
                                    // 3.自身在分类中的位置+1

                                    Triple<String, String, Integer> entry =
                                            new Triple<>(item.path, StickerCategories.loadedKeys.get(groupIndex), itemIndex + 1);
                                    // The key comes from loadedKeys.get(groupIndex). For example,
                                    // in a build where keys 0 and 2 are empty, page 1 maps to
                                    // "hairstyle".
                                    stickers.add(entry);

                                    // When this sticker is deleted from the layout, its entry is
                                    // removed from the list, so getStickers reports only stickers
                                    // still placed.
                                    sticker.setDeleteListener(() -> {
                                        if (stickers.contains(entry)) {
                                            stickers.remove(entry);
                                        }
                                    });

                                }
                            }
                        });
            } catch (Throwable t) {
                // Errors thrown while starting the Glide request are logged and that click is
                // dropped.
                Logger2.e("StickerScreen", Log.getStackTraceString(t));
            }

        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setStickerGroups sets stickerGroups before the pager gets pages, so this
                // position indexes the same list the pager shows.
                currentGroup = stickerGroups.get(position);
                // The context is the EditActivity2 the root view belongs to, and this cast fails
                // for any other host.
                EventReporter.onEvent("editing_switch_emoji_tag", "from", ((EditActivity2)context).source);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        mCloseView.setOnClickListener((v) -> {
            // Drops the records for stickers still in the layout before clearing it, then asks the
            // host to close without a result.
            removeLastStickers();
            mStickersLayout.removeAllViews();
            closeSubject.onNext(null);
        });

        mApplyView.setOnClickListener((v) -> {

            // With no stickers placed there is nothing to render, so it closes instead of emitting
            // a bitmap.
            if (mStickersLayout.getChildCount() == 0) {
                closeSubject.onNext(null);
            } else {
                // Brings the selected sticker to the top so it is drawn above the others in the
                // rendered bitmap.
                mStickersLayout.bringSelectedChildToFront();
                int width = mStickersLayout.getWidth();
                int height = mStickersLayout.getHeight();
                if (width == 0 || height == 0) {
                    // 异常情况,直接退出
                    mStickersLayout.removeAllViews();
                    closeSubject.onNext(null);
                    return;
                }

                // Example: a 1080 by 1440 layout gives a 1080 by 1440 ARGB_8888 bitmap of about 6
                // MB, drawn with every sticker child.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mStickersLayout.draw(canvas);

                resultSubject.onNext(bitmap);

                // The views are removed after emitting, but the stickers list is kept, so
                // getStickers still reports what was applied.
                mStickersLayout.removeAllViews();
            }

        });

        final int panelHeight = DensityUtils.dpToPx(context, 160);
        // bottom panel
        bottomPanelListener = new AnimationUpdateListener() {

            @Override
            public void onAnimationProgress(float progress) {
                if (slideEnabled) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                    // A progress of 1 gives a margin of 0, with the panel fully shown. A progress
                    // of 0 gives -160 dp, with the panel pushed below. Values in between slide it
                    // linearly.
                    layoutParams.bottomMargin = (int) (panelHeight * (progress - 1));
                    mBottomLayout.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onAnimationComplete() {

            }
        };

        // The listener is registered only when the activity has an editor helper, and release
        // removes it the same way.
        EditAnimation editDelegate = ((EditActivity2)this.context).getEditorHelper();
        if (editDelegate != null) {
            editDelegate.addListener(bottomPanelListener);
        }
    }

    /**
     * Drops one record from the end of stickers for each child currently in the layout, stopping
     * early when the list runs out. For example, three records and two children leave only the
     * first record.
     */
    private void removeLastStickers() {
        if (stickers == null || stickers.isEmpty()) {
            return;
        }

        int childCount = mStickersLayout.getChildCount();
        if (childCount <= 0) {
            // 未曾添加有效贴纸, 直接返回
            return;
        }


        for (int i = 0; i < childCount; i++) {
            int size = stickers.size();

            if (size <= 0) {
                // 贴纸被删除完了
                return;
            }

            if (!stickers.isEmpty()) {
                stickers.remove(size - 1);
            }

        }

    }

    @Override
    public void setSlideLocked(boolean locked) {
        // Locking stops onAnimationProgress from moving the bottom panel, so its margin stays
        // where it was.
        slideEnabled = !locked;
    }

    private void updateLayoutParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(stickerWidth, stickerHeight, Gravity.CENTER);
        mStickersLayout.setLayoutParams(params);
    }

    public void setStickerGroups(List<StickerGroup> groups) {
        if (!CollectionUtils.isEmpty(groups)) {
            this.stickerGroups = groups;
            // Resets to the first group and first page. A null or empty list leaves the current
            // groups untouched.
            currentGroup = this.stickerGroups.get(0);
            pagerAdapter.setGroups(this.stickerGroups);
            mPager.setCurrentItem(0);
            // The tab strip must be told after the pager adapter changes, or its tabs keep the old
            // titles.
            mStrip.notifyDataSetChanged();
        }
    }

    public void showBottomPanel(BottomLayoutListener listener) {
        EditAnimation editDelegate = ((EditActivity2)context).getEditorHelper();
        if (editDelegate != null) {
            editDelegate.expand(mBottomLayout, listener);
        }
    }

    public List<Triple<String, String, Integer>> getStickers() {
        // Returns the live list rather than a copy, so callers see later additions and deletions.
        // After release this returns null.
        return stickers;
    }

    public void clearStickers() {
        // Only the records are cleared; stickers already in the layout stay.
        stickers.clear();
    }

    public void setStickerSize(int width, int height) {
        stickerWidth = width;
        stickerHeight = height;

        updateLayoutParams();
    }

    @Override
    public void release() {
        if (bottomPanelListener != null) {
            EditAnimation editDelegate = ((EditActivity2)context).getEditorHelper();
            if (editDelegate != null) {
                editDelegate.removeListener(bottomPanelListener);
            }
            bottomPanelListener = null;
        }

        this.context = null;
        closeSubject = null;
        resultSubject = null;
        this.stickers = null;

        // Unsubscribing stops item clicks from adding stickers to a released screen.
        if (groupsSubscription != null && !groupsSubscription.isUnsubscribed()) {
            groupsSubscription.unsubscribe();
        }
    }

}
