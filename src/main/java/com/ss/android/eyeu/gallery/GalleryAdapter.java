package com.ss.android.eyeu.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.image.GlideUtils;
import com.ss.android.eyeu.view.FastScrollerCallback;
import com.ss.android.eyeu.view.RippleView;
import com.ss.android.eyeu.view.TextTriple;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Grid adapter for media thumbnails. Binding relies on payloads: 1 refreshes selection state
 * without animation, 2 animates a single toggle, none does a full bind.
 */
class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ItemViewHolder>
    implements FastScrollerCallback {

  private final Context context;

  private final int itemWidth;

  private final int itemHeight;

  private List<MediaItem> mediaList = new ArrayList<>();

  private boolean longPressEnabled;

  private boolean selectionMode;

  /**
   * A LinkedHashSet keeps selections in the order they were made, and that order is what
   * getSelectedItems exposes.
   */
  private HashSet<MediaItem> selectedItems = new LinkedHashSet<>();

  private SelectionListener listener;

  public void setListener(SelectionListener listener) {
    this.listener = listener;
  }

  public GalleryAdapter(Context context, int itemWidth, int itemHeight) {
    this.context = context;
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
  }

  /**
   * Does not notify the adapter, so the caller must trigger a refresh after swapping the list.
   */
  public void setMediaList(List<MediaItem> mediaList) {
    this.mediaList = mediaList;
  }

  public void setLongPressEnabled(boolean longPressEnabled) {
    this.longPressEnabled = longPressEnabled;
  }

  /**
   * Leaving selection mode clears every selection. Every item is then rebound with payload 1 so
   * checkboxes update without toggle animations.
   */
  public void setSelectionMode(boolean selectionMode) {
    this.selectionMode = selectionMode;
    if (!this.selectionMode) {
      selectedItems.clear();
    }

    notifyItemRangeChanged(0, getItemCount(), 1);

    if (listener != null) {
      listener.onSelectionModeChanged(this.selectionMode);
    }
  }

  /**
   * Returns the live set rather than a copy, so changes made by callers affect the adapter's
   * state.
   */
  public Set<MediaItem> getSelectedItems() {
    return selectedItems;
  }

  public boolean isSelectionMode() {
    return selectionMode;
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.media_item, parent, false);

    view.setLayoutParams(
        new ViewGroup.LayoutParams(itemWidth, itemHeight));

    // The position is read from the view tag set in onBindViewHolder, because listeners are
    // attached once per holder and not per bind.
    view.setOnClickListener(v -> {
      if (selectionMode) {
        //if already in selection mode -> this click event causes toggle selection
        toggleSelection((Integer) v.getTag());
      } else if (listener != null) {
        listener.onItemClick(v);
      }
    });

    // Selection mode is turned on before toggling, because toggleSelection only adds an item while
    // selectionMode is true.
    view.setOnLongClickListener(v -> {
      if (longPressEnabled && !selectionMode) {
        //if not in selection-mode -> this long-click event causes entering into selection mode
        setSelectionMode(true);
        toggleSelection((Integer) v.getTag());
      }

      // always consume the long-click event
      return true;
    });

    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    // Only the payload overload is used. RecyclerView calls it for every bind, passing an empty
    // payload list when there is none.
    Logger.e("GalleryAdapter", "onBindViewHolder not used anymore");
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
    try {
      // A position outside the list throws here; the catch below swallows it and leaves the holder
      // as it was.
      MediaItem mediaItem = mediaList.get(position);

      //use the tags for the view events
      holder.itemView.setTag(position);
      holder.rippleView.setTag(position);

      Logger.d("GalleryAdapter",
          "onBindViewHolder pos=" + position + ", payloads=" + payloads + ", mediaId=" + mediaItem.id);

      //check selected state
      boolean selected = selectedItems.contains(mediaItem);

      //update the view state
      if (selectionMode) {
        holder.checkboxBg.setVisibility(View.VISIBLE);
        holder.checkbox.setVisibility(View.VISIBLE);
        //force the checkbox image to the current selection state
        holder.checkbox.setImageResource(selected ? R.drawable.ic_selected : R.drawable.ic_unselected);
      } else {
        holder.checkbox.setVisibility(View.GONE);
        holder.checkboxBg.setVisibility(View.GONE);
      }

      // Only the last payload counts. When several notifications merge, the most recent one wins.
      if (payloads != null && payloads.size() > 0) {
        int size = payloads.size();
        // Payloads are assumed to be Integers. Any other type throws ClassCastException, which the
        // catch swallows.
        switch ((int) payloads.get(size - 1)) {
          case 1: {
            //enable or disable selection, without toggling
            holder.rippleView.startRipple(selected, false);
            // Returns early, so the image and video label are not rebound on a selection-only
            // refresh.
            return;
          }
          case 2: {
            //toggle the selection state
            if (selected) {
              // artificial image drop animation
              holder.animHolder.animate().scaleX(0.9f).scaleY(0.9f)
                  .setDuration(150).withEndAction(() -> {
                holder.animHolder.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(150).start();
              }).start();

              //fade in the checkbox
              Animation anim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                  Animation.RELATIVE_TO_SELF, 0.5f,
                  Animation.RELATIVE_TO_SELF, 0.5f);
              anim.setDuration(300);
              holder.checkbox.startAnimation(anim);
              //fade out the checkbox dark background
              anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
              anim.setDuration(300);
              holder.checkboxBg.startAnimation(anim);

              holder.rippleView.startRipple(selected, true);

            } else {
              //show selected icon, so that it is visible on animation
              holder.checkbox.setImageResource(R.drawable.ic_selected);

              //fade out the checkbox
              Animation anim = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
                  Animation.RELATIVE_TO_SELF, 0.5f,
                  Animation.RELATIVE_TO_SELF, 0.5f);
              anim.setDuration(300);

              anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                  //switch to unselected icon, to avoid lagging ghost-image in certain cases
                  holder.checkbox.setImageResource(R.drawable.ic_unselected);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
              });

              holder.checkbox.startAnimation(anim);
              //fade in the checkbox dark background
              anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
              anim.setDuration(300);
              holder.checkboxBg.startAnimation(anim);

              holder.rippleView.startRipple(selected, true);
            }

            return;
          }
        }
      } else {
        // With no payload the ripple is set without animation, and binding continues on to load
        // the thumbnail.
        holder.rippleView.startRipple(selected, false);
      }

      ///////////////////////////////////////////////////////////////////////
      //default binding (apply updates)

      holder.gifIcon.setVisibility(mediaItem.type == 3 ? View.VISIBLE : View.GONE);
      holder.videoGroup.setVisibility(mediaItem.type == 2 ? View.VISIBLE : View.GONE);
      if (mediaItem.type == 2) {
        // Duration is rounded to whole seconds. For example, 3725400 ms becomes 3725 s, shown as
        // 01:02:05; 59600 ms becomes 60 s, shown as 01:00.
        int total = Math.round(mediaItem.duration / 1000f);
        int hours = total / 3600;
        int minutes = total / 60 % 60;
        int seconds = total % 60;
        if (hours == 0) {
          holder.videoText.setText(
              String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        } else {
          holder.videoText.setText(
              String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
        }
      }

      if (mediaItem.type == 2) {
        //use the helper for the thumbnail bitmap
        GlideUtils.loadFile(context, new File(mediaItem.path), holder.image, true);
      } else {
        //use the Glide for the thumbnail bitmap
        EyeuGlide.withRequests(context)
            .load(mediaItem.path)
            .circleCrop()
            .into(holder.image);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * toggles the selection of the item at the given position
   *
   * @param position adapter position of the item
   */
  private void toggleSelection(int position) {
    Set<MediaItem> selectedMediaSet = getSelectedItems();
    //update selection
    MediaItem mediaItem = mediaList.get(position);
    if (selectedMediaSet.contains(mediaItem)) {
      if (listener == null || listener.shouldToggleSelection(selectedMediaSet, mediaItem, false)) {
        selectedMediaSet.remove(mediaItem);
        if (listener != null) {
          listener.onSelectionChanged(selectedMediaSet);
        }
      } else {
        //cannot deselect item, do nothing
        //return, so that the item doesn't get any change notification
        return;
      }
    } else {
      // Outside selection mode nothing is added, but the listener is still told that the selection
      // changed.
      if (selectionMode) {
        if (listener != null && !listener.shouldToggleSelection(selectedMediaSet, mediaItem, true)) {
          //cannot select item, do nothing
          //return, so that the item doesn't get any change notification
          return;
        }
        selectedMediaSet.add(mediaItem);
      }

      if (listener != null) {
        listener.onSelectionChanged(selectedMediaSet);
      }
    }

    //notify the item so that the selection change gets animated
    notifyItemChanged(position, 2);
  }

  @Override
  public int getItemCount() {
    return mediaList.size();
  }

  @Override
  public TextTriple mapPosition(TextTriple cachedTextFields, int pos) {
    try {
      MediaItem res;
      res = mediaList.get(pos);
      // dateAdded is used directly as epoch milliseconds.
      Date date = new Date(res.dateAdded);
      cachedTextFields.firstText = DateFormat.format("dd", date).toString();
      cachedTextFields.secondText = DateFormat.format("MMM", date).toString();
      cachedTextFields.thirdText = DateFormat.format("yyyy", date).toString();
      Logger.d("GalleryAdapter", "getTextToShowInBubble " + cachedTextFields.thirdText + " " + cachedTextFields.secondText
          + cachedTextFields.firstText);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void onHandleStateChanged(HandleState state) {

  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    ImageView checkbox;
    ImageView checkboxBg;
    View gifIcon;
    View videoGroup;
    TextView videoText;
    View animHolder;
    RippleView rippleView;

    public ItemViewHolder(View itemView) {
      super(itemView);
      image = (ImageView) itemView.findViewById(R.id.image);
      checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
      checkboxBg = (ImageView) itemView.findViewById(R.id.checkbox_bg);
      gifIcon = itemView.findViewById(R.id.gif_icon);
      videoGroup = itemView.findViewById(R.id.video_group);
      videoText = (TextView) itemView.findViewById(R.id.video_text);
      animHolder = itemView.findViewById(R.id.anim_holder);
      rippleView = (RippleView) itemView.findViewById(R.id.ripple_view);
    }
  }

  /**
   * Grid spacing decoration
   */
  static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
      this.spanCount = spanCount;
      this.spacing = spacing;
      this.includeEdge = includeEdge;
    }

    /**
     * Splits the spacing across the columns so every cell ends up the same width. For example,
     * with spanCount 3, spacing 30 and includeEdge on, column 0 gets left 30 and right 10, column
     * 1 gets 20 and 20, and column 2 gets 10 and 30.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // getChildAdapterPosition can return NO_POSITION (-1) while an item is being removed, which
      // gives a negative column.
      int position = parent.getChildAdapterPosition(view); // item position
      int column = position % spanCount; // item column

      if (includeEdge) {
        outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
        outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

        if (position < spanCount) { // top edge
          outRect.top = spacing;
        }
        outRect.bottom = spacing; // item bottom
      } else {
        // Without edges the outer sides get 0. For example, with spacing 30 and 3 columns, column
        // 0 gets left 0 and right 20, and column 2 gets left 20 and right 0.
        outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
        outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
        if (position >= spanCount) {
          outRect.top = spacing; // item top
        }
      }
    }
  }

  /**
   * Allows every toggle and ignores all events, so it behaves like a null listener.
   */
  public static class NoOpSelectionListener implements SelectionListener {
    @Override
    public void onItemClick(View itemView) {
    }

    @Override
    public void onSelectionModeChanged(boolean selectionEnabled) {
    }

    @Override
    public boolean shouldToggleSelection(Set<MediaItem> selectedMediaSet, MediaItem mediaItem, boolean selected) {
      return true;
    }

    @Override
    public void onSelectionChanged(Set<MediaItem> selectedMediaSet) {
    }
  }

  /**
   * Media selection listener
   */
  public interface SelectionListener {
    /**
     * on item click notification
     *
     * @param itemView the item which was clicked
     */
    void onItemClick(View itemView);

    /**
     * on selection mode change notification
     *
     * @param selectionEnabled whether selection mode is now on
     */
    void onSelectionModeChanged(boolean selectionEnabled);

    /**
     * returns true if selection of {@code item} can be changed
     *
     * @param selectedMedia currently selected items
     * @param item          the item which selection wants to be changed
     * @param selected      in case of selection this is {@code true}
     * @return true if the change is allowed
     */
    boolean shouldToggleSelection(Set<MediaItem> selectedMedia, MediaItem item, boolean selected);

    /**
     * on selection change notification
     *
     * @param selection currently selected items
     */
    void onSelectionChanged(Set<MediaItem> selection);
  }
}
