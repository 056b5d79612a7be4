/*
 * Base row for chat reaction messages; it builds each message's text through a SpanBuilder. It
 * adds the sender nickname (colored, or with a gradient for VIP and SVIP), clickable spans that
 * open the user card or route scheme links, and labels and replacement spans, each drawn over a
 * one-character placeholder. bind2 stores the message, its position and the sender uid. Spans and
 * click handlers read these fields when clicked, so they act on whatever message is bound at that
 * moment. Subclasses provide messageText, contentView and textStyler.
 */
package chat.meme.inke.live.reaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.ItemSpacing;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.NoUnderlineSpan;
import chat.meme.inke.view.SpanClickMovementMethod;

import com.chika.live.R;

import app.util2.DisplayUtil;

import events.FollowGuideClickEvent;
import app.model.StringLongPair;
import events.UserCardEvent;
import events.UserLicenseEvent;

import finder.ViewFinder;

import app.audience.guide.AudienceGuideManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import app.text.span.GradientTextSpan;

import title.VipViewHelper;

import app.tourist.TouristManager;

public class BaseReactionViewHolder extends RecyclerView.ViewHolder implements ViewHolderDetachListener {
    protected final String tag = getClass().getSimpleName();

    /**
     * ARGB literals; backgroundColor feeds the cached rounded background, and nameColor and
     * vipColor feed nickname coloring.
     */
    protected final int backgroundColor = 0x99000000;
    protected final int nameColor = 0xccffedc4;
    protected final int whiteColor = Color.WHITE;
    protected final int vipColor = 0xfff3b576;

    protected final ItemSpacing adapter;
    protected final RecyclerView.Adapter recyclerAdapter;
    protected final ReactionResMgr resMgr;
    protected final Context context;
    /**
     * 4 dp in pixels, used for all four corners of the background.
     */
    protected final int padding;

    protected RTMMessage message;
    protected View contentView;
    protected long fromUid;
    protected int position;

    /**
     * localUid is the current user. selfUid is the room anchor. isLocalUser is true when the
     * current user is the anchor. isFromLocalUser is recomputed in bind2 and is true when the
     * sender is the anchor.
     */
    protected final long localUid;
    private final long selfUid;
    protected final boolean isLocalUser;
    protected boolean isFromLocalUser;
    private Drawable background;

    protected TextView messageText;

    @Nullable
    protected ChatSpanBuilder textStyler;

    public BaseReactionViewHolder(@NonNull View itemView, ItemSpacing adapter, RecyclerView.Adapter rAdapter) {
        super(itemView);
        this.recyclerAdapter = rAdapter;
        resMgr = ReactionResMgr.getInstance();
        context = itemView.getContext();
        this.adapter = adapter;
        padding = DisplayUtil.dpToPxWithContext(context, 4.f);
        localUid = UserManager.getUid();
        this.isLocalUser = (selfUid = RtmRoomManager.getAnchorId()) == localUid;
    }

