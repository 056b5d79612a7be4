/*
 * Shows a gift-sending panel in rooms whose type passes isType64. onViewReady creates the observer
 * and gift sender, and onLiveReady attaches that observer to the top activity data. Each change
 * calls requestConfig, which fetches a MonsterConfig on a computation thread, looks up its gift
 * and hands both to refreshVisibility. refreshVisibility finds the panel, wires it through
 * bindViews and hides it while another panel or matching is active. Viewer touches play a moving
 * background and send 1, 9 or 99 gifts, the last two behind a one-time confirm dialog; onLeaveRoom
 * and onReleaseResource both tear this down through resetState.
 */
package chat.meme.inke.live.monster;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;

import app.config.AppState;
import app.scheduler.Schedulers;
import gift.GiftPoolManager;
import rx.Subscription;

import com.fenvonor.meme.common.image.ImageLoader;
import com.facebook.drawee.controller.BaseControllerListener;

import finder.ViewFinder;

public class MonsterBizLayer extends BaseBizLayer {
    private SimpleDraweeView bgView;
    private SimpleDraweeView x9View;
    private SimpleDraweeView x99View;
    private TextView bottomText;
    private View rootView;
    /**
     * Animated drawable loaded from bgUrlMove; playBgAnimation replays it when set, and setting it
     * to null makes the next press load it again.
     */
    private AnimatedDrawable2 moveAnimation;
    private MonsterConfig config;
    private GiftItem gift;
    private GiftSenderFacade giftSender;
    private Subscription configSubscription;
    private ConfirmDialog confirmDialog;
    /**
     * Set when a confirm dialog is shown and cleared only in resetState, so after the first dialog
     * in a room, later 9 and 99 presses send without asking.
     */
    private boolean popupShowing = false;
    /**
     * Created in onViewReady and attached in onLiveReady, so onViewReady must run first;
     * resetState detaches it.
     */
    private Observer<LiveRoomActBean> roomActObserver;

    public MonsterBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onViewReady(@NonNull View root) {
        super.onViewReady(root);
        roomActObserver = this::onRoomActChanged;
        // sendGift does nothing while this is still null.
        giftSender = new GiftSenderFacade(getActivity3(), null, getRoomType());
    }

    @Override
    public void onLiveReady(StreamFeed liveEntry, StreamInfo streamInfo) {
        super.onLiveReady(liveEntry, streamInfo);
        // With no globalVm, no activity data is observed and the panel never loads.
        if (globalVm != null) {
            globalVm.getTopActData().observe(activity, roomActObserver);
        }
    }

