/*
 * Shows a list of Msg rows followed by one footer row that reflects a load-more state, and leaves
 * the look of each message row to subclasses through createItemHolder. New pages come in through
 * attachData, which drops messages already held and tells the RecyclerView which range was added.
 * The footer exists only while at least one message is held, and whichever row is last is treated
 * as the footer. loadState has to be set through setLoadState before attachData gets an empty page
 * or the footer is bound, because both read its state field. A Listener set by the host receives
 * avatar taps and load-more requests from the holders.
 */
package com.ss.android.eyeu.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.model.ugc.Msg;
import com.ss.android.eyeu.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageAdapter<F extends BaseMessageAdapter.MessageViewHolder> extends RecyclerView.Adapter {

    /**
     * Only two view types exist, and the footer is told apart by its position, not by its data.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;

    public interface Listener {
        void onAvatarClick(int position, Msg message);

        void onLoadMore();
    }

    /**
     * Set to the concrete subclass's simple name in the constructor, so log lines show which
     * adapter wrote them; holders in subclasses log with it too.
     */
    protected String tag = "";

    protected Context context;
    protected List<Msg> messages;

    /**
     * Shared with the host: the footer reads its state field on every bind, so changing the state
     * and then notifying the footer row changes what the footer shows.
     */
    private SwipeRefreshView.LoadMoreState loadState;
    protected boolean loading;

    /**
     * Package-private so holders in subclasses can reach it; it is null after clearListener, and
     * the holders shown here check for null before calling it.
     */
    Listener listener;


    public BaseMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        tag = getClass().getSimpleName();
    }

    public void setLoadState(SwipeRefreshView.LoadMoreState loadState) {
        this.loadState = loadState;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Appends only messages not already held, compared with List.contains and so with Msg.equals.
     * For a null or empty page in the no-more or error state, with rows on screen, only the footer
     * is rebound and the method returns; in any other case an empty page adds nothing. For
     * example, with 20 messages held and a page of 5 new ones, rows 20 to 24 are reported as
     * inserted and then the footer at 25 is rebound.
     */
    public void attachData(List<Msg> msgList) {
        Logger.e(tag, "attachData begin....");

        if (msgList == null || msgList.size() == 0) {
            Logger.e(tag, "attachData  msgList is null, will return");
            if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_NO_MORE ||
                    loadState.state == SwipeRefreshView.LoadMoreState.STATE_ERROR) {
                if (getItemCount() > 0) {
                    // The footer is the last row, at getItemCount() - 1.
                    notifyItemRangeChanged(getItemCount() - 1, 1);
                    return;
                }
            }
        }

        Logger.e(tag, "attachData begin mStatus.mCurrentState= " + loadState);

        List<Msg> tempList = new ArrayList<>();

        Logger.e(tag, "attachData msgList.size = " + (msgList == null ? 0 : msgList.size()));

        // 添加之前 过滤一遍 避免重复
        if (msgList != null && msgList.size() > 0) {
            for (Msg msg : msgList) {
                // Null entries are skipped along with messages that are already held.
                if (msg != null && !messages.contains(msg)) {
                    tempList.add(msg);
                } else {
                    Logger.e(tag, "attachData this item already contains, will return. this msg id = " +
                            (msg == null ? "" : msg.id + ""));
                }
            }
        }

        if (tempList != null && tempList.size() > 0) {
            // pos is both the old message count and the index the first new message takes.
            int pos = messages.size();
            messages.addAll(tempList);
            Logger.e(tag, "attachData pos = " + pos + ", tempList.size = " + tempList.size());
            // The first page brings the footer in with it; the footer is then rebound for the new
            // load state.
            notifyItemRangeInserted(pos, pos == 0 ? tempList.size() + 1 : tempList.size());
            // getItemCount() already counts the new rows here, so this index is the footer's.
            notifyItemChanged(getItemCount() - 1);
        }

        Logger.e(tag, "attachData end....");
    }

    /**
     * Subclasses inflate their own row layout here; bindViewHolder later passes their holder a
     * non-null Msg.
     */
    abstract MessageViewHolder createItemHolder(ViewGroup viewGroup);

    protected MessageViewHolder createFooterHolder(ViewGroup viewGroup) {
        return new FooterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_refresh_footer, viewGroup, false));
    }


    /**
     * Maps the two view types to holders; any other type gives null, and getItemViewType only
     * returns the two known types.
     */
    public MessageViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            return createItemHolder(viewGroup);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            return createFooterHolder(viewGroup);
        }
        return null;
    }


    /**
     * Message rows get the Msg at the same index. The footer gets a null message, because it is
     * drawn only from loadState. A null entry in messages is logged and bind is not called, so the
     * recycled row keeps what it showed before.
     */
    public void bindViewHolder(MessageViewHolder messageViewHolder, int position) {
        if (messageViewHolder != null) {
            int viewType = getItemViewType(position);
            if (viewType == ITEM_VIEW_TYPE_NORMAL) {
                Msg msg = messages.get(position);
                if (msg != null) {
                    messageViewHolder.bind(msg, position);
                } else {
                    Logger.e(tag, "this positon [" + position + "] data null");
                }
            } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
                messageViewHolder.bind(null, position);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((MessageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }


    @Override
    // + 1 代表底部的加载更多 footer
    public int getItemCount() {
        // No footer is shown over an empty list, so zero messages give zero rows; three messages
        // give four rows, the fourth being the footer.
        if (messages != null && messages.size() > 0) {
            return messages.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With four rows, position 3 is the footer and positions 0 to 2 are messages.
        return (position + 1) == getItemCount() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_NORMAL;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearListener(){
        this.listener = null;
    }


    /**
     * An inner class, so it can read the adapter's loadState, tag and listener.
     */
    class FooterViewHolder extends MessageViewHolder {

        ProgressBar progressBar;
        TextView loadMoreText;

        public FooterViewHolder(View itemView) {

            super(itemView);
            if (itemView != null) {
                progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);
                loadMoreText = (TextView) itemView.findViewById(R.id.load_more_text);
            }
        }

        @Override
        void bind(final Msg msg, final int pos) {

            Logger.e(tag, "FooterHolder bindData" +
                    " mStatus.mCurrentState= " + loadState);

            if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_IDLE) {
                loadMoreText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setOnClickListener(null);
            } else if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_LOADING) {
                loadMoreText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setOnClickListener(null);
            } else if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_NO_MORE) {
                loadMoreText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText(R.string.click_load_more);
                // A tap swaps the text for the spinner at once, before any load result comes back;
                // while no listener is set, the tap does nothing.
                loadMoreText.setOnClickListener(v -> {
                    if (listener != null) {
                        loadMoreText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        listener.onLoadMore();
                    }
                });
            } else if (loadState.state == SwipeRefreshView.LoadMoreState.STATE_ERROR) {
                loadMoreText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText(R.string.all_data_load_complete);
                loadMoreText.setOnClickListener(null);
            }

        }
    }

    /**
     * Static, so it can serve as the adapter's type bound without an adapter instance; the
     * subclasses here implement bind.
     */
    public abstract static class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Msg msg, int pos);
    }
}
