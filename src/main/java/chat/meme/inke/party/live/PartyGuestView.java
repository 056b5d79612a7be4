/*
 * Renders one party-room seat: a guest's portrait, nickname, score, host badge, mute overlay,
 * avatar frame and a queue of emoji animations. bindGuest fills all of these from a ChatRoomData,
 * while setPortrait, setScore and setFrameById update single parts later. Emoji URLs pass through
 * emojiQueue and a message loop on a Handler bound to the thread that built the view, so only one
 * emoji plays at a time. addEmoji enqueues and asks for a check, a check starts the next emoji
 * only while emojiView is hidden, and every emoji ends by hiding the view and checking again.
 * bindGuest reads the smallMode flag, so setSmallMode has to come first for the compact badge and
 * mute rules to apply.
 */
package chat.meme.inke.party.live;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import com.facebook.drawee.controller.BaseControllerListener;

public class PartyGuestView extends FrameLayout {

    @BindView(R.id.party_live_voice_anim_view)
    View animView;
    @BindView(R.id.party_live_host_portrait_view)
    PartyPortraitView portraitView;
    @BindView(R.id.party_live_mute_background_view)
    MeMeDraweeView muteBgView;
    @BindView(R.id.party_live_mute_icon_view)
    ImageView muteIconView;
    @BindView(R.id.party_live_score_container)
    LinearLayout scoreLayout;
    @BindView(R.id.party_live_score_view)
    TextView scoreView;
    @BindView(R.id.party_live_host_label_view)
    TextView hostLabelView;
    @BindView(R.id.party_live_host_label_out)
    TextView hostLabelViewTop;
    @BindView(R.id.party_live_nick_view)
    TextView nickView;
    @BindView(R.id.party_live_gift_icon_view)
    ImageView giftIconView;
    @BindView(R.id.party_live_emoji_view)
    MeMeDraweeView emojiView;
    @BindView(R.id.head_pic_point)
    View headPicPoint;
    @BindView(R.id.party_live_frame_view)
    MeMeDraweeView frameView;
    @BindView(R.id.party_live_space_view)
    View liveSpaceView;
    @BindView(R.id.party_live_nick_root)
    View nickNameRoot;

    /**
     * Set by setSmallMode; it picks the outer host label and exempts the host from the mute
     * overlay in bindGuest.
     */
    private boolean smallMode;
    /**
     * Kept from the last bindGuest so setPortrait can redraw the portrait with the same gender; it
     * stays 0 until the first bind.
     */
    private int gender;
    /**
     * FIFO of pending emoji URLs: addEmoji appends at the end and MSG_SHOW_NEXT takes index 0.
     */
    private List<String> emojiQueue;
    /**
     * Held around the take-and-show step in MSG_SHOW_NEXT.
     */
    private final ReentrantLock queueLock = new ReentrantLock();
    /**
     * Evaluates to 0x1000, which keeps it distinct from the two codes below.
     */
    private final int MSG_CHECK_QUEUE = 0x100 * 0x10;
    private final int MSG_SHOW_NEXT = 0x1001;
    private final int MSG_HIDE_EMOJI = 0x1002;
    /**
     * The no-arg Handler binds to the Looper of the thread running the constructor, so every
     * message below runs on that thread, in the order sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CHECK_QUEUE) {
                // Drops checks already pending, so a burst of addEmoji calls collapses into one
                // check.
                removeMessages(MSG_CHECK_QUEUE);
                // Guards against a cleared binding, where emojiView has been set to null.
                if(emojiView == null){
                    return;
                }
                // An empty queue with a visible view hides it; with the view already hidden
                // nothing changes.
                if (emojiQueue.isEmpty()) {
                    emojiView.setVisibility(GONE);
                } else {
                    // VISIBLE means an emoji is still playing; its hide step will send the next
                    // check, so this one simply returns.
                    if (emojiView.getVisibility() == VISIBLE){
                        return;
                    }
                    sendEmptyMessage(MSG_SHOW_NEXT);
                }

            } else if (msg.what == MSG_SHOW_NEXT) {
                try {
                    queueLock.lock();
                    // Takes the oldest URL; showEmoji then makes the view visible before any later
                    // check runs.
                    String url = emojiQueue.remove(0);
                    showEmoji(url);
                } finally {
                    queueLock.unlock();
                }

            } else if (msg.what == MSG_HIDE_EMOJI) {
                // Cancels any other pending hide so a single hide runs before the re-check.
                removeMessages(MSG_HIDE_EMOJI);
                emojiView.setVisibility(GONE);
                sendEmptyMessage(MSG_CHECK_QUEUE);

            }
        }
    };

    public PartyGuestView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PartyGuestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Scores below 1000 go to CommonUtils.formatLong; larger ones become thousands with one
     * decimal and a "K" suffix.
     */
    private String formatScore(long ticket) {
        if (ticket < 1000) {
            return CommonUtils.formatLong(ticket);
        } else {
            // Worked example for 1234: 1234 / 1000 is 1 by long division, 1234 % 1000f is 234.0,
            // divided by 1000f is 0.234, so the sum is 1.234 and "%.1f" gives "1.2K". The decimal
            // separator follows the default locale.
            return String.format("%.1f", (ticket / 1000) + (ticket % 1000f) / 1000f) + "K";
        }
    }

