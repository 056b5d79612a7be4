/*
 * Shows the PK entry button of a live room and switches its icons, text and spinning animation
 * between five numbered states. State changes flow one way: PK signalling callbacks and callers of
 * onPkState write the state into the activity-scoped CasterGlobalVarVM, whose observed data then
 * calls onModeChanged to update the views. A group-chat callback feeds a count into setLineCount,
 * which also pushes it into the same view model. Listeners are registered when the view is
 * constructed and removed when it is detached, and the hosting context must be a FragmentActivity.
 */
package chat.meme.inke.pk2.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

public class PkNewOperationView extends ConstraintLayout {
    private ImageView closeIconView; //纯叉图标
    private ImageView lineIconView; //旋转的图标
    private TextView matchTextView; //匹配中文字
    private TextView lineCountView; //线上人数
    private ValueAnimator rotateAnimator; //旋转动画
    private ClickOperationListener clickListener; //点击回调
    private CasterGlobalVarVM globalVarVM; //用于监听kvo
    private PkEventListener pkEventListener; //PK信令监听
    /**
     * Current state, 1 to 5 as listed on onPkState, starting at 1; it decides what a click does
     * and whether the animator restarts on attach.
     */
    private int mode = 1;

    public PkNewOperationView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_operation_new, this, true);
        lineCountView = findViewById(R.id.pk_line_count_view);
        closeIconView = findViewById(R.id.pk_close_icon_view);
        lineIconView = findViewById(R.id.pk_line_icon_view);
        matchTextView = findViewById(R.id.lianmai_match_txt_view);
        // registerListeners runs inside the constructor; groupChatCallBack is already assigned
        // because field initializers run before the constructor body.
        registerListeners();
        setOnClickListener(v -> onViewClick(v));
    }

    private void registerListeners() {
        pkEventListener = new PkEventListener();
        NewPKManager.getInstance().registerCallback(pkEventListener);
        GroupChatManager.getInstance().addCallback(groupChatCallBack);
        // These casts throw ClassCastException unless the view is built with a FragmentActivity.
        // The view model is shared across that activity, and the observer is tied to the
        // activity's lifecycle rather than the view's.
        globalVarVM = new ViewModelProvider((FragmentActivity) getContext()).get(CasterGlobalVarVM.class);
        globalVarVM.getTypeData().observe((FragmentActivity) getContext(), integer -> onModeChanged(integer));
    }

    /**
     * Builds the animator once: one linear 0 to 360 degree turn per second, repeating forever.
     * Cancelling it snaps the icon back to 0 degrees, so a stopped spinner stands upright.
     */
    private void ensureRotateAnimator() {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (lineIconView == null) {
                        return;
                    }
                    float value = (Float) animation.getAnimatedValue();
                    lineIconView.setRotation(value);
                }
            });
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (lineIconView == null) {
                        return;
                    }
                    lineIconView.setRotation(0);
                }
            });
        }
    }

    private void onViewClick(View view) {
        if (clickListener != null) {
            // State 3 shows the close icon, so a click exits the PK; in every other state it opens
            // the PK panel. A click does nothing until a listener is set.
            if (mode == 3) {
                clickListener.onExitPKClick();
            } else {
                clickListener.onShowPKPanelClick();
            }
        }

    }


    private void onModeChanged(Integer integer) {
        this.mode = integer;
        // Creates the animator before any case below starts or cancels it.
        ensureRotateAnimator();
        switch (mode) {
            // Idle: the count shows only when setLineCount left text in it, and the spinner stops.
            case 1:
                lineCountView.setVisibility(TextUtils.isEmpty(lineCountView.getText()) ? GONE : View.VISIBLE);
                closeIconView.setVisibility(View.GONE);
                matchTextView.setVisibility(View.VISIBLE);
                lineIconView.setVisibility(View.VISIBLE);
                rotateAnimator.cancel();
                break;
            // Waiting: spins the icon and leaves the count's visibility as it was.
            case 2:
                matchTextView.setVisibility(View.GONE);
                closeIconView.setVisibility(View.GONE);
                lineIconView.setVisibility(View.VISIBLE);
                rotateAnimator.start();
                break;
            // In PK: shows the close icon only; the match text keeps its earlier visibility.
            case 3:
                rotateAnimator.cancel();
                closeIconView.setVisibility(View.VISIBLE);
                lineIconView.setVisibility(View.GONE);
                lineCountView.setVisibility(View.GONE);
                break;
            // State 4 spins without text; state 5 shows the still icon with the match text. Any
            // other value updates mode but changes no view.
            case 4:
            case 5:
                if (mode == 4) {
                    closeIconView.setVisibility(View.GONE);
                    lineIconView.setVisibility(View.VISIBLE);
                    lineCountView.setVisibility(GONE);
                    matchTextView.setVisibility(GONE);
                    rotateAnimator.start();
                } else {
                    closeIconView.setVisibility(GONE);
                    lineIconView.setVisibility(View.VISIBLE);
                    lineCountView.setVisibility(GONE);
                    matchTextView.setVisibility(VISIBLE);
                    rotateAnimator.cancel();
                }
                break;
        }
    }

    /**
     * A zero or negative count clears the text, so a later switch to state 1 keeps the count
     * hidden. A positive count becomes visible at once only in state 1; in other states it waits
     * for the next switch to state 1. Either way the count is also stored in the view model.
     */
    public void setLineCount(int count) {
        lineCountView.setText(String.valueOf(count));
        if (count > 0) {
            // 只有1状态下要显示
            if (mode == 1) {
                lineCountView.setVisibility(View.VISIBLE);
            }
        } else {
            lineCountView.setText("");
            lineCountView.setVisibility(View.GONE);
        }
        globalVarVM.setPosition(count);

    }

    /**
     * 1 关闭Pk
     * 2 等待连麦状态，显示转圈
     * 3 进入pk状态，显示叉，隐藏转圈
     * 4 尝试pk状态以及准备pk状态，隐藏叉，显示原型转圈，隐藏数字
     * 5 尝试pk状态以及准备pk状态，隐藏叉，显示原型，显示匹配中，隐藏数字
     */
    public void onPkState(int state) {
        // The state goes through the view model rather than straight to onModeChanged, so the
        // views change only when the observer registered in registerListeners receives it.
        if (globalVarVM != null) {
            globalVarVM.setType(state);
        } else {
            // Without a view model the state is dropped and only logged.
            KibanaLogBuilder.create("NewPK")
                    .addRootInfo("sub-flow", "globalVm is null")
                    .send();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the spinner, so re-attaching restarts it in the spinning states 2 and
        // 4.
        if (rotateAnimator != null && (mode == 2 || mode == 4) && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // Removes the PK and group-chat callbacks; they are added only in the constructor, so they
        // are not re-added when the view is attached again.
        NewPKManager.getInstance().unregisterCallback(pkEventListener);
        GroupChatManager.getInstance().removeCallback(groupChatCallBack);
    }

    public boolean isInPk() {
        // Counts waiting (2) and in-PK (3) as being in a PK; states 4 and 5 do not count.
        return mode == 2 || mode == 3;
    }

    //监听点击事件
    public interface ClickOperationListener {
        void onShowPKPanelClick();

        void onExitPKClick();
    }

    public void setClickOperationListener(ClickOperationListener l) {
        this.clickListener = l;
    }

    /**
     * Maps PK signalling to states: a match goes to 3, and a rejection or finish returns to 1. A
     * status report moves to 3 only when it carries an incoming call and its matched room equals
     * this stream's id.
     */
    public class PkEventListener extends NewPKManager.NoOpPKCallback {
        @Override
        public void onPKMatched(PKMatchedModel model) {
            super.onPKMatched(model);
            onPkState(3);
        }

        @Override
        public void onPKRejected(long roomId, int reason) {
            super.onPKRejected(roomId, reason);
            onPkState(1);
        }

        @Override
        public void onPKFinished(long roomId, String amount, String amountUnit, boolean withSuccessCallBack, long timeCountForCeremony, int pkFinishReason, int resultAsVoter) {
            super.onPKFinished(roomId, amount, amountUnit, withSuccessCallBack, timeCountForCeremony, pkFinishReason, resultAsVoter);
            onPkState(1);
        }

        @Override
        public void onPKStatus(long matchedRoomId, long incomingCall, long startTime, long callDuration, long callTimeout, GetPKInfoResp roomList, String nextToken) {
            super.onPKStatus(matchedRoomId, incomingCall, startTime, callDuration, callTimeout, roomList, nextToken);
            if (incomingCall > 0 && matchedRoomId == RtmRoomManager.getStreamId()) {
                onPkState(3);
            }
        }
    }

    /**
     * Each group-chat apply event reports a position that is shown as the line count.
     */
    private GroupChatCallBack groupChatCallBack = new GroupChatCallBack() {
        @Override
        public void onApply(int position) {
            setLineCount(position);
        }
    };
}
