/*
 * Runs the random PK matching dialog. It shows the user's own profile and requests a random match.
 * When the start response arrives, it counts down the match time and cycles through the returned
 * rival previews. A match event from NewPKManager stops the countdown and shows the opponent.
 * Reaching zero, or a rejection with reason 1, switches to the timeout state with the retry and
 * back views. The PkMatchListener is registered in onViewCreated, removed on timeout and in
 * onDestroyView, and registered again by the retry button. The timeout, cancel and match paths all
 * unsubscribe countdownSubscription.
 */
package chat.meme.inke.pk2.match;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.proto.StartPKResp;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;
import toast.ToastUtils;
import com.facebook.drawee.controller.BaseControllerListener;

public class PKRandomMatchFragment extends BasePkMatchFragment {
    @BindView(R.id.cancel_pk_matching)
    TextView cancelPkView;
    @BindView(R.id.title_content)
    TextView titleContentView;
    /**
     * Retry and back views, made visible together on timeout and hidden while matching; the
     * binding fills the list in this order.
     */
    @BindViews({R.id.pk_again, R.id.back_view})
    List<View> pkTimeOutViews;
    /**
     * Copy of the rivals from the latest start response; the countdown reads it on every tick and
     * cancelAndDismiss empties it.
     */
    private List<StartPKResp.PkRival> pkRivals;
    /**
     * Position in the rival rotation; it is taken modulo the rival count, so it can grow past the
     * list size without going out of range.
     */
    private int rivalIndex;
    /**
     * Animation of the loading image, captured once the image is set; while it is null, retry
     * reloads the image instead of restarting the animation.
     */
    private Animatable loadingAnimation;
    /**
     * Match time in milliseconds: 60000 by default, or the server timeout in seconds times 1000,
     * so it is always a whole number of seconds and the countdown lands exactly on 0.
     */
    private long timeoutMs;
    private PkMatchListener pkMatchListener;
    /**
     * Applies one visibility value to each view in a bound list through ViewCollections.set; the
     * index argument is not used.
     */
    Setter<View, Integer> visibilitySetter = new Setter<View, Integer>() {
        @Override
        public void set(@NonNull View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };
    private Subscription countdownSubscription;

    private void clearRivals() {
        if (pkRivals != null) {
            pkRivals.clear();
        }
    }

    /**
     * Observer for the activity-wide visible flag: closes this dialog when the flag is true while
     * the dialog is on screen, allowing state loss so it also works after state has been saved.
     */
    private void dismissIfVisible(Boolean visible) {
        if (visible && isVisible()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Switches to the timeout state. Removing the listener before cancelPk means a late match
     * event can no longer switch the UI to the versus view; cancelPk then runs the base cancel,
     * stops the countdown again and sets the pk_fail title.
     */
    private void onMatchTimeout() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        cancelPkView.setVisibility(View.GONE);
        ViewCollections.set(pkTimeOutViews, visibilitySetter, View.VISIBLE);
        NewPKManager.getInstance().unregisterCallback(pkMatchListener);
        // The value 1 is written on timeout, and 2 when matching starts or restarts.
        updateGlobalVar(1);
        cancelPk();
    }

    /**
     * Loads the animated loading drawable into pkLoadingDraweeView and keeps its Animatable once
     * the final image is set, so timeout and retry can stop or restart it without reloading.
     */
    private void loadLoadingImage() {
        ImageLoader.with(pkLoadingDraweeView).listener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id, @Nullable ImageInfo info, @Nullable Animatable anim) {
                super.onFinalImageSet(id, info, anim);
                loadingAnimation = anim;
            }
        }).loadResource(R.drawable.new_pk_loading);
    }

    /**
     * Initial matching state, called from onViewCreated: hides the timeout views, fills in the
     * user's own avatar and nickname when profile info exists, then calls startPk(false).
     */
    private void showMatching() {
        cancelPkView.setVisibility(View.VISIBLE);
        ViewCollections.set(pkTimeOutViews, visibilitySetter, View.GONE);
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            ImageLoader.with(mingDraweeView).load(userInfo.getPortraitUrl());
            mineNickNameView.setText(userInfo.getNickName());
        }
        loadLoadingImage();
        titleContentView.setText(R.string.pk_random_matching);
        updateGlobalVar(2);
        startPk(false);
    }

    /**
     * Starts the countdown that drives both the timeout and the rival preview; when the response
     * held no rivals it returns at once and no countdown runs for that response.
     */
    private void startRivalRotation() {
        if (pkRivals == null || pkRivals.size() == 0) {
            return;
        }

        // Resetting the index makes each new countdown start from the first rival.
        rivalIndex = 0;
        // Counts the remaining match time down once per second and previews the next rival on each tick
        countdownSubscription =
                Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(
                                new Func1<Long, Long>() {
                                    @Override
                                    public Long call(Long index) {
                                        // Turns the tick index into remaining milliseconds: with
                                        // timeoutMs 60000, ticks 0, 1, ..., 60 map to 60000,
                                        // 59000, ..., 0.
                                        return timeoutMs - index * 1000L;
                                    }
                                })
                        .take(timeoutMs + 1000, TimeUnit.MILLISECONDS)
                        .subscribe(
                                new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        // The value reaches 0 at tick timeoutMs/1000. The take
                                        // window of timeoutMs plus one second lets that tick
                                        // arrive, so the timeout path runs in place of another
                                        // preview.
                                        if (aLong == 0) {
                                            onMatchTimeout();
                                            return;
                                        }
                                        if (pkRivals == null || pkRivals.size() == 0) {
                                            return;
                                        }
                                        // Cycles through the rivals in order: with three rivals
                                        // the ticks show rival 0, 1, 2, 0, 1 and so on, the first
                                        // one at tick 0.
                                        StartPKResp.PkRival rival =
                                                pkRivals.get(rivalIndex++ % pkRivals.size());
                                        ImageLoader.with(pkUserDraweeView)
                                                .load(rival.portrait);
                                        pkUserNickNameView.setText(rival.nick);
                                        // Resets the avatar to half scale, so pkUserAnimX and
                                        // pkUserAnimY start from the same point on every tick.
                                        pkUserDraweeView.setScaleX(0.5f);
                                        pkUserDraweeView.setScaleY(0.5f);
                                        pkUserAnimX.start();
                                        pkUserAnimY.start();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Errors are only logged, and the dialog stays in its
                                        // current state.
                                        Logger2.error(throwable);
                                    }
                                });
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    protected float getDimAmount() {
        return 0f;
    }

    @OnClick(R.id.cancel_pk_matching)
    void onCancelPkMatchingClick() {
        showCancelConfirm();
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup container,
            @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pk_matching_random, container, false);
    }

    @OnClick(R.id.back_view)
    void onBackClick() {
        // Hands control back to the tab dialog when a listener is set, then closes this dialog.
        if (tabListener != null) {
            tabListener.onShowTabDialog();
        }
        dismissAllowingStateLoss();
    }

    /**
     * NewPkPresenter passes null both for a failed request and for a missing body; null returns
     * early and starts no countdown.
     */
    @Override
    public void onCallBackStartPk(StartPKResp startPkResp) {
        super.onCallBackStartPk(startPkResp);
        if (startPkResp == null) {
            return;
        }
        // Example: timeout 30 gives 30000 ms, a 31-tick countdown from 30000 to 0; a timeout of
        // zero or less keeps the 60-second default.
        timeoutMs = 60 * 1000;
        if (startPkResp.timeout > 0) {
            timeoutMs = startPkResp.timeout * 1000L;
        }
        List<StartPKResp.PkRival> rivals = startPkResp.pkRivals;
        // A fresh list is built, so clearing it later leaves the response's own list untouched.
        pkRivals = new ArrayList<>();
        if (rivals != null && rivals.size() > 0) {
            pkRivals.addAll(rivals);
        }
        startRivalRotation();
    }

    @Override
    public void onDestroyView() {
        // Removing the listener before the base teardown keeps match events from reaching this
        // fragment after its view is destroyed.
        NewPKManager.getInstance().unregisterCallback(pkMatchListener);
        super.onDestroyView();
    }

    /**
     * Retry from the timeout state. It mirrors showMatching, but reuses the captured animation
     * when there is one and registers the listener again, since onMatchTimeout removed it.
     */
    @OnClick(R.id.pk_again)
    void onPKAgainClick() {
        cancelPkView.setVisibility(View.VISIBLE);
        ViewCollections.set(pkTimeOutViews, visibilitySetter, View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.start();
        } else {
            loadLoadingImage();
        }
        titleContentView.setText(R.string.pk_random_matching);
        NewPKManager.getInstance().registerCallbackIfAbsent(pkMatchListener);
        updateGlobalVar(2);
        startPk(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because showMatching and the later steps use the bound views.
        ButterKnife.bind(this, view);
        isFriendMode = false;
        pkMatchListener = new PkMatchListener();
        // Registered before showMatching calls startPk, so a match reported after the request is
        // sent reaches this listener.
        NewPKManager.getInstance().registerCallbackIfAbsent(pkMatchListener);
        startPkUserAnimation(0.5f);
        showMatching();

        // The view model is scoped to the activity, so the flag is shared across that activity;
        // observing with this ties the observer to this fragment's lifecycle.
        new ViewModelProvider(getActivity()).get(GlobalVarViewModel.class)
                .getVisibleFlagData().observe(this, this::dismissIfVisible);
    }

    @Override
    public void cancelAndDismiss() {
        // Empties the rival list before the base cancel, so a tick that still arrives finds no
        // rivals and shows no preview.
        clearRivals();
        super.cancelAndDismiss();
    }

    @Override
    public void cancelPk() {
        super.cancelPk();
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        titleContentView.setText(R.string.pk_fail);
    }

    class PkMatchListener extends NewPKManager.NoOpPKCallback {
        @Override
        public void onPKMatched(PKMatchedModel model) {
            // On a match the countdown stops, so no later tick overwrites the opponent's avatar
            // and name; dismissTask is then posted on the main thread to run 2000 ms later.
            super.onPKMatched(model);
            if (countdownSubscription != null) {
                countdownSubscription.unsubscribe();
            }
            showPkVs();
            ImageLoader.with(pkUserDraweeView)
                    .load(model.oppPortrait);
            pkUserNickNameView.setText(model.oppNick);
            ToastUtils.makeText(getContext(), R.string.live_pkcall_match_connecting).show();
            StreamingApplication.getInstance2()
                    .getAppExecutors()
                    .mainThread()
                    .postDelayed(dismissTask, 2000L);
        }

        @Override
        public void onPKRejected(long pkId, int reason) {
            super.onPKRejected(pkId, reason);
            // Only reason 1 leads to the timeout state; any other reason is left to the inherited
            // callback.
            if (reason == 1) {
                onMatchTimeout();
            }
        }
    }
}
