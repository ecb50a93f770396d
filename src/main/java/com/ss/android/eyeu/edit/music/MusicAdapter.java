/*
 * Feeds a list of MusicTrack objects into a RecyclerView. Each row shows album art through
 * EyeuGlide with a cross-fade, and the track name in orange bold when selected or the normal color
 * otherwise. A selected track that has a local file spins its album image with one shared rotation
 * animation. Each holder's rotating flag remembers this across detach and reattach, so the spin
 * stops off screen and restarts when the row returns. Row clicks go to the registered listener
 * with the bound position and track.
 */
package com.ss.android.eyeu.edit.music;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.image.CrossFadeTransitionFactory;
import com.ss.android.eyeu.image.EyeuGlide;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter {

  private List<MusicTrack> items;
  /**
   * A single Animation instance is started on every spinning row.
   */
  private Animation rotateAnimation;
  private int normalColor;
  private int highlightColor;
  private OnItemClickListener itemClickListener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((Holder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    startHolderAnimation((Holder) holder);
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    stopHolderAnimation((Holder) holder);
  }

  public MusicAdapter(Context context) {
    rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_music_rotation);
    normalColor = context.getResources().getColor(R.color.zi1);
    highlightColor = context.getResources().getColor(R.color.editor_orange);
  }

  /**
   * Keeps the caller's list itself, so selection flags that MusicScreen changes on these elements
   * show up when rows are rebound.
   */
  public void setItems(List<MusicTrack> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public Holder createHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
    Holder holder = new Holder(itemView);
    return holder;
  }

  /**
   * The click listener captures the position and track from this bind, so a click reports them
   * until the row is bound again.
   */
  public void bindHolder(Holder holder, final int position) {
    final MusicTrack track = items.get(position);
    // Downloaded tracks load their icon directly, while others show a placeholder drawable until
    // the icon arrives. The icon may be a string or a resource id, passed to the loader as is.
    if (track.downloaded) {
      EyeuGlide
          .withRequests(holder.itemView.getContext())
          .load(track.icon)
          .transition(
              DrawableTransitionOptions.with(
                  new CrossFadeTransitionFactory()
              )
          )
          .into(holder.albumImage);
    } else {
      EyeuGlide
          .withRequests(holder.itemView.getContext())
          .load(track.icon)
          .placeholder(R.drawable.shape_emoji_placeholder)
          .transition(
              DrawableTransitionOptions.with(
                  new CrossFadeTransitionFactory()
              )
          )
          .into(holder.albumImage);
    }
    holder.albumName.setText(track.name);
    holder.albumName.setTextColor(track.selected ? highlightColor : normalColor);
    holder.albumName.setTypeface(track.selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(position, track);
        }
      }
    });
    // Only a selected track with a local path spins; the selected "none" entry has no path, so it
    // stays still. The animation is cleared only when this holder was spinning, which also stops a
    // recycled row from spinning for an unselected track.
    if (track.selected && !TextUtils.isEmpty(track.localPath)) {
      holder.rotating = true;
      holder.albumImage.startAnimation(rotateAnimation);
    } else if (holder.rotating) {
      holder.rotating = false;
      holder.albumImage.clearAnimation();
    }
  }

  /**
   * The adapter's attach callback routes here, so the superclass method is still called. The spin
   * is restarted because detaching cleared it.
   */
  public void startHolderAnimation(Holder holder) {
    super.onViewAttachedToWindow(holder);
    if (holder.rotating) {
      holder.albumImage.startAnimation(rotateAnimation);
    }
  }

  /**
   * The adapter's detach callback routes here. The rotating flag is left set so that reattaching
   * can restart the spin.
   */
  public void stopHolderAnimation(Holder holder) {
    super.onViewDetachedFromWindow(holder);
    if (holder.rotating) {
      holder.albumImage.clearAnimation();
    }
  }

  @Override
  public int getItemCount() {
    // Reports zero rows until setItems has supplied a list.
    return items == null ? 0 : items.size();
  }

  static class Holder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_album) ImageView albumImage;
    @BindView(R.id.tv_album_name) TextView albumName;

    /**
     * True while this row's album image should spin; set and cleared only in bindHolder.
     */
    boolean rotating = false;

    public Holder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Receives the adapter position and track of a tapped row.
   */
  public interface OnItemClickListener {
    void onItemClick(int position, MusicTrack track);
  }
}
