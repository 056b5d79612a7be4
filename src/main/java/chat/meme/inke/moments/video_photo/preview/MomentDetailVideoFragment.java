/*
 * Shows one moment's video full screen, with paid lock, like, comment, share and gift controls
 * over a child player fragment. onCreate reads the arguments that buildArguments packs, and
 * onViewCreated binds views, sets the lock state, creates the player and plays the entry fade. The
 * player asks onProgressChanged and isEnablePlay whether it may go past position 5000 while
 * payLocked is set; the pay notice then calls PayMomentPresenter, whose success callback clears
 * the lock. Like and comment changes go out as EventBus events, and this fragment receives them
 * too between onCreateView and onDestroyView. Back, a long enough drag and the back button shrink
 * the player toward originPosition, then finish the activity with the playback position.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.gift.item.GiftItemEntry;
import app.tourist.TouristManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.activity.WrapperCallback;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.sender.TransData;
import chat.meme.inke.gift.show.GiftPendingQueue;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.comments.CommentsPanel;
import chat.meme.inke.moments.gift.gift_dock.SimpleGiftDockFragment;
import chat.meme.inke.moments.model.BuyMomentPhotoResponse;
import chat.meme.inke.moments.model.SetLikeParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.video_photo.presenter.PayMomentInterface;
import chat.meme.inke.moments.video_photo.presenter.PayMomentPresenter;
import chat.meme.inke.moments.view.HeartAnimView;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.utils.share.OnShareDismissListener;
import chat.meme.inke.utils.share.SharePanel;
import chat.meme.inke.video.PlayerFragment;
import chat.meme.inke.view.drag.DragScaleView;
import view.drag.dispatch.DragViewDispatcher;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import api.GiftSendCallbacks;
import api.InkeApi;
import api.VisibleChangeCallbacks;

import app.util2.DisplayUtil;

import logging.Logger2;

import position.PositionInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CommentAddedEvent;
import events.CommentRemovedEvent;
import events.MomentCountEvent;
import events.MomentLikedEvent;
import events.MomentPublishEvent;
import events.MomentUnlikedEvent;

import toast.ToastUtils;

/**
 * 视频预览页
 */
