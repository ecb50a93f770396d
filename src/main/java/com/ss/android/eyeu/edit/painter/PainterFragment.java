/*
 * Hosts the painting screen, which must be set up with configure before the view is created.
 * onCreateView passes the stored canvas size and the two subjects into a new PainterScreen, which
 * emits the finished bitmap or a back signal through them. The public methods forward to that
 * screen and do nothing while it is null, so they are harmless before the view exists.
 */
package com.ss.android.eyeu.edit.painter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.base.mvp.MvpFragment;
import com.ss.android.eyeu.edit.animation.AnimationCallback;

import java.util.Set;

import rx.subjects.PublishSubject;

public class PainterFragment extends MvpFragment<BasePresenter, PainterScreen> {

	/**
	 * Canvas size from configure, handed to the screen as the painter view's initial layout size.
	 */
	private int canvasWidth;
	private int canvasHeight;

	private PublishSubject<Bitmap> applySubject;
	private PublishSubject<Void> backSubject;

	/**
	 * Set only by configure; a fragment restored without configure stays false.
	 */
	private boolean initialized;

	public void configure(int width,
			int height,
			PublishSubject<Bitmap> applySubject,
			PublishSubject<Void> backSubject) {
		this.applySubject = applySubject;
		this.backSubject = backSubject;
		this.canvasWidth = width;
		this.canvasHeight = height;
		initialized = true;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// An unconfigured fragment would build a screen with zero size and null subjects, so it
		// removes itself and returns no view instead.
		if (!initialized) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			return null;
		}

		View rootView = inflater.inflate(R.layout.fragment_painter, container, false);

		screen = new PainterScreen(
				getActivity(),
				rootView,
				canvasWidth,
				canvasHeight,
				applySubject,
				backSubject);

		return rootView;
	}


	/**
	 * Returns null when there is no screen yet, and also when nothing has been drawn.
	 */
	public Set<Integer> getUsedColors() {
		return screen == null ? null : screen.getUsedColorIndexes();
	}


	public void reset() {
		if (screen != null) {
			screen.reset();
		}
	}


	public void setPainterSize(int width, int height) {
		if (screen != null) {
			screen.setPainterSize(width, height);
		}
	}


	public void hidePainter(AnimationCallback callback) {
		if (screen != null) {
			screen.hidePainter(callback);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The screen keeps its own references, so dropping these does not stop it from emitting.
		applySubject = null;
		backSubject = null;
	}
}
