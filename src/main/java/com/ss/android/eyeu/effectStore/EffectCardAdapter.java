/*
 * Shows effect store cards in a RecyclerView, with one extra footer row after the last card that
 * reflects the load-more state. updateCards supplies both the card list and that state; binding
 * reads them to fill card views or set up the footer. Each bound card also produces a
 * "store_card_show" event, which is either logged at once or queued in pendingStats until
 * flushPendingStats runs. Card clicks reach OnCardActionListener through the CardHolder stored as
 * a tag on the clicked view.
 */
package com.ss.android.eyeu.effectStore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.EffectShowCard;
import com.ss.android.eyeu.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter itself is the click listener for every card view; onClick finds the card through the
 * view's tag, not through the adapter position.
 */
public class EffectCardAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private static final String TAG = EffectCardAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Holds the caller's list directly, so later changes to that list show up here.
	 */
	private List<EffectShowCard> cards;
	/**
	 * Only the footer binding reads this. The footer exists only after updateCards has set both
	 * fields.
	 */
	private SwipeRefreshView.LoadMoreState loadState;
	private OnCardActionListener listener;
	private String sourceType;

	/**
	 * False by default, so show events are queued until reporting is switched on.
	 */
	private boolean reportImmediately;
	private List<JSONObject> pendingStats;

	public interface OnCardActionListener {
		void onCardClick(EffectShowCard card, int position);
		void onLoadMore();
	}

	public EffectCardAdapter(Context context, String sourceType) {
		this.context = context;
		this.sourceType = sourceType;
		pendingStats = new ArrayList<>();
	}

	/**
	 * The previous list object is emptied before being replaced, so a caller still holding it sees
	 * it empty. No change notification is sent here, so the caller triggers the refresh after this
	 * call.
	 */
	public void updateCards(List<EffectShowCard> updateCards, SwipeRefreshView.LoadMoreState state) {
		if (cards != null) {
			cards.clear();
		}
		if (cards == null)  {
			cards = new ArrayList<EffectShowCard>();
		}
		cards = updateCards;
		loadState = state;
	}

	/**
	 * Switching on sends everything queued so far. Switching off only makes later binds queue
	 * again.
	 */
	public void setReportImmediately(boolean reportImmediately) {
		this.reportImmediately = reportImmediately;
		if (this.reportImmediately) {
			flushPendingStats();
		}
	}

	/**
	 * Locks on the class object, the same lock the bind path uses when queuing, so all adapter
	 * instances share it. Null entries are skipped, and the queue is cleared after logging.
	 */
	public void flushPendingStats() {
		synchronized (EffectCardAdapter.class) {
			if (pendingStats == null || pendingStats.size() == 0) {
				return;
			}
			Iterator<JSONObject> iterator = pendingStats.iterator();
			while (iterator.hasNext()) {
				JSONObject json = iterator.next();
				if (json != null) {
					EventReporter.logEvent("store_card_show", json);
				}
			}
			pendingStats.clear();
		}
	}

	public void setListener(OnCardActionListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	/**
	 * View type 0 inflates a card layout; any other type inflates the load-more footer.
	 */
	public EffectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		EffectViewHolder holder;

		switch (viewType) {
			case 0:
				View cardView = LayoutInflater.from(context).inflate(R.layout.item_effect_card, parent, false);
				holder = new EffectViewHolder(cardView, viewType);
				break;
			default:
				View loadView = LayoutInflater.from(context).inflate(R.layout.swipe_refresh_footer, parent, false);
				holder = new EffectViewHolder(loadView, viewType);
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((EffectViewHolder)holder, position);
	}

	public void bindItem(final EffectViewHolder holder, final int position) {
		int type = getItemViewType(position);

		switch(type) {
			case 0:
				// Guards against a bind for a position the current list no longer covers.
				if (cards == null || cards.size() <= position) {
					break;
				}

				EffectShowCard card = cards.get(position);
				if (holder == null || holder.cardHolder == null || card == null) {
					break;
				}

				holder.cardHolder.typeText.setText(card.display_type);
				holder.cardHolder.nameText.setText(card.display_name);
				holder.cardHolder.useNumberText.setText(card.getUsedNumber() + context.getResources().getString(R.string.used));
				// Both the card root and its use button route to onClick. The card they report
				// comes from the tag set in holder.bind below.
				holder.cardHolder.useButton.setOnClickListener(this);
				holder.cardHolder.rootView.setOnClickListener(this);

				EyeuGlide.withRequests(context)
						.load(card.image_url)
						.into(holder.cardHolder.photoView);

				// Builds the show event. For a card of type "Sticker", the name is the sticker
				// path; for "filter" it is the filter name; any other type, or a missing effect,
				// leaves it as "".
				try {
					if (card != null) {
						JSONObject json = new JSONObject();
						json.put("type", sourceType);
						json.put("card_classification", card.type);
						String name = "";
						if (card.effect != null) {
							String cardType = card.type != null ? card.type.toLowerCase() : "";
							if (("sticker").equals(cardType) && card.effect.sticker != null) {
								name = card.effect.sticker.path;
							}
							cardType = card.type != null ? card.type.toLowerCase() : "";
							if (("filter").equals(cardType) && card.effect.filter != null) {
								name = card.effect.filter.name;
							}
						}
						json.put("name", name);
						json.put("card_name", card.name);
						json.put("card_position", position);
						json.put("card_id", card.id);
						if (reportImmediately) {
							EventReporter.logEvent("store_card_show", json);
						} else {
							synchronized (EffectCardAdapter.class) {
								pendingStats.add(json);
							}
						}
					}
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
					}
				} finally {
					// Runs even when building the JSON throws, so a recycled view's tag always
					// points at the card now shown.
					holder.bind(card, type, position);
				}

				break;

			default:
				// Each branch sets text visibility, spinner visibility and the text's click
				// handler. Clearing the handler keeps a recycled footer from reusing an earlier
				// state's action.
				if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_IDLE) {
					holder.footerHolder.loadMoreText.setVisibility(View.GONE);
					holder.footerHolder.progressBar.setVisibility(View.GONE);
					holder.footerHolder.loadMoreText.setOnClickListener(null);
				} else if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_LOADING) {
					holder.footerHolder.loadMoreText.setVisibility(View.GONE);
					holder.footerHolder.progressBar.setVisibility(View.VISIBLE);
					holder.footerHolder.loadMoreText.setOnClickListener(null);
				} else if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_NO_MORE) {
					holder.footerHolder.loadMoreText.setVisibility(View.VISIBLE);
					holder.footerHolder.progressBar.setVisibility(View.GONE);
					holder.footerHolder.loadMoreText.setText(R.string.click_load_more);
					holder.footerHolder.loadMoreText.setOnClickListener(v -> {
						if (listener != null) {
							holder.footerHolder.loadMoreText.setVisibility(View.GONE);
							holder.footerHolder.progressBar.setVisibility(View.VISIBLE);

							listener.onLoadMore();
						}
					});
				} else if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_ERROR) {
					holder.footerHolder.loadMoreText.setVisibility(View.VISIBLE);
					holder.footerHolder.progressBar.setVisibility(View.GONE);
					holder.footerHolder.loadMoreText.setText(R.string.all_data_load_complete);
					holder.footerHolder.loadMoreText.setOnClickListener(null);
				}

				break;
		}
	}

	@Override
	public int getItemCount() {
		// Five cards give six items: positions 0 to 4 are cards and position 5 is the footer. A
		// null or empty list gives zero items, so no footer is shown.
		int count = 0;
		if (cards != null && cards.size() > 0) {
			count = cards.size() + 1;
		}

		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Only the last position is the footer type, 1; every earlier position is a card, 0.
		if (position + 1 == getItemCount()) {
			type = 1;
		} else {
			type = 0;
		}

		return type;
	}

	@Override
	public void onClick(View v) {
		if (listener != null && v != null) {
			// The tag is the CardHolder set in CardHolder.bind. A view that has never been bound
			// has a null tag and is ignored.
			CardHolder holder = (CardHolder) v.getTag();
			if (holder != null) {
				listener.onCardClick(holder.card, holder.position);
			}
		}
	}

	/**
	 * Only the sub-holder that matches the type is created; the other stays null. Binding code
	 * must check the type before using either one.
	 */
	class EffectViewHolder extends RecyclerView.ViewHolder {
		CardHolder cardHolder;
		FooterHolder footerHolder;

		public EffectViewHolder(View itemView, int type) {
			super(itemView);

			switch (type) {
				case 0:
					cardHolder = new CardHolder(itemView);
					break;

				default:
					footerHolder = new FooterHolder(itemView);
					break;
			}
		}

		/**
		 * Footers keep no per-item state, so only card holders bind.
		 */
		public void bind(EffectShowCard card, int type, int position) {
			switch (type) {
				case 0:
					cardHolder.bind(card, position);
					break;
			}
		}
	}

	/**
	 * Caches the card's child views, plus the card and position last bound, for onClick to read.
	 */
	class CardHolder {
		View rootView;
		ImageView photoView;
		TextView typeText;
		TextView nameText;
		TextView useNumberText;
		TextView useButton;

		EffectShowCard card;
		int position;

		public CardHolder(View itemView) {
			this.rootView = itemView;

			photoView = (ImageView) rootView.findViewById(R.id.photo_view);
			typeText = (TextView) rootView.findViewById(R.id.sticker_type);
			nameText = (TextView) rootView.findViewById(R.id.display_name);
			useNumberText = (TextView) rootView.findViewById(R.id.use_number);
			useButton = (TextView) rootView.findViewById(R.id.use_effect);
		}

		public void bind(EffectShowCard card, int position) {
			this.position = position;
			this.card = card;

			// Both clickable views carry this holder, so either click reports the same card.
			useButton.setTag(this);
			rootView.setTag(this);
		}
	}

	/**
	 * Finds the spinner and load-more text once per footer view, so each rebind only toggles them.
	 */
	class FooterHolder {
		View rootView;
		ProgressBar progressBar;
		TextView loadMoreText;

		public FooterHolder(View rootView) {
			this.rootView = rootView;

			progressBar = (ProgressBar) rootView.findViewById(R.id.load_progress);
			loadMoreText = (TextView) rootView.findViewById(R.id.load_more_text);
		}
	}
}
