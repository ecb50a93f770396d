/*
 * Builds the drawing panel: a color row, a stroke-size picker, undo and redo, and back and apply
 * buttons around a PainterView. Drawing events from the painter view show or hide the size picker
 * and the undo and redo controls. Apply renders the view into a new bitmap and emits it on
 * applySubject, or emits null when there is nothing to render. The active flag gates a listener
 * registered on the host activity's edit animation, and release unregisters it. The host activity
 * must be an EditActivity2, because every animation lookup casts it.
 */
package com.ss.android.eyeu.edit.painter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.edit.activity.EditActivity2;
import com.ss.android.eyeu.edit.animation.AnimationCallback;
import com.ss.android.eyeu.edit.animation.AnimationUpdateListener;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.drawing.DrawItem;
import com.ss.android.eyeu.edit.medialib.illustrator.drawing.IllustrationState;
import com.ss.android.eyeu.edit.medialib.illustrator.view.PainterView;
import com.ss.android.eyeu.edit.text.view.ColorSelectLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.subjects.PublishSubject;

public class PainterScreen extends BaseScreen2 {

	@BindView(R.id.layout_color_select)
	ColorSelectLayout mColorSelectLayout;
	/**
	 * Seven palette colors; position 1 is the default stroke color, and indexOfColor reports
	 * positions counted from 1.
	 */
	int[] colors;

	@BindView(R.id.iv_back)
	View mBackView;
	@BindView(R.id.iv_apply)
	View mApplyView;
	@BindView(R.id.iv_undo)
	View mUndoView;
	@BindView(R.id.iv_redo)
	View mRedoView;

	@BindView(R.id.painter_view)
	PainterView mPainterView;

	@BindView(R.id.size_picker)
	SizePickerView mSizePickerView;

	@BindView(R.id.layout_change)
	View mChangeLayout;
	@BindView(R.id.tv_painter)
	View mPainterText;

	@BindView(R.id.indicator)
	CircleImageView mIndicator;

	@BindView(R.id.layout_bottom)
	View mBottomLayout;

	private FragmentActivity activity;

	private PublishSubject<Bitmap> applySubject;
	private PublishSubject<Void> backSubject;

	private int strokeColor;

	private int canvasWidth;
	private int canvasHeight;

	/**
	 * True after initViews, false after reset or setPainterActive(true); the bottom-slide listener
	 * ignores callbacks while it is false.
	 */
	private boolean active;

	/**
	 * Mirrors whether the view has strokes to undo or redo, so taps on the faded buttons are
	 * ignored.
	 */
	private boolean undoEnabled;
	private boolean redoEnabled;


	private AnimationUpdateListener bottomSlideListener;

	public PainterScreen(
			FragmentActivity activity,
			View rootView,
			int width,
			int height,
			PublishSubject<Bitmap> applySubject,
			PublishSubject<Void> backSubject) {

		this.activity = activity;
		this.canvasWidth = width;
		this.canvasHeight = height;
		this.applySubject = applySubject;
		this.backSubject = backSubject;

		ButterKnife.bind(this, rootView);

		initViews();
	}


