/*
 * Renders follow notifications: each row shows the sender's avatar, their name in bold ahead of
 * the message text, the time, and a button that reflects the follow relation. A tap on the button
 * goes to a FollowListener. Right after that call returns, the relation flag is flipped on every
 * row from the same user and the whole list is redrawn. Unfollowing first asks for confirmation in
 * a dialog. Avatar taps are passed on only when the listener set is a FollowListener.
 */
package com.ss.android.eyeu.message;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.dialog.CustomAlertDialog;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ugc.Msg;
import com.ss.android.eyeu.model.ugc.User;

public class FollowMessageAdapter extends BaseMessageAdapter<FollowMessageAdapter.FollowViewHolder> {

    public FollowMessageAdapter(Context context) {
        super(context);
    }

    /**
     * 显示关注
     */
    private void markUnfollowed(User user) {
        // Sets isFollowing to 0 on every row whose user equals the given one, so several
        // notifications from the same person all switch back to the follow button. A null list or
        // user skips the loop but still redraws.
        if (messages == null || user == null) {
            notifyDataSetChanged();
            return;
        }
        for (Msg msg : messages) {
            if (msg == null) {
                continue;
            }
            // Rows are matched with User.equals; rows without a relation object are skipped
            // here.
            if (user.equals(msg.user) && msg.relation != null)
                msg.relation.isFollowing = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * 显示正在关注
     */
    private void markFollowed(User user) {
        // The counterpart of markUnfollowed, setting 1. The whole list is redrawn because matching
        // rows can be anywhere in it.
        if (messages == null || user == null) {
            notifyDataSetChanged();
            return;
        }
        for (Msg msg : messages) {
            if (msg == null) {
                continue;
            }
            if (user.equals(msg.user) && msg.relation != null) {
                msg.relation.isFollowing = 1;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    MessageViewHolder createItemHolder(ViewGroup parent) {
        // Inflated against the parent without attaching it, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_follow, parent, false);
        return new FollowViewHolder(itemView);
    }

    /**
     * Keeps the last bound message and position in fields; the tap handlers read these fields when
     * tapped, not when bound.
     */
    public class FollowViewHolder extends MessageViewHolder {

        Msg msg;
        int position;
        ImageView avatar;
        TextView messageText;
        TextView dateText;
        TextView followButton;

        public FollowViewHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.photo_avatar);
            messageText = (TextView) v.findViewById(R.id.msg_tv);
            dateText = (TextView) v.findViewById(R.id.date_tv);
            followButton = (TextView) v.findViewById(R.id.iv_follow);
        }

        @Override
        public void bind(Msg msg, int position) {
            // A null message leaves the row unchanged; bindViewHolder already filters out nulls.
            if (msg == null) {
                return;
            }
            this.msg = msg;
            this.position = position;

            // With no user, neither the avatar nor its tap handler is set, so a recycled row keeps
            // its previous image and handler.
            if (msg.user != null) {
                EyeuGlide.withRequests(context)
                        .load(msg.user.avatar_url == null ? "" : msg.user.avatar_url)
                        .placeholder(R.color.default_image_color)
                        .error(R.color.default_image_color)
                        .into(avatar);
                avatar.setOnClickListener(v -> {
                    if (listener != null && listener instanceof FollowListener) {
                        ((FollowListener) listener).onAvatarClick(this.position, this.msg);
            }
        });
            }


            // message string
            String nickName = "";
            // The bold span covers the name and its trailing space, and with no user the length
            // stays 0, so the span covers nothing. A name of "abc" gives "abc ", 4 characters
            // long, so indices 0 to 3 are bold.
            int nickNameLength = 0;
            if (msg.user != null) {
                nickName = msg.user.name + " ";
                nickNameLength = nickName.length();
            }
            String bodyText = nickName + msg.body_text;
            SpannableString bodySpannable = new SpannableString(bodyText);
            bodySpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nickNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setText(bodySpannable);
            dateText.setText(msg.getCreateTimeStr(context));
            // follow button
            if (msg.relation != null) {
                if (msg.relation.isFollowing()) {
                    showFollowing();
                } else {
                    showFollow();
                }
            }
        }

        /**
         * 显示关注按钮
         */
        private void showFollow() {
            // Styles the button as the follow action. Its tap calls onFollowClick, then marks
            // every row from this user as followed.
            followButton.setBackgroundResource(R.drawable.shape_message_follow);
            followButton.setText(R.string.follow);
            followButton.setTextColor(context.getResources().getColor(R.color.msg_follow));
            followButton.setOnClickListener(v -> {

                // When the listener is missing or is not a FollowListener, the tap changes
                // nothing.
                if (listener != null && listener instanceof FollowListener) {
                ((FollowListener) listener).onFollowClick(position, msg);
                    if(msg != null && msg.user != null){
                        markFollowed(msg.user);
                    }
                }
            });
        }

        /**
         * 显示正在关注按钮
         */
        private void showFollowing() {
            // A tap opens a confirmation dialog titled with the user's name. Only the positive
            // button calls onFollowingClick and clears the follow flag on this user's rows.
            followButton.setBackgroundResource(R.drawable.shape_message_following);
            followButton.setText(R.string.following);
            followButton.setTextColor(context.getResources().getColor(R.color.msg_following));
            followButton.setOnClickListener(v -> {
                if (context == null || msg == null || msg.user == null) {
                    Logger2.d(tag, "setFollowingState onClick user is null");
                    return;
                }
                // markUnfollowed uses this user, captured at tap time, while onFollowingClick
                // reads the holder's msg and position as they are when the user confirms.
                final User user = msg.user;
                new CustomAlertDialog.Builder(context)
                        .setTitleText(context.getResources().getString(R.string
                                .unfollow_confirm, user.name))
                        .positiveButton(R.string.unfollow, (dialog, which) -> {
                            if (listener != null && listener instanceof FollowListener) {
                                ((FollowListener) listener).onFollowingClick(position, msg);
                                markUnfollowed(user);
                            }
                        })
                        .negativeButton(R.string.cancel, null)
                        .showDialog();
            });
        }
    }

    /**
     * Adds the button callbacks. The adapter calls them only when the object passed to setListener
     * implements this interface.
     */
    public interface FollowListener extends Listener {
        void onFollowClick(int pos, Msg msg);
        void onFollowingClick(int pos, Msg msg);
    }
}
