/*
 * Shows the current gold-donate patron's portrait in a live room in place of the room name and
 * viewer count, and animates each incoming patron announcement as a tip card that flies into that
 * portrait. Data comes from onLiveReady, which requests the patron and then the CP user for users
 * past their first seven days, or only the CP user for newer users, and from "goldUserMsg" RTM
 * pushes queued in donateQueue. scheduleShow and scheduleHide share two runnables and alternate
 * the portrait with the name views: about 10 seconds shown, 10 seconds hidden. release() cancels
 * the runnables, subscriptions, animations and queue on leaving the room or releasing resources.
 */
package chat.meme.inke.live.gold_donate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.model.LongBoolPair;
import app.view3.ViewUtils;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.gold_donate.model.GoldDonate;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.profile.pretty.probcard.model.CPInfo;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.PreferenceStore2;

import finder.ViewFinder;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import scheme.SchemeUri;

/**
 * As a FloatLayer, its dismiss() closes only the patron dialog and leaves the portrait and tip
 * views as they are.
 */
public class GoldDonateBizLayer extends BaseRtmBizLayer<GoldDonate> implements View.OnClickListener, FloatLayer {
    @Nullable
    View liveNameView;
    @Nullable
    View userNumberContainer;

    @Nullable
    SimpleDraweeView portraitView;
    @Nullable
    View portraitDecorView;

    @Nullable
    SimpleDraweeView animView;
    /**
     * Null or empty means no patron image: updatePortrait then shows the CP user's portrait if one
     * is valid, and otherwise a default drawable; onClick also routes to the CP user in that case.
     */
    String portraitUrl;

    private Subscription goldDonateSubscription;
    private Runnable showViewsRunnable, hideViewsRunnable;

    @Nullable
    View redPointView; // 点击这里打开金主面板的红点
    @Nullable
    GoldDonate currentDonate; // 当前换成的金主信息
    @Nullable
    private GoldDonateDialog dialog;
    /**
     * The head is the tip currently on screen and stays queued until its fly animation ends, so a
     * size of 1 right after add means no tip was already running.
     */
    ConcurrentLinkedDeque<GoldDonate> donateQueue = new ConcurrentLinkedDeque<>();
    @Nullable
    View tipsView;
    @Nullable
    SimpleDraweeView tipsPortraitView;
    private Runnable tipsTimeoutRunnable, flyRunnable; // tips 5秒后飞向头像, 飞向头像的动画
    @Nullable
    private TextView tipsTextView;
    @Nullable
    private View tipsBorderView, tipsBgView; // 顶部出现的view控制透明度
    boolean clickedGoldDonate; // 是否已经点击过金主面板,后续不在显示点击提示
    private ViewGroup portraitPanel;

    private Subscription cpInfoSubscription; // 请求金主的cp
    private CPInfo.CpUser cpUser; // 金主的cp信息

    /**
     * Animator listeners are cleared before cancelling, so no end callback can schedule a hide or
     * show, or pop the queue, after the room is left; cpUser is left for callers to clear.
     */
    private void release() {
        ViewUtils.setVisibilityAll(View.GONE, portraitView, portraitDecorView, animView, tipsView);
        cancelAnimations(portraitView, portraitDecorView, animView);
        cancelAnimations(liveNameView, userNumberContainer);
        unsubscribeAll(goldDonateSubscription);
        hideTips();
        cancelTipsAnimation();
        removeRunnables(tipsTimeoutRunnable);
        removeRunnables(hideViewsRunnable);
        removeRunnables(showViewsRunnable);
        removeRunnables(flyRunnable);
        unsubscribeAll(cpInfoSubscription);
        donateQueue.clear();
    }

    private void cancelAnimations(View... views) {
        for (View v : views) {
            // cancel() would still deliver onAnimationEnd to the old listener, which here
            // schedules hides or drains the queue, so the listener is detached first.
            if (v != null) v.animate().setListener(null).cancel();
        }
    }

