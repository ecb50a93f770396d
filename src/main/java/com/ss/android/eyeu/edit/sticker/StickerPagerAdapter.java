/*
 * Gives the sticker ViewPager one horizontal RecyclerView page per group, each with its own
 * StickerAdapter but all sharing one RecycledViewPool. Clicks on any page are merged into the
 * itemClicks subject as (group index, item index, item). Live pages are kept by position in
 * pageViews, so a tab tap can scroll that page back to its start.
 */
package com.ss.android.eyeu.edit.sticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.eyeu.util.Triple;

import java.util.List;

import rx.subjects.PublishSubject;

public class StickerPagerAdapter extends PagerAdapter {

    private List<StickerGroup> groups;

    /**
     * Shared across pages, so item views created for one group can be reused by another.
     */
    private RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();

    /**
     * Subscribers receive the page position, the position within the page, and the tapped item.
     */
    public PublishSubject<Triple<Integer, Integer, StickerItem2>> itemClicks;

    private SparseArray<RecyclerView> pageViews = new SparseArray<>();

    public StickerPagerAdapter() {
        itemClicks = PublishSubject.create();
    }

    public void setGroups(List<StickerGroup> groups) {
        this.groups = groups;
        // The pool keeps up to one spare view of the single sticker view type per group, so 5
        // groups allow 5 spare views. pageViews is cleared because its positions refer to the old
        // groups.
        recycledPool.setMaxRecycledViews(10086, this.groups.size());
        pageViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final Context context = container.getContext();

        RecyclerView pageView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pageView.setLayoutManager(layoutManager);
        StickerAdapter adapter = new StickerAdapter(groups.get(position).items);
        pageView.setAdapter(adapter);
        pageView.setRecycledViewPool(recycledPool);
        adapter.setOnItemClickListener((p, item) -> {
            // position is the page position captured when this page was built. getItemPosition
            // returns POSITION_NONE, so after setGroups every page is rebuilt with a fresh
            // position.
            itemClicks.onNext(new Triple<>(position, p, item));
        });
        container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageViews.append(position, pageView);

        return pageView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the entry by position stops scrollPageToTop from reaching a page that is no
        // longer attached.
        pageViews.remove(position);
    }

    public void scrollPageToTop(final int position) {
        RecyclerView rv = pageViews.get(position);
        if (rv != null) {
            rv.scrollToPosition(0);
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and recreate every page after notifyDataSetChanged, so each
        // page's adapter and click mapping match the new groups.
        return POSITION_NONE;
    }

}
