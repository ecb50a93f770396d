/*
 * Hosts the sticker panel, and setup must be called before the view is created, or the fragment
 * removes itself and shows nothing. onCreateView builds a StickerScreen view and a StickerLoader
 * presenter from the stored size and subjects. onViewCreated then starts loading groups for the
 * stored keyword. After that, outer code drives it through showPanel, getStickers, clearStickers
 * and reloadWithSize, which hand the work to the screen.
 */
package com.ss.android.eyeu.edit.sticker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpFragment;
import com.ss.android.eyeu.edit.animation.BottomLayoutListener;
import com.ss.android.eyeu.util.Triple;

import java.util.List;

import rx.subjects.PublishSubject;

public class StickerFragment extends MvpFragment<StickerLoader, StickerScreen> {

    private boolean ready;

    private int stickerWidth;
    private int stickerHeight;
    private String keyword;
    private PublishSubject<Void> closeSubject;
    private PublishSubject<Bitmap> resultSubject;

    /**
     * Stores the panel size, the keyword used as the action type when grouping cloud stickers, and
     * the subjects the screen emits on close and on apply. The ready flag records that this ran.
     */
    public void setup(int width, int height, String keyword,
                      PublishSubject<Void> closeSubject, PublishSubject<Bitmap> resultSubject) {
        this.stickerWidth = width;
        this.stickerHeight = height;
        this.keyword = keyword;
        this.closeSubject = closeSubject;
        this.resultSubject = resultSubject;
        this.ready = true;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without setup, for example when the system recreates the fragment from saved state, the
        // subjects are missing. The fragment then removes itself and returns no view.
        if (!ready) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_sticker_new, container, false);
        screen = new StickerScreen(rootView, stickerWidth, stickerHeight, closeSubject, resultSubject);
        presenter = new StickerLoader(getActivity());
        // The screen now holds the subjects, so the fragment drops its own references.
        resultSubject = null;
        closeSubject = null;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadStickers();
    }

    private void loadStickers() {
        ((StickerLoader)presenter).loadStickerGroups(keyword).subscribe( groups -> {
            if (!CollectionUtils.isEmpty(groups)) {
                ((StickerScreen)screen).setStickerGroups(groups);
            }
        }, t -> {
            Logger2.e("StickerFragment", Log.getStackTraceString(t));
        });
    }

    public void showPanel(BottomLayoutListener listener) {
        screen.showBottomPanel(listener);
    }

    public List<Triple<String, String, Integer>> getStickers() {
        return ((StickerScreen)screen).getStickers();
    }

    public void clearStickers() {
        screen.clearStickers();
        // An empty keyword is replaced by "NONE" when cloud groups are next built.
        keyword = "";
    }

    public void reloadWithSize(int width, int height, String keyword) {
        this.keyword = keyword;
        // The new groups arrive asynchronously, while the size change below applies at once.
        loadStickers();

        screen.setStickerSize(width, height);
    }
}