    /**
     * Muting shows the dark overlay and mute icon and hides the voice animation; unmuting only
     * hides the overlay and icon and leaves animView and the audio stream as they are.
     */
    private void updateMuteState(boolean mute, long uid) {
        if(mute){
            muteBgView.setVisibility(VISIBLE);
            muteIconView.setVisibility(VISIBLE);
            animView.setVisibility(GONE);
            ImageLoader.with(muteBgView).backgroundColor(R.color.black_60);
            // The local audio stream is muted only when the seat belongs to the signed-in user and
            // an RTC engine is currently active.
            if (uid == UserManager.getUid()){
                IRtc iRtc = RtcManager.getInstance().getCurrentEngine();
                if (iRtc != null) {
                    iRtc.muteLocalAudioStream(true, null);
                }
            }
        }else {
            muteBgView.setVisibility(GONE);
            muteIconView.setVisibility(GONE);
        }

    }

    /**
     * Inflates the seat layout into this view and binds the annotated fields; emojiQueue must
     * exist before the handler runs its first check.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_party_people, this, true);
        ButterKnife.bind(this);
        emojiQueue = new ArrayList<>();
    }

    public View getVoiceAnimView() {
        return animView;
    }

    public void setGiftIconVisible(boolean visible) {
        giftIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setGiftIcon(@DrawableRes int resId) {
        giftIconView.setBackgroundResource(resId);
    }

    /**
     * Called when the view is attached to a window.  At this point it
     * has a Surface and will start drawing.  Note that this function
     * is guaranteed to be called before {@link #onDraw}, however it may be called
     * <em>after</em> {@link #onMeasure} is called.
     *
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the queue after attach, so emojis added while detached, or left over after the
        // detach cleared messages, still get shown.
        handler.sendEmptyMessage(MSG_CHECK_QUEUE);
    }

    /**
     * Makes the view visible before loading, which is what makes later checks wait. ".webp" URLs
     * are hidden when the animation stops, or after 2000 ms if the image is static. Anything else
     * is hidden after a fixed 2000 ms.
     */
    private void showEmoji(String url) {
        // Set before loading so that checks arriving during the load see VISIBLE and wait instead
        // of starting another emoji.
        emojiView.setVisibility(VISIBLE);
        ImageLoader loader = ImageLoader.with(emojiView);
        if (url.endsWith(".webp")) {
            loader.listener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // A null Animatable means a static WebP, which gets the same 2000 ms display
                    // as other formats.
                    if (anim == null) {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_EMOJI, 2000);
                        return;
                    }
                    // Ending is left to animListener: the view is hidden when the animation stops.
                    AnimatedDrawable2 drawable = (AnimatedDrawable2) anim;
                    drawable.setAnimationListener(animListener);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // A failed load hides the view and re-checks right away, so the queue moves on
                    // instead of waiting on a timer.
                    emojiView.setVisibility(GONE);
                    handler.sendEmptyMessage(MSG_CHECK_QUEUE);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                    emojiView.setVisibility(GONE);
                }
            });
        }
        loader.load(url);
        // Non-WebP URLs get no listener and are always hidden 2000 ms after the load starts.
        if (!url.endsWith(".webp")) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_EMOJI, 2000);
        }

    }

    /**
     * Ends an animated WebP emoji by hiding the view and re-checking the queue when its animation
     * stops.
     */
    private NoopAnimationListenerAlt animListener = new NoopAnimationListenerAlt() {
        @Override
        public void onAnimationRepeat(AnimatedDrawable2 drawable) {
            super.onAnimationRepeat(drawable);
            // A loop count of 0 makes the drawable stop at its first repeat, so the emoji plays a
            // single pass and then reaches onAnimationStop.
            if (drawable.getLoopCount() == 0) {
                drawable.stop();
            }
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {
            super.onAnimationStop(drawable);
            if (emojiView == null){
                return;
            }
            emojiView.setVisibility(GONE);
            handler.sendEmptyMessage(MSG_CHECK_QUEUE);
        }
    };

    /**
     * Empty or null URLs are dropped; each other URL is queued even if the same one is already
     * waiting.
     */
    public void addEmoji(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (null == emojiQueue) {
            emojiQueue = new ArrayList<>();
        }
        emojiQueue.add(url);
        handler.sendEmptyMessage(MSG_CHECK_QUEUE);
    }


    /**
     * 绑定用户
     *
     * @param isHost 主持人头像小角标
     * @param data   用户信息
     */
    public void bindGuest(boolean isHost, ChatRoomResp.ChatRoomData data, boolean showPoint) {
        // The inner host label appears only in normal mode; small mode uses hostLabelViewTop
        // instead.
        hostLabelView.setVisibility(isHost && !smallMode ? VISIBLE : GONE);
        if (smallMode) {
            hostLabelViewTop.setVisibility(isHost ? VISIBLE : GONE);
        }
        // Whether the head-picture hint dot shows is left to HeadPicGuide, driven by showPoint.
        HeadPicGuide.Companion.getInstance().showHeadPicPoint(headPicPoint, showPoint);
        nickView.setText(data.nick);
        scoreView.setText(formatScore(data.ticket));

        // Gender 1 and 2 each get their own score-pill colour and voice-animation background; any
        // other value falls back to the neutral set that resetBackground also uses.
        int smallRadius = DisplayUtil.dpToPxWithContext(getContext(), 8);
        switch (data.gender) {
            case 1:
                scoreLayout.setBackground(UiUtil.createRoundRectDrawable(getResources().getColor(R.color.color_e638c0ff), smallRadius));
                animView.setBackgroundResource(R.drawable.bg_party_guest_voice_anim_boy);
                break;
            case 2:
                scoreLayout.setBackground(UiUtil.createRoundRectDrawable(getResources().getColor(R.color.color_e5ff42bb), smallRadius));
                animView.setBackgroundResource(R.drawable.bg_party_guest_voice_anim_girl);
                break;
            default:
                scoreLayout.setBackground(UiUtil.createRoundRectDrawable(getResources().getColor(R.color.color_e69d9dc1), smallRadius));
                animView.setBackgroundResource(R.drawable.bg_party_guest_voice_anim_unknow);
                break;
        }
        gender = data.gender;
        portraitView.bindPortrait(data.gender, data.portrait);
        // In small mode the host is never shown as muted, whatever data.isMute() reports.
        if(smallMode){
            updateMuteState(isHost ? false : data.isMute(),data.uid);
        }else {
            updateMuteState(data.isMute(),data.uid);
        }
        // The frame is shown only when frameId is positive and the pool has an item with a
        // non-empty second picture; otherwise it is hidden, so a rebind clears an old frame.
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
     * Restores the neutral score-pill colour and resets the portrait; the null checks cover a view
     * whose bindings have been cleared.
     */
    public void resetBackground() {
        if (null != scoreLayout) {
            int smallRadius = DisplayUtil.dpToPxWithContext(getContext(), 8);
            scoreLayout.setBackground(UiUtil.createRoundRectDrawable(getResources().getColor(R.color.color_e69d9dc1), smallRadius));
        }

        if (null != portraitView) {
            portraitView.reset();
        }
    }

    /**
     * Uses the same show-or-hide rule as the frame step in bindGuest, for updating only the frame.
     */
    public void setFrameById(int frameId) {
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

    public void setPortrait(String portrait) {
        if (null == portraitView) {
            return;
        }
        // Changing the portrait also hides the head-picture hint dot.
        headPicPoint.setVisibility(GONE);
        portraitView.bindPortrait(gender, portrait);
    }

    public void setScore(long score) {
        if (null == scoreView) {
            return;
        }
        scoreView.setText(formatScore(score));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears all pending checks, shows and hides, including a delayed MSG_HIDE_EMOJI.
        handler.removeCallbacksAndMessages(null);
        if (emojiView != null) {
            // Hidden here so the check sent on the next attach sees GONE and can start the next
            // queued emoji.
            emojiView.setVisibility(GONE);
        }
    }

    /**
     * Only true changes anything: it shrinks the child layout params in place, and false leaves
     * earlier sizes as they were.
     */
    public void setSmallMode(boolean smallMode) {
        this.smallMode = smallMode;
        if (smallMode) {
            try {
                // Frame, emoji and spacer use a 44 dp square; portrait, voice animation and mute
                // overlay use a 30 dp square.
                int h = DisplayUtil.dpToPx(44);
                int portraitSize = DisplayUtil.dpToPx(30);
                liveSpaceView.getLayoutParams().width = h;
                liveSpaceView.getLayoutParams().height = h;
                frameView.getLayoutParams().width = h;
                frameView.getLayoutParams().height = h;
                emojiView.getLayoutParams().width = h;
                emojiView.getLayoutParams().height = h;
                portraitView.getLayoutParams().width = portraitSize;
                portraitView.getLayoutParams().height = portraitSize;
                animView.getLayoutParams().width = portraitSize;
                animView.getLayoutParams().height = portraitSize;
                muteBgView.getLayoutParams().width = portraitSize;
                muteBgView.getLayoutParams().height = portraitSize;
                // This cast throws if nickNameRoot's parent does not give it margin params; the
                // catch below then leaves any sizes not yet set unchanged.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) nickNameRoot.getLayoutParams();
                marginLayoutParams.topMargin = DisplayUtil.dpToPx(3);
                marginLayoutParams.width = h;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
