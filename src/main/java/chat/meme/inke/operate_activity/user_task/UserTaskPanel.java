/*
 * A bottom sheet that lists the user's daily tasks with their score and a new-user tip. A
 * UserTaskPresenter fetches the data and calls back into this panel's UserTaskBusinessView
 * methods. The first load starts in onViewCreated after the list views are found, and an EventBus
 * IntHolderN event with value 2 reloads it. The EventBus registration lasts from onCreateView to
 * onDestroyView. Results for score, exchange, red bag and seven-day sign-in go to UserTaskViews,
 * the get_award button opens MyUserTaskActivity, and dismissal is passed to an optional listener.
 */
package chat.meme.inke.operate_activity.user_task;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import usertask.ui.UserTaskViews;

import chat.meme.inke.foundation.BaseLandscapeAbleBottomSheet;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.sevendaysingin.ItemDayTaskAdapter;
import chat.meme.inke.sevendaysingin.MyUserTaskActivity;
import chat.meme.inke.sevendaysingin.SevenDaySignInfo;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.IntHolderN;

import app.util2.DisplayUtil;

/**
 * 用户任务的 panel
 */
public class UserTaskPanel extends BaseLandscapeAbleBottomSheet implements View.OnClickListener, UserTaskBusinessContract.UserTaskBusinessView {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemDayTaskAdapter adapter;

    private View tipView;
    private TextView curNumText;

    private UserTaskBusinessContract.IUserTask presenter;

    @Override
    protected void initBehavior(BottomSheetBehavior<View> bottomSheetBehavior) {
        bottomSheetBehavior.setHideable(false);
        try {
            bottomSheetBehavior.setPeekHeight((int) (DisplayUtil.getLongSide() * 0.6F));
            int peekHeight = bottomSheetBehavior.getPeekHeight();
            getView().getLayoutParams().height = peekHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建 panel
     */
    public static UserTaskPanel newInstance() {
        // The bundle is empty; the panel takes no arguments.
        Bundle args = new Bundle();
        UserTaskPanel fragment = new UserTaskPanel();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_award) {
            MyUserTaskActivity.start(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,@Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The check stops a recreated view from registering twice; registration errors are
            // ignored.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }
        return inflater.inflate(R.layout.panel_user_task, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Pairs with the registration in onCreateView, so no event reaches the panel after its
            // views are gone.
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is called after the dialog fragment's own dismiss handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolderN holderN) {
        // Only value 2 triggers a reload; null and other values are ignored. The presenter is
        // created here too if onViewCreated has not made one.
        if(holderN != null && holderN.value == 2) {
            if (presenter == null) {
                presenter = new UserTaskPresenter(this);
            }
            presenter.getMyTaskInfo();
        }
    }

    @Override
    public void onGetMyTaskInfo(UserTaskInfoResp resp) {
        // A null response or null task list leaves the views as they were. getNewUser of 1 shows
        // the tip and any other value hides it; the score is shown as its decimal text. tipView,
        // curNumText and adapter must already exist from onViewCreated.
        if(resp != null && resp.getDailyTasks() != null) {
            if(resp.getNewUser() == 1) {
                tipView.setVisibility(View.VISIBLE);
            }else {
                tipView.setVisibility(View.GONE);
            }
            curNumText.setText(resp.getScore() + "");
            adapter.setTasks(resp.getDailyTasks());
        }
    }

    /**
     * On failure the panel keeps whatever it was last showing.
     */
    @Override
    public void onGetMyTaskInfoFail() {

    }

    @Override
    public void onTaskRedBag(UserTaskRedBagResp resp) {
        UserTaskViews.showRedBagResult(this, resp);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and views are set up before the presenter call, because onGetMyTaskInfo
        // writes into them when the result arrives.
        adapter = new ItemDayTaskAdapter(getContext());
        recyclerView = view.findViewById(R.id.day_task_rv);
        tipView = view.findViewById(R.id.inner_tip);
        curNumText = view.findViewById(R.id.cur_num);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        view.findViewById(R.id.get_award).setOnClickListener(this);
        // One presenter is reused, so a reload cancels the earlier task-info request instead of
        // running alongside it.
        if (presenter == null) {
            presenter = new UserTaskPresenter(this);
        }
        presenter.getMyTaskInfo();
    }

    // callback dismiss event
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Same effect as assigning the public field directly; onDismiss reads whichever was set last.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * This and the remaining presenter callbacks pass this panel and the result or error code to a
     * matching UserTaskViews method.
     */
    @Override
    public void onGetTaskScoreSuccess(GetScoreResp resp) {
        UserTaskViews.showScoreResult(this, resp);
    }

    @Override
    public void onGetTaskScoreFailed(int code) {
        UserTaskViews.showRedBagCount(this, code);
    }

    @Override
    public void onExchangeSuccess(ExchangeResp exchangeResp) {
        UserTaskViews.showExchangeResult(this, exchangeResp);
    }

    @Override
    public void onExchangeFailed(int code) {
        UserTaskViews.showCoinCount(this, code);
    }

    @Override
    public void onDaySignDisplySuccess(SevenDaySignInfo signInfo) {
        UserTaskViews.showSevenDaysInfo(this, signInfo);
    }

    @Override
    public void onDaySignDisplayFailed(int status) {
        UserTaskViews.showTaskBadge(this, status);
    }

    @Override
    protected boolean isLandscapeAllowed() {
        return true;
    }

    /**
     * The generic business callbacks do nothing in this panel.
     */
    @Override
    public void onBusinessSuccess(Object response) {

    }

    @Override
    public void onBusinessFailed(String error) {

    }
}
