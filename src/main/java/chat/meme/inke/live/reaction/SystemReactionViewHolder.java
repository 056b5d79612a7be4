/*
 * Binds system, guide and other system-style reactions into one TextView built with a SpanBuilder.
 * The text holds a leading image (an inline dynamic image, an avatar or a notice icon), colored
 * content or an emoji line, an optional action label and an optional CharSequence payload. Emoji
 * lines embed views through LoadableTextSpan, whose tasks fetch the description and icon on a
 * computation thread and update the views on the main thread. For follow-caster labels, the holder
 * registers with EventBus in bind2 and onAttachedToWindow and unregisters in onDetachedFromWindow.
 * onEvent updates the message's enable flag and asks the adapter to rebind the row.
 */
package chat.meme.inke.live.reaction;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import chat.meme.inke.adapter.ItemSpacing;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.emoji.database.EmojiItem;
import chat.meme.inke.emoji.database.EmojiPoolManager;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.poke.PokeNodeExtension;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.CustomClickableSpan;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import imaging.ImageRequestOptions;

import app.model.LongFlagsHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import app.scheduler.Schedulers;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 系统类消息
 */
public class SystemReactionViewHolder extends BaseReactionViewHolder {

    /**
     * Left image view, shown only for messages that have an image and are neither system nor guide
     * messages.
     */
    private final SimpleDraweeView avatarView;

    public SystemReactionViewHolder(@NonNull final View itemView,
                                    final ItemSpacing itemSpacing,
                                    final ReactionAdapter adapter) {
        super(itemView, itemSpacing, adapter);

        // 系统消息区域控件
        this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.reaction_left_iv);
        this.contentView = itemView.findViewById(R.id.reaction_bg);

        this.messageText = (TextView) itemView.findViewById(R.id.reaction_message_tv);
        // textStyler is built around messageText, so it must be created after the lookup above.
        this.textStyler = new ChatSpanBuilder(itemView.getContext(), this.messageText);