    public void onRoomActChanged(final LiveRoomActBean act) {
        // In any other room type the panel is hidden and no config is requested.
        if (!AppState.FlagMatchers.isType64(getRoomType())) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            return;
        }
        if (act == null) {
            return;
        }
        requestConfig(act);
    }

    private void bindViews() {
        // Binding needs the root view and a config with a configMap; otherwise the views keep
        // their earlier state.
        if (rootView == null || config == null || config.configMap == null) {
            return;
        }
        this.bgView = (SimpleDraweeView) rootView.findViewById(R.id.monster_bg);
        this.bottomText = rootView.findViewById(R.id.monster_bottom_tv);
        this.x9View = (SimpleDraweeView) rootView.findViewById(R.id.monster_x9_view);
        this.x99View = (SimpleDraweeView) rootView.findViewById(R.id.monster_x99_view);
        ImageLoader.with(bgView).placeholder(0).load(config.configMap.bgUrl);
        if (moveAnimation != null) {
            moveAnimation.stop();
            moveAnimation = null;
        }
        // Hosts only get masterContent; the touch handlers and the 9 and 99 buttons are wired only
        // for viewers.
        if (isCastActivity()) {
            bottomText.setText(config.configMap.masterContent);
        } else {
            try {
                bottomText.setText(config.configMap.userContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // DOWN plays the moving background, UP sends one gift if the activity is alive, the
            // network is up and a gift is known, and CANCEL restores the static image.
            bgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (bgView == null) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        playBgAnimation();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (getActivity3() == null || getActivity3().isFinishing() || !NetworkUtils.checkNetwork()) {
                            return true;
                        }
                        if (gift == null) {
                            return true;
                        }
                        sendGift(1);
                        // Returns false only after a send reaches sendGift; every other path
                        // consumes the event.
                        return false;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (getActivity3() == null || getActivity3().isFinishing()) {
                            return true;
                        }
                        ImageLoader.with(bgView).placeholder(0).load(config.configMap.bgUrl);
                        if (moveAnimation != null) {
                            moveAnimation.stop();
                            moveAnimation = null;
                        }
                    }
                    return true;
                }
            });
            ImageLoader.with(x9View).load(config.configMap.button9Url);
            ImageLoader.with(x99View).load(config.configMap.button99Url);
            x9View.setVisibility(View.VISIBLE);
            // Same touch flow as the background, but UP first offers a confirm dialog for 9 gifts.
            x9View.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (bgView == null) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        playBgAnimation();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (getActivity3() == null || getActivity3().isFinishing()) {
                            return true;
                        }
                        // Example: the first press shows a dialog with popup9Content and
                        // showConfirmDialog returns true, so nothing is sent until OK; a second
                        // press finds popupShowing already true, gets false and sends 9 at once.
                        if (!showConfirmDialog(9)) {
                            if (!NetworkUtils.checkNetwork()) {
                                return true;
                            }
                            if (gift == null) {
                                return true;
                            }
                            sendGift(9);
                        }
                        return false;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (getActivity3() == null || getActivity3().isFinishing()) {
                            return true;
                        }
                        ImageLoader.with(bgView).placeholder(0).load(config.configMap.bgUrl);
                        if (moveAnimation != null) {
                            moveAnimation.stop();
                            moveAnimation = null;
                        }
                    }
                    return true;
                }
            });
            x99View.setVisibility(View.VISIBLE);
            // Same flow as the 9 button, with count 99 and popup99Content.
            x99View.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (bgView == null) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        playBgAnimation();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (getActivity3() == null || getActivity3().isFinishing()) {
                            return true;
                        }
                        if (!showConfirmDialog(99)) {
                            if (!NetworkUtils.checkNetwork()) {
                                return true;
                            }
                            if (gift == null) {
                                return true;
                            }
                            sendGift(99);
                        }
                        return false;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (getActivity3() == null || getActivity3().isFinishing()) {
                            return true;
                        }
                        ImageLoader.with(bgView).placeholder(0).load(config.configMap.bgUrl);
                        if (moveAnimation != null) {
                            moveAnimation.stop();
                            moveAnimation = null;
                        }
                    }
                    return true;
                }
            });
        }
    }

    private void requestConfig(LiveRoomActBean act) {
        if (act == null) {
            return;
        }
        // Drops any earlier request, so only the latest activity's response is applied.
        unsubscribeAll(configSubscription);
        // Keyed by act.seqId and the current uid; both subscribe and observe run on computation,
        // so the callback runs off the main thread.
        configSubscription = ConfigClient.getInstance().vijayparvInfo(act.seqId, getUid2()).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation()).subscribe(new ResponseSubscriber<MonsterConfig>() {
            @Override
            public void onResponseSucceed(MonsterConfig data) {
                super.onResponseSucceed(data);
                if (data == null || isActivityFinished()) {
                    return;
                }
                // A response without a positive giftId or a configMap is ignored, leaving the
                // previous gift and config in place.
                if (data.giftId <= 0 || data.configMap == null) {
                    return;
                }
                // gift and config are replaced together, and only when the lookup succeeds.
                final GiftItem newGift = GiftPoolManager.getInstance().getGift(data.giftId, false);
                if (newGift == null) {
                    return;
                }
                // The fields and refreshVisibility go through executeInCached rather than running
                // on this computation thread.
                executeInCached(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the task waited to run.
                        if (isActivityFinished()) {
                            return;
                        }
                        gift = newGift;
                        config = data;
                        refreshVisibility();
                    }
                });
            }
        });
    }

    private void sendGift(int count) {
        if (gift == null) {
            return;
        }
        // The balance must cover price times count; for example, a price of 10 and a count of 9
        // need a balance of at least 90.
        if (PersonalInfoHandler.getUserInfo().getBalance() >= gift.getPrice() * count) {
            if (giftSender != null) {
                giftSender.sendGift(false, gift, 1, count, false, "");
            }
        } else {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // With too little balance, the account screen opens instead of a send.
            IntentUtil.startAccount(activity, 5, 0, true);
        }
    }

    private boolean showConfirmDialog(final int count) {
        // A false result tells the caller to send without confirmation.
        if (popupShowing) {
            return false;
        }
        if (activity == null || activity.isFinishing() || config == null || config.configMap == null) {
            return false;
        }
        popupShowing = true;
        try {
            confirmDialog = new ConfirmDialog(activity);
            // Any count other than 99 uses popup9Content.
            confirmDialog.setMessage(count == 99 ? config.configMap.popup99Content : config.configMap.popup9Content);
            confirmDialog.setOkTextRes(R.string.attackans_1);
            confirmDialog.setCancelTextRes(R.string.attackans_2);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOkClick() {
                    sendGift(count);
                }
            });
            confirmDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void refreshVisibility() {
        if (rootView == null) {
            // Looked up once and then cached in the field.
            rootView = ViewFinder.getInstance().findView(R.id.monster_root);
        }
        if (rootView == null) {
            return;
        }
        rootView.setTag(0);
        this.bindViews();
        // Matching mode hides the panel just as another visible activity panel does.
        boolean matching = globalVm.isMatchEnabled();
        View buffView = ViewFinder.getInstance().findView(R.id.buff_time_root, false);
        View tarotView = ViewFinder.getInstance().findView(R.id.tarot_activity, false);
        View raasLeelaView = ViewFinder.getInstance().findView(R.id.krishna_raasleela, false);
        // Hidden while another activity panel is visible or matching is on
        if ((buffView != null && buffView.getVisibility() == View.VISIBLE) || (tarotView != null && tarotView.getVisibility() == View.VISIBLE) || (raasLeelaView != null && raasLeelaView.getVisibility() == View.VISIBLE) || matching) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    void playBgAnimation() {
        if (moveAnimation != null) {
            // A cached animation restarts from frame 1.
            moveAnimation.jumpToFrame(1);
            moveAnimation.start();
        } else {
            // With no cached animation, the first press loads bgUrlMove into bgView, and the
            // listener caches the drawable so later presses only replay it.
            ImageLoader.with(bgView).placeholder(0).listener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (anim instanceof AnimatedDrawable2) {
                        moveAnimation = (AnimatedDrawable2) anim;
                    }
                }
            }).load(config.configMap.bgUrlMove);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        resetState();
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        resetState();
    }

    /**
     * Shared by onLeaveRoom and onReleaseResource; gift and config are kept, but the observer is
     * detached, so activity changes are ignored until onLiveReady observes again.
     */
    private void resetState() {
        popupShowing = false;
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            rootView.setTag(View.GONE);
        }
        // Only a dialog that is still showing is dismissed, and a failing dismiss is logged rather
        // than rethrown.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            try {
                confirmDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (globalVm != null) {
            globalVm.getTopActData().removeObserver(roomActObserver);
        }
        unsubscribeAll(configSubscription);
        // The animation is stopped and cleared, so the next press loads it again.
        if (moveAnimation != null) {
            moveAnimation.stop();
            moveAnimation = null;
        }
    }

}
