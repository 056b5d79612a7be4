/*
 * Shows a game guide entry in the live room when the operations room list holds an item with code
 * GAMEGUIDE, and handles taps on that entry. onViewReady starts observing the room list. Each
 * matching list stores the item and its parsed extension, then schedules a runnable after the
 * extension's show time; that runnable positions and shows the guide view. A tap calls the guide
 * API, records the result in the shared GameOperateModel, tracks an analytics property, hides the
 * view and opens the extension's schema. Leaving the room, releasing resources and onUnRegister
 * all hide the view and pass the stored runnable to postToUi.
 */
package chat.meme.inke.live.biz_layers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import api.InkeApi;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.game_operate.GameGuideResult;
import chat.meme.inke.live.game_operate.GameOperateModel;
import chat.meme.inke.live.game_operate.GameOperateView;
import chat.meme.inke.live.operate.RightOperateView;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.OperateVM;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;

import com.chika.live.R;

import finder.ViewFinder;

import app.util2.DisplayUtil;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import scheme.SchemeRouter;

import toast.ToastUtils;

/**
 * 游戏引导
 *
 */
public class GameOperateGuideBizLayer extends BaseBizLayer {

    /**
     * Held weakly; isActivityAlive checks it before any view work in showGameOperateView.
     */
    private WeakReference<FragmentActivity> activityRef;
    private GameOperateView gameOperateView;
    private View rootView;
    private PagedView pagedView;
    private OperateVM operateVM;
    /**
     * The last runnable made by createHideRunnable. Running it shows the guide view through
     * refreshGuideView.
     */
    private Runnable hideRunnable;
    private GameOperateModel operateModel;
    private ReactionView reactionView;
    private RightOperateView rightOperateView;
    /**
     * Both guide fields come from the latest GAMEGUIDE item and are used when the guide is tapped.
     */
    private ExtensionInfo guideExtension;
    private LiveRoomActBean guideRoomAct;

