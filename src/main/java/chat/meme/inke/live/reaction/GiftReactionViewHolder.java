/*
 * Builds the text of a chat row for a gift message. bind2 loads the sender's portrait, using a
 * default image for level-one invisible senders, and makes it open the profile. It then appends
 * the nickname, and appendContent adds the gift text, a gift icon span and optional tags.
 * appendContent picks the text in order: lucky-gift text first, then the multi-gift template, then
 * the plain content. Every piece goes into one SpanBuilder, which is set on messageText at the
 * end.
 */
package chat.meme.inke.live.reaction;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.GiftDrawableCache;
import app.config.AppState;
import chat.meme.inke.adapter.ItemSpacing;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

public class GiftReactionViewHolder extends BaseReactionViewHolder {
    protected final SimpleDraweeView leftImage;
    private final int iconSize;

    public GiftReactionViewHolder(@NonNull View itemView, ItemSpacing spacing, RecyclerView.Adapter adapter) {
        super(itemView, spacing, adapter);
        contentView = itemView.findViewById(R.id.reaction_bg);
        messageText = (TextView) itemView.findViewById(R.id.reaction_message_tv);
        leftImage = (SimpleDraweeView) itemView.findViewById(R.id.reaction_left_iv);
        textStyler = new ChatSpanBuilder(itemView.getContext(), messageText);
        // One size in pixels serves both as the size requested from the gift drawable cache and as
        // the target width when the icon span is scaled.
        iconSize = DisplayUtil.dpToPx(16f);
        setItemBackground(getBackgroundDrawable());
        updateTextSize(spacing, messageText);
    }

    /**
     * Returns true only when the receiver nick is non-empty, multiGift is set, and both
     * placeholders occur past index 0 of the template. A placeholder at position 0 or a missing
     * one makes the caller fall back to the plain content. Of the template, only the text before
     * "##1" is written.
     */
    private boolean appendMultiGiftText(boolean multiGift, GiftSendMessage message, SpanBuilder builder, String content, int displayCount) {
        if (!TextUtils.isEmpty(message.receiverNick) && multiGift) {
            String template = getStringRes(R.string.multi_gift1);
            int idx1 = template.indexOf("##1");
            int idx2 = template.indexOf("##2");
            if (idx1 > 0 && idx2 > 0) {
                // A displayCount of 8 marks a group gift. For such a gift that is not transient
                // and has a gift item, the gift title replaces the passed content.
                boolean multiGroupGift = 8 == displayCount;
                // Text before the first placeholder, then the receiver, then the gift title
                appendColoredText(builder, Color.WHITE, template.substring(0, idx1));
                appendColoredText(builder, 0xCCFFEDC4, message.receiverNick);
                content = multiGroupGift && !message.transientFlag ? message.getGiftItem() == null ? content : message.getGiftItem().getTitle() : content;
                appendColoredText(builder, Color.WHITE, content);
                return true;
            }
        }
        return false;
    }

    /**
     * Lucky-gift text: the "send" string, the next gift's title in gold, the "turn up" string,
     * then the current gift's title in gold. A missing item shows the no-name string instead. The
     * Japanese locale gets one more trailing phrase.
     */
    protected void appendGiftTexts(SpanBuilder builder, GiftSendMessage message) {
        appendColoredText(builder, Color.WHITE, getStringRes(R.string.randomgift_scrollbar_send));
        GiftItem goldGift = (GiftItem) message.getNextGiftItem();
        String content = goldGift != null ? goldGift.getTitle() : getStringRes(R.string.no_name_gift);
        appendColoredText(builder, 0xFFFFCE0C, content);
        appendColoredText(builder, Color.WHITE, getStringRes(R.string.randomgift_scrollbar_turnup));
        INormalGift gift = message.getGiftItem();
        String content2 = gift != null ? gift.getTitle() : getStringRes(R.string.no_name_gift);
        appendColoredText(builder, 0xFFFFCE0C, content2);

        if ("ja-jp".equalsIgnoreCase(LocaleHelper.getLocaleTag())) {
            appendColoredText(builder, Color.WHITE, getStringRes(R.string.randomgift_scrollbar_turnup_jp));
        }
    }

