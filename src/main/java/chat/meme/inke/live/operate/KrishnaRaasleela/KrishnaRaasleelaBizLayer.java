/*
 * Shows a task-progress card in the live room for the activity that arrives through globalVm's
 * mid-activity data. Each new activity triggers a task-list request. The response either hides the
 * card and promotes a special activity (when finished), or binds the card, applies server styling
 * and draws progress. RTM pushes then update only the score, checked against the last response
 * kept in resp. The root view's tag records whether the card is meant to be visible, and the
 * match-enabled observer, showLayer and the finish and leave paths all read or write it.
 */
package chat.meme.inke.live.operate.KrishnaRaasleela;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.rtm.BaseRtm;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NinePatchHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.image.ImageLoader;

import app.config.AppState;

import app.util2.DisplayUtil;

import finder.ViewFinder;

import gift.GiftPoolManager;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

import scheme.SchemeRouter;

import app.live.panel.PanelVisibilityController;

import rx.Subscription;

import app.scheduler.Schedulers;

import app.view3.ViewUtils;

public class KrishnaRaasleelaBizLayer extends BaseRtmBizLayer<BaseRtm<UpdateData>> {

    /**
     * Returned by getTypeToken; a Gson TypeToken subclass keeps the full generic type
     * BaseRtm<UpdateData>, which a plain Class object cannot carry.
     */
    private final TypeToken<BaseRtm<UpdateData>> typeToken = new TypeToken<BaseRtm<UpdateData>>() {
    };
    private View rootView;
    private Subscription requestSubscription;
    private long giftId;
    /**
     * Last activity from the mid-activity data; the card's click handler opens its targetUrl.
     */
    private LiveRoomActBean currentBean;
    /**
     * Image of the task last loaded into giftImage, so repeated progress updates for the same task
     * skip reloading it.
     */
    private String lastTaskImage;
    /**
     * Most recent delayed all-done action; the runnable compares itself with this field and quits
     * if a newer one has replaced it.
     */
    private Runnable hideTask;
    private PanelVisibilityController overlayHelper;
    private Observer<Boolean> taskVisibleObserver;
    private Observer<LiveRoomActBean> roomObserver;

