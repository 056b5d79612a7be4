/*
 * Runs the tarot activity entry in a live room: a progress bar toward a target, a gift icon that
 * animates on award, and a collapsible list of the top three prize ranks. Data arrives two ways: a
 * progress request issued each time the bottom-activity LiveData changes, and the tarot_lottery
 * and tarot_progress socket commands, which feed the same update methods. The server reply decides
 * whether initActivityView binds and reveals the entry or hideTarot removes it so that a special
 * activity can take its slot. The view's tag records the server's wish, while the enabled flag
 * from event 13 and the match-enabled LiveData decide whether that wish is honoured.
 * initActivityView must run before the update methods, which skip work on unbound views.
 */
package chat.meme.inke.live.operate.coin_divide;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.facebook.fresco.animation.drawable.BaseAnimationListener;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.rtm.RedPackBroadcast;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.image.ImageLoader;

import app.config.AppState;

import app.util2.DisplayUtil;

import finder.ViewFinder;

import com.facebook.drawee.controller.BaseControllerListener;

import app.room.layer.LayerManager;

import rx.android.schedulers.AndroidSchedulers;

import app.live.panel.PanelVisibilityController;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import app.view3.ViewUtils;

import app.scheduler.Schedulers;

public class TarotBizLayer extends BaseNettyBizLayer {

    // The tag of activityView holds View.VISIBLE while the server wants the entry shown, View.GONE otherwise.
    private View activityView;
    private Observer<LiveRoomActBean> activityObserver;
    /**
     * Last value from the bottom-activity LiveData; the entry's click handler reads its target URL
     * and type.
     */
    private LiveRoomActBean activityBean;
    /**
     * Created lazily by dismissActivity or hideTarot and shared by both, so one controller handles
     * showing and hiding the entry.
     */
    private PanelVisibilityController animHelper;

    /**
     * Rank 1 has one avatar slot, while ranks 2 and 3 have two each; users beyond those slots are
     * not shown.
     */
    private SimpleDraweeView userAvatar1;
    private SimpleDraweeView userAvatar2_1;
    private SimpleDraweeView userAvatar2_2;
    private SimpleDraweeView userAvatar3_1;
    private SimpleDraweeView userAvatar3_2;

    private ProgressBar progressBar;
    private TextView progressText;

    private SimpleDraweeView giftIcon;

    private TextView divideValue1;
    private TextView divideValue2;
    private TextView divideValue3;

    private Group userGroup1, userGroup2, userGroup3;

    /**
     * A row is visible only while expanded is true and its hasRank flag says the last award list
     * had an entry at that index.
     */
    private boolean expanded, hasRank1, hasRank2, hasRank3;
    private View rankButtonBg;
    private View rankArrow;

    /**
     * Last value received with event 13; it starts true so the entry can show before any event
     * arrives.
     */
    private boolean enabled = true;
    private OperateVM operateVM;
    private Observer<Boolean> stateObserver;
    /**
     * At most one progress request is kept; it is cancelled before a new request, on leaving the
     * room and on destroy.
     */
    private Subscription progressSubscription;
    /**
     * Highest progress seqId applied so far; updates with a smaller seqId are dropped, an equal
     * one is still applied, and leaving the room resets it to 0.
     */
    private long lastSeqId;

