/*
 * Shows one global broadcast banner at a time, in a layout inflated from a ViewStub on first use,
 * in two forms: a red-pack notice when the incoming RedPackBroadcast carries redPackMessageData,
 * and a gift or grab-message notice otherwise. onDataPeek fills the views and stores the banner
 * text and click schema as view tags. startAnimation then builds or reuses one AnimatorSet whose
 * parallel animators drive the head, background, marquee and detail control for the given
 * duration. The expand animator's end listener reads the marquee tag and starts scrolling it. The
 * set's end or cancel hides the root, clears running and calls
 * BroadcastCallback.onBroadcastFinish, and finish and click events reach only a callback already
 * set through initCallback.
 */
package chat.meme.inke.live.broadcast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.live.red_pack.model.NettyRedPackMessageData;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.RedPackBroadcast;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.SpanBuilder;

import com.bumptech.glide.Glide;
import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.util2.DisplayUtil;

import gift.GiftPoolManager;

public class NormalGlobalBroadcast extends BaseBroadcast implements BroadcastViewInterface<RedPackBroadcast>, View.OnClickListener {
    @BindView(R.id.head_icon)
    ImageView headIcon;
    /**
     * Colour for the fixed parts of the gift sentence; hint below colours a visible sender
     * nickname.
     */
    @BindColor(R.color.white)
    int white;
    @BindColor(R.color.new_reaction_username_color)
    int hint;

    /**
     * Created lazily on the first startAnimation and kept; after that their targets follow each
     * run and their start delays follow a change of duration.
     */
    ObjectAnimator headScaleXAnimator;
    ObjectAnimator headScaleYAnimator;
    ObjectAnimator headTranslateAnimator;
    ObjectAnimator headAlphaAnimator;
    ObjectAnimator bgExpandAnimator;
    ObjectAnimator bgCollapseAnimator;
    ObjectAnimator detailTranslateAnimator;
    @BindView(R.id.bg_broadcast)
    View bgBroadcast;
    @BindView(R.id.btn_detail)
    TextView btnDetail;

    @BindView(R.id.btn_detail_icon)
    ImageView btnDetailIcon;

    @BindView(R.id.red_pack_head_icon)
    ImageView redPackHeadIcon;

    @BindView(R.id.bg_broadcast_layout)
    View bgBroadcastLayout;

    @BindView(R.id.marquee_textview)
    MarqueeTextView marqueeTextView;
    ObjectAnimator detailAlphaAnimator;
    AnimatorSet animatorSet;
    @BindView(R.id.broadcast_decor_start)
    View mLeftDecor;
    @BindView(R.id.broadcast_decor_end)
    View mRightDecor;
    /**
     * Inflated banner root, null until inflateView succeeds; its tag carries the schema or
     * recipient that the click callback receives with it.
     */
    private View rootView;
    /**
     * Head height in pixels (36 dp) put back when a broadcast has positionC of -1;
     * defaultHeadLeftMargin plays the same role for positionB.
     */
    private int defaultHeadHeight;
    private int defaultHeadLeftMargin = 0;
    /**
     * Marquee left margins in pixels, computed once on the first non-red-pack broadcast: 20 dp
     * beside a visible head, half that without.
     */
    private int textMarginWithHead;
    private int textMarginWithoutHead;
    /**
     * Set to null once inflated, so later calls to inflateView do nothing.
     */
    private ViewStub viewStub;
    /**
     * Current red-pack payload or null; it also picks which view getDetailView returns and which
     * branch the detail fade-in listener follows.
     */
    private NettyRedPackMessageData redPackData;
    /**
     * True from startAnimation until the set ends, is cancelled or reset runs; volatile, so
     * isRunning sees the latest write from any thread.
     */
    private volatile boolean running;
    private BroadcastCallback callback;
    /**
     * Duration in ms of the previous run, 0 before the first; startAnimation compares against it
     * to decide whether the duration-based start delays need updating.
     */
    private long lastDuration;

    public NormalGlobalBroadcast(ViewStub float_layout) {
        this.viewStub = float_layout;
    }

