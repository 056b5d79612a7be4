/*
 * Keeps a rolling list of gift messages and renders each one as a styled line with the sender's
 * avatar, name and gift text. Callers feed it through handleGiftMessage. A batch gift (count above
 * 1) adds a row with the count and, when the gift provides batch text, a second row showing that
 * text. A combo gift with a number other than 1 raises the number on the sender's latest row for
 * the same gift instead of adding a row. Any other gift is added with number 1. The list is
 * trimmed from the oldest end as it grows.
 */
package chat.meme.inke.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.live.reaction.GiftReactionViewHolder;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.SpanClickMovementMethod;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.LinkedList;

import logging.Logger2;

import title.VipViewHelper;

public class GiftReactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList<GiftSendMessage> messages = new LinkedList<>();
    private LayoutInflater inflater;
    private final ILiveControlManager liveControlManager;

    public GiftReactionAdapter(ILiveControlManager liveControlManager) {
        this.liveControlManager = liveControlManager;
    }

    /**
     * The size check runs before appending, so the list can reach 106. Example: at 106 entries,
     * the 5 oldest are removed (101), removal is notified, then the new one is appended (102).
     */
    private void addMessage(GiftSendMessage message) {
        if (messages.size() > 105) {
            int removeSize = 5;
            messages.subList(0, removeSize).clear();
            notifyItemRangeRemoved(0, removeSize);
        }
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void handleGiftMessage(RecyclerView rv, GiftSendMessage message) {
        Logger2.debug("gift message is %s", message);
        // Messages with no gift item are dropped.
        if (message == null || message.getGiftItem() == null) {
            return;
        }
        GiftSendMessage previousMessage = null;
        int position = messages.size() - 1;
        // The count becomes the shown number. The clone is a separate row carrying the batch text;
        // if cloning fails, only that extra row is lost.
        if (message.count > 1) {
            message.setNumber(message.count);
            addMessage(message);
            try {
                final String extraMessage = message.getGiftItem().getSendBatchMessage(message.count);
                if (!TextUtils.isEmpty(extraMessage)) {
                    final GiftSendMessage combinedMessage = (GiftSendMessage) message.clone();
                    combinedMessage.extra = extraMessage;
                    addMessage(combinedMessage);
                }
            } catch (CloneNotSupportedException ignored) {
            }
            return;
        } else if (message.getGiftItem().isCombo() && message.getNumber() != 1) {
            // A combo updates the latest message of the same sender and gift instead of adding a new one
            for (; position >= 0; position--) {
                GiftSendMessage item = messages.get(position);
                if (item.getSenderUid() == message.getSenderUid() && item.getGiftId() == message.getGiftId()) {
                    previousMessage = item;
                    break;
                }
            }
            if (previousMessage != null) {
                // Only a higher number is applied, so a late or repeated combo count is ignored.
                // Example: the row shows 3; a message with 5 sets it to 5, then one with 2 changes
                // nothing.
                if (message.getNumber() > previousMessage.getNumber()) {
                    previousMessage.setNumber(message.getNumber());
                    previousMessage.giftLevel = message.giftLevel;
                    // The change is notified unless the list is both scrolling and computing
                    // layout; in that case the data is still updated and shows when the row is
                    // next bound.
                    if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !rv.isComputingLayout()) {
                        notifyItemChanged(position);
                    }
                }
                // Returns without adding a row. If no matching row exists, the combo is added as a
                // new row with its own number.
                return;
            }
        } else {
            message.setNumber(1);
        }
        addMessage(message);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder from onCreateViewHolder implements
        // RTMGiftMessageHolder.
        GiftSendMessage message = messages.get(position);
        ((RTMGiftMessageHolder) holder).bind(message);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused afterwards.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new GiftMessageViewHolder(inflater.inflate(R.layout.item_reaction_gift, parent, false));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class GiftMessageViewHolder extends GiftReactionViewHolder implements RTMGiftMessageHolder {

        GiftMessageViewHolder(View itemView) {
            super(itemView, new ItemSpacing(), null);
        }

        private String contentText;

        @Override
        public void bind(GiftSendMessage message) {
            IGiftItem d = message.getGiftItem();
            if (d == null) {
                return;
            }
            this.fromUid = message.getSenderUid();
            String number = "";
            // Lucky gifts leave the number out of the formatted text.
            if (message.luckyGift == 0) {
                number = String.valueOf(message.getNumber());
            }
            // A batch-text row shows its extra text instead of the usual send-gift text.
            if (!TextUtils.isEmpty(message.extra)) {
                contentText = message.extra;
            } else {
                String name = d.getTitle();
                contentText = String.format(itemView.getContext().getString(R.string.send_gift_message),
                        name, number);
            }
            if (TextUtils.isEmpty(contentText)) {
                return;
            }

            SpanBuilder spanBuilder = new SpanBuilder();
            ImageLoader.with(leftImage).load(message.portraitUrl);

            // Invisible senders get a hidden nickname and no clickable span.
            if (NobilityUtil.isLevelOne(message.invisible)) {
                appendColoredText(spanBuilder, 0xCCFFEDC4,
                        NobilityUtil.getHiddenNickname(itemView.getContext(), 0L) + ": ");
            } else {
                boolean isVip = VipViewHelper.isVipLevel(message.userRole);
                boolean isSVip = VipViewHelper.isSvipLevel(message.userRole);
                String nicknameText = message.nickname + ": ";

                if (isSVip || isVip) {
                    try {
                        appendVipNickname(spanBuilder, nicknameText, isSVip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    appendColoredText(spanBuilder, 0xCCFFEDC4, nicknameText);
                }
                // The clickable span covers everything appended so far, from 0 to the end of the
                // nickname, so tapping the name acts on fromUid.
                int nicknameEnd = spanBuilder.length();
                appendClickableUser(spanBuilder, 0, nicknameEnd);
                messageText.setMovementMethod(SpanClickMovementMethod.getInstance());
            }
            message.setGiftItem(d);
            appendContent(spanBuilder, message, contentText);
            messageText.setText(spanBuilder.build());
        }
    }

    interface RTMGiftMessageHolder {
        void bind(GiftSendMessage message);
    }
}
