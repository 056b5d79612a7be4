/*
 * Shows level-up gift announcements as a banner, one at a time, fed from a queue. enqueue adds an
 * entry and, when the banner is not visible, posts MSG_SHOW_NEXT; the handler polls the queue, and
 * showGift fills in the avatar and coloured text and fades the view in. Five seconds later
 * MSG_HIDE_CURRENT fades it out, and the end of that fade posts MSG_SHOW_NEXT again. The loop
 * keeps draining the queue until it finds it empty and hides. Visibility doubles as the busy flag
 * that stops enqueue from restarting a cycle that is already running.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import api.GiftSenderInfo;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.nobility.NobilityUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class LevelGiftBroadCastView extends ConstraintLayout {

    private MeMeDraweeView portraitView;
    private MarqueeTextView senderInfoView;

    /**
     * Unbounded queue shared between enqueue callers and the handler; offer never blocks here.
     */
    private LinkedBlockingQueue<GiftSenderInfo> giftQueue = new LinkedBlockingQueue<>();
    private int MSG_SHOW_NEXT = 111;
    private int MSG_CLEAR_ALL = 112;
    private int MSG_HIDE_CURRENT = 113;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * view; every show, hide and fade step runs there in message order.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( msg.what == MSG_SHOW_NEXT) {
                // Drops any pending hide so the 5 s timer restarts for the entry about to be
                // shown.
                handler.removeMessages(MSG_HIDE_CURRENT);
                // With an empty queue, hide() sets GONE and posts MSG_CLEAR_ALL; poll then returns
                // null so showGift does nothing, and the delayed hide posted below is wiped when
                // that clear message runs, which ends the chain.
                if (giftQueue.isEmpty()) {
                    hide();
                }
                GiftSenderInfo info = giftQueue.poll();
                showGift(info);
                sendEmptyMessageDelayed(MSG_HIDE_CURRENT, 5000);

            }else if( msg.what == MSG_HIDE_CURRENT) {
                handler.removeMessages(MSG_HIDE_CURRENT);
                startExitAnimation();
            } else if (msg.what == MSG_CLEAR_ALL) {
                // Removes every pending message, including a delayed MSG_HIDE_CURRENT, so nothing
                // fires on a hidden view.
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    public LevelGiftBroadCastView(Context contex, AttributeSet attributeSet){
        this(contex, attributeSet, 0);
    }


    private synchronized void hide(){
        setVisibility(GONE);
        handler.sendEmptyMessage(MSG_CLEAR_ALL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.sendEmptyMessage(MSG_CLEAR_ALL);
        // Cancels whatever is still queued on the handler once the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    private final int highlightColor = Color.parseColor("#ffedbb");
    /**
     * Fades alpha from 0 to 1; it is built at field initialisation, before the constructor body
     * sets its 400 ms duration.
     */
    private ValueAnimator enterAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    private ValueAnimator exitAnimator;

    public LevelGiftBroadCastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enterAnimator.setDuration(400);
        exitAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains to the next entry, so each finished fade-out triggers another poll of the
                // queue.
                handler.sendEmptyMessage(MSG_SHOW_NEXT);
            }
        });
        exitAnimator.setDuration(300);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_level_gift_broadcast, this, true);
        portraitView = findViewById(R.id.user_portrait);
        senderInfoView = findViewById(R.id.sender_info);
        // Caps the text width at the screen's short side minus 46 dp and 20 dp; for example a 1080
        // px short side at density 3 gives 1080 − 138 − 60 = 882 px.
        senderInfoView.setMaxWidth(DisplayUtil.getShortSide() - DisplayUtil.dpToPxWithContext(getContext(), 46)
                - DisplayUtil.dpToPxWithContext(getContext(), 20));
    }

    private synchronized void startExitAnimation() {
        if (exitAnimator != null) {
            exitAnimator.start();
        }
    }

    private synchronized void showGift(GiftSenderInfo info) {
        if (info == null) {
            return;
        }
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Starts fully transparent so the enter fade begins from nothing, even if an earlier
        // fade-out stopped partway.
        setAlpha(0);
        // When NobilityUtil.isLevelOne accepts info.giftNums, the sender's avatar and name are
        // replaced by the noble placeholders below.
        boolean isNoble = NobilityUtil.isLevelOne(info.giftNums);
        if ( isNoble) {
            //贵族不展示头像
            ImageLoader.with(portraitView).loadResource(NobilityUtil.getInvisibleAvatarResId());
        } else {
            if (TextUtils.isEmpty(info.headImg)) {
                portraitView.setImageResource(R.drawable.default_cover);
            } else {
                ImageLoader.with(portraitView).placeholder(R.drawable.default_cover).load(info.headImg);
            }
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getResources()
                .getString(R.string.upgradegift_Congratulations));

        // Span indices: with a 10-character prefix and the name "Ann", " Ann " covers 10..15 and
        // only that range is coloured; EXCLUSIVE_EXCLUSIVE keeps later appends uncoloured.
        int start = builder.length();
        if (isNoble) {
           builder.append(" ").append(getContext().getResources().getString(R.string.noble_hidesetting_nickname)).append(" ");
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(NobilityUtil.getNicknameColor(getContext())),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(" ").append(info.userName).append(" ");
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(getContext().getResources().getString(R.string.upgradegift_de));
        start = builder.length();
        builder.append(" ").append(info.giftName).append(" ");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(getContext().getResources().getString(R.string.upgradegift_upgrade));
        // The marquee starts after a 1000 ms delay.
        senderInfoView.startMarqueeWithDelay(SpannableString.valueOf(builder), MarqueeTextView.MarqueeMode.Marquee_While_Incomplete_Display, 1000);

        enterAnimator.start();

    }


    public synchronized void enqueue(GiftSenderInfo info) {
        giftQueue.offer(info);

        // A visible banner is mid-cycle and will poll this entry when its current fade-out ends,
        // so no MSG_SHOW_NEXT needs to be posted here.
        if(getVisibility() == VISIBLE) {
            // 当前还在展示动画，队列中获取
            return;
        }

        handler.sendEmptyMessage(MSG_SHOW_NEXT);

    }


}
