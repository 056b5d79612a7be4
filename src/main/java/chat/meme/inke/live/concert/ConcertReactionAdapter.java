/*
 * Extends the shared reaction adapter with its own row for view type 0, a rounded chat bubble with
 * a nickname and content, and leaves every other view type to the base adapter. Binding a row
 * trims the message text, fills the holder by message type, and calls the base class's
 * scheduleHide. Type 0 shows only the content, and type 63 shows a randomly picked share sentence.
 * Other types show the text followed by a gift icon when the message carries a gift.
 */
package chat.meme.inke.live.concert;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.live.reaction.ImageLoadTask;
import chat.meme.inke.live.reaction.LoadableTextSpan;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.ReactionView;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.Random;

public class ConcertReactionAdapter extends ReactionAdapter {

	private static class ChatMessageViewHolder extends RecyclerView.ViewHolder {

		private final TextView nickView;
		private final TextView contentView;
		private RTMMessage message;
		/**
		 * -1 marks the icon size as not yet computed. It is converted from dp once per holder and
		 * reused on later binds.
		 */
		private int iconSize = -1;

		public ChatMessageViewHolder(@NonNull View itemView) {
			super(itemView);
			float radius = DisplayUtil.dpToPx(2.0F);
			itemView.setBackground(DrawableUtils.createRoundRectDrawable(0xCCFFFFFF, radius, radius, radius, radius));

			nickView = itemView.findViewById(R.id.concert_chat_nick);
			contentView = itemView.findViewById(R.id.concert_chat_content);
		}

		private void setShareText() {
			String network = message.getSocialNetwork();
			if (TextUtils.isEmpty(network)) {
				network = "";
			}

			Context context = itemView.getContext();

			// Known network names are matched without regard to case and swapped for localized
			// labels. Anything else, including an empty name, is inserted as given.
			if ("Wechat".equalsIgnoreCase(network) || "Wechat Timeline".equalsIgnoreCase(network)) {
				network = context.getResources().getString(R.string.wechat_name);
			} else if ("qq".equalsIgnoreCase(network)) {
				network = context.getResources().getString(R.string.qq);
			} else if ("weibo".equalsIgnoreCase(network)) {
				network = context.getResources().getString(R.string.weibo);
			}
			String[] shares = itemView.getContext().getResources().getStringArray(R.array.share_message);
			// Each bind picks a fresh random template, so rebinding the same message can show
			// different text. The chosen template is formatted with the network name.
			String share = shares[new Random().nextInt(shares.length)];
			String msg = String.format(share, network);
			contentView.setText(msg);
		}

		void bind(RTMMessage message) {
			if(message == null){
				return ;
			}
			this.message = message;
			nickView.setText(message.fromNickName);
			// Visibility is reset to visible on every bind because a recycled holder may still
			// carry GONE from a type 0 message.
			nickView.setVisibility(View.VISIBLE);
			switch (message.getType()) {
				case 0:
					contentView.setText(message.getChatContent());
					nickView.setVisibility(View.GONE);
					break;
				case 63:
					setShareText();
					break;
				default:
					GiftSendMessage giftItem = message.giftItem;
					if (giftItem != null) {
						String msgUrl = giftItem.getGiftItem().getMsgUrl();
						ImageView imgView = new ImageView(itemView.getContext());
						imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						if (iconSize == -1) {
							iconSize = DisplayUtil.dpToPx(12.0F);
						}
						imgView.setLayoutParams(new ConstraintLayout.LayoutParams(iconSize, iconSize));
						LoadableTextSpan textSpan = new LoadableTextSpan(contentView, imgView);
						ImageLoadTask imageLoadTask = new ImageLoadTask(itemView.getContext(), imgView, msgUrl);
						imageLoadTask.setOverrideSize(iconSize, iconSize);
						textSpan.addTask(imageLoadTask);
						textSpan.startTasks();

						// The span wraps a single space, which gives the loaded icon a slot
						// between spaces after the text.
						SpanBuilder builder = new SpanBuilder();
						builder.appendString(message.chatContent)
								.appendString(" ")
								.openSpan(textSpan)
								.appendString(" ")
								.closeSpan()
								.appendString(" ");
						contentView.setText(builder.build());
					} else {
						contentView.setText(message.chatContent);
					}
					break;

			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder != null && holder.getItemViewType() == 0) {
			// Positions outside the message list are ignored rather than thrown on.
			if (position >= 0 && messages.size() > position) {
				RTMMessage msg = messages.get(position);

				if (msg.chatContent != null) {
					// The trimmed text is written back into the message, so the stored text
					// changes, not only what is displayed.
					msg.chatContent = msg.chatContent.trim();
				}
				((ChatMessageViewHolder) holder).bind(msg);
				scheduleHide();
			}
		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == 0){
			return new ChatMessageViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_concert_chat_msg, parent, false));
		}
		return super.onCreateViewHolder(parent, viewType);
	}

	public ConcertReactionAdapter(ReactionView reactionView) {
		super(reactionView, null);
	}
}
