/*
 * Renders like notifications: the sender's avatar, their name in bold ahead of the message text,
 * the time, and a cover image of the liked item. Taps on the avatar and on the whole row go to a
 * LikeListener with the row's current position and message. With any other listener type, or none,
 * these taps do nothing. Footer, paging and loading come from BaseMessageAdapter.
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

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ugc.Msg;

public class LikeMessageAdapter extends BaseMessageAdapter<LikeMessageAdapter.LikeViewHolder> {

    public LikeMessageAdapter(Context context) {
        super(context);
    }

    @Override
    MessageViewHolder createItemHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_like, parent, false);
        return new LikeViewHolder(itemView);
    }

    /**
     * Adds a row tap on top of the base avatar and load-more callbacks.
     */
    public interface LikeListener extends Listener {
        void onItemClick(int pos, Msg msg);
    }

    /**
     * Holds the last bound message and position; the tap handlers read these fields when tapped.
     */
    public class LikeViewHolder extends MessageViewHolder {

        Msg msg;
        int position;
        ImageView avatar;
        TextView messageText;
        TextView dateText;
        ImageView coverImage;

        public LikeViewHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.photo_avatar);
            messageText = (TextView) v.findViewById(R.id.msg_tv);
            dateText = (TextView) v.findViewById(R.id.date_tv);
            coverImage = (ImageView) v.findViewById(R.id.cover_img);
        }

        @Override
        public void bind(Msg msg, int position) {
            if (msg == null) {
                return;
            }
            this.msg = msg;
            this.position = position;

            // With no user, no avatar is loaded and no avatar handler is set, so a recycled row
            // keeps its previous ones.
            if (msg.user != null) {
                EyeuGlide.withRequests(context)
                        .load(msg.user.avatar_url == null ? "" : msg.user.avatar_url)
                        .placeholder(R.color.default_image_color)
                        .error(R.color.default_image_color)
                        .into(avatar);
                avatar.setOnClickListener(v -> {
                    if (listener != null && listener instanceof LikeListener) {
                        ((LikeListener) listener).onAvatarClick(this.position, this.msg);
                    }
                });
            }

            // message string
            String nickName = "";
            // The name plus a space is bold, and with no user the span is empty. For a name of
            // "abc", "abc " is 4 characters, so indices 0 to 3 are bold.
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

            // cover image
            EyeuGlide.withRequests(context)
                    .load(msg.ref_image_url == null ? "" : msg.ref_image_url)
                    .placeholder(R.color.default_image_color)
                    .error(R.color.default_image_color)
                    .into(coverImage);

            // The row tap handler is replaced on every bind with a non-null message, so it reports
            // the message this holder now shows.
            itemView.setOnClickListener(v -> {
                if (listener != null && listener instanceof LikeListener) {
                    ((LikeListener) listener).onItemClick(this.position, this.msg);
                }
            });
        }
    }
}