    /**
     * Prints and swallows any exception thrown by the callback, so it cannot escape the animator
     * listener that calls this.
     */
    private void notifyBroadcastFinish() {
        if (callback != null) {
            try {
                callback.onBroadcastFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void inflateView() {
        // Inflates at most once: a stub without a parent has already been inflated, and a layout
        // resource of 0 has nothing to inflate; in both cases rootView keeps its value.
        if (viewStub != null && viewStub.getParent() != null && viewStub.getLayoutResource() != 0) {
            rootView = viewStub.inflate();
            viewStub = null;
            // Fills the annotated view and colour fields from the inflated tree; it must follow
            // inflate and come before any use of those fields.
            ButterKnife.bind(this, rootView);
            defaultHeadHeight = DisplayUtil.dpToPx(36.0F);
            marqueeTextView.setMaxWidth(DisplayUtil.dpToPx(240.0F));
            marqueeTextView.setDivider(DisplayUtil.dpToPx(20.0F));
            marqueeTextView.setSpeed(5);
            marqueeTextView.setStartFromRight(true);
            // The whole banner is the click target, so onClick receives rootView together with its
            // tag.
            rootView.setOnClickListener(this);
        }
    }

    /**
     * Schedules every animator on one timeline of duration ms: head pops in over 0–500 ms,
     * background expands over 500–1500 ms, detail slides and fades in over 700–1500 ms, background
     * collapses from duration-1300 for 500 ms, and the head fades over the last 800 ms. For a 5000
     * ms run the collapse covers 3700–4200 ms and the fade 4200–5000 ms, so the set ends at 5000
     * ms.
     */
    private void startAnimation(long duration, ImageView imageView) {
        running = true;
        long oldDuration = lastDuration;
        // When this differs from the last run, only the two duration-dependent delays need
        // resetting; every other timing is fixed.
        boolean isDurationChange = duration != oldDuration;
        if (headScaleXAnimator == null) {
            // Both scale animators are created together, so checking one covers both.
            headScaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{1.2F, 1});
            headScaleXAnimator.setDuration(500);

            headScaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{1.2F, 1});
            headScaleYAnimator.setDuration(500);
        }
        if (headTranslateAnimator == null) {
            int screenWidth = DisplayUtil.getShortSide();
            // The start offset is half the short screen side minus 30 dp, with 360 dp assumed when
            // the short side is reported as 0; for example, a 1080 px short side at 3 px per dp
            // gives 540 - 90 = 450 px.
            int startValue = (screenWidth == 0 ? DisplayUtil.dpToPx(360.0F) : screenWidth) / 2 - DisplayUtil.dpToPx(30.0F);
            // Four evenly spaced keyframes over 1500 ms: the head holds at the offset until 500
            // ms, reaches half of it (225 px in the example above, by integer division) at 1000 ms
            // and lands at 0 at 1500 ms.
            headTranslateAnimator = ObjectAnimator.ofFloat(imageView, "translationX", new float[]{startValue, startValue, startValue / 2, 0.0F});
            headTranslateAnimator.setDuration(1500);
        }
        if (headAlphaAnimator == null) {
            headAlphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1.0F, 0.0F});
            headAlphaAnimator.setStartDelay(duration - 800);
            headAlphaAnimator.setDuration(800);
        } else if (isDurationChange) {
            headAlphaAnimator.setStartDelay(duration - 800);
        }
        if (bgExpandAnimator == null) {
            bgExpandAnimator = ObjectAnimator.ofFloat(bgBroadcast, "scaleX", new float[]{0.0F, 0.6F, 1.0F});
            bgExpandAnimator.setDuration(1000);
            bgExpandAnimator.setStartDelay(500);
            bgExpandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The outer layout's scale is restored to 1 here because the collapse animator
                    // leaves it at 0 after an earlier run.
                    bgBroadcastLayout.setScaleX(1);
                    bgBroadcastLayout.setVisibility(View.VISIBLE);
                    bgBroadcast.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The tag set by setTextTag or setBroadcastText is the text to scroll; a
                    // SpanBuilder is built only at this point, and a tag of any other type starts
                    // nothing.
                    if (marqueeTextView.getTag() != null) {
                        marqueeTextView.setVisibility(View.VISIBLE);
                        if (marqueeTextView.getTag() instanceof SpanBuilder) {
                            marqueeTextView.startMarqueeWithDelay(((SpanBuilder) marqueeTextView.getTag()).build(), MarqueeTextView.MarqueeMode.Always_Marquee, 500);
                        } else if (marqueeTextView.getTag() instanceof CharSequence) {
                            marqueeTextView.startMarqueeWithDelay((CharSequence) marqueeTextView.getTag(), MarqueeTextView.MarqueeMode.Always_Marquee, 500);
                        }
                    }
                }
            });
        }

        if (bgCollapseAnimator == null) {
            // Collapses the outer layout rather than bgBroadcast, so the text and decor inside it
            // shrink along with it.
            bgCollapseAnimator = ObjectAnimator.ofFloat(bgBroadcastLayout, "scaleX", new float[]{1.0F, 0.0F});
            bgCollapseAnimator.setDuration(500);
            bgCollapseAnimator.setStartDelay((duration - 500 - 800));
            bgCollapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bgBroadcastLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // A pivot 10 dp from the left edge makes the banner shrink toward its left
                    // side.
                    bgBroadcastLayout.setPivotX(DisplayUtil.dpToPx(10.0F) + 0.0F);
                    super.onAnimationStart(animation);
                    // Hiding the text, detail view and decor as the collapse starts keeps them
                    // from showing over the shrinking background.
                    marqueeTextView.setVisibility(View.INVISIBLE);
                    getDetailView().setVisibility(View.INVISIBLE);
                    if (mLeftDecor != null) mLeftDecor.setVisibility(View.GONE);
                    if (mRightDecor != null) mRightDecor.setVisibility(View.GONE);
                }
            });
        } else if (isDurationChange) {
            bgCollapseAnimator.setStartDelay((duration - 500 - 800));
        }
        if (detailAlphaAnimator == null) {
            // Created against whichever detail view was current on the first run; the setTarget
            // calls further down retarget it on every run.
            detailAlphaAnimator = ObjectAnimator.ofFloat(getDetailView(), "alpha", new float[]{0.0F, 1.0F});
            detailAlphaAnimator.setStartDelay(700);
            detailAlphaAnimator.setDuration(800);
            detailAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (redPackData == null) { //非红包
                        // Visibility is decided when the fade-in starts: the text button shows
                        // only if it has text, and the red-pack icon only if a schema exists.
                        if (!TextUtils.isEmpty(btnDetail.getText())) {
                            btnDetail.setVisibility(View.VISIBLE);
                        } else {
                            btnDetail.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(redPackData.schema)) {
                            btnDetailIcon.setVisibility(View.VISIBLE);
                        } else {
                            btnDetailIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        if (detailTranslateAnimator == null) {
            // Slides in from 100 dp left of its resting place, in step with the fade.
            detailTranslateAnimator = ObjectAnimator.ofFloat(getDetailView(), "translationX", new float[]{-DisplayUtil.dpToPx(100.0F), 0.0F});
            detailTranslateAnimator.setStartDelay(700);
            detailTranslateAnimator.setDuration(800);
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // All eight animators play together; their start delays alone produce the order of the
            // show.
            animatorSet.playTogether(new Animator[]{headScaleXAnimator, headScaleYAnimator, headTranslateAnimator, bgExpandAnimator, headAlphaAnimator, bgCollapseAnimator, detailAlphaAnimator, detailTranslateAnimator});
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both end and cancel hide the banner, clear running and report finish, so a
                    // reset also signals the callback.
                    super.onAnimationEnd(animation);
                    rootView.setVisibility(View.GONE);
                    running = false;
                    notifyBroadcastFinish();

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    rootView.setVisibility(View.GONE);
                    running = false;
                    notifyBroadcastFinish();

                }
            });
        }
        // The head and detail views differ between the gift and red-pack forms, so these four are
        // retargeted on every run; the background animators always act on the same views.
        headScaleXAnimator.setTarget(imageView);
        headScaleYAnimator.setTarget(imageView);
        headTranslateAnimator.setTarget(imageView);
        headAlphaAnimator.setTarget(imageView);
        detailAlphaAnimator.setTarget(getDetailView());
        detailTranslateAnimator.setTarget(getDetailView());
        // Recorded after the delays are applied, so the next call compares against this run.
        lastDuration = duration;
        playAnimation();
    }

    private void setTextTag(CharSequence broadcastText, String schema) {
        // The schema goes on the root for the click callback, and the plain text goes on the
        // marquee for the expand listener.
        rootView.setTag(schema);
        marqueeTextView.setTag(broadcastText);
    }

    private void setBroadcastText(@NonNull RedPackBroadcast data) {
        // The root tag gets data.to for the click callback, and the sentence is stored unbuilt as
        // a SpanBuilder on the marquee tag.
        rootView.setTag(data.to);
        GiftItem gift = GiftPoolManager.getInstance().getGiftNoRefresh(data.giftId);
        SpanBuilder txtSpanBuilder = new SpanBuilder();
        txtSpanBuilder.openSpan(new ForegroundColorSpan(white))
                .appendString(StreamingApplication.getLocalizedContext().getString(R.string.act_ceremony_boradcast_to_title))
                .closeSpan();
        // A level-one invisible sender is shown as the hidden nickname in the nobility colour
        // instead of fromNickname.
        if (NobilityUtil.isLevelOne(data.invisible)) {
            int nicknameColor = NobilityUtil.getNicknameColor(BaseApplication.getAppContext());
            String hiddenNickname = StreamingApplication.getLocalizedContext().getString(R.string.noble_hidesetting_nickname);
            txtSpanBuilder.openSpan(new ForegroundColorSpan(nicknameColor))
                    .appendString(hiddenNickname)
                    .appendString(" ")
                    .closeSpan();
        } else {
            txtSpanBuilder.openSpan(new ForegroundColorSpan(hint))
                    .appendString(data.fromNickname).appendString(" ")
                    .closeSpan();
        }
        // flag 1 selects the golden egg sentence with an empty first argument; any other value
        // uses the ceremony sentence with number as the count. A gift missing from the pool is
        // named by the no-name string.
        if (data.flag == 1) {
            txtSpanBuilder.openSpan(new ForegroundColorSpan(white))
                    .appendString(StreamingApplication.getLocalizedContext().getString(R.string.goldenegg_broadcast, "",
                            data.toNickname + "", gift == null ? StreamingApplication.getLocalizedContext().getString(R.string.no_name_gift) : gift.getTitle()))
                    .closeSpan();
        } else {
            txtSpanBuilder.openSpan(new ForegroundColorSpan(white))
                    .appendString(StreamingApplication.getLocalizedContext().getString(R.string.act_ceremony_boradcast_to,
                            data.toNickname, data.number + "",
                            gift == null ? StreamingApplication.getLocalizedContext().getString(R.string.no_name_gift) : gift.getTitle()))
                    .closeSpan();
        }
        marqueeTextView.setTag(txtSpanBuilder);
    }

    /**
     * Resets what an earlier run left behind: the background and text stay hidden until the expand
     * animator shows them, the active head's alpha goes back to 1 after the last fade, and the
     * detail view stays hidden until its fade-in starts.
     */
    private void playAnimation() {
        if (animatorSet != null) {
            bgBroadcast.setVisibility(View.INVISIBLE);
            marqueeTextView.setVisibility(View.INVISIBLE);
            rootView.setVisibility(View.VISIBLE);
            if (redPackData != null) {
                redPackHeadIcon.setAlpha(1.0F);
                btnDetailIcon.setVisibility(View.INVISIBLE);
            } else {
                headIcon.setAlpha(1.0F);
                btnDetail.setVisibility(View.INVISIBLE);
            }
            animatorSet.start();
        }
    }

    /**
     * Entry point for each broadcast: it returns at once if the stub could not be inflated,
     * otherwise it lays out one of the two forms and starts a run whose length comes from a
     * seconds value in the data.
     */
    @Override
    public void onDataPeek(RedPackBroadcast data) {
        inflateView();
        if (rootView == null) {
            return;
        }
        redPackData = data.redPackMessageData;
        String nick = "";
        if (redPackData != null) {//红包
            // In the red-pack form the gift head and text button are hidden; before the run, the
            // detail icon shows only when type is not 0 and a schema exists.
            btnDetail.setText("");
            btnDetail.setVisibility(View.GONE);
            headIcon.setVisibility(View.GONE);
            if (redPackData.type == 0) {
                btnDetailIcon.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(redPackData.schema)) {
                    btnDetailIcon.setVisibility(View.VISIBLE);
                } else {
                    btnDetailIcon.setVisibility(View.GONE);
                }
            }
            bgBroadcast.setBackgroundResource(R.drawable.bg_red_pack_broadcast);
            redPackHeadIcon.setImageResource(R.drawable.icon_live_red_pack_broadcast);
            // Type 0 uses the platform title as the name. Otherwise the sender's nick is used,
            // replaced by a hidden nickname for a level-one invisible sender, and the name stays
            // empty when sender is null.
            if (data.redPackMessageData.type == 0) {
                nick = CommonUtils.localizedTextOrEmpty(redPackData.platformTitle);
            } else if (redPackData.sender != null) {
                nick = redPackData.sender.nick;
                if (NobilityUtil.isLevelOne(redPackData.sender.invisible)) {
                    nick = NobilityUtil.getHiddenNickname(btnDetailIcon.getContext(), redPackData.sender.uid);
                }
            }
            if (mLeftDecor != null) mLeftDecor.setVisibility(View.GONE);
            if (mRightDecor != null) mRightDecor.setVisibility(View.GONE);
            redPackHeadIcon.setVisibility(View.VISIBLE);
            // The text combines the name with canGrabMin, and the schema becomes the root tag.
            setTextTag(BaseApplication.getAppContext().getResources().getString(R.string.room_red_packet_broadcast, nick, data.redPackMessageData.canGrabMin), redPackData.schema);
            // showDuration is in seconds, so 5 becomes a 5000 ms run.
            startAnimation(redPackData.showDuration * 1000L, redPackHeadIcon);
        } else {
            redPackHeadIcon.setVisibility(View.GONE);
            // played decides whether the detail icon is shown.
            btnDetailIcon.setVisibility(data.played ? View.VISIBLE : View.GONE);
            // positionA, unless -1, is used as the background drawable resource.
            if (data.positionA != -1) {
                bgBroadcast.setBackgroundResource(data.positionA);
            } else {
                bgBroadcast.setBackgroundResource(R.drawable.bg_broadcast);
            }

            // positionB and positionC, unless -1, set the head's left margin and height in pixels;
            // -1 puts back the defaults so values from an earlier broadcast do not carry over. The
            // params are edited in place.
            ViewGroup.MarginLayoutParams headIconParams = (ViewGroup.MarginLayoutParams) headIcon.getLayoutParams();
            if (data.positionB != -1) {
                if (headIconParams != null) {
                    headIconParams.leftMargin = data.positionB;
                }
            } else {
                if (headIconParams != null) {
                    if (headIconParams.leftMargin != defaultHeadLeftMargin) {
                        headIconParams.leftMargin = defaultHeadLeftMargin;
                    }
                }
            }

            if (data.positionC != -1) {
                if (headIconParams != null) {
                    headIconParams.height = data.positionC;
                }
            } else {
                if (headIconParams != null) {
                    if (headIconParams.height != defaultHeadHeight) {
                        headIconParams.height = defaultHeadHeight;
                    }
                }
            }

            // Without a grabMessage, the gift sentence is built and the button text follows flag.
            // With one, the message is shown as given, its schema becomes the root tag, and
            // targetTitleKey becomes the button text; an empty button text later hides the button.
            if (TextUtils.isEmpty(data.grabMessage)) {
                setBroadcastText(data);
                if (data.flag == 1) {
                    btnDetail.setText(R.string.goldenegg_broadcast_button);
                } else {
                    btnDetail.setText(R.string.act_ceremony_click);
                }
            } else {
                setTextTag(data.grabMessage, data.schema);
                if (TextUtils.isEmpty(data.targetTitleKey)) {
                    btnDetail.setText("");
                } else {
                    btnDetail.setText(data.targetTitleKey);
                }
            }
            // clicked and consumed control the left and right decor.
            if (mLeftDecor != null) mLeftDecor.setVisibility(data.clicked ? View.VISIBLE : View.GONE);
            if (mRightDecor != null) mRightDecor.setVisibility(data.consumed ? View.VISIBLE : View.GONE);
            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) marqueeTextView.getLayoutParams();
            if (textParams != null) {
                // If dpToPx(20) is 60 px, the margin is 60 px beside a visible head and 30 px
                // without one.
                if (textMarginWithHead == 0) {
                    textMarginWithHead = DisplayUtil.dpToPx(20.0F);
                }
                if (textMarginWithoutHead == 0 && textMarginWithHead != 0) {
                    textMarginWithoutHead = textMarginWithHead / 2;
                }
                textParams.leftMargin = data.visible
                        ? textMarginWithHead
                        : textMarginWithoutHead;
            }
            headIcon.setVisibility(data.visible ? (View.VISIBLE) : (View.GONE));
            // A portrait is loaded only when shown is set, a URL exists and the head is attached
            // to a window; otherwise no load happens and the head keeps its previous image. Load
            // errors are printed, and the run still starts.
            if (data.shown && data.fromPortraitUrl != null) {
                try {
                    if (headIcon.isAttachedToWindow()) {
                        Glide.with(headIcon.getContext()).load(data.fromPortraitUrl).circleCrop().into(headIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A drawableRes of 0 or -1 falls back to the default head.
                headIcon.setImageResource(data.drawableRes == 0 || data.drawableRes == -1 ? R.drawable.ic_broadcast_head : data.drawableRes);
            }
            // playSeconds is in seconds and is scaled to ms like showDuration.
            startAnimation(data.playSeconds * 1000L, headIcon);
        }
    }

    /**
     * Forwards the clicked root view, whose tag holds the schema or recipient, to the callback if
     * one is set.
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onBroadcastClick(v);
        }
    }

    /**
     * Stops a run early; if the set is running, cancelling it reaches the set's cancel listener,
     * which reports finish.
     */
    @Override
    public void reset() {
        running = false;
        if (rootView != null) rootView.setVisibility(View.GONE);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Red-pack runs use the icon and all others use the text button; the detail animators are
     * retargeted to this view on every run.
     */
    public View getDetailView() {
        return redPackData != null ? btnDetailIcon : btnDetail;
    }

    @Override
    public void initCallback(BroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
