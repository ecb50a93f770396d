/*
 * Feeds a RecyclerView row of sticker items in which the first and last positions may act as
 * placeholder images, depending on headIndex and tailIndex. All binding goes through bindSticker.
 * It draws placeholders with the left or right drawable. Otherwise it loads the sticker's effect
 * and background icons over a default avatar, or its plain icon with a local fallback, and shows
 * its download state. updateSticker pushes a status change with payload 1 so that only the
 * download indicators refresh. Non-placeholder items are rotated by rotationAngle, and a click
 * reports the position and the item's on-screen center x.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.utils.DefaultAvatarResolver;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.image.GlideUtils;
import com.ss.android.eyeu.image.SimpleRequestListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<Sticker> stickers = new ArrayList<>();
	public OnStickerClickListener listener;
	private int rotationAngle;
	private int tailIndex;
	private int headIndex;
	private int iconStyle;
	private String iconPath;
	private int leftPlaceholder = R.drawable.mask_more_white_left;
	private int rightPlaceholder = R.drawable.mask_more_white_right;
	private Handler handler = new Handler();
    private Animation loadingAnimation;

	public StickerAdapter(Context context, OnStickerClickListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		// The avatar style and country path are read once here and refreshed only by setIconStyle.
		iconStyle = AppSettings.getInstance().getUserLastGender();
		iconPath = AppSettings.getInstance().detectUserCountry(this.context);
        loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.loading_dialog_animation);
	}

	/**
	 * This method, setPositions and shiftPlaceholders do not notify the view; new indices take
	 * effect at the next bind.
	 */
	public void setStickers(List<Sticker> list, int head, int tail) {
		tailIndex = tail;
		headIndex = head;
		stickers.clear();
		if (list == null || list.isEmpty()) {
			return;
		}
		stickers.addAll(list);
	}

	public List<Sticker> getStickers() {
		return stickers;
	}

	public void insertSticker(int position, Sticker sticker) {
		// Tells the view of the new item, then rebinds every item from the insertion point to the
		// end, because the positions of all later items shift.
		stickers.add(position, sticker);
		notifyItemInserted(position);
		notifyItemRangeChanged(position, getItemCount() - position);
	}

	public void shiftPlaceholders() {
		headIndex++;
		tailIndex++;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createStickerViewHolder(parent, viewType);
	}

	/**
	 * RecyclerView binds through the payload overload, which is overridden below to call
	 * bindSticker, so RecyclerView does not reach this overload and it binds nothing.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPlaceholder((ViewHolder) holder, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		bindSticker((ViewHolder) holder, position, payloads);
	}

	@Override
	public int getItemCount() {
		return stickers == null ? 0 : stickers.size();
	}

	public void setPositions(int rotation, int head, int tail) {
		rotationAngle = rotation;
		headIndex = head;
		tailIndex = tail;
	}

	public int getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * Only the placeholder positions are rebound: the last when headIndex is 0, the first when
	 * headIndex is tailIndex - 1, otherwise both.
	 */
	public void setPlaceholders(int leftResId, int rightResId) {
		leftPlaceholder = leftResId;
		rightPlaceholder = rightResId;
		if (headIndex == 0) {
			notifyItemChanged(getItemCount() - 1);
		} else if (headIndex == tailIndex - 1) {
			notifyItemChanged(0);
		} else {
			notifyItemChanged(0);
			notifyItemChanged(getItemCount() - 1);
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		CircleImageView circleBackground;
		CircleImageView faceImage;
		CircleImageView fxIcon;
        View progressView;
        ImageView backgroundView;
		ImageView flagIcon;
		RelativeLayout rootLayout;
		ViewHolder(View itemView) {
			super(itemView);
			circleBackground = itemView.findViewById(R.id.circle_background);
			faceImage = itemView.findViewById(R.id.face_image);
			fxIcon = itemView.findViewById(R.id.fx_icon);
            progressView = itemView.findViewById(R.id.progress_view);
            backgroundView = itemView.findViewById(R.id.background);
			flagIcon = itemView.findViewById(R.id.flag_icon);
			rootLayout = itemView.findViewById(R.id.root);
		}
	}

	private final LayoutInflater inflater;

	public ViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_mask, parent, false));
	}

	public void bindPlaceholder(ViewHolder holder, final int position) {}

	public void bindSticker(ViewHolder holder, final int position, List<Object> payLoads) {
		if (stickers == null || stickers.isEmpty()) {
			return;
		}

		if (position >= stickers.size()) {
			return;
		}

		// The last position is a placeholder unless headIndex is tailIndex - 1, and the first is
		// one unless headIndex is 0. Example: head 0 and tail 5 make position 0 a sticker and the
		// last item the right placeholder; head 4 and tail 5 make position 0 the left placeholder
		// and the last a sticker.
		if ((headIndex != tailIndex - 1 && position == getItemCount() - 1) ||
				(headIndex != 0 && position == 0)) {
			// Download indicators are hidden as well, since a recycled view may still show them
			// from a sticker.
			holder.circleBackground.setVisibility(View.INVISIBLE);
			holder.fxIcon.setVisibility(View.INVISIBLE);
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.backgroundView.setVisibility(View.INVISIBLE);
			holder.faceImage.setImageResource(position == 0 ? leftPlaceholder : rightPlaceholder);
			holder.flagIcon.setVisibility(View.GONE);
		} else {
			final Sticker sticker = stickers.get(position);

			if (null == sticker) {
				return;
			}
            updateDownloadState(sticker, holder);

			// payload 1 means only the download state changed
			if (payLoads != null && payLoads.size() > 0 && (Integer)payLoads.get(payLoads.size() - 1) == 1) {
                return;
            }

			// The face shows the default avatar for the current style and path. The background
			// loads at half size with a white circle on error, and the effect icon is drawn over
			// it.
			if (!TextUtils.isEmpty(sticker.fx_icon) || !TextUtils.isEmpty(sticker.bg_icon)) {
				holder.circleBackground.setVisibility(View.VISIBLE);
				holder.fxIcon.setVisibility(View.VISIBLE);
				holder.faceImage.setImageResource(DefaultAvatarResolver.getDefaultAvatarRes(context, iconPath, iconStyle));
				if (!TextUtils.isEmpty(sticker.bg_icon) && GlideUtils.isContextAlive(context)) {
					EyeuGlide.with(context).load(sticker.bg_icon).fitCenter().sizeMultiplier(0.5f)
							.error(R.mipmap.ic_whitecircle).into(holder.circleBackground);
				}
				if (GlideUtils.isContextAlive(context)) {
                    EyeuGlide.with(context).load(
                            sticker.fx_icon).fitCenter().sizeMultiplier(0.5f).into(holder.fxIcon);
                }
			} else if (!TextUtils.isEmpty(sticker.icon)) {
				// A plain icon hides both extra layers. If it fails to load, the handler posts a
				// load of localIcon, which falls back to the default mask drawable.
				holder.circleBackground.setVisibility(View.INVISIBLE);
				holder.fxIcon.setVisibility(View.INVISIBLE);
				if (GlideUtils.isContextAlive(context)) {
					EyeuGlide.with(context).load(sticker.icon)
							.fitCenter().sizeMultiplier(0.5f)
							.listener(new SimpleRequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									handler.post(() -> {
										if (GlideUtils.isContextAlive(context)) {
											EyeuGlide.with(context).load(sticker.localIcon).fitCenter()
													.error(R.drawable.mask_default).into(holder.faceImage);
										}
									});
									return super.onLoadFailed(e, model, target, isFirstResource);
								}
							})
							.into(holder.faceImage);
				}
			}

			if (sticker.name.contains("YY")) {
				holder.flagIcon.setVisibility(View.VISIBLE);
			} else {
				holder.flagIcon.setVisibility(View.GONE);
			}
		}

		if (listener != null) {
			// An item spanning 200 to 344 reports 272. position is fixed at bind time, which is
			// why insertSticker rebinds every later item.
			holder.rootLayout.setOnClickListener(view -> {
				Rect rcGlobal = new Rect();
				holder.rootLayout.getGlobalVisibleRect(rcGlobal);
				if (listener != null) {
					listener.onItemClick(position, (rcGlobal.left + rcGlobal.right) / 2);
				}
			});
		} else {
			holder.rootLayout.setOnClickListener(null);
		}

		if (headIndex > 0 && headIndex < tailIndex - 1) {
			// Placeholders stay at 0 and stickers take rotationAngle, following the same head and
			// tail cases as the placeholder check above.
			holder.rootLayout.setRotation(position == 0 || position == getItemCount() - 1 ? 0 :rotationAngle);
		} else {
			if (headIndex == 0) {
				holder.rootLayout.setRotation(position == getItemCount() - 1 ? 0 : rotationAngle);
			} else if (headIndex == tailIndex - 1) {
				holder.rootLayout.setRotation(position == 0 ? 0 : rotationAngle);
			} 
		}		
	}

    private void updateDownloadState(Sticker sticker, ViewHolder holder) {
        // A spinner is started only when none is attached, so a rebind does not restart it; one
        // animation object drives every spinning view. A downloaded sticker hides both layers. Any
        // other state shows the background without the spinner.
        if (sticker.isDownloading()) {
            if (holder.progressView.getAnimation() == null) {
                holder.progressView.startAnimation(loadingAnimation);
            }
            holder.progressView.setVisibility(View.VISIBLE);
            holder.backgroundView.setVisibility(View.VISIBLE);
        } else if (sticker.isDownloaded()) {
            holder.progressView.clearAnimation();
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.backgroundView.setVisibility(View.INVISIBLE);
        } else {
            holder.progressView.clearAnimation();
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.backgroundView.setVisibility(View.VISIBLE);
        }
    }

	public interface OnStickerClickListener {
		void onItemClick(int position, int centerX);
	}

	public void updateSticker(Sticker sticker, int position) {
		// The status is copied only when position is in range and the stored sticker there has the
		// same md5; an update for an item that has moved or been replaced is dropped.
		if (stickers != null && stickers.size() > position && sticker != null
				&& sticker.md5 != null && sticker.md5.equals(stickers.get(position).md5)) {
			stickers.get(position).setStatus(sticker.getStatus());
			notifyItemChanged(position, 1);
		}
	}

	public void setIconStyle(int style) {
		// A changed style also re-reads the country path and rebinds every row so that the default
		// avatars change.
		if (iconStyle != style) {
			iconStyle = style;
			iconPath = AppSettings.getInstance().detectUserCountry(context);
			notifyDataSetChanged();
		}
	}
}
