/*
 * Backs a ViewPager with one page per EffectGroup, titled by its scene, and each page holds a
 * horizontal RecyclerView of effects with a FilterAdapter. A single selection, a page and an
 * index, is shared by all pages, and choosing an item on another page clears the highlight on the
 * old one. Attached pages are tracked by position so selection changes can reach their lists, and
 * all lists share one recycled view pool.
 */
package com.ss.android.eyeu.camera.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.eyeu.camera.FilterAdapter;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.EffectGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectPagerAdapter extends PagerAdapter {

    private Context context;
    private List<EffectGroup> effects;
    private OnEffectSelectedListener listener;
    /**
     * Current selection; it starts at page 0, index 0, so the first item of the first page is
     * highlighted once that page is built.
     */
    private int selectedPage = 0;
    private int selectedIndex = 0;
    private RecyclerView.RecycledViewPool recycledPool;
    /**
     * Attached pages by position; selectItem and clearSelection do nothing for pages not in here.
     */
    private SparseArray<RecyclerView> pageViews;
    /**
     * Item gap in pixels, worked out as 5dp when the first page is built; -1 means not yet
     * computed.
     */
    private int itemSpacing;

    public EffectPagerAdapter(Context context) {
        this.context = context;
        effects = new ArrayList<>();
        recycledPool = new RecyclerView.RecycledViewPool();
        pageViews = new SparseArray<>();
        itemSpacing = -1;
    }

    /**
     * Replaces the groups with the given ones, and null or empty leaves no pages; the shared
     * pool's cap for view type 10000 is set to the number of groups.
     */
    public void setEffects(List<EffectGroup> effects) {
        this.effects.clear();
        if (effects != null && !effects.isEmpty()) {
            this.effects.addAll(effects);
            recycledPool.setMaxRecycledViews(10000, this.effects.size());
        }
        notifyDataSetChanged();
    }

    public List<EffectGroup> getEffects() {
        return effects;
    }

    public void setOnEffectSelectedListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        if (itemSpacing == -1) {
            itemSpacing = (int) UIUtils.dpToPx(context, 5.0F);
        }
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        final List<EffectConfig> pageEffects = effects.get(position).effects;
        FilterAdapter adapter = new FilterAdapter(context, pageEffects,
                new FilterAdapter.OnFilterClickListener() {
                    @Override
                    public void onItemClick(int index, int scrollDistance) {
                        recyclerView.smoothScrollBy(scrollDistance, 0);
                        EffectConfig effect = pageEffects.get(index);
                        listener.onEffectSelected(effect);
                        if (selectedPage != position || selectedIndex != index) {
                            if (selectedPage != position) {
                                clearSelection(selectedPage);
                            }
                            selectedPage = position;
                            selectedIndex = index;
                        }
                    }
                });
        recyclerView.setAdapter(adapter);
        recyclerView.setRecycledViewPool(recycledPool);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Outer edges get a double gap: with 5dp spacing, the first item's left and the
                // last item's right are 10dp and all other sides 5dp.
                outRect.left = position == 0 ? itemSpacing * 2 : itemSpacing;
                outRect.right = (position == parent.getAdapter().getItemCount() - 1) ? itemSpacing * 2 : itemSpacing;
            }
        });
        container.addView(recyclerView, -1, -1);
        pageViews.append(position, recyclerView);
        // Once the page is registered, a page that held the selection shows it again.
        selectItem(selectedPage, selectedIndex);
        return recyclerView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return effects.get(position).scene.toDisplayString(context);
    }

    @Override
    public int getCount() {
        return effects == null ? 0 : effects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageViews.remove(position);
    }

    public interface OnEffectSelectedListener {
        void onEffectSelected(EffectConfig config);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Scrolls the page to index and highlights it, then clears the previous page if it differs. A
     * negative page or a page that is not attached returns before anything changes, the stored
     * selection included.
     */
    public void selectItem(int page, int index) {
        if (page < 0) {
            return;
        }
        RecyclerView recyclerView = pageViews.get(page);
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(index);
        ((FilterAdapter) recyclerView.getAdapter()).setSelectedIndex(index);
        if (selectedPage != page) {
            clearSelection(selectedPage);
        }
        selectedPage = page;
        selectedIndex = index;
    }

    /**
     * Scrolls to -1 and passes -1 to the page's FilterAdapter; the stored selection stays as it
     * is.
     */
    public void clearSelection(int page) {
        if (page < 0) {
            return;
        }
        RecyclerView recyclerView = pageViews.get(page);
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(-1);
        ((FilterAdapter) recyclerView.getAdapter()).setSelectedIndex(-1);
    }

    /**
     * Applies the stored selection again; nothing happens while that page is not attached.
     */
    public void refreshSelection() {
        selectItem(selectedPage, selectedIndex);
    }
}
