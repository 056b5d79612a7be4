/*
 * Shows one guest seat in a party room: nickname, score, host label, portrait, optional avatar
 * frame, mute overlay, gift icon and a queue of emojis played one at a time. bind fills the whole
 * seat from a ChatRoomData, while setScore, setPortrait, setFrameId and the gift setters update
 * single parts later. Emojis enter pendingEmojis through addEmoji. The handler then dequeues one
 * and showEmoji displays it. When that emoji ends by timer, animation stop or load failure,
 * MSG_CHECK_QUEUE is posted to fetch the next. Attaching to a window restarts the queue check, and
 * detaching drops every pending message and hides the emoji view.
 */
package chat.meme.inke.live.youtube.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.image.drawee.NoopAnimationListenerAlt;
import app.audience.guide.HeadPicGuide;
import app.rtc.RtcManager;
import app.util2.DisplayUtil;
import app.util2.UiUtil;

import chat.meme.inke.emoji.database.EmojiPoolManager;
import chat.meme.inke.emoji.database.FrameItem;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.live.ui.PartyPortraitView;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import com.facebook.drawee.controller.BaseControllerListener;

public class YoutubeGuestView extends FrameLayout {

    /**
     * These fields are filled by the generated binding when initView calls ButterKnife.bind, and
     * the binding's unbind sets them back to null, which is why some methods check them for null.
     */
    @BindView(R.id.youtube_party_voice_anim_view)
    View animView;
    @BindView(R.id.youtube_party_host_portrait_view)
    PartyPortraitView portraitView;
    @BindView(R.id.youtube_party_mute_background_view)
    MeMeDraweeView muteBgView;
    @BindView(R.id.youtube_party_mute_icon_view)
    ImageView muteIconView;
    @BindView(R.id.youtube_party_score_container)
    LinearLayout scoreLayout;
    @BindView(R.id.youtube_party_score_view)
    TextView scoreView;
    @BindView(R.id.youtube_party_host_label_view)
    TextView hostLabelView;
    @BindView(R.id.youtube_party_nick_view)
    TextView nickView;
    @BindView(R.id.youtube_party_gift_icon_view)
    ImageView giftIconView;

    @BindView(R.id.youtube_party_emoji_view)
    MeMeDraweeView emojiView;
    @BindView(R.id.youtube_party_head_pic_point)
    View headPicPoint;

    @BindView(R.id.youtube_party_frame_view)
    MeMeDraweeView frameView;

    /**
     * Held while MSG_DEQUEUE removes the head of pendingEmojis and shows it.
     */
    private final ReentrantLock queueLock = new ReentrantLock();
    /**
     * FIFO of emoji URLs waiting to be shown; items leave only from index 0. It is created in
     * initView and, if still null, in addEmoji.
     */
    private List<String> pendingEmojis;

    /**
     * Handler message codes: check whether the next emoji can play, take the next one, and end the
     * current one.
     */
    private final int MSG_CHECK_QUEUE = 0x1000;
    private final int MSG_DEQUEUE = 0x1001;
    private final int MSG_HIDE_EMOJI = 0x1002;

    /**
     * Kept from the last bind so setPortrait can redraw the portrait with the same gender.
     */
    private int guestGender;