public class MomentDetailVideoFragment extends Fragment
        implements View.OnClickListener, PlayerFragment.OnPlayerEventInterceptor, PayMomentInterface.PayMomentViewCallBack, WrapperCallback, BaseMomentPlayerFragment.OnDoubleTapListener,
        GiftPanelRoot.OnGiftSendListener, GiftPanelRoot.OnWishButtonClickListener, GiftPanelRoot.OnNodeInterceptorListener  {
    /**
     * Video URI string handed to the player; when null, initPlayer creates no player.
     */
    protected String videoPath;
    /**
     * Holds what clone() returned for the argument moment, so like, comment and ticket counts are
     * changed on this object; it stays null if cloning throws.
     */
    private UserMoment moment;
    private PayMomentPresenter payPresenter;
    /**
     * Price from the arguments; zero or less hides the price label and leaves payLocked false.
     */
    private int price;
    /**
     * Playback position the player starts at, read from the arguments.
     */
    private long position;
    /**
     * Set in refreshPriceState when the video has a price and hasPay is false, and cleared only by
     * callBackPaySuccess; while set, playback stops at position 5000.
     */
    private boolean payLocked;
    private boolean hasPay;
    private BaseMomentPlayerFragment playerFragment;
    private View backView;
    private TextView priceText;
    private TextView commentCountText;
    private TextView likeCountText;
    private ImageView likeIcon;
    private View titleBg;
    private SharePanel sharePanel;
    private HeartAnimView heartAnim;
    private CommentsPanel commentsPanel;
    private DragScaleView dragView;
    /**
     * Screen rectangle of the caller's thumbnail; when null there is no entry fade and exit
     * finishes at once without the shrink animation.
     */
    private PositionInfo originPosition;
    private TextView payText;
    private View payNotice;
    private View playerRoot;
    private View giftDockRoot;
    private View shareView;
    private SimpleDraweeView giftButton;
    private View commentView;
    private View giftRoot;
    private GiftPanelRoot giftPanel;
    /**
     * Taken from the activity's ViewModelProvider, so it is the instance shared by fragments of
     * the same activity; the gift button click sets its single target to the moment owner.
     */
    private TargetVm targetVm;

    /**
     * 更新评论数
     */
    private void updateCommentCount(long momentId, long count) {
        // The count only applies to this moment, but MomentPublishEvent is posted for any non-null
        // moment, even when the event's id differs.
        if (moment == null) return;
        if (momentId == moment.getMomentId()) {
            //更新自己数据
            moment.setCommentCount(count);
            refreshCounts();
        }
        //通知其他页更新
        EventBus.getDefault().post(new MomentPublishEvent(moment));
    }

    /**
     * 判断是否可以继续播放
     *
     * @return true 可以继续播放 false 不可以播
     */
    private boolean canContinuePlay() {
        // Playing is allowed when there is no player, when the current position is still below
        // 5000, or when the video is unlocked; only a locked video at 5000 or beyond is refused.
        return null == playerFragment || playerFragment.getCurrentPosition() < 5000L
                || !payLocked;
    }

    /**
     * Called from onControlUiVisibleChanged so the back button follows the player's controls.
     */
    private void setBackVisible(boolean control) {
        if (null == backView) return;
        backView.setVisibility(control ? View.VISIBLE : View.GONE);
    }

    private void setPriceVisible(boolean control) {
        // A price of zero or less keeps the label hidden even when the controls are shown.
        control = control && price > 0;
        if (null == priceText) return;
        priceText.setVisibility(control ? View.VISIBLE : View.GONE);
    }

    private UserTaskPanel userTaskPanel;

    /**
     * Opened from the gift panel's wish button through onWishClick.
     */
    private void showUserTaskPanel() {
        userTaskPanel = UserTaskPanel.newInstance();
        userTaskPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Re-applies immersive mode once the dialog closes, as the comments and share
                // panels also do.
                DisplayUtil.setActivityImmersive(getActivity());
            }
        });
        // Requires an attached activity; getActivity() is dereferenced without a check.
        userTaskPanel.show(getActivity().getSupportFragmentManager(), "user_task_fragment");
    }

    /**
     * 入场动画
     */
    private void animateEnter() {
        // Starts every faded view and the background at zero, hides the player progress, and fades
        // to full over 400 through animateAlpha.
        if (originPosition == null) return;
        setBackgroundAlpha(0);
        playerFragment.setProgressAlpha(0);
        animateAlpha(0, 1);
    }

    /**
     * 出场动画
     */
    private void exitWithAnimation() {
        // Without a source rectangle there is nothing to shrink toward, so the activity finishes
        // at once.
        if (null == originPosition) {
            finishWithResult();
            return;
        }
        // The title background's alpha stands for the fade level of all views, since
        // setBackgroundAlpha sets them together; it is only faded out if not already hidden.
        float currentAlpha = titleBg.getAlpha();
        if (currentAlpha > 0) animateAlpha(currentAlpha, 0);
        playerFragment.setProgressAlpha(0);
        giftDockRoot.setAlpha(0);
        // The video's on-screen height is derived from the screen width and the moment ratio.
        // Example: width 1080, ratio 0.75 gives height 1440; an origin of 270 by 360 gives scaleX
        // and scaleY of 0.25.
        float momentRatio = moment.getRatio();
        float windowWidth = DisplayUtil.getScreenDimension(true);
        float windowHeight = windowWidth / momentRatio;
        float scaleX = originPosition.width / windowWidth;
        float scaleY = originPosition.height / windowHeight;
        float x = playerRoot.getTranslationX();
        float y = playerRoot.getTranslationY();
        // Zero translation means the player was not dragged, so the pivot is moved to the top-left
        // corner and the translation equals the target's top-left.
        if (x == 0 && y == 0) {
            // The video surface starts below the root's top; its scaled offset is subtracted so
            // the video's top, not the root's, lands on origin.y. Example: surface top 240 at
            // scale 0.25 gives 60, so newY is origin.y minus 60.
            float charHeight = playerFragment.getSurfaceTop() * scaleY;
            playerRoot.setPivotY(0);
            playerRoot.setPivotX(0);
            float newX = originPosition.x;
            float newY = originPosition.y - charHeight;
            playerRoot.animate()
                    .translationX(newX)
                    .translationY(newY)
                    .setDuration(400)
                    .scaleX(scaleX)
                    .scaleY(scaleY)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Finishing waits for the shrink to end so the result is sent after
                            // the animation.
                            finishWithResult();
                        }
                    })
                    .start();
        } else {
            // After a drag the pivot is kept, and the video is taken as centred in the root, so
            // charHeight is the gap above the video.
            float charHeight = playerRoot.getHeight() / 2f - windowHeight / 2f;
            // Scaling about pivotX moves the left edge by pivotX times (1 minus scale), so the
            // translation is corrected to put the left edge on origin.x. Example: width 1080,
            // pivot 540, scale 0.25 gives newX of origin.x minus 405, and the left edge then
            // equals origin.x.
            float newX = originPosition.x + playerRoot.getWidth() * scaleX / 2.f - playerRoot.getPivotX();
            float newY = originPosition.y + playerRoot.getHeight() * scaleY / 2.f - playerRoot.getPivotY() - charHeight * scaleY;
            playerRoot.animate()
                    .setDuration(400)
                    .translationX(newX)
                    .translationY(newY)
                    .scaleX(scaleX)
                    .scaleY(scaleY)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            finishWithResult();
                        }
                    })
                    .start();
        }
    }

    private void animateAlpha(float from, float to) {
        // Each frame passes its value to setBackgroundAlpha, which fades the overlay views and the
        // root background together.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(from, to);
        alphaAnim.addUpdateListener(animation -> applyAnimatedAlpha(animation));
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 动画结束时设为最终透明度
                setBackgroundAlpha(to);
            }
        });
        alphaAnim.setDuration(400);
        alphaAnim.start();
    }

    /**
     * 取消赞
     */
    private void unlike() {
        // Asks the server to remove the like; the local state changes only once the call succeeds.
        InkeApi.getInstance().undoLike2(new SetLikeParams(moment.getMomentId()), new SimpleSubscriber<Object>(StreamingApplication.getInstance()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Only acts when the moment is still liked, so a repeated response changes
                // nothing; the like count is not touched here but in the MomentUnlikedEvent
                // handler, which receives the event posted below.
                if (moment.getIsLiked() != 0) {
                    moment.setIsLiked(0);
                    refreshLikeState();
                    EventBus.getDefault().post(new MomentUnlikedEvent(moment.getMomentId()));
                }
            }
        });
    }

    private void refreshLikeState() {
        // Only the value 1 selects the liked icon; any other value shows the unliked one.
        likeIcon.setImageResource(moment.getIsLiked() == 1 ? R.drawable.video_btn_like_s : R.drawable.video_btn_like_n);
        likeCountText.setText(String.valueOf(moment.getLikeCount()));
    }

    /**
     * 刷新礼物按钮图标
     */
    private void refreshGiftButton() {
        if (null == giftButton) return;
        // A skin icon is loaded when skin resources exist, with the default icon as placeholder
        // and on failure; otherwise the default icon is set directly.
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        if (null != skinRes) {
            ImageLoader.with(giftButton)
                    .placeholder(R.drawable.gift_btn_layer)
                    .failureImage(R.drawable.gift_btn_layer)
                    .load(skinRes.getGiftIc());
        } else {
            giftButton.setImageResource(R.drawable.gift_btn_layer);
        }
    }

    private void refreshCounts() {
        refreshLikeState();
        refreshCommentCount();
    }

    private void setBackgroundAlpha(float alpha) {
        // Negative values, which the drag listener produces once the drag passes alphaRange, are
        // clamped to zero; values above one are passed on unchanged.
        if (alpha <= 0) {
            alpha = 0;
        }
        setViewsAlpha(alpha, getAnimatedViews());
        View view = getView();
        if (view != null) {
            // mutate() gives the root its own drawable state, so changing the alpha does not
            // affect other users of the same background; the root must have a background. Example:
            // alpha 0.5 gives drawable alpha 127.
            Drawable wrappedDrawable = view.getBackground().mutate();
            wrappedDrawable.setAlpha((int) (255 * alpha));
        }
    }

    /**
     * 设置视图透明度
     */
    private void setViewsAlpha(float alpha, View... views) {
        for (View view : views) {
            // Entries of getAnimatedViews may be null if a view is missing, so they are skipped.
            if (view == null) continue;
            view.setAlpha(alpha);
        }
    }

    /**
     * Stops both the view's legacy animation and any property animation, so nothing keeps changing
     * the view once it is destroyed.
     */
    private void cancelViewAnimation(View view) {
        if (view == null) return;
        view.clearAnimation();
        ViewPropertyAnimator animator = view.animate();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns off the window transition so the fragment's own entry fade is the only animation
        // seen.
        if (null != getActivity()) getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share panel may start other activities, and their results arrive here, so they are
        // forwarded to it.
        if (sharePanel != null) {
            sharePanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is always consumed: a shown gift panel is closed first, and only a press with no panel
     * shown starts the exit.
     */
    @Override
    public boolean onBackPress() {
        if (isGiftPanelShown()){
            hideGiftPanel();
            return true;
        }
        exitWithAnimation();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_player_back:
                exitWithAnimation();
                break;
            case R.id.moment_player_like:
            case R.id.moment_player_like_tv:
                // Guests are stopped before the like state is read; the current state chooses
                // between like and unlike.
                if(TouristManager.getInstance().blockGuestOperation(getContext()))return;
                if (moment.getIsLiked() == 0) {
                    like();
                } else {
                    unlike();
                }
                break;
            case R.id.moment_player_comment:
            case R.id.moment_player_comment_tv:
                if(TouristManager.getInstance().blockGuestOperation(getContext()))return;
                // A new comments panel is made on each click and handed the same moment object.
                commentsPanel = CommentsPanel.newInstance();
                commentsPanel.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DisplayUtil.setActivityImmersive(getActivity());
                    }
                });
                commentsPanel.setMoment(moment);
                commentsPanel.show(getChildFragmentManager(), "comments_panel");
                break;
            // Sharing has no guest check, unlike the like, comment, pay and gift actions.
            case R.id.moment_player_share:
                sharePanel = SharePanel.newInstanceWithTitle(getString(R.string.gift_offline_share), "",
                        moment.getContent(), moment.getShareUrl(), moment.getVideoCovers());
                sharePanel.show(getChildFragmentManager(), "share_panel");
                sharePanel.setOnDismissListener(new OnShareDismissListener() {
                    @Override
                    public void onDismiss() {
                        DisplayUtil.setActivityImmersive(getActivity());
                    }
                });
                break;
            case R.id.moment_player_pay_notice:
                if(TouristManager.getInstance().blockGuestOperation(getContext()))return;
                // A balance below the price opens the account page instead of paying.
                if(PersonalInfoHandler.getUserInfo().getBalance()< price){
                    if (null != getContext())
                        IntentUtil.openAccountDefault(getContext(),true, 0);
                    return;
                }
                if (!NetworkUtils.isEnabled()) {
                    if(null != getContext()) {
                        new ToastUtils(getContext(), getContext().getResources().getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                    }
                    return;
                }
                // The presenter exists only for locked videos, so an unlocked video makes this
                // click do nothing.
                if (payPresenter == null || moment == null) return;
                if(playerFragment!= null) playerFragment.setLoadingVisible(true);
                // The notice is disabled so a second tap cannot start another payment;
                // callBackPaySuccess enables it again.
                payNotice.setEnabled(false);
                payPresenter.doPayMoment(moment.momentId, moment.getPhotoId(0), moment.getUid(), 0);
                break;
            case R.id.moment_player_gift_btn : {
                if (TouristManager.getInstance().blockGuestOperation(getContext()))return;
                // Three cases: no panel yet creates and shows one, a shown panel is hidden, and a
                // created but hidden panel is shown again.
                if (null == giftPanel){
                    showGiftPanel();
                } else if(isGiftPanelShown()){
                    hideGiftPanel();
                } else {
                    refreshGiftPanel();
                }
                // The gift target is set to the moment owner on every gift button click.
                if (null != targetVm) {
                    targetVm.setSingleTarget(moment.getUid(), null);
                }
                break;
            }
        }
    }

    @Override
    public boolean onControlUiVisibleChanged(boolean visible) {
        // Returns true so the player treats the visibility change as handled, after showing or
        // hiding the back button and price label with the controls.
        setBackVisible(visible);
        setPriceVisible(visible);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written by buildArguments; with no arguments all fields keep their
        // defaults and moment stays null.
        Bundle args = getArguments();
        if (args != null) {
            videoPath = args.getString(VIDEO_PATH);
            price = args.getInt(PRICE_KEY, 0);
            hasPay = args.getBoolean(HAS_PAY);
            position = args.getLong(POSITION_KEY, 0);
            UserMoment tempMoment = args.getParcelable(EXTRA_KEY);
            try {
                // Any exception other than CloneNotSupportedException, such as a missing moment
                // argument, is not caught here.
                moment = (UserMoment) tempMoment.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            originPosition = args.getParcelable(POSITION_EXTRA_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_moment_video_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        cancelViewAnimation(playerRoot);
        for (View animatedView : getAnimatedViews()) {
            cancelViewAnimation(animatedView);
        }
        // Gift dock, node and pending queues are process-wide singletons and are cleared when this
        // view goes away.
        GiftDockManager.getInstance().clearDocks();
        NodeManager.getInstance().reset();
        GiftPendingQueue.getInstance().clearPending();
    }

    @Override
    public boolean OnDoubleTap() {
        like();
        return true;
    }

    @Override
    public boolean isEnablePlay() {
        // The player asks this before playing; see canContinuePlay for the lock rule.
        return canContinuePlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentLikedEvent event) {
        // Handles events from any page, including those posted by this fragment's own like(), so
        // the heart animation and the count increase come from here.
        if (moment == null) return;
        if (event.momentId == moment.getMomentId()) {
            heartAnim.playAnimation();
            moment.setLikeCount(moment.getLikeCount() + 1);
            refreshLikeState();
        }
    }

    @Override
    public boolean onProgressChanged(SeekBar seekBar, long position, long total, boolean fromUser) {
        // Only a locked video at position 5000 or later is intercepted; all other updates fall
        // through to hide the pay notice and let the player handle them.
        if (payLocked && position >= 5000L) {
            // A user drag past the lock is pulled back. Example: playing at 3000, dragging to 8000
            // puts the bar back at 3000; playing at 6000 and dragging to 5500 puts it at 5000.
            if (fromUser) {
                if (playerFragment.getCurrentPosition() < position) {
                    position = playerFragment.getCurrentPosition();
                } else {
                    position = 5000L;
                }
            } else {
                // Playback reaching the lock pauses, hides the controls and shows the pay notice.
                playerFragment.pause();
                playerFragment.hideControls();
                setPayNoticeVisible(true);
            }
            // The bar is set as a percentage of total. Example: 3000 of 60000 gives 5. The
            // animated setProgress exists from API level 24 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress((int) (1.f * position / total * 100), true);
            } else {
                seekBar.setProgress((int) (1.f * position / total * 100));
            }
            // Returning true tells the player the progress update has been handled here.
            return true;
        }
        setPayNoticeVisible(false);
        return false;
    }

    @Override
    public boolean onNodeIntercept() {
        // Always claims gift node handling for this page.
        return true;
    }

    @Override
    public void onSendSuccess(IGiftItem item, int selectCount, int count) {
        Activity activity = getActivity();
        // The moment update is skipped when the activity is gone or finishing.
        if (null != activity && !activity.isFinishing() && null != getContext()) {
            // 送礼物之后增加用户收到的奖励票数
            EventBus.getDefault().post(new GiftItemEntry(item, selectCount, count));

            // Tickets grow by unit price times selected count. Example: price 10 sent 3 times adds
            // 30.
            moment.setTickets(moment.getTickets() + item.getPrice() * selectCount);
            EventBus.getDefault().post(new MomentPublishEvent(moment));
        }
    }

    @Override
    public void onSendSuccess(IGiftItem item, int selectCount, int tickets, TransData data) {
        // Forwards the send result to the shared GiftSendCallbacks helper.
        GiftSendCallbacks.notifyGiftSendEnd(this, item, selectCount, tickets, data);
    }

    /**
     * 隐藏礼物面板
     */
    public void hideGiftPanel() {
        if (null != giftPanel)
            giftPanel.hide();
    }

    @Override
    public void onStart() {
        super.onStart();
        // All window changes are in one try block, so any exception, such as a detached activity,
        // stops the rest of the styling and is only printed.
        try {
            getActivity().getWindow().setNavigationBarColor( Color.WHITE );
            DisplayUtil.setActivityImmersive(getActivity());
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            getActivity().getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            getActivity().getWindow().addFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onWishClick() {
        // Returns true after opening the user task panel.
        showUserTaskPanel();
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be bound before use, refreshPriceState sets payLocked before
        // initPayPresenter reads it, and initPlayer must run before initPayPresenter and
        // animateEnter use the player.
        bindViews(view);
        addGiftDock();
        refreshPriceState();
        initPlayer();
        initPayPresenter();
        refreshCounts();
        animateEnter();

        // Uses the activity as owner, so getActivity() must be non-null when the view is created.
        targetVm = new ViewModelProvider(getActivity()).get(TargetVm.class);

        // 礼物面板显示时，触摸页面先关闭面板
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the gift panel is shown, the first touch on the page only closes it and is
                // consumed.
                if (isGiftPanelShown()){
                    hideGiftPanel();
                    return true;
                }
                return false;
            }
        });
    }

    public boolean isGiftPanelShown(){
        // False both when the panel was never created and when it exists but is hidden.
        return null != giftPanel && giftPanel.isPanelShown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentUnlikedEvent event) {
        if (moment == null) return;
        if (event.momentId == moment.getMomentId()) {
            // The count is not lowered below zero.
            if (moment.getLikeCount() > 0)
                moment.setLikeCount(moment.getLikeCount() - 1);
            refreshLikeState();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAddedEvent event) {
        // The new count is built from this moment's count before the id is checked;
        // updateCommentCount ignores it when the ids differ.
        updateCommentCount(event.momentId, moment.getCommentCount() + 1);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentRemovedEvent event) {
        updateCommentCount(event.momentId, moment.getCommentCount() - 1);
    }

    /**
     * 特定类型刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        // Skin events of other types leave the gift button as it is.
        if (event.type == 5) {
            refreshGiftButton();
        }
    }

    private void setPayNoticeVisible(boolean visible) {
        // Requires bound views; payNotice is dereferenced without a check.
        payNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void refreshCommentCount() {
        commentCountText.setText(String.valueOf(moment.getCommentCount()));
    }

    @NonNull
    private View[] getAnimatedViews() {
        return new View[]{
                titleBg, backView, priceText, likeIcon, likeCountText
                , commentCountText, commentView, shareView, giftButton, payNotice, giftDockRoot
        };
    }

    public void refreshGiftPanel(){
        if (null != giftPanel)
            giftPanel.showPanel();
    }

    @Override
    public void callBackPayError() {
        if (playerFragment != null) playerFragment.setLoadingVisible(false);
    }

    @Override
    public void callBackPaySuccess(BuyMomentPhotoResponse result, int photoId, long tickets) {
        // The notice is enabled again before the result is checked, so a null result still allows
        // another tap while the lock stays in place.
        if (null != payNotice) payNotice.setEnabled(true);

        if (result == null) return;
        if (playerFragment != null) {
            playerFragment.setLoadingVisible(false);
        }
        // Clearing the lock lets canContinuePlay and onProgressChanged pass position 5000, and
        // play() resumes at once.
        payLocked = false;
        if (playerFragment != null) {
            playerFragment.play();
            // Called without a position, after initPayPresenter had marked position 5000.
            playerFragment.setHighlightPositions();
        }
        setPayNoticeVisible(false);
        EventBus.getDefault().post(new MomentCountEvent(true, moment.momentId, photoId));
        // Marks this photo index in the access list with 0 only when the index is within the list.
        if (moment.getAccess() != null && moment.getAccess().size() > photoId) {
            moment.getAccess().set(photoId, 0);
        }
    }

    private void refreshPriceState() {
        // payLocked is only ever set here, so a free video is never locked; a paid one is locked
        // unless hasPay was passed.
        if (price <= 0) {
            priceText.setVisibility(View.GONE);
        } else {
            payLocked = !hasPay;
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(CommonUtils.formatInt(price));
            payText.setText(getString(R.string.video_pay_msg_bb, CommonUtils.formatInt(price)));
        }
    }

    private void finishWithResult() {
        // Returns the current position and path under VIDEO_PREVIEW_RESULT_CODE so the caller can
        // continue from there; playerFragment must exist.
        if (getActivity() != null) {
            Intent i = new Intent();
            long position = playerFragment.getCurrentPosition();
            i.putExtra(POSITION_KEY, position);
            i.putExtra(VIDEO_PATH, videoPath);
            getActivity().setResult(VIDEO_PREVIEW_RESULT_CODE, i);
            getActivity().finishAfterTransition();
            // Turns off the default closing animation, as the shrink animation has already played.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Packs the values under the keys that onCreate reads back.
     */
    public static Bundle buildArguments(String videoPath, int price,
                                        boolean hasPay, long position, UserMoment moment, PositionInfo info) {
        Bundle arguments = new Bundle();
        arguments.putString(VIDEO_PATH, videoPath);
        arguments.putInt(PRICE_KEY, price);
        arguments.putBoolean(HAS_PAY, hasPay);
        arguments.putLong(POSITION_KEY, position);
        arguments.putParcelable(EXTRA_KEY, moment);
        arguments.putParcelable(POSITION_EXTRA_KEY, info);
        return arguments;
    }

    private void addGiftDock() {
        // The dock is bound to this moment id; commitAllowingStateLoss lets the transaction go
        // through even after state is saved.
        SimpleGiftDockFragment giftDock = SimpleGiftDockFragment.newInstance(moment.getMomentId(), true);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.moment_gift_dock_root, giftDock, "simiple_gift_dock")
                .commitAllowingStateLoss();
    }

    private void showGiftPanel(){
        // The root is made visible before the panel is attached; afterwards the panel's onVisible
        // callback shows or hides it.
        giftRoot.setVisibility(View.VISIBLE);
        // Created only once; later gift button clicks hide or show this same panel.
        giftPanel = GiftPanelRoot.newOfflineInstance(2, moment.getMomentId(), moment.getUid());
        giftPanel.setGiftSendListener(this);
        giftPanel.setWishButtonClickListener(this);
        giftPanel.setNodeInterceptorListener(this);
        giftPanel.setForceVisible(true);
        giftPanel.setBackgroundColor(0xdc000000);
        giftPanel.setTopBackgroundColor(0xdc000000);
        giftPanel.setVisibleChangeListener(new GiftPanelRoot.OnVisibleChangeListener() {
            @Override
            public void onVisibleByInput(boolean visible, boolean pan) {
                // Visibility and panel position changes are passed on through the shared
                // VisibleChangeCallbacks helper.
                VisibleChangeCallbacks.notifyVisibleChanged(this, visible, pan);
            }

            @Override
            public void onPanelTopLinePosition(int[] rangePos) {
                VisibleChangeCallbacks.notifyVisibleIds(this, rangePos);
            }

            @Override
            public void onVisible(boolean visible) {
                giftRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.gift_panel_placeholder, giftPanel)
                .commitAllowingStateLoss();
    }

    /**
     * 初始化播放器相关
     */
    private void initPlayer() {
        // Without a path no player is created; later calls on playerFragment assume it exists.
        if (videoPath == null) return;
        playerFragment = (BaseMomentPlayerFragment) PlayerFragment.newInstanceAtPosition(getContext(),
                BaseMomentPlayerFragment.class, Uri.parse(videoPath), position);
        // The fragment receives progress and playback checks as interceptor and double taps as
        // listener.
        playerFragment.setEventInterceptor(this);
        playerFragment.setDoubleTapListener(this);
        playerFragment.setAspectRatio(moment.getRatio());
        // The origin rectangle and cover are given to the player along with the moment's aspect
        // ratio.
        playerFragment.setCoverRect(originPosition);
        playerFragment.setCoverUrl(moment.getVideoCovers());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.moment_player_root, playerFragment)
                .commit();
    }

    private void initPayPresenter() {
        // Only a locked video gets a presenter; the player marks position 5000 on its bar.
        if (payLocked) {
            payPresenter = new PayMomentPresenter();
            payPresenter.setViewCallBack(this);
            playerFragment.setHighlightPositions(5000L);
        }
    }

    private void bindViews(@NonNull View view) {
        playerRoot = view.findViewById(R.id.moment_player_root);
        titleBg = view.findViewById(R.id.moment_player_title_bg);
        backView = view.findViewById(R.id.moment_player_back);
        try {
            // The back button's top margin is set to the status bar height, since onStart makes
            // the status bar translucent over the page; any cast or lookup error is only printed.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backView.getLayoutParams();
            layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceText = (TextView) view.findViewById(R.id.moment_player_price_tv);
        payText = (TextView) view.findViewById(R.id.moment_player_pay_tv);
        payNotice = view.findViewById(R.id.moment_player_pay_notice);
        commentView = view.findViewById(R.id.moment_player_comment);
        likeIcon = (ImageView) view.findViewById(R.id.moment_player_like);
        likeCountText = (TextView) view.findViewById(R.id.moment_player_like_tv);
        commentCountText = (TextView) view.findViewById(R.id.moment_player_comment_tv);
        shareView = view.findViewById(R.id.moment_player_share);
        giftButton = (SimpleDraweeView) view.findViewById(R.id.moment_player_gift_btn);
        heartAnim = (HeartAnimView) view.findViewById(R.id.moment_player_like_animation_View);
        dragView = (DragScaleView) view.findViewById(R.id.moment_player_drag_view);
        giftDockRoot = view.findViewById(R.id.moment_gift_dock_root);
        giftRoot = view.findViewById(R.id.moment_gift_root);
        // A tap on the area outside the gift panel closes the panel when it is shown.
        view.findViewById(R.id.moment_gift_out_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGiftPanelShown())
                    hideGiftPanel();
            }
        });

        //礼物按钮监听
        giftButton.setOnClickListener(this);

        shareView.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        commentView.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        payNotice.setOnClickListener(this);
        backView.setOnClickListener(this);

        // 类型 1、2 的动态不显示分享和点赞
        boolean isAnonymousMoment = moment.getType() == 1 || moment.getType() == 2;
        shareView.setVisibility(isAnonymousMoment ? View.GONE : View.VISIBLE);
        likeIcon.setVisibility(isAnonymousMoment ? View.GONE : View.VISIBLE);
        likeCountText.setVisibility(isAnonymousMoment ? View.GONE : View.VISIBLE);

        dragView.setOnMoveListener(new DragScaleView.OnMoveListener() {
            // State kept between callbacks of one drag: scale is read on each finish, halfScreen
            // and alphaRange are set when a drag starts.
            float scale;
            float halfScreen;
            float alphaRange;

            @Override
            public void onPreMove(View view, float rawX, float rawY) {
                // scale starts from the player's current scale, so a drag with no move finishes on
                // that value.
                scale = playerRoot.getScaleY();
                float screenHeight = DisplayUtil.getScreenDimension(false);
                halfScreen = screenHeight / 2.f;
                alphaRange = screenHeight / 10.f;
            }

            @Override
            public void onMove(View view, float x, float y, float xi, float yi) {
                playerRoot.setTranslationX(xi);
                playerRoot.setTranslationY(yi);

                yi = Math.abs(yi);
                // Scale shrinks with vertical distance, down to a floor of 0.5. Example: screen
                // height 2000 gives halfScreen 1000 and alphaRange 200; a drag of 100 gives scale
                // 0.9 and alpha 0.5, and a drag of 300 gives scale 0.7 and alpha below zero,
                // clamped to 0.
                scale = 1 - yi / halfScreen;
                if (scale < 0.5f) {
                    scale = 0.5f;
                }
                playerRoot.setScaleY(scale);
                playerRoot.setScaleX(scale);
                setBackgroundAlpha(1 - yi / alphaRange);
                // Progress and gift dock are hidden during the drag; only the progress is restored
                // when the drag is cancelled.
                playerFragment.setProgressAlpha(0);
                giftDockRoot.setAlpha(0);
            }

            @Override
            public void onMoveFinish(View view, float rawX, float rawY) {
                // A scale of 0.85 or less, a vertical drag of 150 or more with halfScreen 1000,
                // dismisses; otherwise the player snaps back to full size and opacity.
                if (scale <= 0.85f) {
                    exitWithAnimation();
                } else {
                    playerRoot.setTranslationX(0);
                    playerRoot.setTranslationY(0);
                    playerRoot.setScaleY(1);
                    playerRoot.setScaleX(1);
                    setBackgroundAlpha(1);
                    playerFragment.setProgressAlpha(1);
                }
            }

            @Override
            public void onOriginTouchEvent(MotionEvent event, View view, float rawX, float rawY) {
                // Touch events are passed to DragViewDispatcher with this listener.
                DragViewDispatcher.dispatchTouchMove(this, event, view, rawX, rawY);
            }
        });

        // Applies the skin icon once the button exists; skin changes later come through the
        // SkinEvent handler.
        if (null != giftButton) {
            refreshGiftButton();
        }
    }

    private void applyAnimatedAlpha(ValueAnimator valueAnimator) {
        // The animator was built with ofFloat, so the animated value is a Float.
        setBackgroundAlpha((float) valueAnimator.getAnimatedValue());
    }

    /**
     * Keys shared by buildArguments, onCreate and the result intent in finishWithResult.
     */
    private static final String POSITION_KEY = "position_key";
    private static final String PRICE_KEY = "price_key";
    private static final String HAS_PAY = "has_pay";
    private static final String VIDEO_PATH = "video_path";
    private static final String POSITION_EXTRA_KEY = "position_extra_key";
    private static final String EXTRA_KEY = "extra_key";
    /**
     * Result code set by finishWithResult on the activity.
     */
    public static final int VIDEO_PREVIEW_RESULT_CODE = 4;

    private void like() {
        // Asks the server to add the like; the local state changes only when the call succeeds.
        InkeApi.getInstance().like2(new SetLikeParams(moment.getMomentId())
                , new SimpleSubscriber<Object>(StreamingApplication.getInstance()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Uses the fragment context when attached, otherwise the application
                        // instance, to show the moment_donot_exist message.
                        if(null != getContext()) {
                            new ToastUtils(getContext(),getString(R.string.moment_donot_exist)).show();
                        }else if (BaseApplication.getInstance()!=null){
                            new ToastUtils(BaseApplication.getInstance(),BaseApplication.getInstance().getString(R.string.moment_donot_exist)).show();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Only a moment not yet liked is changed; the posted MomentLikedEvent
                        // comes back to onEvent here, which plays the heart and increases the
                        // count.
                        if (moment.getIsLiked() == 0) {
                            moment.setIsLiked(1);
                            refreshLikeState();
                            EventBus.getDefault().post(new MomentLikedEvent(moment.getMomentId()));
                        }
                    }
                });
    }

}