    public KrishnaRaasleelaBizLayer(@NonNull FragmentActivity activity) {
        super(activity, 106, "krishnaRaasleela");
        // Both observers follow the activity's lifecycle and are set up only when globalVm exists;
        // without it no task request is ever made.
        if (globalVm != null) {
            roomObserver = new Observer<LiveRoomActBean>() {
                @Override
                public void onChanged(LiveRoomActBean item) {
                    // Each new activity replaces currentBean and starts a fresh request, which
                    // cancels any request still running.
                    currentBean = item;
                    requestTasks(item);
                }
            };
            globalVm.getMidActData().observe(activity, roomObserver);

            taskVisibleObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean visible) {
                    if (visible == null) {
                        return;
                    }
                    if (rootView != null) {
                        // The tag holds the visibility the card should have apart from matching; a
                        // tag that is not an Integer means the card was never tagged, so nothing
                        // changes.
                        Object visibility = rootView.getTag();
                        if (visibility instanceof Integer) {
                            if (((Integer) visibility).intValue() == View.VISIBLE) {
                                // Matching on hides a card meant to be visible and keeps its tag;
                                // matching off shows it through the overlay helper's showOnly. A
                                // card tagged GONE stays hidden either way.
                                if (visible) {
                                    rootView.setTag(View.VISIBLE);
                                    rootView.setVisibility(View.GONE);
                                } else {
                                    ensureOverlay();
                                    overlayHelper.showOnly(rootView);
                                }
                            } else {
                                rootView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
            globalVm.getMatchEnabledData().observe(activity, taskVisibleObserver);
        }
    }

    /**
     * Loads the nine-patch asynchronously; the drawable is applied only if the activity is still
     * alive, and a failed load leaves the current background.
     */
    private void loadNinePatch(final View targetView, String url) {
        if (targetView == null || TextUtils.isEmpty(url) || getContext() == null) {
            return;
        }
        new NinePatchHelper(getContext(), new NinePatchHelper.LoadCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                if (drawable != null && !isActivityFinished()) {
                    targetView.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onLoadFailed() {

            }
        }).load(url);
    }

    private View bgView;
    private SimpleDraweeView titleImage;
    private View statusBgView;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView progressText;
    private SimpleDraweeView giftImage;
    private TextView giftNameText;
    private TextView giftButton;

    /**
     * Color.parseColor throws on a string it cannot parse; the exception is logged and the text
     * keeps its previous color. A null target or empty color does nothing.
     */
    private void applyTextColor(TextView target, String color) {
        if (target != null && (!TextUtils.isEmpty(color))) {
            try {
                target.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Server styling for the card, applied when showLayer first binds the views. Each part is
     * independent: a missing URL or color skips that part or falls back to a default.
     */
    private void applyConfig(KrishnaRaasleelaResp.ConfigMap configMap) {
        if (configMap == null) {
            return;
        }
        loadNinePatch(bgView, configMap.bgUrl);
        // Without a title URL the bundled title drawable is shown instead.
        if (titleImage != null && !TextUtils.isEmpty(configMap.titleUrl)) {
            ImageLoader.with(titleImage).placeholder(0).load(configMap.titleUrl);
        } else if (titleImage != null) {
            ImageLoader.with(titleImage).placeholder(0).loadResource(R.drawable.krishna_raasleela_title);
        }

        if (statusBgView != null) {
            // The status background falls back to the fixed color 0xFF0053A6 with 4dp corners when
            // the color is empty or fails to parse.
            if (!TextUtils.isEmpty(configMap.statusBgColor)) {
                int cornerDp = DisplayUtil.dpToPx(4.0F);
                try {
                    int color = Color.parseColor(configMap.statusBgColor);
                    statusBgView.setBackground(DrawableUtils.createRoundRectDrawable(color, cornerDp, cornerDp, cornerDp, cornerDp));
                } catch (Exception e) {
                    statusBgView.setBackground(DrawableUtils.createRoundRectDrawable(0xFF0053A6, cornerDp, cornerDp, cornerDp, cornerDp));
                }
            } else {
                int cornerDp = DisplayUtil.dpToPx(4.0F);
                statusBgView.setBackground(DrawableUtils.createRoundRectDrawable(0xFF0053A6, cornerDp, cornerDp, cornerDp, cornerDp));
            }
        }

        applyTextColor(statusText, configMap.statusTextColor);

        // The custom progress drawable is built only when all three colors are present; a parse
        // failure in any of them leaves the bar's existing drawable.
        if (progressBar != null && !TextUtils.isEmpty(configMap.progressColorEnd) && !TextUtils.isEmpty(configMap.progressColorStart) && !TextUtils.isEmpty(configMap.progressBgColor)) {
            try {
                int bgColor = Color.parseColor(configMap.progressBgColor);
                int startColor = Color.parseColor(configMap.progressColorStart);
                int endColor = Color.parseColor(configMap.progressColorEnd);
                int cornerDp = DisplayUtil.dpToPx(2.0F);
                // Layer 0 is the rounded track. Layer 1 wraps the gradient in a left-anchored
                // ScaleDrawable with full horizontal scale and -1 (no scaling) vertically, so the
                // bar's level reveals it from the left.
                Drawable[] progressDrawables = new Drawable[]{
                        DrawableUtils.createRoundRectDrawable(bgColor, cornerDp, cornerDp, cornerDp, cornerDp),
                        new ScaleDrawable(
                                DrawableUtils.createCornerGradient(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}, cornerDp, cornerDp, cornerDp, cornerDp),
                                Gravity.LEFT, 1f, -1
                        )
                };
                LayerDrawable progressDrawable = new LayerDrawable(progressDrawables);
                // Tagging the layers with the platform background and progress ids tells
                // ProgressBar which layer to drive by level.
                progressDrawable.setId(0, android.R.id.background);
                progressDrawable.setId(1, android.R.id.progress);
                progressBar.setProgressDrawable(progressDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        applyTextColor(progressText, configMap.progressTextColor);
        applyTextColor(giftNameText, configMap.giftTitleColor);
        applyTextColor(giftButton, configMap.buttonTextColor);
        loadNinePatch(giftButton, configMap.buttonUrl);
    }

    /**
     * Does nothing unless AppState.FlagMatchers.isType64 holds for the room type. Views, listeners
     * and applyConfig are set up only on the call that first finds rootView, so later responses'
     * configMap is not applied.
     */
    private void showLayer(KrishnaRaasleelaResp resp) {
        if (!AppState.FlagMatchers.isType64(getRoomType())) {
            return;
        }
        if (rootView == null) {
            rootView = ViewFinder.getInstance().findView(R.id.krishna_raasleela);
            if (rootView == null) {
                return;
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a URL-type link with a non-empty targetUrl is routed; other link types
                    // do nothing on click.
                    if (currentBean != null && !TextUtils.isEmpty(currentBean.targetUrl) && currentBean.getTargetType() == GetLiveRoomListEventResponse.ActLinkType.URL) {
                        SchemeRouter.handleUrl(getActivity3(), currentBean.targetUrl);
                    }
                }
            });
            statusBgView = rootView.findViewById(R.id.krishna_raasleela_status_bg);
            bgView = rootView.findViewById(R.id.krishna_raasleela_bg);
            titleImage = (SimpleDraweeView) rootView.findViewById(R.id.krishna_raasleela_title_iv);
            statusText = (TextView) rootView.findViewById(R.id.krishna_raasleela_status_tv);
            progressBar = (ProgressBar) rootView.findViewById(R.id.krishna_raasleela_pb);
            progressText = (TextView) rootView.findViewById(R.id.krishna_raasleela_progress_tv);
            giftImage = (SimpleDraweeView) rootView.findViewById(R.id.krishna_raasleela_gift_iv);
            giftNameText = (TextView) rootView.findViewById(R.id.krishna_raasleela_gift_tv);
            giftButton = (TextView) rootView.findViewById(R.id.krishna_raasleela_gift_btn);
            if (giftButton != null) {
                // In cast activity the send button is hidden and gets no click listener.
                if (isCastActivity()) {
                    giftButton.setVisibility(View.GONE);
                } else {
                    giftButton.setVisibility(View.VISIBLE);
                    giftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onGiftButtonClick();
                        }
                    });
                }
            }
            applyConfig(resp.configMap);
        }

        if (rootView == null) {
            return;
        }
        // Marks the card as meant to be visible, so the match-enabled observer can show or hide it
        // later.
        rootView.setTag(View.VISIBLE);

        // Stay hidden while the buff timer is shown or matching is on
        final boolean matching = globalVm.isMatchEnabled();
        View buffTimeRoot = ViewFinder.getInstance().findView(R.id.buff_time_root, false);
        // A missing buff timer view counts as closed.
        boolean skillOpen = buffTimeRoot != null && buffTimeRoot.getVisibility() == View.VISIBLE;
        final boolean isMatching = (skillOpen || matching);
        if (isMatching) {
            rootView.setTag(View.VISIBLE);
            rootView.setVisibility(View.GONE);
        } else {
            // The monster panel saves its current visibility in its tag before being hidden, so
            // the two cards are not shown together.
            View monsterRoot = ViewFinder.getInstance().findView(R.id.monster_root, false);
            if (monsterRoot != null) {
                monsterRoot.setTag(monsterRoot.getVisibility());
                monsterRoot.setVisibility(View.GONE);
            }
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void ensureOverlay() {
        if (overlayHelper == null) {
            overlayHelper = new PanelVisibilityController();
        }
    }

    private GiftSenderFacade giftSender;
    private GiftItem giftItem;

    /**
     * A first click with no gift cached only resolves it from the gift pool (when giftId is
     * positive) and sends nothing. Later clicks send one gift if the balance covers its price, and
     * otherwise open the account screen.
     */
    private void onGiftButtonClick() {
        if (giftItem == null) {
            if (giftId > 0) {
                giftItem = GiftPoolManager.getInstance().getGift(giftId, true);
            }
        } else {
            long balance = PersonalInfoHandler.getUserInfo().getBalance();
            if (balance >= giftItem.getPrice()) {
                if (giftSender == null) {
                    // The sender is created lazily and reused for later clicks.
                    giftSender = new GiftSenderFacade(activity, null, getRoomType());
                }
                giftSender.sendGift(false, giftItem, 1, 1, false, "");
            } else {
                if (activity != null && !activity.isFinishing()) {
                    IntentUtil.startAccount(activity, 5, 0, true);
                }
            }
        }
    }

    /**
     * Picks the current task from resp.taskList, read as ascending score thresholds. With scores
     * 100, 300, 600 and curScore 250, index 0 is passed and index 1 is chosen, so the card shows
     * 250 / 300 and task number 2. With curScore 700 the last entry is reached, allDone is set and
     * the score is clamped to 600, giving 600 / 600. An empty list picks no task and leaves the
     * gift views visible.
     */
    private void updateProgress(long curScore) {
        if (resp == null || resp.taskList == null || rootView == null) {
            return;
        }
        // Pick the first task whose score is not reached yet; past the last one, everything is done
        KrishnaRaasleelaResp.TaskListItem taskItem = null;
        long lastRange = 0;
        int index = 0;
        boolean allDone = false;
        int i = 0;
        int listSize = resp.taskList.size();
        for (; i < listSize; i++) {
            KrishnaRaasleelaResp.TaskListItem item = resp.taskList.get(i);
            if (curScore < item.score) {
                taskItem = item;
                index = i;
                break;
            } else if (curScore >= lastRange && curScore < item.score) {
                taskItem = item;
                index = i;
                break;
            }

            if (i == (listSize - 1) && curScore >= item.score) {
                allDone = true;
                curScore = item.score;
                taskItem = item;
                index = i;
                break;
            }
            lastRange = item.score;
        }

        if (taskItem != null) {
            if (progressBar != null) {
                // Scores are cast to int for the bar; the max is the chosen task's own score, not
                // the gap from the previous task.
                progressBar.setMax((int) taskItem.score);
                progressBar.setProgress((int) curScore);
            }
            if (progressText != null) {
                progressText.setText(curScore + " / " + taskItem.score);
            }

            // Reload only when the task image changed.
            if (!TextUtils.equals(taskItem.image, lastTaskImage) && giftNameText != null) {
                ImageLoader.with(giftImage)
                        .load(taskItem.image);
                lastTaskImage = taskItem.image;
            }
            if (giftNameText != null) {
                giftNameText.setText(taskItem.name);
            }
            if (statusText != null) {
                // The status shows the 1-based task number.
                statusText.setText(getFormattedString(R.string.pos_task_n, index + 1));
            }
        }

        if (allDone) {
            // Every all-done update posts a new runnable and replaces hideTask, so earlier
            // runnables find they are stale and return. After 10 seconds the current one promotes
            // the special activity and hides other panels through the overlay helper.
            hideTask = new Runnable() {
                @Override
                public void run() {
                    if (hideTask != this || isActivityFinished()) {
                        return;
                    }
                    showSpecialActivity();
                    ensureOverlay();
                    overlayHelper.hideOthers(rootView);
                }
            };
            postDelayed(hideTask, 10000);
            if (statusText != null) {
                statusText.setText(R.string.pos_alldone);
            }
            // The gift image and name are hidden once all tasks are done and shown again
            // otherwise.
            ViewUtils.setVisibilityAll(View.GONE, giftImage, giftNameText);
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, giftImage, giftNameText);
        }
    }

    /**
     * Cancels the previous request first, so only the latest activity's response is handled; a
     * null item does nothing.
     */
    void requestTasks(LiveRoomActBean item) {
        if (item == null) {
            return;
        }
        unsubscribeAll(requestSubscription);
        requestSubscription = ConfigClient.getInstance()
                .raasleelaTaskList(item.seqId, getUid2())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<KrishnaRaasleelaResp>() {
                    @Override
                    public void onResponseSucceed(KrishnaRaasleelaResp response) {
                        super.onResponseSucceed(response);
                        // Responses that arrive after the layer's lifecycle has ended are dropped.
                        if (isLifecycleInactive()) {
                            return;
                        }
                        if (response != null) {
                            // finishFlag 1 means the activity is over: the card is hidden and
                            // tagged GONE, so the match-enabled observer keeps it hidden, and the
                            // special activity is promoted. Otherwise the card is shown and
                            // progress is drawn from curScore.
                            boolean finish = response.finishFlag == 1;
                            giftId = response.giftId;
                            // Saved for updateProgress, which RTM pushes call with only a new
                            // score.
                            resp = response;
                            if (giftId > 0) {
                                // Resolved ahead of time, so the first button click can send
                                // directly.
                                giftItem = GiftPoolManager.getInstance().getGift(giftId, true);
                            }
                            if (finish) {
                                if (rootView == null) {
                                    rootView = ViewFinder.getInstance().findView(R.id.krishna_raasleela, false);
                                }
                                if (rootView != null) {
                                    rootView.setVisibility(View.GONE);
                                    rootView.setTag(View.GONE);
                                }
                                showSpecialActivity();
                            } else {
                                showLayer(response);
                                updateProgress(response.curScore);
                            }
                        }
                    }
                });
    }

    private KrishnaRaasleelaResp resp;

    /**
     * An RTM push carries only the score; progress is recomputed against the saved response, and
     * nothing happens before the first response arrives.
     */
    @Override
    public void onReceiveRtmObj(BaseRtm<UpdateData> baseRtm, String fromUuid, int chatRoomId, long to) {
        super.onReceiveRtmObj(baseRtm, fromUuid, chatRoomId, to);
        final UpdateData actData = baseRtm.getActData();
        if (actData != null) {
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    updateProgress(actData.curScore);
                }
            });
        }
    }

