/*
 * Feeds a RecyclerView row of filter thumbnails from a list of EffectConfig entries the adapter
 * holds itself, and tracks one selected position. Binding loads each thumbnail through EyeuGlide
 * and shows a selector ring on the selected item. A click tells the listener the position and a
 * signed width for which half of the screen the item is on. The item is then marked selected, and
 * every row is rebound.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.image.EyeuGlide;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<EffectConfig> filters = new ArrayList<>();
	private OnFilterClickListener listener;
	/**
	 * -1 matches no position, so nothing is selected until a click or a call to setSelectedIndex.
	 */
	private int selectedIndex = -1;
	public FilterAdapter(Context context, List<EffectConfig> filters, OnFilterClickListener listener) {
		this.context = context;
		setFilters(filters);
		this.listener = listener;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFilterViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFilter((FilterAdapter.ViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return filters == null ? 0 : filters.size();
	}

	/**
	 * The adapter's own list is cleared and refilled, so a null or empty argument leaves it empty;
	 * every row is then rebound.
	 */
	public void setFilters(List<EffectConfig> filters) {
		this.filters.clear();
		if (filters != null && !filters.isEmpty()) {
			this.filters.addAll(filters);
		}
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public ImageView selectorView;
		public View rootView;
		ViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.root);
			imageView = (ImageView) itemView.findViewById(R.id.image);
			selectorView = (ImageView) itemView.findViewById(R.id.selector);
		}
	}

	private final LayoutInflater inflater;

	public ViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_filter, parent, false));
	}

	public void bindFilter(ViewHolder holder, final int position) {
		if (filters == null || filters.isEmpty()) {
			return;
		}

		EffectConfig EffectConfig = filters.get(position);

		// Position 0 with an empty name is the no-filter entry. Instead of the filter's data it
		// shows a white background when selected and a black one otherwise.
		if (position == 0 && TextUtils.isEmpty(EffectConfig.name)) {
			int bgResId = (selectedIndex == position) ? R.drawable.bg_no_filter_white : R.drawable.bg_no_filter_black;
			EyeuGlide.with(context).load(bgResId).into(holder.imageView);
		} else {
			EyeuGlide.with(context).load(filters.get(position).data).placeholder(R.drawable.shape_filter_place_holder).into(holder.imageView);
		}
		// The ring never shows on the unnamed entry, even when that entry is selected.
		if (selectedIndex == position && !TextUtils.isEmpty(EffectConfig.name)) {
			holder.selectorView.setVisibility(View.VISIBLE);
		} else {
			holder.selectorView.setVisibility(View.GONE);
		}
		holder.rootView.setOnClickListener((view) -> {
			if (listener != null) {

				Rect globalVisibleRect = new Rect();
				holder.rootView.getGlobalVisibleRect(globalVisibleRect);
				// This is left plus right, twice the center, hence the halving below. Example: an
				// item spanning 100 to 300 on a 1080-wide screen sums to 400, its center 200 is
				// less than 540, and direction becomes -200.
				int centerX = globalVisibleRect.left + globalVisibleRect.right;
				// negative width when the item sits on the left half of the screen
				int direction = centerX / 2 < ScreenUtils.screenWidth / 2 ?
						-holder.rootView.getWidth() : holder.rootView.getWidth();
				listener.onItemClick(position, direction);

				// Selecting after the callback rebinds every row, so the old ring hides and the
				// no-filter background switches color.
				setSelectedIndex(position);
			}
		});
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public interface OnFilterClickListener {
		void onItemClick(int position, int direction);
	}

}
