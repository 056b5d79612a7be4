/*
 * Shows a bottom sheet for a paid box draw: it loads box status through a presenter, lets the user
 * step through cost multipliers, and runs a timed shine animation across a grid of award cells
 * until the drawn award is reached. Status arrives through the shared callback, which fills
 * statusResp and orderId, enables the start button and rebuilds the adapter unless an animation is
 * running. A start tap checks the balance and an optional confirm dialog before requestDraw runs.
 * requestDraw restarts the ticker, starts the handler loop and sends the draw, and the loop keeps
 * ticking until the ticker has stopped and a successful drawResp has arrived. The static
 * selectedCostIndex is shared by every instance and reset to 0 in onDestroy.
 */
package chat.meme.inke.baoxiang.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.baoxiang.ISelvaNiaPresenter;
import chat.meme.inke.baoxiang.OnTalneTroDialogListener;
import chat.meme.inke.baoxiang.SelvaNiaPresenter;
import chat.meme.inke.baoxiang.model.BXDrawResp;
import chat.meme.inke.baoxiang.model.BXLampMsg;
import chat.meme.inke.baoxiang.model.BXStatusResp;
import chat.meme.inke.game.activity.ActivityInGameModel;
import chat.meme.inke.game.activity.ActivityInGameView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.AnimationTimer;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import app.talnetro.TalneTroDialog;
import app.model.CastFinishEvent;
import app.model.StubAD;
import app.pip.util.PipManager;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

public class SelvaNiaFragmentDialog extends BaseBottomSheet {
    /**
     * Created in onAttach from the fragment lifecycle and used for the status, draw, wish and
     * activity-in-game requests.
     */
    private ISelvaNiaPresenter presenter;
    /**
     * Latest box status, null until the first status callback; the cost and start handlers read it
     * only after hasCostTimes has passed.
     */
    private BXStatusResp statusResp;
    /**
     * Result of the current draw. requestDraw clears it and only a businessCode of 0 sets it, so a
     * non-null value is what lets the animation loop stop on an award.
     */
    private BXDrawResp drawResp;
    private SelvaNiaAdapter adapter;
    /**
     * Created in onViewCreated with a 6000 ms duration and a decelerate interpolator; its running
     * state is what isAnimating reports.
     */
    private AnimationTimer shineTicker;
    /**
     * Index into statusResp.costTimes. Being static, it is shared by all instances and survives
     * status reloads until onDestroy resets it to 0.
     */
    public static int selectedCostIndex = 0;
    private String statusUrl;
    private long anchorId;
    private long streamId;
    /**
     * Taken from the latest status or draw response; start does nothing while it is empty, and
     * each draw response replaces it for the next draw.
     */
    private String orderId;

    @BindView(R.id.activity_in_game_view)
    ActivityInGameView activityInGameView;
    @BindView(R.id.super_box_shine_view)
    ImageView shineView;
    @BindView(R.id.super_box_cost_text_view)
    TextView costTxtView;
    @BindView(R.id.super_box_total_view)
    TextView costTotalView;
    @BindView(R.id.super_box_wish_view)
    View wishView;
    @BindView(R.id.super_box_gift_view)
    View giftView;
    @BindView(R.id.super_box_add_view)
    View addView;
    @BindView(R.id.super_box_reduce_view)
    View reduceView;
    @BindView(R.id.super_box_start_view)
    View startView;
    @BindView(R.id.super_box_history_lump_view)
    MarqueeTextView lumpHistoryView;

    @BindView(R.id.super_box_recycler_view)
    RecyclerView dataRecyclerView;

    /**
     * True only when a status has arrived and its costTimes list is non-null and non-empty; every
     * handler that indexes costTimes checks this first.
     */
    private boolean hasCostTimes() {
        if (statusResp == null) {
            return false;
        }
        List<Integer> statusList = statusResp.costTimes;

        return statusList != null && !statusList.isEmpty();

    }

