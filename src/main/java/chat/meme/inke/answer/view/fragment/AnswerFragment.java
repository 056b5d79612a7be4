/*
 * Runs a live quiz screen: it reads the round's content id and starting counts from its arguments,
 * shows the online count and revive-card count, and swaps countdown, loading, reload and question
 * views inside answerContainer through AnswerModel. Question data arrives through
 * AnswerQuesModel's LiveData, and count updates arrive through AnswerRtmModel's LiveData or
 * EventBus events, all handled on the main thread. initViews calls answerModel, so the base class
 * must call initData before it. EventBus registration spans onCreate to onDestroy, while
 * observers, requests and the background video are released in releaseResources.
 */
package chat.meme.inke.answer.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import chat.meme.inke.answer.base.BaseOffLineFragment;
import chat.meme.inke.answer.model.entity.AnswerStatusEntity;
import chat.meme.inke.answer.model.entity.QuesEntity;
import chat.meme.inke.answer.view.status.AnswerSurfaceBackGround;
import chat.meme.inke.answer.viewModel.AnswerModel;
import chat.meme.inke.answer.viewModel.AnswerQuesModel;
import chat.meme.inke.answer.viewModel.AnswerRtmModel;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;

import com.chika.live.R;

import app.data.IntPair;
import logging.Logger2;
import app.state.GlobalState;
import toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import share.AnswerStatusEvent;
import share.FinishEvent;
import share.IntValue;
import share.IndexHolder;
import share.ReloadEvent;
import share.RestartEvent;
import share.ShowQuestionEvent;

public class AnswerFragment extends BaseOffLineFragment {
    public static final String TAG = AnswerFragment.class.getSimpleName();
    private int reviveCount;    //复活卡个数
    private int online;         //在线人数
    /**
     * Passed unchanged to AnswerModel.showMain with every question shown.
     */
    private int seqIdCount;
    /**
     * Key for every question request and every question view; stays null if the fragment had no
     * arguments.
     */
    private String contentId;

    private AnswerQuesModel quesModel;
    private AnswerModel answerModel;
    private AnswerRtmModel rtmModel;
    /**
     * Both observers are kept in fields so releaseResources can remove the exact instances
     * registered in initData.
     */
    private Observer<QuesEntity> questionObserver;
    private Observer<IntPair> numberObserver;

    private AnswerSurfaceBackGround surfaceBackground;

    @BindView(R.id.answer_container)
    public FrameLayout answerContainer;
    @BindView(R.id.answer_number)
    public AppCompatTextView answerNumber;
    @BindView(R.id.close_fragment)
    public AppCompatImageView closeFragment;
    @BindView(R.id.resurrection_number)
    public AppCompatTextView resurrectionNumber;
    @BindView(R.id.surface_preview_root)
    public PreviewFrameLayout surfacePreview;