    /**
     * The spaced flag picks ":" or " " after the name. A level-one invisible sender gets a hidden
     * name with no click handling. Otherwise VIP and SVIP senders get a gradient unless the sender
     * is the anchor. The clickable span starts at 0, so everything already in the builder also
     * opens the profile.
     */
    protected void appendNickname(RTMMessage message, SpanBuilder spanBuilder, boolean spaced) {
        if (NobilityUtil.isLevelOne(message.invisible)) {
            final String levelOneHiddenName = NobilityUtil.getHiddenNickname(itemView.getContext(), 0L);
            appendColoredText(spanBuilder, vipColor,
                    levelOneHiddenName + (spaced ? ":" : " "));
        } else {
            final boolean isVipUser = VipViewHelper.isVipLevel(message.userRole);
            final boolean isSVipUser = VipViewHelper.isSvipLevel(message.userRole);
            final String fromNickname = message.getFromNickName() + (spaced ? ":" : " ");

            if ((isSVipUser || isVipUser)
                    && !isFromLocalUser) {
                try {
                    appendVipNickname(spanBuilder, fromNickname, isSVipUser);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                appendColoredText(spanBuilder, nameColor, fromNickname);
            }
            try {
                appendClickableUser(spanBuilder, 0, spanBuilder.length());
            } catch (Exception e) {
            }

            messageText.setMovementMethod(SpanClickMovementMethod.getInstance());
        }
    }

    protected void openUserProfile() {
        // Uids of zero or below never post a card event.
        if (fromUid > 0) {
            EventBus.getDefault().post(new UserCardEvent(fromUid));
        }
    }

    protected void applySpan(SpanBuilder spanBuilder, int start, int end, ClickableSpan span) {
        // Flag INCLUSIVE_EXCLUSIVE leaves the space appended next outside the click range.
        spanBuilder.setClickSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.appendString(" ");
    }

    /**
     * Starts the span's tasks before it is appended. A null span appends nothing.
     */
    protected void appendSpanAndFinish(SpanBuilder spanBuilder, LoadableTextSpan span) {
        if (span != null) {
            span.startTasks();
        }
        appendSpaced(spanBuilder, span);
    }

    protected void appendSpans(SpanBuilder spanBuilder, ReplacementSpan[] spans) {
        if (spans != null) {
            for (ReplacementSpan span : spans) {
                appendSpaced(spanBuilder, span);
            }
        }
    }

    /**
     * The replacement span draws over the single "-" placeholder. A null builder or span appends
     * nothing.
     */
    protected void appendSpanWithSpace(SpanBuilder spanBuilder, ReplacementSpan span, boolean spaced) {
        if (spanBuilder != null && span != null) {
            spanBuilder.openSpan(span);
            spanBuilder.appendString("-");
            spanBuilder.closeSpan();
            if (spaced) {
                spanBuilder.appendString(" ");
            }
        }
    }

    protected void updateTextSize(ItemSpacing adapter, TextView... textViews) {
        if (adapter == null || textViews == null || textViews.length == 0) {
            return;
        }
        // The adapter's spacing is used directly as a dp text size. Caching it in currentTextSize
        // skips later binds with the same value; the first call applies unless spacing is 0. For
        // example, spacing 14 leads to setTextSize(DIP, 14).
        final int textSize = adapter.getSpacing();
        if (currentTextSize == textSize) {
            return;
        }
        currentTextSize = textSize;
        int textSizePx = DisplayUtil.dpToPxWithContext(itemView.getContext(), currentTextSize);
        for (TextView textView : textViews) {
            if (textView != null) {
                if (textView.getTextSize() != textSizePx) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentTextSize);
                }
            }
        }
    }

    /**
     * Created once per holder and reused across binds.
     */
    protected Drawable getBackgroundDrawable() {
        if (background == null) {
            background = createBackground(backgroundColor);
        }
        return background;
    }

    /**
     * Must run before any click; the click handlers and scheme spans read these fields when
     * clicked.
     */
    public void bind2(RTMMessage message, int position) {
        this.message = message;
        this.position = position;
        this.fromUid = message.getFromUid();
        this.isFromLocalUser = fromUid == RtmRoomManager.getAnchorId();

        updateTextSize(adapter, messageText);
    }

    /**
     * Order matters. A scheme link wins, hidden level-one senders are ignored, type 121 posts a
     * license event with the chat content, and anything else opens the profile.
     */
    protected void onItemClick() {
        if (message == null) {
            return;
        }
        if (!TextUtils.isEmpty(message.schemeLinkUrl)) {
            SchemeRouter.handleUrlOnMain(messageText.getContext(), message.schemeLinkUrl);
            return;
        }
        if (NobilityUtil.isLevelOne(message.invisible)) {
            return;
        }
        if (message.getType() == 121) {
            EventBus.getDefault().post(new UserLicenseEvent(message.getChatContent()));
        } else {
            openUserProfile();
        }
    }

    /**
     * Returns true when the link was consumed here; false lets createSchemeSpan route the URL
     * normally.
     */
    protected boolean handleSchemeLink(RTMMessage message, int position, String url) {
        boolean isFollowGuide = SchemeRouter.matchesScheme(url, SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_GUIDE);
        boolean isFollowCaster = SchemeRouter.matchesScheme(url, SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_CASTER);
        boolean isFollow = SchemeRouter.matchesScheme(url, SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_USER);
        if (isFollowCaster || isFollow || isFollowGuide) {
            // Follow-caster switches to the anchor when the anchor id is positive and differs from
            // the sender. Follow-user takes the "uid" query value instead, for example uid=42
            // gives 42. An unparsable value keeps the sender uid.
            long followUid = message.fromUid;
            if (isFollowCaster && followUid != selfUid && selfUid > 0) {
                followUid = selfUid;
            }
            if (isFollow) {
                try {
                    ArrayMap<String, String> params = SchemeRouter.parseQueryParams(url);
                    if (params != null) {
                        String uidStr = params.get("uid");
                        if (uidStr != null) {
                            long uid = Long.parseLong(uidStr);
                            followUid = uid;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Already following, or a blocked guest, still counts as handled without calling
            // follow.
            if (PersonalInfoHandler.isFollowing(followUid)) {
                return true;
            }
            if (TouristManager.getInstance().blockGuestOperation(context)) {
                return true;
            }
            PersonalInfoHandler.follow(followUid, (animView, animated) -> onFollowResult(isFollowGuide, position, message, animView, animated), null, null);
            return true;
        } else if(SchemeRouter.matchesScheme(url, SchemeUri.SCHEMA_LIVE_ROOM_GOLD_PATRON)) {
            final Activity activity = ContextUtils.getActivity(itemView.getContext());
            if(!NobilityUtil.isLevelOne(message.invisible) && activity instanceof LiveRoomCommunication) {
                // Sends a congratulation group message typed 61 that names the sender, and queues
                // it locally. This only happens when the sender is not hidden and the activity is
                // a LiveRoomCommunication; otherwise it falls through to false.
                String msgSend = getFormattedString(
                        R.string.patron_message_congrats,
                        message.fromNickName);
                RTMMessage msg = ((LiveRoomCommunication)activity).sendGroupMessage(
                        PersonalInfoHandler.getUserInfo(),
                        msgSend,
                        (byte) 61,
                        new StringLongPair(
                                message.fromNickName,
                                message.fromUid));
                TextRTMManager.getInstance().enqueueMessage(msg);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the follow callback: a follow-guide click is recorded after 100 ms when animated,
     * and otherwise the family guide is flagged. The row is refreshed only if this holder is still
     * bound to the same position.
     */
    private void onFollowResult(boolean isFollowGuide, int position, RTMMessage message, FollowAnimView animView, boolean animated) {
        try {
            if (isFollowGuide) {
                if (animated) {
                    StreamingApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudienceGuideManager.Companion.getInstance().setFollowGuideClicked(true);
                            EventBus.getDefault().post(new FollowGuideClickEvent());
                        }
                    }, 100);
                } else {
                    AudienceGuideManager.Companion.getInstance().setShowFamilyGuide(true);
                }
            }
            if (animated && this.position == position) {
                // Turns the row's follow button off in the message model before the adapter
                // redraws that item.
                message.buttonEnable = false;
                recyclerAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void appendLabel(SpanBuilder spanBuilder, String url, String title, String fallback, Boolean enabled) {
        // A null title or an empty url adds nothing. A null enabled counts as true.
        if (title == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (enabled == null) {
            enabled = true;
        }
        // Start is taken before the leading space, so that space is inside the click range.
        int start = spanBuilder.length();
        spanBuilder.appendString(" ");
        // The label is 11 when there is no adapter or its spacing is 14, and 12 otherwise. A
        // disabled label shows the fallback text and gets no click span.
        appendSpanWithSpace(spanBuilder, textStyler.createClickableSpan(enabled ? title : fallback, adapter == null || adapter.getSpacing() == 14 ? 11 : 12, Color.WHITE, enabled), false);
        if (enabled) {
            applySpan(spanBuilder, start, spanBuilder.length(), createSchemeSpan(url));
        }
        messageText.setClickable(false);
        messageText.setMovementMethod(SpanClickMovementMethod.getInstance());
    }

    /**
     * Splits the name at matches of emojiPattern. The text before each match gets the gradient. A
     * match is appended as an emoji span once the next match or the tail step is reached, and the
     * text after the last match gets the gradient. For text A, match M, text B: gradient A, then
     * emoji M, then gradient B. Exceptions propagate to the caller.
     */
    protected void appendVipNickname(SpanBuilder spanBuilder, String source, boolean isSVipUser) throws Exception {
        initEmojiPattern();
        Pattern pattern = emojiPattern;
        boolean spanExist = false;
        if (pattern != null) {
            Matcher matcher = pattern.matcher(source);
            int length = source.length();
            int emojiStart = 0;
            int emojiEnd = 0;

            while (matcher.find()) {
                if (emojiEnd == 0 &&
                        emojiEnd == matcher.start() && matcher.start() == matcher.end()) {
                    Log.d(tag, "processVIPColor: start == end : " + emojiEnd);
                    continue;
                }
                int start = matcher.start();
                // the previous emoji is drawn as its own span, the text up to this match gets the gradient
                if (emojiEnd != emojiStart) {
                    CharSequence emoji = source.subSequence(emojiStart, emojiEnd);
                    if (textStyler != null) {
                        appendSpanWithSpace(spanBuilder, textStyler.createEmojiSpan(emoji.toString()), false);
                    }
                }
                applyGradientText(spanBuilder, source.subSequence(emojiEnd, start).toString(), isSVipUser);
                emojiEnd = matcher.end();
                emojiStart = start;
                spanExist = true;
            }
            if (emojiStart != length - 1) {
                CharSequence emoji = source.subSequence(emojiStart, emojiEnd);
                if (textStyler != null) {
                    appendSpanWithSpace(spanBuilder, textStyler.createEmojiSpan(emoji.toString()), false);
                }
                spanExist = true;
            }
            applyGradientText(spanBuilder, source.subSequence(emojiEnd, length).toString(), isSVipUser);
        }
        // Reached when the pattern failed to compile; the whole name gets the gradient.
        if (!spanExist) {
            applyGradientText(spanBuilder, source, isSVipUser);
        }
    }

    protected void setItemBackground(Drawable drawable) {
        if (contentView != null) {
            contentView.setBackground(drawable);
        }
    }

    /**
     * The caller passes the SVIP flag here; true picks the first color pair.
     */
    private void applyGradientText(SpanBuilder spanBuilder, String text, boolean isVipUser) {
        if (isVipUser) {
            appendGradientText(spanBuilder, new int[]{Color.parseColor("#fae4b6"), Color.parseColor("#d49443")}, text);
        } else {
            appendGradientText(spanBuilder, new int[]{Color.parseColor("#eee4d8"), Color.parseColor("#938267")}, text);
        }
    }

    /**
     * Last applied size in dp; 0 until the first update.
     */
    private int currentTextSize;

    protected void appendStyledText(SpanBuilder spanBuilder, CharacterStyle style, String text) {
        spanBuilder.openSpan(style);
        spanBuilder.appendString(text);
        spanBuilder.closeSpan();
    }

    protected void appendColoredText(SpanBuilder spanBuilder, @ColorInt int color, String text) {
        appendStyledText(spanBuilder, new ForegroundColorSpan(color), text);
    }

    /**
     * GradientTextSpan receives the colors and the same text it covers.
     */
    protected void appendGradientText(SpanBuilder spanBuilder, int[] colors, String text) {
        appendStyledText(spanBuilder, new GradientTextSpan(colors, text), text);
    }

    protected void appendClickableUser(SpanBuilder spanBuilder, int start, int end) {
        applySpan(spanBuilder, start, end, new NoUnderlineSpan() {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                openUserProfile();
            }
        });
    }

    protected void appendSpaced(SpanBuilder spanBuilder, ReplacementSpan span) {
        appendSpanWithSpace(spanBuilder, span, true);
    }

    /**
     * Same lookup under "reaction_adapter" as getReactionResourceOrNull, but with false as the
     * last argument.
     */
    protected <T> T getReactionResource(int resId) {
        return ViewFinder.getInstance().findView("reaction_adapter", resId, false);
    }

    @Nullable
    protected Drawable createBackground(int color) {
        return DrawableUtils.createRoundRectDrawable(color, padding, padding, padding, padding);
    }

    @NonNull
    protected ClickableSpan createSchemeSpan(final String url) {
        return new NoUnderlineSpan() {
            @Override
            public void onClick(@NonNull View view) {
                super.onClick(view);
                // Uses the message and position bound at click time, not at span creation. A link
                // that is not consumed is routed with SchemeRouter.
                String s = url;
                if (s == null) {
                    return;
                }
                if (!handleSchemeLink(message, position, s)) {
                    SchemeRouter.handleUrlOnMain(context, url);
                }
            }
        };
    }

    /**
     * Static, so it is compiled once and shared by every holder. A compile failure leaves it null.
     */
    protected static Pattern emojiPattern;

    private void initEmojiPattern() {
        try {
            if (emojiPattern == null) {
                emojiPattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            }
        } catch (Exception ignore) {
        }
    }

    protected Drawable getDrawableRes(int resId) {
        return itemView.getResources().getDrawable(resId);
    }

    protected String getStringRes(int resId) {
        return context.getString(resId);
    }

    protected String getFormattedString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    @Override
    public void onAttachedToWindow() {
        // Registers with ViewHolderDetachUtil while attached, and onDetachedFromWindow removes it.
        ViewHolderDetachUtil.addDetachListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        ViewHolderDetachUtil.removeDetachListener(this);
    }

    @Nullable
    protected <T> T getReactionResourceOrNull(int resId) {
        return ViewFinder.getInstance().findView("reaction_adapter", resId, true);
    }

    protected void inflateStub(int layoutId, ViewStub stub) {
        // Registers the stub under the "reaction_adapter" key with id 0 and the given layout.
        ViewFinder.getInstance().register("reaction_adapter", 0, layoutId, stub);
    }
}