    /**
     * Runs on the main thread and closes the sheet only while it is visible; registration happens
     * in onViewCreated and is undone in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastFinishEvent(CastFinishEvent event) {
        if (isVisible()) {
            dismiss();
        }
    }

    /**
     * Messages 1 and 2 alternate: each one swaps the background, advances the grid selection by
     * one and posts the other after (progress + 1) * 150 ms. That is 150 ms at progress 0 and 300
     * ms at progress 1, so ticks slow down as the ticker advances. With no looper given, it uses
     * the looper of the thread that constructs the fragment.
     */
    Handler shineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delayed tick can arrive after the views or the adapter are gone, or after the
            // fragment is detached; such a tick is dropped and the loop ends.
            if (shineView == null) return;
            if (adapter == null) return;
            if (isDetached()) return;

            if (msg.what == 1) {
                shineView.setImageResource(R.drawable.bx_bg_gold_white);
                int selection = adapter.nextSelection();
                // Ticking goes on while the ticker runs, while there is no successful response, or
                // while the selection is not yet on the award cell. For example, with indexOfAward
                // returning 4 and the selection at 2, two more ticks run before the result shows.
                if (isAnimating()) {
                    this.sendEmptyMessageDelayed(2, (long) ((shineTicker.getProgress() + 1) * 150));
                } else if (drawResp == null) {
                    this.sendEmptyMessageDelayed(2, (long) ((shineTicker.getProgress() + 1) * 150));
                } else if (drawResp != null && selection != adapter.indexOfAward(drawResp.maxAwardCount)) {
                    this.sendEmptyMessageDelayed(2, (long) ((shineTicker.getProgress() + 1) * 150));
                } else {
                    showDrawResult();
                    // 显示开始奖励的图片动画
                    return;
                }
            } else if (msg.what == 2) {
                shineView.setImageResource(R.drawable.bx_bg_gold_light);
                int selection = adapter.nextSelection();
                if (isAnimating()) {
                    this.sendEmptyMessageDelayed(1, (long) ((shineTicker.getProgress() + 1) * 150));
                } else if (drawResp == null) {
                    this.sendEmptyMessageDelayed(1, (long) ((shineTicker.getProgress() + 1) * 150));
                } else if (drawResp != null && selection != adapter.indexOfAward(drawResp.maxAwardCount)) {
                    this.sendEmptyMessageDelayed(1, (long) ((shineTicker.getProgress() + 1) * 150));
                } else {
                    showDrawResult();
                    // 显示开始奖励的图片动画
                    return;
                }
            }

        }
    };

    /**
     * Ends a draw round: it re-enables start, clears the moving selection and restores the light
     * background. With a response it marks the award cell and may open the award list; without one
     * it only logs. The handler calls it on success, and both draw failure paths call it too.
     */
    private void showDrawResult() {
        if (isDetached()) {
            return;
        }
        startView.setEnabled(true);
        // 动画结束，显示结果
        adapter.clearSelection();
        shineView.setImageResource(R.drawable.bx_bg_gold_light);
        if (drawResp != null) {
            adapter.showResult(drawResp.maxAwardCount);
            showAwardList();
        } else {
            KibanaLogBuilder
                    .create("subox")
                    .addRootInfo("sub-flow", "response is null  ")
                    .send();
        }
    }

    /**
     * At index 0 it shows the bare base cost, disables reduce and enables add only when cost times
     * exist. Any other index goes through updateCostDisplay, so a reloaded status stays consistent
     * with the kept static index.
     */
    private void refreshCostState() {
        if (statusResp == null) {
            return;
        }
        if (selectedCostIndex == 0) {
            costTxtView.setText(CommonUtils.formatInt(statusResp.costBase));
            reduceView.setEnabled(false);
            if (!hasCostTimes()) {
                addView.setEnabled(false);
            } else {
                addView.setEnabled(true);
            }
        } else {
            updateCostDisplay();
        }

    }

    /**
     * Each lamp entry is formatted with box_bbb from a nickname and its summed award count, and
     * entries are joined by three spaces. Users flagged invisible get the hidden nickname from
     * NobilityUtil. A null or empty list leaves the marquee unchanged.
     */
    private void updateLumpHistory() {
        if (statusResp == null) {
            return;
        }
        List<BXLampMsg> lampMsgList = statusResp.lampMsgList;
        if (lampMsgList != null && !lampMsgList.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (BXLampMsg msg : statusResp.lampMsgList) {
                String nick = msg.nick;
                if (NobilityUtil.isLevelOne(msg.isIinvisible)) {//隐身过滤用户信息
                    nick = NobilityUtil.getHiddenNickname(getContext(), msg.uid);
                }
                buffer.append(getResources().getString(R.string.box_bbb, nick, msg.sumAwardCount));
                buffer.append("   ");
            }
            lumpHistoryView.startMarquee(buffer.toString());
        }
    }

    /**
     * Returns false before onViewCreated has created the ticker.
     */
    private boolean isAnimating() {
        if (shineTicker == null) {
            return false;
        }

        return shineTicker.isRunning();

    }

    /**
     * Shared by the status request and the activity-in-game request. Only status, error and
     * activity-in-game have their own behavior; the other methods fall back to the interface
     * defaults.
     */
    private ISelvaNiaPresenter.CallBackView callback = new ISelvaNiaPresenter.CallBackView() {
        @Override
        public void onCallBackVCurrency(int vCurrency) {
            ISelvaNiaPresenter.CallBackView.super.onCallBackVCurrency(vCurrency);
        }

        @Override
        public void onCallBackBoxStatus(BXStatusResp dd) {
            // A null status closes the sheet outright.
            if (dd == null) {
                dismiss();
                return;
            }
            if (isDetached()) {
                return;
            }
            statusResp = dd;
            orderId = dd.orderId;
            // 数据可以点击了
            startView.setEnabled(true);
            updateWishButton(dd.vcurrency);
            updateLumpHistory();
            refreshCostState();
            // During an animation the current adapter is kept, so the moving selection and the
            // award lookup are not swapped mid-run. Costs, history and the wish button still
            // update.
            if (isAnimating()) {
                // 动画中
                return;
            }
            adapter = new SelvaNiaAdapter(dd.awardOptions);
            dataRecyclerView.setAdapter(adapter);
        }

        @Override
        public void onCallBackBoxDraw(final BXDrawResp res) {
            ISelvaNiaPresenter.CallBackView.super.onCallBackBoxDraw(res);
        }

        @Override
        public void onCallBackBoxHistory(List dd) {
            ISelvaNiaPresenter.CallBackView.super.onCallBackBoxHistory(dd);
        }

        // Any error from the status or activity request closes the sheet.
        @Override
        public void onCallError(int errorCode) {
            dismiss();
        }

        @Override
        public void setActivityInGame(ActivityInGameModel model) {
            activityInGameView.bind(model, true);
        }

    };

    /**
     * Skipped while picture-in-picture is active. The list dialog shows only when the draw
     * returned more than one award, and it gets the base cost and the summed award count.
     * Exceptions are printed and not rethrown.
     */
    private void showAwardList() {
        try {
            if (PipManager.getInstance().isPipActive()) {
                return;
            }
            if (drawResp != null && drawResp.awardInfo != null && drawResp.awardInfo.size() > 1) {
                SelvaNiaAwdListDialog listDialog = new SelvaNiaAwdListDialog(getContext(), R.style.Theme_Dialog);
                listDialog.setAwards(drawResp.awardInfo);

                listDialog.updateDetails(statusResp.costBase, drawResp.sumAwardCount);
                listDialog.show();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Callers check cost times, orderId and balance first. The animation starts before the
     * request, so the ticker runs while the request is in flight; the response only sets drawResp,
     * and the handler decides when to stop.
     */
    private void requestDraw() {
        adapter.clearResultState();
        // 开始之前不让操作，确保有数据返回
        startView.setEnabled(false);
        shineTicker.restart();
        // The first tick is queued rather than run inline, so drawResp has already been cleared
        // below by the time the handler reads it.
        shineHandler.sendEmptyMessage(1);
        drawResp = null;
        // get CostTimes
        int drawCost = statusResp.costTimes.get(selectedCostIndex);
        presenter.selvaNiaDraw(orderId, drawCost, anchorId, streamId, new ISelvaNiaPresenter.CallBackView() {
            @Override
            public void onCallBackVCurrency(int vCurrency) {
                ISelvaNiaPresenter.CallBackView.super.onCallBackVCurrency(vCurrency);
            }

            @Override
            public void onCallBackBoxStatus(BXStatusResp dd) {
                ISelvaNiaPresenter.CallBackView.super.onCallBackBoxStatus(dd);
            }

            @Override
            public void onCallBackBoxDraw(final BXDrawResp res) {
                if (res == null) {
                    return;
                }
                if (isDetached() || getContext() == null) {
                    return;
                }
                orderId = res.orderId;
                // A non-zero businessCode leaves drawResp null; pending ticks are stopped and
                // start is re-enabled.
                if (res.businessCode != 0) {
                    shineHandler.removeCallbacksAndMessages(null);
                    adapter.clearSelection();
                    showDrawResult();
                    // Code 1000103 opens the home page, as the start handler does when the balance
                    // is short; any other non-zero code shows the draw-failure toast.
                    if (res.businessCode == 1000103) {
                        CommonUtils.openHomePage(getContext());
                    } else {
                        // 服务不可用
                        ToastUtils.makeText(getContext(), R.string.box_fail_draw, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    drawResp = res;
                }

            }

            @Override
            public void onCallBackBoxHistory(List dd) {
                ISelvaNiaPresenter.CallBackView.super.onCallBackBoxHistory(dd);
            }

            // A request failure removes every pending tick and ends the round with no result. It
            // then opens the home page for 1000103 or shows a toast, and logs the error code.
            @Override
            public void onCallError(int errorCode) {
                drawResp = null;
                adapter.clearSelection();
                shineHandler.removeCallbacksAndMessages(null);
                showDrawResult();

                if (errorCode == 1000103) {
                    CommonUtils.openHomePage(getContext());
                } else {
                    // 服务不可用
                    ToastUtils.makeText(getContext(), R.string.box_fail_draw, Toast.LENGTH_SHORT).show();

                }
                KibanaLogBuilder
                        .create("subox").addRootInfo("sub-flow", "response is null  ")
                        .addDetailInfo("flow-detail", errorCode)
                        .send();
            }

            @Override
            public void setActivityInGame(ActivityInGameModel model) {
                ISelvaNiaPresenter.CallBackView.super.setActivityInGame(model);
            }
        });
    }

    /**
     * For example, with costBase 100, costTimes [1, 10, 50] and index 2, the text reads "100*50"
     * and the total line shows 5000 through box_total. Add turns off at the last index, here 2.
     */
    private void updateCostDisplay() {
        if (selectedCostIndex == 0) {
            costTxtView.setText(CommonUtils.formatInt(statusResp.costBase));
            costTotalView.setVisibility(View.GONE);
            reduceView.setEnabled(false);
        } else {
            int times = statusResp.costTimes.get(selectedCostIndex);
            costTxtView.setText(CommonUtils.formatInt(statusResp.costBase) + "*" + times);
            costTotalView.setText(getResources().getString(R.string.box_total, CommonUtils.formatInt(statusResp.costBase * times)));
            costTotalView.setVisibility(View.VISIBLE);
            reduceView.setEnabled(true);
        }
        if (selectedCostIndex == statusResp.costTimes.size() - 1) {
            addView.setEnabled(false);
        } else {
            addView.setEnabled(true);
        }
    }

    /**
     * 0 enables the wish button, 1 disables it, and any other value leaves it as it is.
     */
    private void updateWishButton(int vcurrency) {
        if (vcurrency == 0) {
            wishView.setEnabled(true);
        } else if (vcurrency == 1) {
            wishView.setEnabled(false);
        }
    }

    /**
     * The values go into the arguments bundle so they survive fragment recreation; onAttach reads
     * them back.
     */
    public static SelvaNiaFragmentDialog newInstance(String statusUrl, long anchorId, long streamId) {
        SelvaNiaFragmentDialog selvaNiaFragmentDialog = new SelvaNiaFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("statusUrl", statusUrl);
        bundle.putLong("anchorId", anchorId);
        bundle.putLong("streamId", streamId);
        selvaNiaFragmentDialog.setArguments(bundle);
        return selvaNiaFragmentDialog;
    }

    /**
     * Makes the sheet non-hideable and sets its root view height to the 430 dp peek height, giving
     * it a fixed height. A failure, such as getView returning null, is printed and ignored.
     */
    @Override
    protected void setupBehavior(BottomSheetBehavior<View> behavior) {
        behavior.setHideable(false);
        try {
            behavior.setPeekHeight(DisplayUtil.dpToPxWithContext(getContext(), 430));
            int peekHeight = behavior.getPeekHeight();
            getView().getLayoutParams().height = peekHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * If there are no arguments, statusUrl stays null and both ids stay 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new SelvaNiaPresenter(getLifecycle());
        Bundle arguments = getArguments();
        if (arguments != null) {
            statusUrl = arguments.getString("statusUrl");
            anchorId = arguments.getLong("anchorId");
            streamId = arguments.getLong("streamId");
        }
    }

    /**
     * Steps the multiplier up by one; updateCostDisplay turns add off at the last index. After any
     * step reduce is enabled again.
     */
    @OnClick(R.id.super_box_add_view)
    public void onClickAdd() {
        if (!hasCostTimes()) {
            addView.setEnabled(false);
            return;
        }
        if (selectedCostIndex < statusResp.costTimes.size() - 1) {
            selectedCostIndex = selectedCostIndex + 1;
            updateCostDisplay();
        } else {
            addView.setEnabled(false);
        }
        reduceView.setEnabled(true);
    }

    /**
     * Closes the sheet before posting StubAD to other EventBus subscribers. onViewCreated hides
     * this view when the anchor is the current user.
     */
    @OnClick(R.id.super_box_gift_view)
    public void onClickGift() {
        this.dismiss();
        EventBus.getDefault().post(new StubAD());
    }

    /**
     * Opens the award history only with a live activity and an enabled network; without a network
     * it shows a toast.
     */
    @OnClick(R.id.super_box_history_lump_view)
    public void onClickHistory() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(getContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        SelvaNiaAwardHistoryDialog.newInstance().showDialog(getActivity());
    }

    /**
     * Mirror of onClickAdd: steps the index down, and updateCostDisplay turns reduce off at index
     * 0. After any step add is enabled again.
     */
    @OnClick(R.id.super_box_reduce_view)
    public void onClickReduce() {
        if (!hasCostTimes()) {
            reduceView.setEnabled(false);
            return;
        }
        if (selectedCostIndex > 0 && statusResp.costTimes.size() > selectedCostIndex) {
            selectedCostIndex = selectedCostIndex - 1;
            updateCostDisplay();
        } else {
            reduceView.setEnabled(false);
        }
        addView.setEnabled(true);
    }

    /**
     * Opens the rule dialog only while the host activity exists and is not finishing.
     */
    @OnClick(2131301716)
    public void onClickRule() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            SelvaNiaRuleDialog.newInstance().showDialog(getActivity());
        }
    }

    /**
     * Guards run in this order: cost times, no running animation, a non-empty orderId, network.
     * The total is costBase times the selected multiplier, such as 100 * 10 = 1000, and is
     * compared to the balance. A short balance opens the home page. Otherwise the confirm dialog
     * shows unless the stored preference is true, in which case the draw starts directly. If
     * computing the total throws, total stays 0.
     */
    @OnClick(R.id.super_box_start_view)
    public void onClickStart() {
        if (!hasCostTimes()) {
            return;
        }
        if (isAnimating()) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(getContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        int total = 0;
        try {
            if (selectedCostIndex > statusResp.costTimes.size()) {
                return;
            }
            int times = statusResp.costTimes.get(selectedCostIndex);
            total = statusResp.costBase * times;
        } catch (Exception e) {
            e.printStackTrace();
        }

        long balance = PersonalInfoHandler.getUserInfo().getBalance();

        if (balance < total) {
            CommonUtils.openHomePage(getContext());

        } else {
            if (!PreferenceStore2.getInstance().getBoolean("SUPER_BOX_PAY_CONFIRM_TIP")) {
                TalneTroDialog payDialog = new TalneTroDialog(getContext(), total, payDialogListener);
                payDialog.show();
            } else {
                requestDraw();
            }
        }
    }

    /**
     * Disables wish first so it can't be tapped again while the request is pending. On success it
     * shows a toast with the amount when that amount is >= 0 and leaves the button disabled. A
     * non-zero error re-enables it, with the limit message for 100014 and a generic failure
     * message otherwise.
     */
    @OnClick(R.id.super_box_wish_view)
    public void onClickWish() {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(getContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        wishView.setEnabled(false);
        presenter.collectVCurrency(new ISelvaNiaPresenter.CallBackView() {
            @Override
            public void onCallBackVCurrency(int vCurrency) {
                if (vCurrency >= 0) {
                    ToastUtils.makeText(getContext(), getResources().getString(R.string.box_getwish, vCurrency), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallBackBoxStatus(BXStatusResp dd) {
                ISelvaNiaPresenter.CallBackView.super.onCallBackBoxStatus(dd);
            }

            @Override
            public void onCallBackBoxDraw(BXDrawResp resp) {
                ISelvaNiaPresenter.CallBackView.super.onCallBackBoxDraw(resp);
            }

            @Override
            public void onCallBackBoxHistory(List msgs) {
                ISelvaNiaPresenter.CallBackView.super.onCallBackBoxHistory(msgs);
            }

            @Override
            public void onCallError(int errorCode) {
                if (errorCode != 0) {
                    if (errorCode != 100014) {
                        wishView.setEnabled(true);
                        ToastUtils.makeText(getContext(), R.string.box_wish_fail, Toast.LENGTH_SHORT).show();

                    } else {
                        wishView.setEnabled(true);
                        ToastUtils.makeText(getContext(), R.string.box_wishlimit, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void setActivityInGame(ActivityInGameModel model) {
                ISelvaNiaPresenter.CallBackView.super.setActivityInGame(model);
            }
        });
    }

    /**
     * Each start makes the dialog fullscreen and undimmed and sets the host's navigation bar to
     * opaque white. Each show resets the adapter unless an animation runs and requests status
     * again, so reopening the sheet refreshes its data.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme()) {
            @Override
            protected void onStart() {
                super.onStart();
                Window win = getWindow();
                if (win != null) {
                    win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    win.setDimAmount(0.0f);
                    if (getActivity() != null) {
                        // 去掉transparent
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        getActivity().getWindow().setNavigationBarColor(Color.WHITE);
                    }
                }
            }
        };
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 数据请求
                if (!isAnimating()) {
                    if (adapter != null) {
                        adapter.resetAll();
                    }
                }

                presenter.selvaNiaStatus(statusUrl, callback);
            }
        });
        return dialog;
    }


    /**
     * Resetting the static index makes the next instance start at the base cost, and removing
     * pending ticks keeps the handler from touching views after destroy.
     */
    @Override
    public void onDestroy() {
        selectedCostIndex = 0;
        shineHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Add, reduce and start stay disabled until the first status arrives. The grid has three
     * columns with a 2 dp spacing decoration. The activity request uses the shared callback, so
     * its error also closes the sheet.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        addView.setEnabled(false);
        reduceView.setEnabled(false);

        startView.setEnabled(false);
        dataRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        dataRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(2)));
        lumpHistoryView.setAutoSpeed(true);
        shineTicker = new AnimationTimer(6000, new DecelerateInterpolator());
        if (anchorId == UserManager.getUid()) {
            giftView.setVisibility(View.GONE);
        }
        // 请求互动页面Flag
        presenter.getActivityInGame(callback);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }


    /**
     * OK stores the checkbox state under SUPER_BOX_PAY_CONFIRM_TIP. Once that is true, later
     * starts skip this dialog and draw directly.
     */
    private OnTalneTroDialogListener payDialogListener = new OnTalneTroDialogListener() {
        @Override
        public void onClickOk(boolean check) {
            PreferenceStore2.getInstance().putBoolean("SUPER_BOX_PAY_CONFIRM_TIP", check);
            requestDraw();
        }
    };


    /**
     * Views in this layout are bound by ButterKnife in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_super_box, container, false);
    }
}