    /**
     * Copies four values from the status entity into the arguments that initParams reads back;
     * statusEntity.contentInfo must be non-null or this throws.
     */
    public static AnswerFragment newInstance(AnswerStatusEntity statusEntity) {
        Bundle args = new Bundle();
        args.putString("contentId", statusEntity.contentInfo.sContentId);
        args.putInt("online", statusEntity.online);
        args.putInt("reviveCount", statusEntity.reviveCount);
        args.putInt("seqIdCount", statusEntity.seqIdCount);
        AnswerFragment fragment = new AnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog can be dismissed by back or outside touch; only the positive button posts the
     * exit event and finishes the activity.
     */
    private void showExitDialog(final Context context) {
        new AlertDialog.Builder(context).setCancelable(true).setTitle("")
                .setPositiveButton(
                        R.string.btn_ok,
                        (dialog, which) -> onExitConfirmed(dialog, which))
                .setNegativeButton(R.string.dati_cancel,
                        (dialog, which) -> onExitCancelled(dialog, which))
                .setMessage(R.string.dati_close).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countDownEnd(RestartEvent event) {
        // Shows a loading view first; the loaded question reaches the screen later through
        // questionObserver.
        answerModel.showLoading(getLayoutInflater(), answerContainer);
        quesModel.loadQuestion(contentId, getHostActivity());
    }

    public void showToast(String msg) {
        // Null or empty messages are dropped, so callers need no check of their own.
        if (TextUtils.isEmpty(msg)) return;
        ToastUtils.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void initParams() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: contentId null and all counts 0.
        if (bundle == null) {
            showToast("contentId is not null");
            return;
        }
        contentId = bundle.getString("contentId");
        // Missing keys fall back to 0, so a partly filled bundle still works.
        online = bundle.getInt("online", 0);
        reviveCount = bundle.getInt("reviveCount", 0);
        seqIdCount = bundle.getInt("seqIdCount", 0);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before any event is posted, or the @Subscribe methods below receive nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The check avoids unregistering a subscriber that is not registered; any exception is
            // only logged, so teardown continues.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetFailEvent(IntValue value) {
        // The IntValue payload is ignored; any such event swaps the container to the reload view,
        // whose retry arrives as a ReloadEvent.
        answerModel.showReload(getLayoutInflater(), answerContainer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadEvent(ReloadEvent event) {
        // Same sequence as the RestartEvent handler: loading view, then a fresh request for
        // contentId.
        answerModel.showLoading(getLayoutInflater(), answerContainer);
        quesModel.loadQuestion(contentId, getHostActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResurgenceEvent(IndexHolder event) {
        // The event index is stored globally as well as shown as the revive count; the null check
        // covers events arriving after views are unbound.
        GlobalState.loginState = event.getIndex();
        if (resurrectionNumber != null) {
            resurrectionNumber.setText("" + event.getIndex());
        }
    }

    @Override
    protected void initViews() {
        // Concatenating with "" passes a String, since setText(int) would treat a count such as 5
        // as a resource id.
        answerNumber.setText("" + online);
        resurrectionNumber.setText("" + reviveCount);
        answerModel.showCountDown(getLayoutInflater(), answerContainer);
        closeFragment.setOnClickListener(this::onCloseClicked);
        surfaceBackground = new AnswerSurfaceBackGround();
        surfaceBackground.setup(getActivity(), surfacePreview, "file:///android_asset/answer_bg.mp4");
    }

    @Override
    protected void initData() {
        // All three models are scoped to this fragment, so repeated calls with the same owner
        // return the same instances.
        rtmModel = new ViewModelProvider(this).get(AnswerRtmModel.class);
        answerModel = new ViewModelProvider(this).get(AnswerModel.class);
        quesModel = new ViewModelProvider(this).get(AnswerQuesModel.class);
        questionObserver = new Observer<QuesEntity>() {
            @Override
            public void onChanged(QuesEntity entity) {
                // Each emitted question replaces the container content with a new main question
                // view.
                answerModel.showMain(getLayoutInflater(), entity, answerContainer,
                        seqIdCount, contentId, getChildFragmentManager());
            }
        };
        quesModel.getQuestionLiveData().observe(this, questionObserver);
        numberObserver = new Observer<IntPair>() {
            @Override
            public void onChanged(IntPair intPair) {
                // A null pair is skipped, leaving the last shown counts in place.
                if (intPair != null) {
                    answerNumber.setText("" + intPair.getFirst());
                    resurrectionNumber.setText("" + intPair.getSecond());
                }
            }
        };
        rtmModel.getRtmLiveData().observe(this, numberObserver);
    }

    @Override
    protected void releaseResources() {
        // Removes the observers, cancels pending question requests, then tears down the answer
        // views and background video.
        quesModel.getQuestionLiveData().removeObserver(questionObserver);
        rtmModel.getRtmLiveData().removeObserver(numberObserver);
        quesModel.cancelRequests();
        answerModel.destroy();
        // Null when initViews never ran, so the check avoids a crash on early teardown.
        if (surfaceBackground != null) {
            surfaceBackground.onDestroy();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countDownEnd(ShowQuestionEvent event) {
        // The event's content id and index are passed to the fail dialog, not this fragment's own
        // contentId.
        answerModel.showFailDialog(getChildFragmentManager(), event.getContentId(), event.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResurgenceEvent(IntPair pair) {
        if (resurrectionNumber != null) {
            answerNumber.setText("" + pair.getFirst());
            resurrectionNumber.setText("" + pair.getSecond());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countDownEnd(FinishEvent event) {
        // Closes the host activity directly, without the exit dialog or AnswerStatusEvent.
        finishActivity();
    }

    private void onCloseClicked(View v) {
        showExitDialog(getHostActivity());
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Posted before finishing so subscribers learn the user left the round.
        EventBus.getDefault().post(new AnswerStatusEvent());
        finishActivity();
    }
}