    private OperateVM operateVM;

    /**
     * Gets OperateVM lazily and promotes the first special-list entry whose activity code is
     * VIJAYPARV to globalVm's top activity; nothing changes when no entry matches.
     */
    void showSpecialActivity() {
        if (operateVM == null) {
            operateVM = viewModelProvider.get(OperateVM.class);
        }
        GetLiveRoomListEventResponse.LiveRoomListEventData liveRoomListEventData = operateVM.getRoomListValue().getValue();
        ArrayList<LiveRoomActBean> specialList = liveRoomListEventData.specialList;
        if (specialList != null) {
            for (LiveRoomActBean specialActivity : specialList) {
                if (specialActivity.activityCode() == LiveRoomJumpType.VIJAYPARV) {
                    globalVm.setTopAct(specialActivity);
                    break;
                }
            }
        }
    }

    /**
     * Removes both observers and cancels the pending request when the layer is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (globalVm != null) {
            globalVm.getMidActData().removeObservers(activity);
            globalVm.getMatchEnabledData().removeObserver(taskVisibleObserver);
        }
        unsubscribeAll(requestSubscription);
        postToUi(hideTask);
    }

    /**
     * Leaving the room cancels the request and hides the card with a GONE tag, so the
     * match-enabled observer does not bring it back.
     */
    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        unsubscribeAll(requestSubscription);
        postToUi(hideTask);
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            rootView.setTag(View.GONE);
        }
    }


    @Override
    public TypeToken<BaseRtm<UpdateData>> getTypeToken() {
        return typeToken;
    }

    @Override
    public void onViewReady(@NonNull View contentView) {
        super.onViewReady(contentView);
    }
}
