/*
 * Shows a fading banner in one of two layouts. The gift layout has the sender's portrait, an
 * optional fan border and a coloured marquee line naming the sender and the gift. The notice
 * layout has an icon and marquee text supplied by the caller. Child views are bound in
 * onFinishInflate, so both show methods need the view to be inflated from XML first. Both layouts
 * fade in over 400 ms through one shared animator; dismiss fades out over 300 ms and then sets
 * GONE. The gift layout keeps its GiftSenderInfo so a tap can post the sender's id on the default
 * EventBus; the notice layout clears it.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import api.GiftSenderInfo;
import app.model.LongBoolPair;
import app.util2.DisplayUtil;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.nobility.NobilityUtil;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

public class GiftSenderInfoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Right padding of the marquee text in both layouts, 10dp in pixels; it stays 0 in the layout
     * editor because the constructor returns before setting it.
     */
    private int rightPadding;
    private final int highlightColor = Color.parseColor("#feebb9");

    private MeMeDraweeView portrait;
    private MeMeDraweeView fansBorder;
    private MarqueeTextView senderInfo;
    private ImageView notifyIcon;

    /**
     * Fade-in from transparent to opaque; its start listener makes the view visible again if an
     * earlier fade-out left it GONE.
     */
    private ValueAnimator inAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    private ValueAnimator outAnimator;    //初始化在构造函数内.
    /**
     * Sender of the gift on screen; showGift sets it, the notice layout clears it, and onClick
     * reads it to decide whether a tap posts an event.
     */
    private GiftSenderInfo giftInfo;

    public GiftSenderInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftSenderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
            }
        });
        inAnimator.setDuration(400);

        outAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd when the fade-out is cancelled. Returning
                // while the fade-in runs keeps a banner that was just shown from being hidden by
                // an older dismiss.
                if (inAnimator.isRunning()) {
                    Log.i("SenderInfoView", "onAnimationEnd(): inAnimator.isRunning()");
                    return;
                }
                setVisibility(GONE);
            }
        });
        outAnimator.setDuration(300);
        setOnClickListener(this);
        if (isInEditMode()) return;
        rightPadding = DisplayUtil.dpToPx(10);
    }

    /**
     * Stops any fade-in first so the two animators do not both drive alpha, then fades out; the
     * fade-out's end listener sets GONE.
     */
    public synchronized void dismiss() {
        if (inAnimator != null) {
            inAnimator.cancel();
        }
        if (outAnimator != null) {
            outAnimator.start();
        }
    }

    public synchronized void showGift(GiftSenderInfo info) {
        if (info == null) {
            return;
        }
        this.giftInfo = info;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Starts fully transparent; the inAnimator call at the end raises alpha from 0 to 1 over
        // 400 ms.
        setAlpha(0f);

        // When NobilityUtil.isLevelOne is true for info.giftNums, the sender is shown hidden: a
        // fixed avatar, the hidden-nickname string in the nobility nickname colour, and the fan
        // border left as it was.
        boolean isInvisibleNoble = NobilityUtil.isLevelOne(info.giftNums);

        if (isInvisibleNoble){
            ImageLoader.with(portrait).loadResource( NobilityUtil.getInvisibleAvatarResId());
        } else {
            // An empty headImg shows the default head at once; a URL is loaded with the default
            // head as placeholder.
            if (TextUtils.isEmpty(info.headImg)) {
                portrait.setImageResource(R.drawable.default_head);
            } else {
                ImageLoader.with(portrait).placeholder(R.drawable.default_head).load(info.headImg);
            }
        }

        // The notice layout hides the portrait and shows the icon, so each gift call switches them
        // back.
        portrait.setVisibility(VISIBLE);
        notifyIcon.setVisibility(GONE);

        String userName;
        SpannableStringBuilder span;
        // end becomes the length of the coloured name, the offset where the gift text starts; for
        // a name "Ann" it is 3.
        int end = 0;
        if (isInvisibleNoble) {
            userName = getContext().getResources().getString(R.string.noble_hidesetting_nickname);
            span = new SpannableStringBuilder(userName);
            end = span.length();
            int colorValue = NobilityUtil.getNicknameColor(getContext());
            span.setSpan(new ForegroundColorSpan(colorValue), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            userName = info.userName;
            span = new SpannableStringBuilder(userName);
            end = span.length();
            span.setSpan(new ForegroundColorSpan(highlightColor), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // With a nodeName the line is name, then the multi_gift3 text built around nodeName, then
        // the gift name; without one it is name, a space, gift_sent and the gift name.
        if (!TextUtils.isEmpty(info.nodeName)) {
            String nodeText = getContext().getString(R.string.multi_gift3, info.nodeName);
            span.append(nodeText);
            // nodeText is appended after the name, so its offsets are shifted by end. Example: with
            // a 3-char name and the nickname at index 4 of nodeText, the span covers 7 to 7 +
            // nickname length. The nickname is coloured only when it is found after the first
            // character.
            int beginPos = nodeText.indexOf(info.nodeName);
            if (beginPos > 0) {
                span.setSpan(new ForegroundColorSpan(0xffffc91a), end + beginPos, end + beginPos + info.nodeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span.append(info.giftName);
            int start = span.length();
            span.setSpan(new ForegroundColorSpan(Color.WHITE), start, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Everything after the name is white: with end 3, the span runs from 3 to the full
            // length.
            span.append(" ").append(getResources().getText(R.string.gift_sent)).append(info.giftName);
            span.setSpan(new ForegroundColorSpan(Color.WHITE), end, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Passes the text as a SpannableString so the colour spans come along, and starts the
        // marquee after 1000 ms.
        senderInfo.startMarqueeWithDelay(SpannableString.valueOf(span), MarqueeTextView.MarqueeMode.Marquee_While_Incomplete_Display, 1000);
        senderInfo.setBackgroundResource(R.drawable.bg_gift_top_tip);
        // The gift layout uses 23dp on the left and the notice layout 43dp; both use rightPadding
        // on the right.
        senderInfo.setPadding(DisplayUtil.dpToPx(23), 0, rightPadding, 0);

        if (!isInvisibleNoble) {//隐身牌子
            if (info.fansBorderInfo != null && info.fansBorderInfo.valid()) {
                // Clearing the old bitmap first keeps the previous sender's border from showing
                // while the new one loads.
                fansBorder.setImageBitmap(null);
                ImageLoader.with(fansBorder, ScalingUtils.ScaleType.FIT_XY).load(info.fansBorderInfo.url2);
                fansBorder.setVisibility(VISIBLE);
            } else {
                fansBorder.setVisibility(GONE);
            }
        }

        inAnimator.start();
    }

    public synchronized void showText(CharSequence text) {
        showTextWithListener(text, null);
    }

    /**
     * showText and this method only fill in defaults: no listener, one marquee pass, and the same
     * marquee mode as the gift layout.
     */
    public synchronized void showTextWithListener(CharSequence text, MarqueeTextView.MarqueeListener marqueeListener) {
        showTextWithOptions(text, marqueeListener, 1, MarqueeTextView.MarqueeMode.Marquee_While_Incomplete_Display);
    }

    public synchronized void showTextWithOptions(CharSequence text, MarqueeTextView.MarqueeListener marqueeListener, int marqueeTextTimes, MarqueeTextView.MarqueeMode mode) {
        // Cancelling a running fade-out fires its end listener, which may set GONE; the fade-in
        // and the visibility check below bring the view back.
        if (outAnimator != null) {
            outAnimator.cancel();
            Log.i("SenderInfoView", "showSendInfo: outAnimator.cancel()");
        }

        // There is no sender now, so taps are ignored.
        giftInfo = null;

        senderInfo.setMarqueeListener(marqueeListener);
        senderInfo.setMarqueeTextTimes(marqueeTextTimes);
        // The notice text starts after 200 ms, sooner than the 1000 ms of the gift layout.
        senderInfo.startMarqueeWithDelay(text, mode, 200);

        inAnimator.start();
        senderInfo.setPadding(DisplayUtil.dpToPx(43), 0, rightPadding, 0);
        senderInfo.setBackgroundResource(R.drawable.bg_gift_top_tip3);
        portrait.setVisibility(GONE);
        fansBorder.setVisibility(GONE);
        notifyIcon.setVisibility(VISIBLE);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Posts a LongBoolPair built from the sender's userId on the default EventBus; in the
        // notice layout giftInfo is null and nothing is posted.
        if(giftInfo != null) {
            LongBoolPair pair = new LongBoolPair(giftInfo.userId);
            EventBus.getDefault().post(pair);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling both animators on detach stops them from changing alpha on a detached view;
        // cancelling the fade-out still runs its end listener.
        if (inAnimator != null) {
            inAnimator.cancel();
        }
        if (outAnimator != null) {
            outAnimator.cancel();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the children into this layout with attachToRoot true and then binds them; every
        // show method depends on these fields.
        LayoutInflater.from(getContext()).inflate(R.layout.gift_sender_info_view, this, true);
        portrait = (MeMeDraweeView) findViewById(R.id.user_portrait);
        fansBorder = (MeMeDraweeView) findViewById(R.id.iv_fans_border);
        senderInfo = (MarqueeTextView) findViewById(R.id.sender_info);
        notifyIcon = (ImageView) findViewById(R.id.icon_notify_iv);


        int maxWidth = 0;    //最大宽度=屏幕宽度-头像宽度
        // Example: a short side of 1080 px at 3 px per dp gives 1080 − 2 × 252 − 159 = 417 px.
        maxWidth = DisplayUtil.getShortSide() - DisplayUtil.dpToPxWithContext(getContext(), 84) * 2;
        maxWidth -= DisplayUtil.dpToPxWithContext(getContext(), 53);

        senderInfo.setMaxWidth(maxWidth);
        senderInfo.setDivider(DisplayUtil.dpToPxWithContext(getContext(), 40));
    }
}