    public GameOperateGuideBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        operateVM = viewModelProvider.get(OperateVM.class);
        // The provider is scoped to the activity, so other code that asks the same activity for
        // GameOperateModel gets this instance.
        operateModel = new ViewModelProvider(activity).get(GameOperateModel.class);
    }

    private void onGuideResult(GameGuideResult guideResult) {
        // Tracks "error" for a missing result or a non-zero code. For code 0 it tracks "gotCoin"
        // when gotCoin is above zero, and "normal" otherwise. The view is hidden and the schema
        // opened in every case, including failure.
        if (guideResult == null || guideResult.getCode() != 0) {
            AnalyticsTracker.trackProperty("gamecoin_click", "error");
        } else {
            if (guideResult.getCode() == 0) {
                AnalyticsTracker.trackProperty("gamecoin_click", guideResult.getGotCoin() > 0 ? "gotCoin" : "normal");
            }

        }

        if (gameOperateView != null) {
            gameOperateView.setVisibility(View.GONE);
        }

        operateModel.setRoomAct(guideRoomAct);

        // Routing errors are printed and swallowed, so they do not escape the response callback.
        try {
            if (guideExtension != null) {
                SchemeRouter.handleUrl(activityRef.get(), guideExtension.getSchema());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 游戏引导点击
     */
    private void onGuideClicked(View v) {
        // Without a network the tap is tracked as an error and no request is sent.
        if (!NetworkUtils.isEnabled()) {
            AnalyticsTracker.trackProperty("gamecoin_click", "error");
            new ToastUtils(activityRef.get(), getString2(R.string.network_not_available)).show();
            return;
        }

        InkeApi.getInstance()
                .doGameGuide2("click", new ResponseSubscriber<GameGuideResult>() {
                    @Override
                    public void onResponseSucceed(GameGuideResult guideResult) {
                        super.onResponseSucceed(guideResult);
                        // The model gets null on failure, so a failed tap can be told apart from a
                        // result.
                        if (operateModel != null) {
                            operateModel.setGuideResult(guideResult);
                        }
                        onGuideResult(guideResult);
                    }

                    @Override
                    public void onResponseFailed(int errCode, String errMsg) {
                        super.onResponseFailed(errCode, errMsg);
                        if (operateModel != null) {
                            operateModel.setGuideResult(null);
                        }
                        onGuideResult(null);
                    }
                });
    }

    private void onRoomListEvent(GetLiveRoomListEventResponse.LiveRoomListEventData roomListEventData) {
        // A missing or empty right list leaves the current guide and its schedule as they are.
        if (roomListEventData == null || roomListEventData.rightList == null || roomListEventData.rightList.size() == 0) {
            return;
        }
        for (LiveRoomActBean act : roomListEventData.rightList) {
            // Only the first GAMEGUIDE item is used; the method returns right after handling it.
            if ("GAMEGUIDE".equals(act.code)) {
                guideRoomAct = act;
                guideExtension = JsonUtils.fromJsonString(guideRoomAct.extension, ExtensionInfo.class);
                //关闭旧的隐藏任务，更新showTime
                if (hideRunnable != null) {
                    // The previous runnable is passed to postToUi before a new one replaces the
                    // field.
                    postToUi(hideRunnable);
                }
                if (guideExtension != null) {
                    // Show time is in seconds, so 5 gives a 5000 ms delay. If the extension cannot
                    // be parsed, nothing is scheduled.
                    postDelayed(createHideRunnable(), guideExtension.getShowTime() * 1000);
                }
                return;
            }
        }
    }

    /**
     * 显示游戏操作面板
     */
    private void showGameOperateView() {
        if (!isActivityAlive()) {
            return;
        }
        GlobalBizMgr globalBizMgr = GlobalBizMgr.getInstance();
        // Slot 5 of GlobalBizMgr is checked for CocosPlayingData. In the second room type, a Zego
        // game in that slot stops the guide from showing.
        Object bizObject = globalBizMgr.get(5);
        if (isRoomTypeSecond() &&
                bizObject instanceof CocosPlayingData &&
                ((CocosPlayingData) bizObject).isZegoGame) {
            return;
        }

        if (rightOperateView == null) {
            // Looked up once and cached; the false argument is passed through to ViewFinder
            // unchanged.
            rightOperateView = (RightOperateView) ViewFinder.getInstance().findView(R.id.right_small_room_operate_view, false);
        }

        if (isRoomTypeSecond()) {
            // In the second room type the right-side operate view is hidden before the guide is
            // shown.
            if (null != rightOperateView && rightOperateView.getVisibility() == View.VISIBLE) {
                rightOperateView.setVisibility(View.GONE);
            }
        }

        // Looked up on every call, unlike rightOperateView. If the view is absent, nothing more is
        // done.
        gameOperateView = (GameOperateView) ViewFinder.getInstance().findView(R.id.game_operate_guide_view);
        if (gameOperateView == null) {
            return;
        }
        gameOperateView.setVisibility(View.VISIBLE);
        gameOperateView.updateProgress();
        // pagedView is set in onViewReady, so this path expects that call to have happened.
        pagedView.attachView(gameOperateView);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gameOperateView.getLayoutParams();

        // Fourth room type: pinned to the control panel's left and top, 10 dp in, with a top
        // margin scaled to screen height. Second and sixth types: pinned to the control panel's
        // end and the reaction barrier's top, with fixed 10 dp and 22 dp margins. Other types keep
        // their existing layout params.
        if (isRoomTypeFourth()) {
            params.leftToLeft = R.id.control_panel;
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            params.topToTop = R.id.control_panel;
            params.leftMargin = DisplayUtil.dpToPx(10f);
            params.topMargin = scaleByScreenHeight(154);
            gameOperateView.setLayoutParams(params);
        } else if (isRoomTypeSecond() || isRoomTypeSixth()) {
            params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            params.endToEnd = R.id.control_panel;
            params.topToTop = R.id.live_room_portrait_reaction_barrier_top;
            params.rightMargin = DisplayUtil.dpToPx(10f);
            params.topMargin = DisplayUtil.dpToPx(22f);
            gameOperateView.setLayoutParams(params);
        }

        // The listener is set again on each show, replacing the earlier one.
        gameOperateView.setOnClickListener(v -> {
            onGuideClicked(v);
        });
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        if (gameOperateView != null) {
            gameOperateView.setVisibility(View.GONE);
        }
        // Passes the stored runnable to postToUi; it is still null if no guide was ever scheduled.
        postToUi(hideRunnable);
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        if (gameOperateView != null) {
            gameOperateView.setVisibility(View.GONE);
        }
        postToUi(hideRunnable);
    }

    @Override
    public void onViewReady(@NonNull @NotNull View view) {
        super.onViewReady(view);
        this.rootView = view;
        pagedView = view.findViewById(R.id.paged_view);
        reactionView = view.findViewById(R.id.reaction_view);
        // Observed with the activity as owner, so updates stop when the activity is destroyed.
        operateVM.getRoomListValue().observe(activityRef.get(), roomListEventData -> onRoomListEvent(roomListEventData));
    }

    private boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null;
    }

    private Runnable createHideRunnable() {
        hideRunnable = () -> {
            refreshGuideView();
        };
        return hideRunnable;
    }

    /**
     * Scales a value given for a screen 667 units high to this device's long side. For example,
     * 154 on a 1334 px long side gives 308.
     */
    private int scaleByScreenHeight(int dir) {
        float baseHeight = 667;
        return Math.round(dir / baseHeight * DisplayUtil.getLongSide());
    }

    private void refreshGuideView() {
        showGameOperateView();
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
    }

    @Override
    public void onUnRegister() {
        // Unregistering does the same cleanup as releasing resources.
        onReleaseResource();
    }
}