	private void initViews() {
		// Distance in pixels the bottom bar slides; at density 3 it is 360 px.
		final int finalHeight = DensityUtils.dp2px(activity, 120.0f);
		active = true;

		Resources resources = activity.getResources();
		colors = new int[] {
				resources.getColor(R.color.edit_color_1),
				resources.getColor(R.color.edit_color_2),
				resources.getColor(R.color.edit_color_3),
				resources.getColor(R.color.edit_color_4),
				resources.getColor(R.color.edit_color_5),
				resources.getColor(R.color.edit_color_6),
				resources.getColor(R.color.edit_color_7)
		};
		strokeColor = colors[1];

		// setup color select layout
		mColorSelectLayout.addColorItems(colors, strokeColor);
		mColorSelectLayout.setColorSelectLisener(new ColorSelectLayout.ColorSelectListener() {
			@Override
			public void onColorSelected(int color, int position) {
				strokeColor = color;
				mPainterView.setStrokeColor(strokeColor);
				mIndicator.setImageDrawable(new ColorDrawable(strokeColor));

				// Position 0 gets a gray border on the indicator, unlike the other colors, which
				// get white.
				if (position == 0) {
					mIndicator.setBorderColor(activity.getResources().getColor(R.color.editor_crop_size_unselected));
				} else {
					mIndicator.setBorderColor(Color.WHITE);
				}
			}
		});


		mIndicator.setImageDrawable(new ColorDrawable(strokeColor));

		// setup painter view
		setPainterSize(canvasWidth, canvasHeight);
		mPainterView.setSketchData(new IllustrationState());
		mPainterView.setTouchable(true);
		mPainterView.setStrokeColor(strokeColor);
		mPainterView.setOnDrawChangedListener(new PainterView.OnPainterStateChangedListener() {
			@Override
			public void onStateChanged() {
				int undoSize = mPainterView.getStrokeRecordCount();
				int redoSize = mPainterView.getRedoCount();
				// With no strokes and nothing to redo, the hint text replaces the undo and redo
				// controls.
				if (undoSize <= 0 && redoSize <= 0) {
					mPainterText.setVisibility(View.VISIBLE);
					mChangeLayout.setVisibility(View.INVISIBLE);
				} else {
					mPainterText.setVisibility(View.INVISIBLE);
					mChangeLayout.setVisibility(View.VISIBLE);
					if (mPainterView.getStrokeRecordCount() <= 0) {
						undoEnabled = false;
						mUndoView.setAlpha(0.3f);
					} else {
						undoEnabled = true;
						mUndoView.setAlpha(1.0f);
					}

					if (mPainterView.getRedoCount() <= 0) {
						redoEnabled = false;
						mRedoView.setAlpha(0.3f);
					} else {
						redoEnabled = true;
						mRedoView.setAlpha(1.0f);
					}
				}
			}
		});
		mPainterView.setOnEventChangedListener(new PainterView.OnEventChangedListener() {
			@Override
			public void onEventChanged(MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The size picker is hidden while a finger is drawing and shown again on
						// up or cancel.
						mSizePickerView.setVisibility(View.GONE);
						break;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						mSizePickerView.setVisibility(View.VISIBLE);
						break;
				}
			}
		});


