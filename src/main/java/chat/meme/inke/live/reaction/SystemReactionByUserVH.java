/*
 * View holder for system reactions attributed to a user. The body is just the sender's nickname,
 * followed in applyText by an optional action label and a CharSequence payload. Several parent
 * steps are overridden as no-ops, and translation is turned off. Poke links get a span whose
 * clickable check depends on the current NodeManager extension, and that span is cancelled when
 * the row detaches.
 */
package chat.meme.inke.live.reaction;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import chat.meme.inke.adapter.ItemSpacing;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.poke.PokeNodeExtension;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.CustomClickableSpan;
import chat.meme.inke.utils.SpanBuilder;

import scheme.SchemeRouter;
import scheme.SchemeUri;

/**
 * 系统消息
 */
public class SystemReactionByUserVH extends NormalReactionViewHolder {

    public SystemReactionByUserVH(@NonNull final View itemView,
                                  final ILiveControlCallback callback,
                                  final ItemSpacing itemSpacing,
                                  final ReactionAdapter adapter) {
        super(itemView, callback, itemSpacing, adapter);
        // The background is set once here because updateBackground is a no-op in this class.
        this.setItemBackground(this.getBackgroundDrawable());
    }

    @Override
    protected void initStubs(@NonNull final View itemView) {
    }

    @Override
    protected void updateBackground() {
    }

    @Override
    protected void updateDecorations() {
    }

    @Override
    public void bind2(final RTMMessage message, final int position) {
        super.bind2(message, position);
    }

    @Override
    protected void appendBadges(final SpanBuilder sb) {
        super.appendBadges(sb);
    }

    @Override
    protected void appendBody(final SpanBuilder sb) {
        this.appendNickname(this.message, sb, false);
    }

    @Override
    protected void appendTranslation(final SpanBuilder spanBuilder) {
        // 系统消息，不支持翻译
    }

    @Override
    protected void applyText(final SpanBuilder sb) {
        if (this.message.buttonText != null) {
            // A missing enable flag defaults to true and is written back to the message, so later
            // binds see it.
            if (this.message.buttonEnable == null) {
                this.message.buttonEnable = true;
            }

            // The label target is schemeLinkUrl, or getNewAction when the link is null or empty.
            final String url = (TextUtils.isEmpty(this.message.schemeLinkUrl))
                ? this.message.getNewAction() : this.message.schemeLinkUrl;
            this.appendLabel(sb, url, this.message.buttonText,
                this.message.buttonTextDisable, this.message.buttonEnable);

            // setTextClickable gets false while the label is enabled, and true otherwise,
            // including rows with no label.
            this.setTextClickable(!this.message.buttonEnable);
        } else {
            this.setTextClickable(true);
        }

        final Object payload = this.message.payload;
        // Only CharSequence payloads are shown; a payload of any other type is ignored.
        if (payload != null && (payload instanceof CharSequence)) {
            sb.appendText((CharSequence) payload);
        }

        messageText.setText(sb.build());
    }

    private CustomClickableSpan pokeSpan;

    @NonNull
    @Override
    protected ClickableSpan createSchemeSpan(final String url) {
        // A poke span is made only when isPoke == 1 and the link matches the poke scheme;
        // everything else goes to the parent.
        final boolean isPoke = this.message.isPoke == 1;
        if (isPoke && SchemeRouter.matchesScheme(url, SchemeUri.SCHEMA_LIVE_ROOM_POKE)) {
            // Kept in a field so onDetachedFromWindow can cancel it; each call replaces the
            // previous one.
            this.pokeSpan = new CustomClickableSpan(this.message.fromUid);
            // The clickable check returns true only while the current NodeManager extension is not
            // a PokeNodeExtension.
            this.pokeSpan.setClickableInterface(() -> SystemReactionByUserVH.isNotPokeScene());
            return this.pokeSpan;
        }

        return super.createSchemeSpan(url);
    }

    private static boolean isNotPokeScene() {
        return !(NodeManager.getInstance().currentExtension() instanceof PokeNodeExtension);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // pokeSpan is null when no poke link was built for this holder.
        if (this.pokeSpan != null) {
            this.pokeSpan.cancel();
        }
    }
}
