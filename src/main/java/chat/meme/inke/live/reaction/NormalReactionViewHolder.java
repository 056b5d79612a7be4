/*
 * Renders an ordinary chat row from an RTMMessage. bind2 runs a fixed sequence: it resolves guard
 * status, which is cached on the message, and picks a background. It then appends badge spans, the
 * nickname, the message text with any @mention highlighted, click spans and a translation icon.
 * After that it sets corner decorations, runs a subclass hook and sets the text. Optional views
 * come from view stubs, which are registered under their hash codes when the holder is built and
 * looked up when needed. The translated and spansApplied flags, set during the pass, decide
 * whether the whole text view also gets a click listener that opens the profile.
 */
package chat.meme.inke.live.reaction;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.adapter.ItemSpacing;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.LinkSpan;
import chat.meme.inke.view.NoUnderlineSpan;
import chat.meme.inke.view.SpanClickMovementMethod;

import app.view3.ViewUtils;
import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.PreferenceStore2;

import title.VipViewHelper;

public class NormalReactionViewHolder extends BaseReactionViewHolder implements View.OnClickListener {
    /**
     * Lazily loaded once by getGuardBackground and reused for later binds.
     */
    private Drawable guardBackground;
    private SimpleDraweeView borderImage;
    protected ILiveControlManager liveControlManager;
    /**
     * translated is true when the row carries a clickable translation icon, and spansApplied when
     * click spans were set. applyText reads both.
     */
    protected boolean translated, spansApplied;
    private boolean isGuard;
    private View splitLine;
    private TextView translatedText;
    private boolean translatable;

    /**
     * Each id is the hash code of a ViewStub, used as the key for inflateStub and the resource
     * lookups. An id stays 0 when its stub is absent from the layout.
     */
    private int rightBottomStubId, rightTopStubId, splitLineStubId, translatedStubId;
    /**
     * contentLength is the builder length right after the nickname. It becomes the split index
     * between item clicks and content clicks.
     */
    protected int contentLength, activityStubId;

    /**
     * Set from outside. Levels 1 to 3 map to badge styles 5 to 7, and any level above 0 suppresses
     * the fans-group badge.
     */
    private int fansLevel;

    public NormalReactionViewHolder(@NonNull View itemView, ILiveControlCallback liveControlCallback, ItemSpacing spacing, ReactionAdapter adapter) {
        super(itemView, spacing, adapter);
        // Without a callback the manager stays null, and appendBadges then treats every sender as
        // a non-agent.
        if (null != liveControlCallback) {
            this.liveControlManager = liveControlCallback.getLiveControlManger();
        }
        contentView = itemView.findViewById(R.id.reaction_bg);
        messageText = (TextView) itemView.findViewById(R.id.reaction_message_tv);
        textStyler = new ChatSpanBuilder(itemView.getContext(), messageText);
        initStubs(itemView);
    }

    @Nullable
    private Drawable getGuardBackground() {
        if (null == this.guardBackground) {
            this.guardBackground = getDrawableRes(R.drawable.guard_bg_msg);
        }
        return guardBackground;
    }

    private void ensureTranslateViews() {
        // Both views are resolved on first use only. They stay null when the stub was not
        // registered.
        if (null == splitLine) {
            splitLine = (View) getReactionResourceOrNull(splitLineStubId);
        }
        if (null == translatedText) {
            translatedText = (TextView) getReactionResourceOrNull(translatedStubId);
        }
    }

    private void showLocalTranslation() {
        ensureTranslateViews();
        setVisibility(View.VISIBLE, splitLine, translatedText);
        if (null != translatedText) {
            translatedText.setText(message.mLocalTransContent);
        }
    }