		// setup size picker
		mSizePickerView.setOnStrokeSizeChangeListener(new SizePickerView.StrokeSizeListener() {
			@Override
			public void onSizeChanged(int size) {
				mPainterView.setStrokeSize(size, 2);

				// The indicator previews the stroke size as a circle whose diameter equals the
				// size in pixels.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
				layoutParams.width = size;
				layoutParams.height = size;
				mIndicator.setLayoutParams(layoutParams);
			}

			@Override
			public void onDragStart() {
				mIndicator.setVisibility(View.VISIBLE);
				mIndicator.setAlpha(1f);
			}

			@Override
			public void onDragEnd() {
				// Fades the indicator to transparent, then hides it so it cannot catch layout or
				// touch.
				mIndicator.animate().alphaBy(1f).alpha(0f).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mIndicator.setVisibility(View.INVISIBLE);
					}
				}).start();
			}
		});
		// The picker's height is only known after layout, so the default position is set on the
		// next frame; a height of 80 gives y = 60, the knob centered three quarters down, which is
		// toward the small end.
		mSizePickerView.post(new Runnable() {
			@Override
			public void run() {
				int strokeSize = mSizePickerView.getHeight();
				mSizePickerView.setSelectedPos((float) strokeSize * 3 / 4);
				// setSelectedPos fires onSizeChanged, so the indicator is hidden again afterward.
				mIndicator.setVisibility(View.INVISIBLE);
			}
		});


		mUndoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (undoEnabled) {
					mPainterView.undo();
				}
			}
		});

		mRedoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (redoEnabled) {
					mPainterView.redo();
				}
			}
		});

		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backSubject.onNext(null);
			}
		});

		mApplyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No strokes means nothing to apply, and a null bitmap is emitted so the listener
				// can still close the panel.
				if (mPainterView.getStrokeRecordCount() <= 0) {
					applySubject.onNext(null);
					return;
				}

				int w = mPainterView.getWidth();
				int h = mPainterView.getHeight();
				// Bitmap.createBitmap throws on a zero dimension, which happens before the view
				// has been laid out.
				if (w == 0 || h == 0) {
					applySubject.onNext(null);
					return;
				}

				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				mPainterView.draw(canvas);
				applySubject.onNext(bitmap);
			}
		});

		bottomSlideListener = new AnimationUpdateListener() {
			@Override
			public void onAnimationProgress(float progress) {
				if (!active) return;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
				// Progress 0 puts the bar fully below the edge and progress 1 at its resting
				// place; with finalHeight 360 and progress 0.5 the margin is -180.
				layoutParams.bottomMargin = (int) (finalHeight * (progress - 1f));
				mBottomLayout.setLayoutParams(layoutParams);
			}

			@Override
			public void onAnimationComplete() {
				// The canvas and size picker appear only after the slide finishes and only while
				// the screen is active.
				if (!active) return;

				mPainterView.setVisibility(View.VISIBLE);
				mSizePickerView.setVisibility(View.VISIBLE);
			}
		};

		// The listener stays registered until release removes it.
		EditAnimation animation = ((EditActivity2)activity).getEditorHelper();
		if (animation != null) {
			animation.addListener(bottomSlideListener);
		}
	}


	public void setPainterSize(int width, int height) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER;
		mPainterView.setLayoutParams(layoutParams);
	}


	/**
	 * Starts the bar's exit animation if one is available, then hides the canvas and clears the
	 * drawing. Because reset sets active to false, later animation callbacks are ignored.
	 */
	public void hidePainter(final AnimationCallback callback) {
		EditAnimation animation = ((EditActivity2)activity).getEditorHelper();
		if (animation != null) {
			animation.expand(mBottomLayout, callback);
		}

		mPainterView.setVisibility(View.INVISIBLE);
		mSizePickerView.setVisibility(View.INVISIBLE);
		reset();
	}


	public Set<Integer> getUsedColorIndexes() {
		// Only strokes still recorded count, so undone strokes are left out.
		List<DrawItem> drawItemList = mPainterView.getStrokeRecordList();
		Set<Integer> colorUsed = null;
		if (drawItemList != null && !drawItemList.isEmpty()) {
			int size = drawItemList.size();
			colorUsed = new HashSet<>();
			for (int i = 0; i < size; i++) {
				DrawItem item = drawItemList.get(i);
				// Several strokes of the same color give one entry; a color not in the palette
				// adds -1.
				colorUsed.add(indexOfColor(item.paint.getColor()));
			}
		}
		return colorUsed;
	}


	/**
	 * Returns the palette position plus 1, so the first color is 1 and 7 is the last; -1 means no
	 * match.
	 */
	private int indexOfColor(int color) {
		int len = colors.length;
		for (int i=0; i<len; i++) {
			if (color == colors[i]) {
				return i + 1;
			}
		}
		return -1;
	}


	/**
	 * Restores the default color and size, replaces the drawing with an empty IllustrationState
	 * and shows the hint text. It also clears active, so only setPainterActive(false) reenables
	 * the slide listener.
	 */
	public void reset() {
		mColorSelectLayout.selectColor(colors[1]);
		strokeColor = colors[1];
		mPainterView.setStrokeColor(strokeColor);
		mIndicator.setImageDrawable(new ColorDrawable(strokeColor));
		mIndicator.setBorderColor(Color.WHITE);

		mPainterView.setSketchData(new IllustrationState());
		mPainterView.invalidate();

		int strokeSize = mSizePickerView.getHeight();
		mSizePickerView.setSelectedPos((float) strokeSize * 3 / 4);
		mIndicator.setVisibility(View.INVISIBLE);

		active = false;
		mPainterText.setVisibility(View.VISIBLE);
		mChangeLayout.setVisibility(View.INVISIBLE);
	}


	@Override
	public void setPainterActive(boolean state) {
		// The flag is inverted: true makes the screen inactive and stops touch drawing, and false
		// reenables both.
		active = !state;
		mPainterView.setTouchable(!state);
	}


	@Override
	public void release() {
		// Unregistering must happen before activity is cleared, because the lookup goes through
		// the activity.
		if (bottomSlideListener != null) {
			EditAnimation animation = ((EditActivity2)activity).getEditorHelper();
			if (animation != null) {
				animation.removeListener(bottomSlideListener);
			}
			bottomSlideListener = null;
		}

		this.activity = null;
		this.applySubject = null;
		this.backSubject = null;
	}
}