    protected void appendContent(SpanBuilder builder, GiftSendMessage giftMessage, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // When the holder's bound row message is set, the gift item comes from its giftItem.
        // Otherwise it comes from the passed gift message.
        IGiftItem giftItem = message != null ? message.giftItem.getGiftItem() : giftMessage.getGiftItem();
        Drawable iconDrawable = null;
        if (giftItem != null) {
            iconDrawable = GiftDrawableCache.getInstance().getGiftDrawable(iconSize, giftItem, giftMessage.giftLevel);
        }
        if (iconDrawable == null) {
            // With no cached drawable, the fallback icon depends on the message: type 100024 gets
            // the family gift icon and every other case the generic gift icon.
            iconDrawable = context.getResources().getDrawable(message != null && message.type == 100024 ? R.drawable.family_gift_out : R.drawable.gift_msg);
        }
        // This runs before appendMultiGiftText, so batch messages keep the passed content rather
        // than the gift title. In bind2, message.giftItem is the same object as giftMessage.
        if (message != null && message.isBatchRTM) {
            message.giftItem.transientFlag = true;
        }
        boolean used = false;
        if (giftMessage.isDoubleLucky()) {
            appendGiftTexts(builder, giftMessage);
            used = true;
        }

        if (!used) {
            // Multi-gift text applies to displayCount flags matching type 8 or the 4096 group. It
            // also applies when displayCount is 16 and the message has been retried at least once.
            used = appendMultiGiftText(AppState.FlagMatchers.isType8(giftMessage.displayCount) || AppState.FlagMatchers.isType4096Group(giftMessage.displayCount) || giftMessage.displayCount == 16 && giftMessage.retryCount > 0, giftMessage, builder, content, giftMessage.displayCount);
        }

        if (!used) {
            appendColoredText(builder, Color.WHITE, content);
        }

        if (iconDrawable != null) {
            DrawableSpan imageSpan = textStyler.createImageSpan(iconDrawable);
            // Scales the icon so its width becomes iconSize. For example, with iconSize 48 px, a
            // drawable 96 px wide is scaled by 0.5.
            imageSpan.scale(iconSize / (float) iconDrawable.getIntrinsicWidth());
            appendSpaced(builder, imageSpan);
        }

        // The naming title is shown only when a title holder is set (non-zero) and that holder is
        // the sender.
        if (0 != giftMessage.giftTitleUid && (giftMessage.getSenderUid() == giftMessage.giftTitleUid)) {
            appendColoredText(builder, 0xFFFFE88F, getStringRes(R.string.naming_title));
        }

        // When both flags are set, the double-experience tag wins.
        if (giftMessage.isBuffered() || giftMessage.isSuperBuffered()) {
            appendColoredText(builder, 0xFFFFE88F, giftMessage.isBuffered() ? "EXP×2" : "EXP×5");
        }

    }

    @Override
    public void bind2(RTMMessage message, int position) {
        super.bind2(message, position);
        SpanBuilder builder = new SpanBuilder();
        // Invisible level-one senders show the default avatar, not their own portrait.
        ImageLoader.with(leftImage).load(NobilityUtil.isLevelOne(message.invisible) ? NobilityUtil.getDefaultImageUrl() : message.giftItem.portraitUrl);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile();
            }
        });
        appendNickname(message, builder, false);
        GiftSendMessage giftSendMessage = message.giftItem;
        if (giftSendMessage != null) {
            // With empty chatContent, appendContent returns at once, so no gift text or icon is
            // added.
            appendContent(builder, giftSendMessage, message.chatContent);
        }
        messageText.setText(builder.build());
    }
}