    /**
     * Built with no Looper argument, so it runs on the thread that creates the view, normally the
     * main thread, which lets it touch the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_QUEUE:
                    // Collapses repeated check requests, since addEmoji, the hide timer, a failed
                    // load and the animation listener can each post one.
                    removeMessages(MSG_CHECK_QUEUE);
                    if (emojiView == null) return;
                    // An empty queue means nothing is left, so the view is hidden. A visible emoji
                    // view means one is still playing; its end posts another check, so this one
                    // just returns.
                    if (pendingEmojis.isEmpty()) {
                        emojiView.setVisibility(View.GONE);
                    } else if (emojiView.getVisibility() == View.VISIBLE) {
                        return;
                    } else {
                        sendEmptyMessage(MSG_DEQUEUE);
                    }
                    break;
                // Only posted by MSG_CHECK_QUEUE after it saw a non-empty queue and a hidden emoji
                // view, so remove(0) has an item to take.
                case MSG_DEQUEUE:
                    try {
                        queueLock.lock();
                        String emoji = pendingEmojis.remove(0);
                        showEmoji(emoji);
                    } finally {
                        queueLock.unlock();
                    }
                    break;
                case MSG_HIDE_EMOJI:
                    // Drops any other hide timer still queued, then frees the view and asks for
                    // the next emoji.
                    removeMessages(MSG_HIDE_EMOJI);
                    emojiView.setVisibility(View.GONE);
                    sendEmptyMessage(MSG_CHECK_QUEUE);
                    break;
            }
        }
    };

    /**
     * Ends animated webp emojis: stopping the drawable fires onAnimationStop, which hides the view
     * and posts the next queue check, the same exit the timer path takes through MSG_HIDE_EMOJI.
     */
    private NoopAnimationListenerAlt animationListener = new NoopAnimationListenerAlt() {


        @Override
        public void onAnimationRepeat(AnimatedDrawable2 drawable) {
            super.onAnimationRepeat(drawable);
            // A loop count of 0 is stopped at its first repeat, so such an emoji plays one pass
            // before it is hidden; other counts are left to the drawable.
            if (drawable.getLoopCount() == 0) {
                // hide emoji
                drawable.stop();
            }
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {
            super.onAnimationStop(drawable);
            // The field is null once the binding is cleared.
            if (emojiView == null) return;
            emojiView.setVisibility(View.GONE);
            handler.sendEmptyMessage(MSG_CHECK_QUEUE);
        }
    };

    public YoutubeGuestView(@NonNull Context context) {
        super(context);
        initView();
    }

    public YoutubeGuestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Below 1000 the value goes through CommonUtils.formatLong; from 1000 up it is shown in
     * thousands with one decimal. Example: 12345 gives 12 + 345/1000 = 12.345, printed as "12.3K".
     * The decimal separator follows the default locale used by String.format.
     */
    private String formatCount(long count) {
        if (count < 1000) {
            return CommonUtils.formatLong(count);
        } else {
            return String.format("%.1f",
                    (double) (count / 1000 + count % 1000F / 1000F)) + "K";
        }
    }

    /**
     * Muting shows the dark overlay and icon and hides the voice animation. If the muted uid
     * equals UserManager.getUid(), the local RTC audio stream is muted too. Unmuting only hides
     * the overlay and icon and leaves the RTC stream and animView as they are.
     */
    private void updateMute(boolean isMute, long currentUid) {
        if (isMute) {
            muteBgView.setVisibility(VISIBLE);
            muteIconView.setVisibility(VISIBLE);
            animView.setVisibility(GONE);
            ImageLoader.with(muteBgView).loadResource(R.color.black_60);

            if (currentUid == UserManager.getUid()) {
                // mute rtc audio
                IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
                // With no current engine there is no stream to mute, so the step is skipped.
                if (rtcEngine != null) {
                    rtcEngine.muteLocalAudioStream(true, null);
                }
            }
        } else {
            muteBgView.setVisibility(GONE);
            muteIconView.setVisibility(GONE);
        }
    }

    private void initView() {
        // Inflates straight into this view (attachToRoot true) before binding, since ButterKnife
        // looks the ids up in this view's tree.
        LayoutInflater.from(getContext()).inflate(R.layout.view_party_youtube_people, this, true);
        ButterKnife.bind(this);
        pendingEmojis = new ArrayList<>();
    }

    /**
     * A ".webp" URL that decodes as animated ends through animationListener. Any other emoji,
     * including a still webp, is hidden after 2000 ms by MSG_HIDE_EMOJI. A failed webp load hides
     * the view and re-checks the queue.
     */
    private void showEmoji(String emoji) {
        // Made visible before loading so that MSG_CHECK_QUEUE sees a visible view and doesn't
        // dequeue another emoji while this one loads.
        emojiView.setVisibility(VISIBLE);
        ImageLoader imageLoader = ImageLoader.with(emojiView);
        if (emoji.endsWith(".webp")) {
            imageLoader.listener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // A null animatable means a still image, so it ends on the timer instead.
                    if (animatable != null) {
                        AnimatedDrawable2 drawable2 = (AnimatedDrawable2) animatable;
                        drawable2.setAnimationListener(animationListener);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_EMOJI, 2000);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // Hides the view and re-checks the queue so a broken URL doesn't block later
                    // emojis.
                    super.onFailure(id, throwable);
                    emojiView.setVisibility(GONE);
                    handler.sendEmptyMessage(MSG_CHECK_QUEUE);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    // Unlike onFailure, no queue check is posted here.
                    super.onIntermediateImageFailed(id, throwable);
                    emojiView.setVisibility(GONE);
                }
            });
        }
        imageLoader.load(emoji);
        // Non-webp emojis use the timer here. Animated webp ones end on animation stop.
        if (!emoji.endsWith(".webp")) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_EMOJI, 2000);
        }
    }

    public void addEmoji(String emoji) {
        // Null or empty strings are dropped before they reach the queue.
        if (TextUtils.isEmpty(emoji)) {
            return;
        }
        if (pendingEmojis == null) {
            pendingEmojis = new ArrayList<>();
        }
        pendingEmojis.add(emoji);
        // Each add posts a check; if an emoji is already playing, the check returns and this one
        // waits its turn.
        handler.sendEmptyMessage(MSG_CHECK_QUEUE);
    }

    /**
     * Fills every part of the seat from data; the headPicPoint flag and its anchor view are handed
     * to HeadPicGuide.
     */
    public void bind(boolean isHost, ChatRoomResp.ChatRoomData data, boolean headPicPoint) {
        hostLabelView.setVisibility(isHost ? VISIBLE : GONE);
        HeadPicGuide.Companion.getInstance().showHeadPicPoint(this.headPicPoint,headPicPoint);
        nickView.setText(data.nick);
        scoreView.setText(formatCount(data.ticket));
        // 8dp corner radius, in pixels, for the score background.
        int radius = DisplayUtil.dpToPxWithContext(getContext(), 8);
        // Gender 1 and 2 each pick their own score colour and voice-animation drawable; any other
        // value uses the default pair.
        switch (data.gender) {
            case 1:
                scoreLayout.setBackground(UiUtil.createRoundRectDrawable(getResources().getColor(R.color.color_e638c0ff), radius));
                animView.setBackgroundResource(R.drawable.bg_party_guest_voice_anim_boy);
                break;
            case 2:
                scoreLayout.setBackground(UiUtil.createRoundRectDrawable(getResources().getColor(R.color.color_e5ff42bb), radius));
                animView.setBackgroundResource(R.drawable.bg_party_guest_voice_anim_girl);
                break;
            default:
                scoreLayout.setBackground(UiUtil.createRoundRectDrawable(getResources().getColor(R.color.color_e69d9dc1), radius));
                animView.setBackgroundResource(R.drawable.bg_party_guest_voice_anim_unknow);
                break;
        }
        guestGender = data.gender;
        portraitView.bindPortrait(guestGender, data.portrait);
        updateMute(data.isMute(), data.uid);

        // Same frame rule as setFrameId: a positive id with a known item and a non-empty pic2
        // shows the frame, and anything else hides it.
        if (data.frameId > 0) {
            FrameItem frameItem = EmojiPoolManager.getInstance().getFrameItem(data.frameId);
            if (frameItem != null && !TextUtils.isEmpty(frameItem.getPic2())) {
                ImageLoader.with(frameView).load(frameItem.getPic2());
                frameView.setVisibility(VISIBLE);
            } else {
                frameView.setVisibility(GONE);
            }
        } else {
            frameView.setVisibility(GONE);
        }
    }

    /**
     * Updates only the frame. An id of 0 or below, an unknown id or an item with an empty pic2
     * hides the frame view.
     */
    public void setFrameId(int frameId) {
        if (frameId > 0) {
            FrameItem frameItem = EmojiPoolManager.getInstance().getFrameItem(frameId);
            if (frameItem != null && !TextUtils.isEmpty(frameItem.getPic2())) {
                ImageLoader.with(frameView).load(frameItem.getPic2());
                frameView.setVisibility(VISIBLE);
            } else {
                frameView.setVisibility(GONE);
            }
        } else {
            frameView.setVisibility(GONE);
        }
    }

    /**
     * Uses the gender from the last bind (0 before any bind) and hides the head pic point.
     */
    public void setPortrait(String portrait) {
        if (portraitView == null) return;
        headPicPoint.setVisibility(GONE);
        portraitView.bindPortrait(guestGender, portrait);
    }

    /**
     * Skipped once the binding is cleared.
     */
    public void setScore(long score) {
        if (scoreView == null) return;
        scoreView.setText(formatCount(score));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the queue after re-attach, since detaching removed every pending message while
        // pendingEmojis kept its items.
        handler.sendEmptyMessage(MSG_CHECK_QUEUE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels hide timers and queued dequeues so nothing touches the view while it is
        // detached; the queued emoji URLs stay in the list.
        handler.removeCallbacksAndMessages(null);
        if (emojiView != null) {
            emojiView.setVisibility(View.GONE);
        }
    }

    /**
     * Exposes the voice animation view; updateMute hides it when the seat is muted, and nothing in
     * this class shows it again.
     */
    public View getVoiceAnimView() {
        return animView;
    }

    public void setGiftVisible(boolean show) {
        giftIconView.setVisibility(show ? VISIBLE : GONE);
    }


    public void setGiftIcon(@DrawableRes int gift) {
        giftIconView.setBackgroundResource(gift);
    }
}