    private void requestCpInfo() {
        // Dropping the previous request means only the latest response can set cpUser.
        unsubscribeAll(cpInfoSubscription);
        cpInfoSubscription = ConfigClient.getInstance().getCpInfo(getUid2(), getStreamId2(), getRoomType()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<CPInfo>() {
            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
            }

            @Override
            public void onResponseSucceed(CPInfo cPInfo) {
                super.onResponseSucceed(cPInfo);
                if (cPInfo != null && isValidCp(cPInfo.cpInfo)) {
                    cpUser = cPInfo.cpInfo;
                    // New users never call requestGoldDonateInfo, so this is the only place their
                    // show cycle starts; for old users it was already scheduled there.
                    if (!isOldUser()) scheduleShow(true);
                }
            }
        });
    }

    private void requestGoldDonateInfo() {
        unsubscribeAll(goldDonateSubscription);
        goldDonateSubscription = ConfigClient.getInstance().getGoldDonateInfo(getUid2(), getStreamId2(), getRoomType()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<GoldDonate>() {
            @Override
            public void onResponseSucceed(GoldDonate goldDonate) {
                super.onResponseSucceed(goldDonate);
                // A null patron leaves earlier state untouched, and no CP request is made.
                if (goldDonate == null) return;
                currentDonate = goldDonate;
                PersonalInfoHandler.setGoldDonateInfo(goldDonate);
                // Re-read on every response so a click saved in an earlier session keeps the red
                // point hidden.
                clickedGoldDonate = PreferenceStore2.getInstance().getBoolean("click_gold_donate", false);
                // Level-one invisible patrons get the default image instead of their own portrait.
                portraitUrl = NobilityUtil.isLevelOne(goldDonate.invisible) ? NobilityUtil.getDefaultImageUrl() : goldDonate.portraitUrl;
                scheduleShow(true);
                requestCpInfo();
            }
        });
    }

    private void hideTips() {
        if (tipsView != null) tipsView.setVisibility(View.GONE);
    }

    private void initTipsViews() {
        if (tipsView == null) tipsView = (View) ViewFinder.getInstance().findView(R.id.include_gold_donate_tips);
        if (tipsView != null) {
            if (tipsPortraitView == null)
                tipsPortraitView = (SimpleDraweeView) tipsView.findViewById(R.id.gold_donate_tips_portrait_iv);
            if (tipsTextView == null) tipsTextView = (TextView) tipsView.findViewById(R.id.gold_donate_tips);
            if (tipsBorderView == null) tipsBorderView = tipsView.findViewById(R.id.gold_donate_border_iv);
            if (tipsBgView == null) tipsBgView = tipsView.findViewById(R.id.gold_donate_tips_bg);
        }
    }

    private void onGoldDonateMessage(GoldDonate goldDonate) {
        // Messages addressed to another anchor's room are dropped.
        if (goldDonate == null || goldDonate.anchorId != getUid2()) return;
        if (goldDonate.goldUserId <= 0) {
            // 冠名下线了
            portraitUrl = null;
            currentDonate = null;
            dismissDialog();
            cancelTipsAnimation();
            if (portraitView != null) ImageLoader.with(portraitView).loadResource(R.drawable.ic_gold_donate_default_52dp);
            donateQueue.clear();
            removeRunnables(tipsTimeoutRunnable);
            hideTips();
            return;
        }
        donateQueue.add(goldDonate);
        currentDonate = goldDonate;
        // Only the first queued message starts the tip sequence; later ones wait until the running
        // tip's fly animation ends and calls showNextTips.
        if (donateQueue.size() == 1) {
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    // The portrait is shown at once, not after 10 seconds, so the tip has a
                    // visible target to fly to.
                    if (portraitView == null || portraitView.getVisibility() == View.GONE) {
                        scheduleShow(false);
                    }
                    cancelTipsAnimation();
                    showNextTips();
                }
            });
        }

        // Invisible level-one patrons are named with a hidden nickname in the chat line, like the
        // tip text.
        String goldUserNick = NobilityUtil.isLevelOne(goldDonate.invisible) ? NobilityUtil.getHiddenNickname(getContext(), 0L) : goldDonate.goldUserNick;
        RTMMessage rTMMessage = new RTMMessage(2, goldUserNick);
        ReactionResMgr.getInstance().applyResourceWithBuilder(rTMMessage, "goldUserMsg", new ReactionResMgr.ContentBuilder() {
            @Override
            public String buildContent(RTMMessage rTMMessage, List<String> list, ReactionResMgr reactionResMgr) {
                StringBuilder sb = new StringBuilder();
                // If the configured resource list has exactly two entries, the configured
                // "patron_message2" string is used; for example ["icon", "patron_message2"] gives
                // " " plus that string. Any other size falls back to the local string. Two entries
                // without that key yield an empty string.
                if (list == null || list.size() != 2) {
                    sb.append(" ").append(GoldDonateBizLayer.this.getString2(R.string.patron_message2));
                } else {
                    for (String next : list) {
                        if (TextUtils.equals(next, "patron_message2")) {
                            sb.append(" ").append(reactionResMgr.getString(next));
                            break;
                        }
                    }
                }
                return sb.toString();
            }
        }, null, "patron_message_button", SchemeUri.SCHEMA_LIVE_ROOM_GOLD_PATRON.getUri());
        rTMMessage.fromUid = goldDonate.goldUserId;
        rTMMessage.fromLevel = goldDonate.level;
        // The patron viewing their own announcement gets no action button.
        if (rTMMessage.fromUid == UserManager.getUid()) rTMMessage.buttonText = null;
        // Fallback when no configured content was produced, so the chat line is never blank.
        if (TextUtils.isEmpty(rTMMessage.configuredChatContent))
            rTMMessage.chatContent = " " + getString2(R.string.patron_message2);
        rTMMessage.setUiCategory("systemUser");
        rTMMessage.action = "goldUserMsg";
        rTMMessage.fromNickName = goldUserNick;
        rTMMessage.invisible = goldDonate.invisible;
        TextRTMManager.getInstance().enqueueMessage(rTMMessage);
    }

    /**
     * Undoes the translation and scale left by the previous fly animation so the next tip starts
     * at its layout position, fully opaque.
     */
    private void resetTipsViews() {
        if (tipsView == null || tipsPortraitView == null) return;
        tipsPortraitView.setTranslationX(0.0f);
        tipsPortraitView.setTranslationY(0.0f);
        tipsPortraitView.setScaleX(1.0f);
        tipsPortraitView.setScaleY(1.0f);
        setViewsAlpha(1.0f, tipsBgView, tipsTextView, tipsBorderView);
        tipsView.setVisibility(View.VISIBLE);
    }

    private void setViewsAlpha(float f, View... views) {
        for (View alpha : views) {
            if (alpha != null) alpha.setAlpha(f);
        }
    }

    private void showGoldDonateDialog() {
        if (isActivityFinished()) return;
        dismissDialog();
        dialog = new GoldDonateDialog();
        // An empty URL makes the dialog show its default drawable; invisible level-one patrons get
        // the default image URL.
        dialog.setPortraitUrl(currentDonate != null ? NobilityUtil.isLevelOne(currentDonate.invisible) ? NobilityUtil.getDefaultImageUrl() : currentDonate.portraitUrl : "");
        try {
            // Showing can throw if the fragment manager's state is already saved; the error is
            // only logged.
            dialog.show(getFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three cases: no patron URL but a valid CP user shows the CP portrait with the CP frame; no
     * URL shows the default drawable; otherwise the URL loads over a placeholder with the patron
     * frame. Nothing is loaded when the decor view is missing.
     */
    private void updatePortrait() {
        if (portraitView == null) return;
        boolean empty = TextUtils.isEmpty(portraitUrl);
        if (portraitDecorView != null) {
            if (isValidCp(cpUser) && empty) {
                portraitDecorView.setBackgroundResource(R.drawable.ic_cp_decor_small);
                ImageLoader.with(portraitView).load(cpUser.portrait);
                return;
            }
            if (empty) {
                ImageLoader.with(portraitView).loadResource(R.drawable.ic_gold_donate_default_52dp);
            } else {
                ImageLoader.with(portraitView).placeholder(R.drawable.ic_gold_donate_default_52dp).load(portraitUrl);
            }
            portraitDecorView.setBackgroundResource(R.drawable.ic_gold_donate_decor_small);
        }
    }

    /**
     * Every non-null view jumps to fromAlpha and animates to toAlpha, but the listener goes only
     * on the first non-null view, so the callback runs once per group; for views (null, A, B) it
     * is attached to A.
     */
    private void animateAlpha(int duration, AnimatorListenerAdapter animatorListenerAdapter, float fromAlpha, float toAlpha, View... views) {
        boolean listenerSet = false;
        for (View view : views) {
            if (view != null) {
                view.setAlpha(fromAlpha);
                ViewPropertyAnimator animate = view.animate();
                if (!listenerSet && animatorListenerAdapter != null) {
                    animate.setListener(animatorListenerAdapter);
                    listenerSet = true;
                }
                animate.alpha(toAlpha).setDuration(duration).start();
            }
        }
    }

    void cancelTipsAnimation() {
        removeRunnables(flyRunnable);
        // The portrait's own animator is not cancelled here, so a fly already in motion still
        // finishes and drains the queue.
        cancelAnimations(tipsBgView, tipsTextView, tipsBorderView);
    }

    void dismissDialog() {
        // Skips when the activity is finishing or no dialog is showing, since dismissing then
        // would do nothing useful.
        if (isActivityFinished() || dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing())
            return;
        dialog.dismissAllowingStateLoss();
    }

    void hideGoldDonateViews() {
        // Without the portrait views, only the name and viewer count are restored.
        if (portraitView == null || portraitDecorView == null || animView == null) {
            ViewUtils.setVisibilityAll(View.VISIBLE, liveNameView, userNumberContainer);
        } else {
            cancelAnimations(portraitView, portraitDecorView, animView);
            fadeWithListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    ViewUtils.setVisibilityAll(View.GONE, portraitView, portraitDecorView, animView);
                }
            }, 1.0f, 0.0f, portraitView, animView, portraitDecorView);
            fade(0.0f, 1.0f, liveNameView, userNumberContainer);
            if (portraitPanel != null) TransitionManager.beginDelayedTransition(portraitPanel);
            // 0 is View.VISIBLE; the delayed transition animates the layout change the visibility
            // swap causes.
            ViewUtils.setVisibilityAll(0, liveNameView, userNumberContainer);
            if (redPointView != null) redPointView.setVisibility(View.GONE);
        }
    }

    /**
     * One runnable is reused and any pending post removed, so at most one hide is ever queued.
     * Running it hides the portrait and queues the next show 10 seconds later, which keeps the
     * cycle going.
     */
    void scheduleHide() {
        if (hideViewsRunnable == null) {
            hideViewsRunnable = new Runnable() {

                @Override
                public void run() {
                    hideGoldDonateViews();
                    scheduleShow(true);
                }
            };
        } else {
            removeRunnables(hideViewsRunnable);
        }
        postDelayed(hideViewsRunnable, 10000L);
    }

    /**
     * Any pending hide is removed too, so a show and a hide are never both queued. With delayed
     * false the show runs on the next loop pass.
     */
    void scheduleShow(boolean delayed) {
        if (showViewsRunnable != null) {
            removeRunnables(showViewsRunnable);
        } else {
            showViewsRunnable = new Runnable() {

                @Override
                public void run() {
                    showGoldDonateViews();
                }
            };
        }
        removeRunnables(hideViewsRunnable);
        postDelayed(showViewsRunnable, delayed ? 10000L : 0L);
    }

    void showNextTips() {
        GoldDonate goldDonate;
        try {
            // peekFirst, not poll: the entry stays until its fly animation removes it.
            goldDonate = donateQueue.peekFirst();
        } catch (Exception e) {
            goldDonate = null;
        }
        // An empty queue ends the sequence and leaves the tip views opaque for the next message.
        if (goldDonate == null) {
            if (tipsView != null) tipsView.setVisibility(View.GONE);
            setViewsAlpha(1.0f, tipsBgView, tipsTextView, tipsBorderView);
            return;
        }
        initTipsViews();
        if (tipsPortraitView != null) {
            String url = getPortraitUrl(goldDonate);
            if (TextUtils.isEmpty(url)) {
                ImageLoader.with(tipsPortraitView).loadResource(R.drawable.ic_gold_donate_default_52dp);
            } else {
                ImageLoader.with(tipsPortraitView).placeholder(R.drawable.ic_gold_donate_default_52dp).load(url);
            }
        }
        if (tipsTextView != null) {
            // Text reads patron_message1, the patron's nickname or hidden nickname, then
            // patron_message2.
            tipsTextView.setText(getString2(R.string.patron_message1) + " " + (NobilityUtil.isLevelOne(goldDonate.invisible) ? NobilityUtil.getHiddenNickname(getContext(), goldDonate.goldUserId) : goldDonate.goldUserNick) + " " + getString2(R.string.patron_message2));
        }
        resetTipsViews();
        if (tipsTimeoutRunnable != null) {
            removeRunnables(tipsTimeoutRunnable);
        }
        // Captured so the timeout flies the tip that was shown, even if currentDonate changes in
        // the meantime.
        final GoldDonate goldDonate2 = goldDonate;
        tipsTimeoutRunnable = new Runnable() {

            @Override
            public void run() {
                flyTipsToPortrait(goldDonate2);
            }
        };
        // The tip stays for 5 seconds before flying into the portrait.
        postDelayed(tipsTimeoutRunnable, 5000L);
    }

    void showGoldDonateViews() {
        // Views are looked up lazily on first show, because they may not exist when onViewReady
        // runs.
        if (portraitView == null) portraitView = (SimpleDraweeView) ViewFinder.getInstance().findView(R.id.gold_donate_portrait);
        if (portraitDecorView == null) portraitDecorView = (View) ViewFinder.getInstance().findView(R.id.gold_donate_portrait_decor);
        if (animView == null) animView = (SimpleDraweeView) ViewFinder.getInstance().findView(R.id.gold_donate_anim);
        if (portraitView == null || portraitDecorView == null || animView == null) {
            Log.w(this.tag, "showGoldDonateViews: view invalids");
        } else {
            portraitView.setOnClickListener(this);
            portraitDecorView.setOnClickListener(this);
            animView.setOnClickListener(this);
            ViewUtils.setVisibilityAll(View.GONE, liveNameView, userNumberContainer);
            cancelAnimations(portraitView, portraitDecorView, animView);
            ImageLoader.with(animView).loadResource(R.drawable.gold_donate_anim);
            // The hide timer starts only after the 500 ms fade-in ends, so the portrait stays for
            // about 10.5 seconds.
            fadeWithListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    scheduleHide();
                }
            }, 0.0f, 1.0f, animView, portraitDecorView, portraitView);
            updatePortrait();
            if (portraitPanel != null) TransitionManager.beginDelayedTransition(portraitPanel);
            ViewUtils.setVisibilityAll(View.VISIBLE, animView, portraitDecorView, portraitView);
            // The red point shows until the user has opened the patron dialog once.
            if (!clickedGoldDonate && redPointView != null) redPointView.setVisibility(View.VISIBLE);
        }
    }

    void flyTipsToPortrait(final GoldDonate goldDonate) {
        if (tipsPortraitView == null || isActivityFinished()) return;
        // The portrait must be visible and laid out before its window position is read below.
        if (portraitView == null || portraitView.getVisibility() != View.VISIBLE)
            showGoldDonateViews();
        // Text, border and background fade out in 200 ms while only the portrait image keeps
        // moving.
        fadeWithDuration(200, 1.0f, 0.0f, tipsBgView, tipsTextView, tipsBorderView);

        // Kept in flyRunnable so cancelTipsAnimation and release can remove it before it runs.
        executeInCached(flyRunnable = new Runnable() {
            @Override
            public void run() {
                View view = portraitView;
                if (view != null) {
                    int[] location = new int[2];
                    int width = view.getWidth();
                    portraitView.getLocationInWindow(location);
                    int portraitX = location[0];
                    int portraitY = location[1];
                    tipsPortraitView.getLocationInWindow(location);
                    // A top-left pivot makes scaling keep the top-left corner fixed, so the
                    // window-position difference alone aligns the two images.
                    tipsPortraitView.setPivotX(0.0f);
                    tipsPortraitView.setPivotY(0.0f);
                    int dx = portraitX - location[0];
                    int dy = portraitY - location[1];
                    // Example: portrait at (40, 100) 52 px wide, tip portrait at (200, 300) 104 px
                    // wide gives dx = -160, dy = -200 and scale = 0.5.
                    float scale = ((float) width) / ((float) tipsPortraitView.getWidth());
                    tipsPortraitView.animate().setListener(new AnimatorListenerAdapter() {
                        private void updatePortraitFor(GoldDonate goldDonate) {
                            portraitUrl = getPortraitUrl(goldDonate);
                            updatePortrait();
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            if (tipsView != null) tipsView.setVisibility(View.GONE);
                            // The queue may have been cleared meanwhile by a patron-offline
                            // message or release().
                            if (donateQueue.isEmpty()) return;
                            // The finished tip is removed before showNextTips so the next entry
                            // becomes the head.
                            GoldDonate pop = donateQueue.removeFirst();
                            showNextTips();
                            updatePortraitFor(pop);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            // Cancels a pending hide and shows the portrait now, so the landing
                            // spot stays visible during the 1-second flight.
                            scheduleShow(false);
                            updatePortraitFor(goldDonate);
                        }
                    }).translationY((float) dy).translationX((float) dx).scaleX(scale).scaleY(scale).setDuration(1000L).start();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gold_donate_portrait_decor || id == R.id.gold_donate_portrait
            ) {
            // Only the portrait and its frame respond. With a valid CP user and no patron image,
            // the CP user's uid is posted on EventBus instead of opening the dialog, and the red
            // point is kept.
            if (isValidCp(cpUser) && TextUtils.isEmpty(portraitUrl)) {
                EventBus.getDefault().post(new LongBoolPair(cpUser.uid));
                return;
            }
            PreferenceStore2.getInstance().putBoolean("click_gold_donate", true);
            clickedGoldDonate = true;
            if (redPointView != null) redPointView.setVisibility(View.GONE);
            showGoldDonateDialog();
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // The name and viewer count are restored first because release() only hides the portrait
        // views.
        ViewUtils.setVisibilityAll(View.VISIBLE, liveNameView, userNumberContainer);
        release();
        cpUser = null;
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        // Old users request the patron, whose response then requests the CP user; new users
        // request only the CP user.
        if (isOldUser()) {
            requestGoldDonateInfo();
        } else {
            requestCpInfo();
        }
    }

    @Override
    public void onReceiveRtmText(String jsonText, String action, int i, long j) {
        super.onReceiveRtmText(jsonText, action, i, j);
        switch (action) {
            case "goldUserMsg":
                // Other actions are ignored; a message that fails to parse is expected to reach
                // onGoldDonateMessage as null and be dropped there.
                onGoldDonateMessage(JsonUtils.fromJsonString(jsonText, GoldDonate.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        release();
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        liveNameView = view.findViewById(R.id.live_name);
        userNumberContainer = view.findViewById(R.id.user_number_container);
        portraitPanel = (ViewGroup) view.findViewById(R.id.portrait_panel);
        // The red point is looked up only inside the portrait panel.
        if (portraitPanel != null) redPointView = portraitPanel.findViewById(R.id.gold_donate_red_point);
    }

    // 非七日内新用户
    private boolean isOldUser() {
        // Missing user info counts as a new user.
        return PersonalInfoHandler.getUserInfo() != null && !PersonalInfoHandler.getUserInfo().isSevenDayInNewUser();
    }

    private boolean isValidCp(CPInfo.CpUser cpUser) {
        // Null CP users, invisible level-one CP users and non-positive uids are all rejected, so
        // they are never shown or clicked through.
        if (cpUser == null || NobilityUtil.isLevelOne(cpUser.invisible) || cpUser.uid <= 0)
            return false;
        return true;
    }

    private void fade(float fromAlpha, float toAlpha, View... views) {
        animateAlpha(500, null, fromAlpha, toAlpha, views);
    }

    private void fadeWithDuration(int duration, float fromAlpha, float toAlpha, View... views) {
        animateAlpha(duration, null, fromAlpha, toAlpha, views);
    }

    private void fadeWithListener(AnimatorListenerAdapter animatorListenerAdapter, float fromAlpha, float toAlpha, View... views) {
        animateAlpha(500, animatorListenerAdapter, fromAlpha, toAlpha, views);
    }

    String getPortraitUrl(GoldDonate goldDonate) {
        // Null gives "", which callers treat as no image and replace with the default drawable.
        if (goldDonate == null) return "";
        return NobilityUtil.isLevelOne(goldDonate.invisible) ? NobilityUtil.getDefaultImageUrl() : goldDonate.portraitUrl;
    }

    @Override
    public void dismiss() {
        dismissDialog();
    }

    protected GoldDonateBizLayer() {
        super(null, 0, null);
    }

    public GoldDonateBizLayer(@NonNull FragmentActivity activity) {
        // "goldUserMsg" is the RTM action handled in onReceiveRtmText.
        super(activity, 0, "goldUserMsg");
    }
}