    public TarotBizLayer(@NonNull FragmentActivity activity) {
        // The same two command names are matched in onReceiveNettyText.
        super(activity, Pair.create(-1, "tarot_lottery"),
                Pair.create(-1, "tarot_progress"));
        // Without globalVm no observer is registered, so no progress request is ever triggered
        // from here.
        if (globalVm != null) {
            activityObserver = new Observer<LiveRoomActBean>() {
                @Override
                public void onChanged(LiveRoomActBean liveRoomActBean) {
                    activityBean = liveRoomActBean;
                    // Every emission issues a fresh request; a null emission clears activityBean
                    // and requestProgress returns at once.
                    requestProgress(liveRoomActBean);
                }
            };
            globalVm.getBottomActData().observe(activity, activityObserver);
            stateObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean show) {
                    if (show == null) {
                        return;
                    }
                    if (activityView != null) {
                        Object tag = activityView.getTag();
                        if (tag instanceof Integer) {
                            // Only a tag of VISIBLE (the server wants the entry) can lead to it
                            // being shown; any other Integer tag keeps it hidden, and a
                            // non-Integer tag changes nothing.
                            if (((Integer) tag) == View.VISIBLE) {
                                if (show) {
                                    // Hidden while the value is true, but the tag stays VISIBLE so
                                    // a later false value can bring the entry back through
                                    // dismissActivity.
                                    activityView.setTag(View.VISIBLE);
                                    activityView.setVisibility(View.GONE);
                                } else {
                                    dismissActivity();
                                }
                            } else {
                                activityView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
            globalVm.getMatchEnabledData().observe(activity, stateObserver);
        }
    }

    /**
     * Shows the entry through showOnly when match is not enabled and the event-13 flag allows it;
     * otherwise hides it with the tag kept at VISIBLE so it can be restored later. Callers check
     * that activityView is non-null first.
     */
    private void dismissActivity() {
        if (!globalVm.isMatchEnabled() && enabled) {
            if (animHelper == null) {
                animHelper = new PanelVisibilityController();
            }
            animHelper.showOnly(activityView);
        } else {
            activityView.setTag(View.VISIBLE);
            activityView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isCareEvent(int event) {
        // Event 13 is the only event this layer asks to receive.
        if (13 == event) {
            return true;
        }
        return false;
    }

    @Override
    public void handleEvent(int event, @Nullable Object... args) {
        super.handleEvent(event, args);
        // event 13 carries whether the entry may be shown
        if (event == 13) {
            // The event is ignored unless it carries exactly one Boolean; the flag is stored even
            // before the view is found, so initActivityView respects it later.
            if (args != null && args.length == 1 && args[0] instanceof Boolean) {
                enabled = (boolean) args[0];
                if (activityView == null) {
                    return;
                }
                // Enabling restores the entry only when its tag still says the server wants it;
                // disabling hides it without touching the tag, so that wish survives.
                if (enabled) {
                    Object tag = activityView.getTag();
                    if (tag instanceof Integer) {
                        if (((Integer) tag) == View.VISIBLE) {
                            dismissActivity();
                        } else {
                            activityView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    activityView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onViewReady(@NonNull View root) {
        super.onViewReady(root);
    }

    /**
     * Looks up the rank rows, avatars, amounts and toggle controls inside activityView; any of
     * them may be missing, and each user of these fields checks for null.
     */
    private void bindViews() {
        if (activityView == null) {
            return;
        }
        userGroup1 = activityView.findViewById(R.id.tarot_user_group1);
        userGroup2 = activityView.findViewById(R.id.tarot_user_group2);
        userGroup3 = activityView.findViewById(R.id.tarot_user_group3);

        rankArrow = activityView.findViewById(R.id.tarot_rank_arrow);
        rankButtonBg = activityView.findViewById(R.id.tarot_rank_btn_bg);
        if (rankButtonBg != null) {
            rankButtonBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleRank();
                }
            });
        }
        userAvatar1 = activityView.findViewById(R.id.tarot_user_1);
        userAvatar2_1 = activityView.findViewById(R.id.tarot_user_2_1);
        userAvatar2_2 = activityView.findViewById(R.id.tarot_user_2_2);
        userAvatar3_1 = activityView.findViewById(R.id.tarot_user_3_1);
        userAvatar3_2 = activityView.findViewById(R.id.tarot_user_3_2);
        divideValue1 = activityView.findViewById(R.id.tarot_divide_value_1);
        divideValue2 = activityView.findViewById(R.id.tarot_divide_value_2);
        divideValue3 = activityView.findViewById(R.id.tarot_divide_value_3);
    }

    private void initActivityView() {
        // Only rooms whose type passes isType64 get the entry; in other rooms the views stay
        // unbound.
        if (!AppState.FlagMatchers.isType64(getRoomType())) {
            return;
        }
        // View lookup, listeners and the background are set up once; later calls only reset the
        // tag and run the visibility decision again.
        if (activityView == null) {
            activityView = ViewFinder.getInstance().findView(R.id.tarot_activity);
            if (activityView == null) {
                return;
            }
            activityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the target only when a non-empty URL is present and its type
                    // is URL; any other type does nothing.
                    if (activityBean != null && !TextUtils.isEmpty(activityBean.targetUrl)) {
                        if (activityBean.getTargetType() == GetLiveRoomListEventResponse.ActLinkType.URL) {
                            SchemeRouter.handleUrlOnMain(getActivity3(), activityBean.targetUrl);
                        }
                    }
                }
            });
            View bg = activityView.findViewById(R.id.tarot_user_bg);
            if (bg != null) {
                // A 4dp radius on all four corners of the user background.
                float radius = DisplayUtil.dpToPx(4.0F);
                bg.setBackground(DrawableUtils.createRoundRectDrawable(0xFF002994, radius, radius, radius, radius));
            }
            progressBar = activityView.findViewById(R.id.tarot_pb);
            progressText = activityView.findViewById(R.id.tarot_progress_tv);
            giftIcon = activityView.findViewById(R.id.tarot_gift_iv);
            if (giftIcon != null) {
                // The static gold image is the icon's resting state; playGiftAnimation puts it
                // back after an animation stops.
                ImageLoader.with(giftIcon).placeholder(R.drawable.tarot_gold);
            }
            bindViews();
        }
        if (activityView == null) {
            return;
        }
        // Marks that the server wants the entry shown, then lets dismissActivity apply the enabled
        // and match-enabled checks.
        activityView.setTag(View.VISIBLE);
        dismissActivity();
    }

    /**
     * Loads the animated resource into the gift icon; when that image is an AnimatedDrawable2, its
     * stop callback loads the gold image again. Any other image type gets no listener and stays on
     * the animated resource.
     */
    private void playGiftAnimation() {
        if (giftIcon != null) {
            ImageLoader.with(giftIcon).listener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (anim instanceof AnimatedDrawable2) {
                        ((AnimatedDrawable2) anim).setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                super.onAnimationStop(drawable);
                                if (giftIcon != null) {
                                    ImageLoader.with(giftIcon).placeholder(R.drawable.tarot_gold);
                                }
                            }
                        });
                    }
                }
            }).placeholder(R.drawable.tarot_animation);
        }
    }

    /**
     * Fills up to three rank rows from the list in order: index 0 is rank 1, index 1 is rank 2,
     * index 2 is rank 3, and later entries are ignored.
     */
    private void updateAwardList(List<TarotAwardList> data) {
        // An empty or null list hides all three rows and both toggle controls, whatever the
        // expanded state.
        if (data == null || data.isEmpty()) {
            setRowVisible(userGroup1, hasRank1, false);
            setRowVisible(userGroup2, hasRank2, false);
            setRowVisible(userGroup3, hasRank3, false);
            ViewUtils.setVisibilityAll(View.GONE, rankArrow, rankButtonBg);
            return;
        }
        ViewUtils.setVisibilityAll(View.VISIBLE, rankArrow, rankButtonBg);
        // Flags are cleared first, so a rank the new list lacks, or whose entry is null, stays
        // hidden. For example, two entries where the second has three users fill row 1 and both
        // slots of row 2 with the first two users, and row 3 stays hidden.
        hasRank1 = false;
        hasRank2 = false;
        hasRank3 = false;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            TarotAwardList item = data.get(i);
            if (item == null) {
                continue;
            }
            if (i == 0) {
                // rank 1
                if (item.userInfo != null && item.userInfo.size() > 0) {
                    loadAvatar(userAvatar1, item.userInfo.get(0));
                } else {
                    loadAvatar(userAvatar1, null);
                }
                setAmountText(divideValue1, item.award);
                hasRank1 = true;
            } else if (i == 1) {
                // rank 2
                if (item.userInfo != null && item.userInfo.size() > 0) {
                    loadAvatar(userAvatar2_1, item.userInfo.get(0));
                    // With only one user, the second slot is reset to the default head so an
                    // avatar from an earlier list does not remain.
                    if (item.userInfo.size() == 1) {
                        loadAvatar(userAvatar2_2, null);
                    } else {
                        loadAvatar(userAvatar2_2, item.userInfo.get(1));
                    }
                } else {
                    loadAvatar(userAvatar2_1, null);
                    loadAvatar(userAvatar2_2, null);
                }
                setAmountText(divideValue2, item.award);
                hasRank2 = true;
            } else if (i == 2) {
                // rank 3
                if (item.userInfo != null && item.userInfo.size() > 0) {
                    loadAvatar(userAvatar3_1, item.userInfo.get(0));
                    if (item.userInfo.size() == 1) {
                        loadAvatar(userAvatar3_2, null);
                    } else {
                        loadAvatar(userAvatar3_2, item.userInfo.get(1));
                    }
                } else {
                    loadAvatar(userAvatar3_1, null);
                    loadAvatar(userAvatar3_2, null);
                }
                setAmountText(divideValue3, item.award);
                hasRank3 = true;
            }
        }
        // Rows appear only when the rank list is expanded; a collapsed list keeps them hidden even
        // though their content was updated.
        setRowVisible(userGroup1, hasRank1, expanded);
        setRowVisible(userGroup2, hasRank2, expanded);
        setRowVisible(userGroup3, hasRank3, expanded);
    }

    /**
     * A null user or empty portrait gets the default round head as both placeholder and actual
     * image. A user whose invisible value passes isLevelOne gets the shared default image URL
     * instead of their portrait.
     */
    private void loadAvatar(SimpleDraweeView avatarView, TarotAwardList.TarotUser userInfo) {
        if (avatarView == null) {
            return;
        }
        if (userInfo == null || TextUtils.isEmpty(userInfo.portrait)) {
            ImageLoader.with(avatarView).placeholder(R.drawable.default_head_round_blue);
            avatarView.setActualImageResource(R.drawable.default_head_round_blue);
            return;
        }
        String res = NobilityUtil.isLevelOne(userInfo.invisible) ? NobilityUtil.getDefaultImageUrl() : userInfo.portrait;
        ImageLoader.with(avatarView).load(res);
    }

    /**
     * Reads the current room-list value and hands the first special activity coded HALLOWEEN to
     * the mid slot, or VIJAYPARV to the top slot, whichever comes first, then stops. At most one
     * slot is set per call, and a null list does nothing.
     */
    void checkSpecialActivity() {
        if (operateVM == null) {
            operateVM = viewModelProvider.get(OperateVM.class);
        }
        GetLiveRoomListEventResponse.LiveRoomListEventData data = operateVM.getRoomListValue().getValue();
        ArrayList<LiveRoomActBean> specialList = data == null ? null : data.specialList;
        if (specialList != null) {
            for (LiveRoomActBean item : specialList) {
                LiveRoomJumpType type = item.activityCode();
                if (type == LiveRoomJumpType.HALLOWEEN) {
                    globalVm.setMidAct(item);
                    return;
                } else if (type == LiveRoomJumpType.VIJAYPARV) {
                    globalVm.setTopAct(item);
                    return;
                }
            }
        }
    }

    /**
     * The bean only gates the call and is not sent with the request. Cancelling the previous
     * subscription first means only the latest reply can update the entry.
     */
    void requestProgress(LiveRoomActBean data) {
        if (data == null) {
            return;
        }
        unsubscribeAll(progressSubscription);
        progressSubscription = ConfigClient.getInstance().tarotProgress()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<TarotData>() {
                    @Override
                    public void onResponseSucceed(TarotData resp) {
                        super.onResponseSucceed(resp);
                        // Replies that arrive after the lifecycle turns inactive are dropped.
                        if (isLifecycleInactive()) {
                            return;
                        }
                        if (resp == null) {
                            return;
                        }
                        if (resp.show) {
                            // initActivityView runs first because the list and progress updates
                            // need the views it binds.
                            initActivityView();
                            updateAwardList(resp.awardList);
                            updateProgress(resp.progressData);
                        } else {
                            hideTarot();
                        }
                    }
                });

    }


    /**
     * Hides the entry and sets its tag to GONE, so later event-13 or match-enabled changes will
     * not show it again until a reply with show set calls initActivityView. It then lets a special
     * activity claim a slot before hideOthers runs.
     */
    void hideTarot() {
        View view = activityView;
        if (view == null) {
            view = ViewFinder.getInstance().findView(R.id.tarot_activity, false);
        }
        if (view != null) {
            view.setVisibility(View.GONE);
            view.setTag(View.GONE);
        }
        checkSpecialActivity();
        if (animHelper == null) {
            animHelper = new PanelVisibilityController();
        }
        animHelper.hideOthers(view);
    }


    /**
     * Announces only the first user of the first award entry; a null or empty list, entry or user
     * at any step ends the call silently. A user whose invisible value passes isLevelOne is shown
     * by a hidden nickname built from the uid.
     */
    void handleDivideMessage(TarotDivideMsg data) {
        List<TarotAwardList> awards = data.awardList;
        if (awards == null || awards.isEmpty()) {
            return;
        }
        TarotAwardList item = awards.get(0);
        if (item == null) {
            return;
        }
        List<TarotAwardList.TarotUser> list = item.userInfo;
        if (list == null || list.isEmpty()) {
            return;
        }
        TarotAwardList.TarotUser user = list.get(0);
        if (user == null) {
            return;
        }
        RedPackBroadcast msg = new RedPackBroadcast();
        String nick = NobilityUtil.isLevelOne(user.invisible) ? NobilityUtil.getHiddenNickname(getContext(), user.uid) : user.nick;
        msg.grabMessage = String.format("Congratulation !  %s is TOP 1 this time，win %s Diamond", nick, CommonUtils.formatLong(item.award));
        msg.playSeconds = 10;
        // Dispatched as event 12 with a 10-second play time.
        LayerManager.getInstance().dispatchEvent(12, msg);
    }

    /**
     * Flips the expanded state and applies it to all three rows; the arrow turns 180 degrees while
     * expanded and back to 0 when collapsed.
     */
    void toggleRank() {
        expanded = !expanded;
        setRowVisible(userGroup1, hasRank1, expanded);
        setRowVisible(userGroup2, hasRank2, expanded);
        setRowVisible(userGroup3, hasRank3, expanded);
        if (rankArrow != null) {
            rankArrow.setRotation(expanded ? 180f : 0f);
        }
    }

    void updateProgress(TarotProgressData data) {
        if (data == null) {
            return;
        }
        // The view check comes before the seqId check, so updates that arrive while the views are
        // unbound do not advance lastSeqId.
        if (progressBar == null || progressText == null) {
            return;
        }
        if (data.seqId < lastSeqId) {
            return;
        }
        lastSeqId = data.seqId;
        // Both values are narrowed to int, and current is capped at target: current 120 with
        // target 100 gives progress 100 and text "100 / 100", while current 40 gives "40 / 100".
        int max = ((int) data.target);
        int progress = data.current > data.target ? max : ((int) data.current);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        progressText.setText(progress + " / " + max);
        // The award flag alone triggers the gift animation, whether or not the target has been
        // reached.
        if (data.award) {
            playGiftAnimation();
        }
    }

    /**
     * Cancels the pending request, hides the entry with its tag set to GONE, and resets the
     * sequence and expanded state so the next room starts from seqId 0 with the ranks collapsed.
     */
    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        unsubscribeAll(progressSubscription);
        if (activityView != null) {
            activityView.setVisibility(View.GONE);
            activityView.setTag(View.GONE);
        }
        lastSeqId = 0;
        expanded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (globalVm != null) {
            // removeObservers with the activity removes every observer that activity owns on this
            // LiveData, not only this layer's observer.
            globalVm.getBottomActData().removeObservers(activity);
            globalVm.getMatchEnabledData().removeObserver(stateObserver);
        }
        unsubscribeAll(progressSubscription);
    }

    @Override
    public void onReceiveNettyText(String msgType, String cmdType, int ctMsgID, long svrts) {
        super.onReceiveNettyText(msgType, cmdType, ctMsgID, svrts);
        // The msgType argument is parsed as the JSON body of the command.
        if (TextUtils.equals("tarot_lottery", cmdType)) {
            NettyMsgBody<TarotDivideMsg> body = JsonUtils.fromJsonType(msgType, new TypeToken<NettyMsgBody<TarotDivideMsg>>() {
            }.getType());
            if (body == null) {
                return;
            }
            TarotDivideMsg data = body.getData();
            if (data == null) {
                return;
            }
            // The list update runs before the announcement, and both are wrapped so that an
            // exception in either is printed instead of thrown.
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateAwardList(data.awardList);
                        handleDivideMessage(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (TextUtils.equals("tarot_progress", cmdType)) {
            NettyMsgBody<TarotProgressData> body = JsonUtils.fromJsonType(msgType, new TypeToken<NettyMsgBody<TarotProgressData>>() {
            }.getType());
            if (body == null) {
                return;
            }
            TarotProgressData data = body.getData();
            if (data == null) {
                return;
            }
            // Progress updates also run through executeInCached, and updateProgress still drops
            // any whose seqId is older than the last one applied.
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateProgress(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * A missing TextView is skipped; the amount is formatted by CommonUtils.formatBeans.
     */
    private void setAmountText(TextView text, long amount) {
        if (text == null) {
            return;
        }
        text.setText(CommonUtils.formatBeans(amount));
    }

    /**
     * Shared by updateAwardList and toggleRank; a null row view is skipped.
     */
    void setRowVisible(View v, boolean hasRank, boolean expanded) {
        if (v != null) {
            v.setVisibility(expanded && hasRank ? View.VISIBLE : View.GONE);
        }
    }
}