        this.setItemBackground(this.getBackgroundDrawable()); // 背景区域 Drawable
    }

    protected boolean isGuideMessage() {
        if (this.message == null) {
            return false;
        }

        // The category is compared with TextUtils.equals, so a null category gives false instead
        // of throwing.
        return TextUtils.equals(this.message.getNewCategory(), "guide2");
    }

    protected boolean isSystemMessage() {
        if (this.message == null) {
            return false;
        }

        return TextUtils.equals(this.message.getNewCategory(), "system");
    }

    @Override
    public void bind2(final RTMMessage message, final int position) {
        super.bind2(message, position);

        final SpanBuilder spanBuilder = new SpanBuilder();

        // Starts from the category and is forced to true below when there is no image URL.
        boolean isTextColorSystem = this.isSystemMessage();

        final String imgUrl = message.imageOnMessage;
        if (imgUrl != null) {
            // System and guide messages show the image inline in the text and hide the avatar.
            if (isTextColorSystem || this.isGuideMessage()) { // 动态表情
                this.avatarView.setVisibility(View.GONE);

                appendSpanAndFinish(spanBuilder, this.textStyler.createDynamicSpan(imgUrl));
            } else { // 头像
                this.avatarView.setVisibility(View.VISIBLE);

                // Bordered avatars are drawn as circles with a 1dp white border.
                if (message.hasImageBorder) {
                    final ImageRequestOptions options = new ImageRequestOptions();

                    options
                        .setRoundAsCircle(true)
                        .setBorderWidth(DisplayUtil.dpToPx(1.0F))
                        .setBorderColor(Color.WHITE);

                    // A non-null but empty URL loads the default round head instead.
                    if (TextUtils.isEmpty(message.imageOnMessage)) {
                        ImageLoader.with(this.avatarView)
                            .options(options)
                            .loadResource(R.drawable.default_head_round);
                    } else {
                        ImageLoader.with(this.avatarView)
                            .options(options)
                            .load(message.imageOnMessage);
                    }
                } else {
                    ImageLoader.with(this.avatarView).options(null).load(message.imageOnMessage);
                }
            }
        } else {
            // With no image URL, a notice icon is placed before the text, and the text uses the
            // system color.
            final Drawable drawable = this.getDrawableRes(R.drawable.live_icon_message_notice_gold);
            appendSpaced(spanBuilder, this.textStyler.createImageSpan(drawable));
            this.avatarView.setVisibility(View.GONE);
            isTextColorSystem = true;
        }

        // The action string is compared exactly as written; matching messages show the sender and
        // the emoji instead of chat content.
        if ("eomoji_rtm".equals(message.action)) {
            this.bindEmojiMessage(spanBuilder);
        } else {
            // e.g. a system message gets 0xffffe9a4, and other messages get opaque white,
            // 0xffffffff.
            final int colorSystemComment = isTextColorSystem ? 0xffffe9a4 : 0xffffffff;
            // Falls back to configuredChatContent when chatContent is null or empty.
            final String chatContent = TextUtils.isEmpty(message.chatContent)
                ? message.configuredChatContent : message.chatContent;
            appendColoredText(spanBuilder, colorSystemComment, chatContent);
        }

        if (message.buttonText != null) {
            // A missing enable flag defaults to true and is stored on the message.
            if (message.buttonEnable == null) {
                message.buttonEnable = true;
            }

            final String actionUri = (TextUtils.isEmpty(message.schemeLinkUrl))
                ? message.getNewAction() : message.schemeLinkUrl;

            final String schemeUrl = actionUri;
            // For follow-caster links, the label is enabled only while the sender is not followed,
            // and the holder subscribes to follow events. The isRegistered check matters because
            // greenrobot EventBus throws when the same subscriber registers twice, and bind2 runs
            // on every rebind.
            if (schemeUrl != null && SchemeRouter.matchesScheme(schemeUrl, SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_CASTER)) {
                message.buttonEnable = !PersonalInfoHandler.isFollowing(message.fromUid);
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }

            this.appendLabel(spanBuilder, schemeUrl,
                message.buttonText, message.buttonTextDisable, message.buttonEnable);
        }

        final Object payload = message.payload;
        // Appended last, so custom content comes after the label.
        if (payload != null && (payload instanceof CharSequence)) { // 自定义类型的消息
            spanBuilder.appendText((CharSequence) payload);
        }

        messageText.setText(spanBuilder.build());
    }

    private void bindEmojiMessage(final SpanBuilder spanBuilder) {
        final String fromName;
        // With a receiver nickname, the sender and receiver names go through the partyroom_sendto
        // format; otherwise only the sender name is shown.
        if (!TextUtils.isEmpty(this.message.receiveNickName)) {
            fromName = this.getFormattedString(R.string.partyroom_sendto, this.message.fromNickName,
                this.message.receiveNickName);
        } else {
            fromName = this.message.fromNickName;
        }

        // 添加送表情的玩家
        appendColoredText(spanBuilder, 0xffffe9a4, fromName);

        // The description is drawn from this standalone TextView, which is only handed to the span
        // and never added to a layout, so its color and size must be set here.
        final TextView emojiDescView = new TextView(this.context);
        emojiDescView.setTextColor(0xffffe9a4);
        // The text size is adapter.getSpacing() when an adapter is set, and 14 otherwise.
        emojiDescView.setTextSize(adapter == null ? 14.0f : adapter.getSpacing());

        final LoadableTextSpan loadableTextSpan = new LoadableTextSpan(messageText, emojiDescView);
        final SpanTask emojiDescLoadTask = new SpanTask() {
            @Override
            public void load2() { // 获取表情描述
                final Observable.OnSubscribe<String>
                    observable = new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> emitter) {
                        emitter.onStart();

                        // Runs on a computation thread, so the description lookup stays off the
                        // main thread.
                        final String description =
                            EmojiPoolManager
                            .getInstance()
                            .getEmojiDescription(SystemReactionViewHolder.this.message.emojiId);
                        emitter.onNext(description);
                        emitter.onCompleted();
                    }
                };

                Observable
                    .create(observable)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(final String emojiDesc) {
                            try {
                                emojiDescView.setText(emojiDesc);
                                // notifySuccess lets the LoadableTextSpan re-set messageText, so
                                // the span is measured again with the new text width.
                                notifySuccess();
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Errors from the lookup are dropped, which leaves the description view
                        // empty.
                        @Override
                        public void call(final Throwable throwable) {
                        }
                    });
            }
        };

        loadableTextSpan.addTask(emojiDescLoadTask);
        // Tasks can start before the span is appended because their results are posted to the main
        // thread and arrive after this bind finishes.
        loadableTextSpan.startTasks();

        appendSpanAndFinish(spanBuilder, loadableTextSpan);

        // Any exception while building the icon span is printed, and the line keeps the name and
        // description without an icon.
        try { // 添加表情 ICON
            final ImageView emojiIconView = new ImageView(this.context);
            final int iconSize = DisplayUtil.dpToPx(14.0F);
            emojiIconView.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));

            final LoadableTextSpan emojiIconLoadableTextSpan = new LoadableTextSpan(messageText, emojiIconView);

            final SpanTask emojiIconLoadTask = new SpanTask() {
                /** Note: Rx 底层调用 */
                private void loadItemDrawable(Subscriber<? super Drawable> rxEmitter) {
                    rxEmitter.onStart();

                    final EmojiItem item = EmojiPoolManager
                        .getInstance()
                        .getEmojiItem(SystemReactionViewHolder.this.message.emojiId);
                    // An unknown emojiId emits null, which setDrawable ignores, so the icon view
                    // stays empty.
                    if (item == null) {
                        rxEmitter.onNext(null);
                    } else {
                        rxEmitter.onNext(item.getDrawable());
                    }
                    rxEmitter.onCompleted();
                }

                @Override
                public void load2() {
                    // The lookup runs on a computation thread, the drawable is set on the main
                    // thread, and errors are printed.
                    Observable.create((Observable.OnSubscribe<Drawable>) this::loadItemDrawable) // 获取表情 ICON
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(drawable -> setDrawable(emojiIconView, drawable), Throwable::printStackTrace);
                }

                private static void setDrawable(final ImageView emojiIconView, final Drawable drawable) {
                    if (drawable != null) {
                        emojiIconView.setImageDrawable(drawable);
                    }
                }
            };

            emojiIconLoadableTextSpan.addTask(emojiIconLoadTask);
            emojiIconLoadableTextSpan.startTasks();

            appendSpanAndFinish(spanBuilder, emojiIconLoadableTextSpan);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private CustomClickableSpan pokeSpan;

    @NonNull
    @Override
    protected ClickableSpan createSchemeSpan(String url) {
        // Only isPoke == 1 with a poke-scheme link gets the custom span, which is stored so that
        // detach can cancel it.
        boolean isPoke = this.message.isPoke == 1;
        if (isPoke && SchemeRouter.matchesScheme(url, SchemeUri.SCHEMA_LIVE_ROOM_POKE)) {
            this.pokeSpan = new CustomClickableSpan(this.message.fromUid);
            // The clickable check returns true only while the current NodeManager extension is not
            // a PokeNodeExtension.
            this.pokeSpan.setClickableInterface(() -> SystemReactionViewHolder.isNotPokeScene());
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

        if (this.pokeSpan != null) {
            this.pokeSpan.cancel();
        }

        // Unregistering on detach pairs with the registration in bind2 and onAttachedToWindow, so
        // detached rows stop receiving follow events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LongFlagsHolder event) {
        // Events are ignored until the holder has an adapter and a bound message.
        if (this.recyclerAdapter == null) {
            return;
        }

        if (this.message == null) {
            return;
        }

        if (event == null) {
            return;
        }

        // event.time must equal the sender's uid for this row to react.
        if (event.time != this.message.fromUid) {
            return;
        }

        // Only schemeLinkUrl is checked here, not the getNewAction fallback used in bind2, so rows
        // whose label comes from the action are not updated by events.
        final String selectedActionUrl = this.message.schemeLinkUrl;
        if (this.message.schemeLinkUrl == null) {
            return;
        }

        // Matches any link containing the text follow, which is broader than the follow-caster
        // scheme check used for registering.
        if (selectedActionUrl.contains("follow")) {
            try {
                // e.g. flagA true and flagB true sets buttonEnable to false. With flagA false, the
                // flag is unchanged, but the row still rebinds.
                if (event.flagA) {
                    this.message.buttonEnable = !event.flagB;
                }

                // On rebind, bind2 recomputes buttonEnable from isFollowing for follow-caster
                // links, overwriting the value set above.
                this.recyclerAdapter.notifyItemChanged(this.position);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean handleSchemeLink(final RTMMessage message,
                                       final int position,
                                       final String linkUrl) {
        // 画面分辨率切换，成功后不能再点
        if (SchemeRouter.matchesScheme(linkUrl, SchemeUri.SCHEMA_LIVE_ROOM_RESOLUTION_DOWN)) {
            // The resolution-down link disables its label, rebinds the row and returns false
            // without passing the link to the base handler.
            message.buttonEnable = false;
            this.recyclerAdapter.notifyItemChanged(position);
            return false;
        }

        return super.handleSchemeLink(message, position, linkUrl);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Repeats bind2's registration rule for rows that are reattached without a rebind, since
        // detach unregistered them.
        if (this.message != null && this.message.buttonText != null) {
            final String schemeUrl = (TextUtils.isEmpty(this.message.schemeLinkUrl))
                ? this.message.getNewAction() : this.message.schemeLinkUrl;
            if (schemeUrl != null && SchemeRouter.matchesScheme(schemeUrl, SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_CASTER)
                && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }
}