    /**
     * splitIndex divides the text into two click targets. For example, with nickname text "Bob: "
     * (length 5) and message "hi", 0 to 5 calls onItemClick and 5 to 7 calls onContentClick. Any
     * exception leaves spansApplied false, so applyText falls back to a view-level click listener.
     */
    protected void applyClickSpans(SpanBuilder builder, int splitIndex) {
        if (null == builder) {
            return;
        }
        try {
            int length = builder.length();
            // Text before splitIndex opens the item, the rest is the content
            builder.setClickSpan(new NoUnderlineSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onItemClick();
                }
            }, 0, splitIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setClickSpan(new NoUnderlineSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onContentClick();
                }
            }, splitIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (null != messageText) {
                messageText.setMovementMethod(SpanClickMovementMethod.getInstance());
            }
            spansApplied = true;
        } catch (Exception ignore) {
            spansApplied = false;
        }
    }

    protected boolean appendAtMention(SpanBuilder builder) {
        boolean used = false;
        // Highlighting needs a non-empty at-user name, some chat or configured content, and an
        // at-user id other than -1. It also needs "@name" to appear in the text.
        if ((!TextUtils.isEmpty(message.atUserName) && (!TextUtils.isEmpty(message.chatContent) || !TextUtils.isEmpty(message.configuredChatContent))) && message.atUserId != -1) {

            String chatContent = !TextUtils.isEmpty(message.chatContent) ? message.chatContent : message.configuredChatContent;
            String atUserString = "@" + message.atUserName;
            int atUserIndex = chatContent.indexOf(atUserString);

            if (atUserIndex != -1) {
                // Splits at the first occurrence of "@name". For example, "hi @Amy ok" with name
                // Amy gives "hi ", "@Amy" and " ok", and only the middle part is highlighted.
                String content1 = chatContent.substring(0, atUserIndex);
                String atContent = chatContent.substring(atUserIndex, content1.length() + atUserString.length());
                String content2 = chatContent.substring(content1.length() + atContent.length());

                appendColoredText(builder, Color.WHITE, content1);
                appendColoredText(builder, 0xCCFFEDC4, atContent);
                appendColoredText(builder, Color.WHITE, content2);
                used = true;
            }
        }
        return used;
    }

    protected void setTextClickable(boolean clickable) {
        if (clickable) {
            messageText.setClickable(true);
            messageText.setOnClickListener(this);
            return;
        }
        messageText.setOnClickListener(null);
        messageText.setClickable(false);
    }

    /**
     * Only noble levels 1 to 3 have a background. Other values return null, so updateBackground
     * falls through to the guard or default background.
     */
    protected Drawable getNobleBackground(int noble) {
        switch (noble) {
            case 1:
                return getDrawableRes(R.drawable.bg_noble_a_level);
            case 2:
                return getDrawableRes(R.drawable.bg_noble_b_level);
            case 3:
                return getDrawableRes(R.drawable.bg_noble_c_level);
            default:
                return null;
        }
    }

    /**
     * Precedence: rows sent by the local user, then invisible level-one senders, both get the
     * default background. After them come a noble background, then the guard background, then the
     * default.
     */
    protected void updateBackground() {
        if (null == message) {
            return;
        }
        if (this.isFromLocalUser) {
            setItemBackground(getBackgroundDrawable());
            return;
        }
        if (NobilityUtil.isLevelOne(message.invisible)) {
            this.setItemBackground(getBackgroundDrawable());
            return;
        }
        if (message.noble > 0) {
            Drawable bg = getNobleBackground(message.noble);
            if (null != bg) {
                this.setItemBackground(bg);
                return;
            }
        }
        if (isGuard) {
            Drawable backgroundRes = getGuardBackground();
            if (null != backgroundRes) {
                setItemBackground(backgroundRes);
                return;
            }
        }
        this.setItemBackground(getBackgroundDrawable());
    }

    protected void updateDecorations() {
        // Invisible level-one senders return before either decoration is touched.
        if (NobilityUtil.isLevelOne(message.invisible)) {
            return;
        }
        // Only a noble-3 sender other than the local user gets the top-right noble image. Every
        // other row hides that view.
        if (message.noble == 3 && !isFromLocalUser) {
            com.facebook.drawee.view.DraweeView rightTop = (com.facebook.drawee.view.DraweeView) getReactionResourceOrNull(rightTopStubId);
            setVisibility(View.VISIBLE, rightTop);
            if (null != rightTop) {
                ImageLoader.with(rightTop).placeholder(0).loadResource(R.drawable.live_noble_image_c);
            }
        } else {
            setVisibility(View.GONE, (View) getReactionResource(rightTopStubId));
        }

        // The border frame appears only for a positive border id whose config has sub_type 0 and a
        // non-empty pic1. The frame view is looked up the first time it is needed.
        if (message.getBorderId() > 0) {
            LiveRoomResourceHelper helper = LiveRoomResourceHelper.getInstance();
            LiveRoomResourceHelper.BorderConfigResponse.BorderInfo borderInfo = helper.getBorderInfo(message.getBorderId());
            if (null != borderInfo && borderInfo.sub_type == 0 && !TextUtils.isEmpty(borderInfo.pic1)) {
                if (borderImage == null) borderImage = (SimpleDraweeView) getReactionResourceOrNull(rightBottomStubId);
                setVisibility(View.VISIBLE, borderImage);
                loadBorderImage(borderInfo.pic1);
            } else if (null != borderImage) {
                setVisibility(View.GONE, borderImage);
            }
        } else if (null != borderImage) {
            setVisibility(View.GONE, borderImage);
        }
    }

    protected void appendBadges(SpanBuilder builder) {
        if (null == message || null == textStyler) {
            return;
        }
        if (NobilityUtil.isLevelOne(message.invisible)) {
            appendSpans(builder, textStyler.createSpans(13));
        } else {
            // Agent status needs the live control manager, so without a callback it is always
            // false.
            boolean agent = null != liveControlManager && liveControlManager.isAgent(message.fromUid);
            boolean vip = VipViewHelper.isVipLevel(message.userRole);
            boolean svip = VipViewHelper.isSvipLevel(message.userRole);
            // first and newComer depend on isLocalUser. first needs both the potentials and poke
            // flags equal to 1.
            boolean first = (message.isPotentials == 1 && message.isPoke == 1 && isLocalUser);
            boolean newComer = message.isFirst() && isLocalUser;
            // The fans-group badge shows only for fans messages from senders who are not agents or
            // guards and have no fans level.
            boolean fansGrouping = message.isPowderFansMessage() && !agent && !isGuard && fansLevel <= 0;
            int[] styles;
            // Rows sent by the local user get the single style 8 and none of the per-sender
            // badges.
            if (isFromLocalUser) {
                styles = new int[]{8};
            } else {
                // Badge style ids, in display order
                int v1 = agent ? 3 : 0;
                // first takes precedence over newComer, and every other sender gets style 1. This
                // slot is never 0.
                int v2 = (first ? 9 : newComer ? 2 : 1);
                int v3 = fansLevel == 1 ? 5 :
                        fansLevel == 2 ? 6 :
                                fansLevel == 3 ? 7 : 0;
                int v4 = isGuard ? 14 : 0;
                int v5 = fansGrouping ? 4 : 0;
                int v6 = 0;
                // Nobility badges map noble 1 to 3 to styles 10 to 12. Other noble values leave
                // the slot 0.
                if (message.isNobility()) {
                    switch (message.noble) {
                        case 1:
                            v6 = 10;
                            break;
                        case 2:
                            v6 = 11;
                            break;
                        case 3:
                            v6 = 12;
                            break;
                    }
                }
                int v8 = (message.joinFamily ? 17 : 0);
                // SVIP takes precedence over VIP. For example, an agent newcomer seen by the local
                // user, with fansLevel 2, noble 1 and VIP, gives {3, 2, 6, 0, 0, 10, 0, 15},
                // assuming no guard or family.
                int v9 = (svip ? 16 : vip ? 15 : 0);
                styles = new int[]{v1, v2, v3, v4, v5, v6, v8, v9};
            }
            appendSpans(builder, textStyler.createSpansWithFamily(message.fromLevel, null, message.familyName, null, styles));
        }
    }

    protected void appendBody(SpanBuilder builder) {
        appendNickname(message, builder, true);
        // Must run before appendMessageText, which passes this length to applyClickSpans as the
        // split index.
        contentLength = builder.length();
    }

    protected void appendMessageText(SpanBuilder builder) {
        boolean used = appendAtMention(builder);
        if (!used) {
            // When the text was not split around a mention, chatContent is written, or
            // configuredChatContent when chatContent is empty.
            String chatMessage = !TextUtils.isEmpty(message.chatContent) ? message.chatContent : message.configuredChatContent;
            appendColoredText(builder, 0xFFFFFFFF, chatMessage);
        }
        applyClickSpans(builder, contentLength);
    }

    protected void appendTranslation(SpanBuilder builder) {
        // A stored local translation shows the translation views plus an icon that is not
        // clickable. Type 61 messages hide those views and get a clickable icon when canTranslate
        // allows. All other messages hide the views.
        if (message.isLocalTranslated && !TextUtils.isEmpty(message.mLocalTransContent)) {
            showLocalTranslation();
            builder.appendString(" ");
            appendSpaced(builder, textStyler.createImageSpan(getDrawableRes(R.drawable.live_cmt_ic_translation)));
        } else if (message.getType() == 61) {
            setVisibility(View.GONE, splitLine, translatedText);
            if (canTranslate()) {
                // The span start is taken before the leading space, so the tap area covers both
                // the space and the icon.
                int start = builder.length();
                builder.appendString(" ");
                appendSpaced(builder, textStyler.createImageSpan(getDrawableRes(R.drawable.live_cmt_ic_translation)));
                applySpan(builder, start, builder.length(), new LinkSpan() {
                    @Override
                    public void onTapped(View view) {
                        super.onTapped(view);
                        // A tap through onTapped always opens the language options. onClick
                        // instead reuses a stored translation or the saved language.
                        rowTranslator().showTranslateOptions(contentView);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        super.onClick(widget);
                        if (message.isLocalTranslated) {
                            showLocalTranslation();
                        } else if (message.getType() == 61) {
                            // The saved language under "TRANSLATE_LOCAL" picks the path. With none
                            // saved, the options are shown. Otherwise a translation is requested
                            // only when the translated view is not already visible.
                            String currentLocale = PreferenceStore2.getInstance().getString("TRANSLATE_LOCAL");
                            if (TextUtils.isEmpty(currentLocale)) {
                                rowTranslator().showTranslateOptions(contentView);
                            } else if (translatedText == null || translatedText.getVisibility() != View.VISIBLE) {
                                rowTranslator().translateMessage(currentLocale);
                            }
                        }
                    }
                });
                messageText.setMovementMethod(SpanClickMovementMethod.getInstance());
                translated = true;
            } else {
                translated = false;
            }
        } else {
            translated = false;
            setVisibility(View.GONE, splitLine, translatedText);
        }
    }

    // The result goes into this row: shown on success, translation
    // views hidden on failure.
    // Used whether the row's language was picked in the options or saved.
    private ChatTranslator rowTranslator() {
        // A new translator is built on each call, bound to the message this holder has at that
        // moment.
        return new ChatTranslator(context, message) {
            @Override
            public void setLocalTranslation(boolean succeed, String content) {
                super.setLocalTranslation(succeed, content);
                if (succeed) {
                    ensureTranslateViews();
                    setVisibility(View.VISIBLE, splitLine, translatedText);
                    if (null != translatedText) {
                        translatedText.setText(content);
                    }
                } else {
                    setVisibility(View.GONE, splitLine, translatedText);
                }
            }
        };
    }

    protected void applyText(SpanBuilder builder) {
        messageText.setText(builder.build());
        // The view-level profile listener is set only when the text has neither a clickable
        // translation icon nor click spans. Otherwise it is removed.
        setTextClickable((!translated && !spansApplied));
    }

    @Override
    public void bind2(RTMMessage message, int position) {
        super.bind2(message, position);
        // Order matters. isGuard must be resolved before updateBackground and appendBadges read
        // it. appendBody must precede appendMessageText, which uses contentLength.
        // appendTranslation must run before applyText reads translated.
        resolveGuard();
        updateTextSize(adapter, (TextView) getReactionResource(translatedStubId));
        SpanBuilder builder = new SpanBuilder();

        updateBackground();
        appendBadges(builder);
        appendBody(builder);
        appendMessageText(builder);
        appendTranslation(builder);
        updateDecorations();
        onBindExtras();
        applyText(builder);
    }

    /**
     * Subclass hook, empty here. It runs after all spans and decorations and before the text is
     * set on the view.
     */
    protected void onBindExtras() {
    }

    protected void onContentClick() {
    }

    private boolean canTranslate() {
        // Translation needs the flag from setTranslatable, and either a local user or a region
        // other than the current one.
        return translatable && (isLocalUser || !CommonUtils.isSameRegion());
    }

    public void setTranslatable(boolean translatable) {
        this.translatable = translatable;
    }

    public void setFansLevel(int fansLevel) {
        this.fansLevel = fansLevel;
    }

    protected void setVisibility(int visible, View... views) {
        ViewUtils.setVisibilityAll(visible, views);
    }

    protected void resolveGuard() {
        // The guard state is looked up once and cached on the message
        isGuard = message.isGuard != null ?
                message.isGuard :
                (message.isGuard = GuardManager.getInstance().isGuardOf(message.fromUid, RtmRoomManager.getAnchorId()));
    }

    protected void initActivityStub(@NonNull View itemView) {
        ViewStub activityImageStub = (ViewStub) itemView.findViewById(R.id.reaction_act_iv_stub);
        if (null != activityImageStub) {
            // The activity stub is registered like the others, and its id stays 0 when the layout
            // has no such stub.
            activityStubId = activityImageStub.hashCode();
            inflateStub(activityStubId, activityImageStub);
        }
    }

    protected void initStubs(@NonNull View itemView) {
        // Each stub found in the layout is registered under its hash code. Missing stubs leave
        // their id at 0.
        ViewStub translateSplitLineStub = (ViewStub) itemView.findViewById(R.id.reaction_translate_split_line_stub);
        if (null != translateSplitLineStub) {
            splitLineStubId = translateSplitLineStub.hashCode();
            inflateStub(splitLineStubId, translateSplitLineStub);
        }
        ViewStub translateTextStub = (ViewStub) itemView.findViewById(R.id.reaction_translated_message_tv_stub);
        if (null != translateTextStub) {
            translatedStubId = translateTextStub.hashCode();
            inflateStub(translatedStubId, translateTextStub);
        }
        ViewStub rightTopStub = (ViewStub) itemView.findViewById(R.id.reaction_rt_iv_stub);
        if (null != rightTopStub) {
            rightTopStubId = rightTopStub.hashCode();
            inflateStub(rightTopStubId, rightTopStub);
        }
        ViewStub rightBottomStub = (ViewStub) itemView.findViewById(R.id.reaction_rb_iv_stub);
        if (null != rightBottomStub) {
            rightBottomStubId = rightBottomStub.hashCode();
            inflateStub(rightBottomStubId, rightBottomStub);
        }
        initActivityStub(itemView);
    }

    protected void loadBorderImage(String url) {
        // An empty URL hides the frame. A frame view that was never found is left alone.
        if (TextUtils.isEmpty(url)) {
            setVisibility(View.GONE, borderImage);
            return;
        }
        if (borderImage == null) {
            return;
        }
        setVisibility(View.VISIBLE, borderImage);
        ImageLoader.with(borderImage).placeholder(0).load(url);
    }

    /**
     * Fallback listener set by setTextClickable when the text has no click spans.
     */
    @Override
    public void onClick(View v) {
        openUserProfile();
    }

}
