/*
 * Shows a dialog that offers to spend a revive card on a question, with a countdown that dismisses
 * it when time runs out. initViews wires the buttons, observes UserReviveModel's revive result and
 * starts a timer under the tag "ResurgenceDialogFragment". The use button stops that timer and
 * asks the model to revive with the ids read from the arguments. onReviveResult records success,
 * notifies the callback and EventBus, then dismisses. onDismiss tears down the timer and observer
 * and posts a failure ShowQuestionEvent unless the revive succeeded. initParams must run before
 * initViews, since initViews reads reviveModel.
 */
package chat.meme.inke.answer.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.answer.viewModel.UserReviveModel;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;

import app.state.GlobalState;
import app.data.ValueHolder;
import share.IndexHolder;
import share.ShowQuestionEvent;
import app.util2.ClickThrottle;
import toast.ToastUtils;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

public class ResurgenceDialogFragment extends BaseDialogFragment {

    @BindView(R.id.resurrection_number)
    AppCompatTextView resurrectionNumber;
    @BindView(R.id.resurrection_use)
    AppCompatButton resurrectionUse;
    @BindView(R.id.resurrection_cancel)
    AppCompatTextView resurrectionCancel;
    /**
     * Optional listener that may stay null; only a successful revive calls it, passing the result
     * value.
     */
    private ResurgenceCallback callback;
    /**
     * Both ids are read from the arguments in onCreate and are sent unchanged to useRevive; a
     * missing key gives an empty string.
     */
    private String contentId;
    private String questionId;
    private UserReviveModel reviveModel;
    /**
     * Kept so that onDismiss removes the same observer instance that initViews registered.
     */
    private Observer<ValueHolder<Integer>> reviveObserver;
    /**
     * Written by onReviveResult. onDismiss reads it to decide whether to post the failure event.
     */
    private boolean reviveSucceeded = false;


    /**
     * Restarts the shared timer for tag with seconds scaled by 1000, so 10 seconds gives 10000,
     * and a step of 1000. Its callback relabels the button on each tick and dismisses on finish.
     */
    private void startCountdown(long seconds, @NonNull String tag) {
        TimerManager.getInstance().resetTimer(seconds * 1000, 1000, tag, false);
        TimerManager.getInstance().startTimer(tag);
        TimerManager.getInstance().addCallback(tag, new GlobalTimer.Callback() {
            @Override
            public void onFinish() {
                // The catch stops a failure in dismiss() from escaping the timer callback.
                // onDismiss posts the failure event.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millis) {
                // The bound view field can be null once bindings are cleared, so a late tick is
                // skipped instead of throwing.
                if(resurrectionUse != null){
                    // millis/1000 truncates, so 9500 shows as (9).
                    resurrectionUse.setText(getResources().getString(R.string.userevivecard)+"("+millis/1000+")");
                }
            }

            @Override
            public boolean ignore() {
                return false;
            }
        });
    }

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static ResurgenceDialogFragment newInstance(String sContentId, String sQuestionId) {
        Bundle arg = new Bundle();
        arg.putString("sContentId", sContentId);
        arg.putString("sQuestionId", sQuestionId);
        ResurgenceDialogFragment resurgenceDialogFragment = new ResurgenceDialogFragment();
        resurgenceDialogFragment.setArguments(arg);
        return resurgenceDialogFragment;
    }

    @Override
    protected void initViews() {
        resurrectionNumber.setText(getResources().getString(R.string.dati_card_number) + GlobalState.loginState);
        resurrectionUse.setOnClickListener(this::onUseClick);
        resurrectionCancel.setOnClickListener(this::onCancelClick);
        reviveObserver = this::onReviveResult;
        reviveModel.getReviveLiveData().observe(this, reviveObserver);
        resurrectionUse.setText(getResources().getString(R.string.userevivecard)+"("+GlobalState.pendingCount+")");
        // The extra second makes the countdown one longer than the count first shown on the
        // button: with pendingCount 9 the label reads (9) and the timer runs 10 seconds.
        startCountdown((GlobalState.pendingCount+1), "ResurgenceDialogFragment");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentId = bundle.getString("sContentId", "");
            questionId = bundle.getString("sQuestionId", "");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the callback and the timer under this tag keeps a running countdown from
        // calling dismiss() again after the dialog is gone.
        TimerManager.getInstance().removeCallback("ResurgenceDialogFragment",null);
        TimerManager.getInstance().removeTimers("ResurgenceDialogFragment");
        // Any dismissal without a successful result, whether from cancel, countdown end or a
        // failed revive, posts the failure message with -1.
        if(!reviveSucceeded){
            EventBus.getDefault().post(new ShowQuestionEvent(getContext().getResources().getString(R.string.dati_failed), -1));
        }
        if (reviveObserver != null)
            reviveModel.getReviveLiveData().removeObserver(reviveObserver);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onUseClick(View v) {
        // A rapid repeat tap is dropped so that it does not send a second revive request.
        if (ClickThrottle.isFastClick()) return;
        // Stopping the countdown first keeps the timer from dismissing the dialog while the
        // request is pending; the result handler dismisses it instead.
        TimerManager.getInstance().removeTimers("ResurgenceDialogFragment");
        reviveModel.useRevive(contentId, questionId);
    }

    private void onReviveResult(ValueHolder<Integer> result) {
        // Set before dismiss() below so that onDismiss sees the outcome.
        reviveSucceeded = result.flag;
        if (result.flag) {
            if (callback != null) callback.callBack(result.value);
            EventBus.getDefault().post(new IndexHolder(result.value));
            // The returned value replaces GlobalState.loginState, which initViews appends to the
            // card-number text.
            GlobalState.loginState = result.value;
        } else {
            String hint = null;
            // result.position carries a failure code. Only the three listed codes pick a message;
            // any other leaves hint null, so no toast appears.
            switch (result.position) {
                case 8000008:
                    hint = getString(R.string.dati_msg2);
                    break;
                case 8000016:
                    hint = getString(R.string.dati_msg3);
                    break;
                case 8000009:
                    hint = getString(R.string.dati_msg4);
                    break;
            }
            if (!TextUtils.isEmpty(hint))
                ToastUtils.makeText(getActivity(), hint, Toast.LENGTH_LONG).show();
        }
        // Both outcomes close the dialog.
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_answer_resurrection;
    }

    @Override
    protected void initParams(@Nullable Bundle extras) {
        reviveModel = new ViewModelProvider(this).get(UserReviveModel.class);
    }

    @Override
    protected void initData() {
        setCancelOnOutside(true);
    }

    public void setCallback(ResurgenceCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host to receive the value of a successful revive; it must be set through
     * setCallback before the result arrives.
     */
    public interface ResurgenceCallback {
        void callBack(int loginState);
    }
}
