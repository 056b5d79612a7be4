/*
 * Screen for earning revive cards: entering an invitation code, copying the user's own code,
 * claiming a finished task reward and sharing. initParams creates ReviveViewModel and starts
 * loading revive info. initData observes that info to lay out the invitation and task views, and
 * also observes invite results, where success updates GlobalState.loginState and reloads the info.
 * onCreate registers for EventBus and forwards the host activity's results to the share handler;
 * onDestroy undoes both. A ShareItem event opens the share panel, and releaseResources removes
 * both observers and cancels the model's requests.
 */
package chat.meme.inke.answer.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import app.state.GlobalState;
import app.state.TaskRewardState;
import app.data.ValueHolder;
import share.ShareItem;
import toast.ToastUtils;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.answer.base.BaseOffLineFragment;
import chat.meme.inke.answer.model.entity.ReviveInfoEntity;
import chat.meme.inke.answer.model.entity.TaskInfoDto;
import chat.meme.inke.answer.view.status.AnswerShareView;
import chat.meme.inke.answer.viewModel.ReviveViewModel;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.SimpleTextWatcher;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.share.ShareHandler;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResurgenceFragment extends BaseOffLineFragment {

    public static final String TAG = ResurgenceFragment.class.getSimpleName();

    @BindView(R.id.invitation_code)
    public AppCompatEditText invitationCode;
    @BindView(R.id.invitation_confirm)
    public AppCompatTextView invitationConfirm;
    @BindView(R.id.invitation_tips)
    public AppCompatTextView invitationTips;
    @BindView(R.id.my_invitation_code)
    public AppCompatTextView myInvitationCode;
    @BindView(R.id.resurgence_condition)
    public AppCompatTextView resurgenceCondition;
    @BindView(R.id.confirm_button)
    public AppCompatButton confirmButton;
    @BindView(R.id.resurgence_share_recycle)
    public AnswerShareView answerRecycleView;
    /**
     * Latest info from the model. It is null until the first load arrives, and the click handlers
     * return early while it is null.
     */
    private ReviveInfoEntity reviveInfo;
    private ReviveViewModel viewModel;
    private Observer<ReviveInfoEntity> reviveInfoObserver;
    private Observer<ValueHolder<Integer>> inviteResultObserver;
    /**
     * Built in initViews; activity results that arrive before then are dropped by the null check
     * in onCreate's callback.
     */
    private ShareHandler shareManager;

    public static ResurgenceFragment newInstance() {
        return new ResurgenceFragment();
    }
    /**
     * The locale picks one of two share images: Chinese and Japanese locales get the first, and
     * every other locale gets the second.
     */
    private void setupShareManager() {
        shareManager = new ShareHandler();
        shareManager.setActivity(getHostActivity());
        shareManager.setText(getResources().getString(R.string.dati_share_msg));
        shareManager.setDefaultText(getResources().getString(R.string.dati));
        if(LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()){
            shareManager.setImageUrl("https://assets.example/webapi-assets-test/resources/banners/202011/cms3-message-lhx4eqcwfkt2k845.png");
        }else {
            shareManager.setImageUrl("https://assets.example/webapi-assets-test/resources/banners/202011/cms3-message-g2vdbxyogyql93kg.png");
        }
        answerRecycleView.setShareManage(shareManager);
    }

    private void onCopyCodeClick(View v) {
        if (reviveInfo == null) return;
        CommonUtils.copyText(String.valueOf(reviveInfo.getCode()));
        ToastUtils.makeText(getContext(), R.string.copied_toast, Toast.LENGTH_SHORT).show();
    }

    private void onConfirmClick(TaskInfoDto taskInfo, View v) {
        // Claiming goes ahead only while the task is finished but not yet claimed. Any other
        // status does nothing, including the case of an enabled button after a claimed task with
        // isFinish false.
        if (reviveInfo == null) return;
        if (reviveInfo.getTaskInfo().getStatus() != TaskRewardState.FINISH_UN_CLAIMED.getCode())
            return;
        // The task id is sent as a decimal string, so 42 becomes "42".
        viewModel.revive(taskInfo.getId() + "", getHostActivity());
    }

    /**
     * Sets the task description and the confirm button's state from the task status and the finish
     * flag, then rebinds the click to the current taskInfo.
     */
    private void updateTaskUi(TaskInfoDto taskInfo, boolean isFinish) {
        // reviveInfo must already be set. The only caller passes reviveInfo.getTaskInfo(), so both
        // null checks look at the same object.
        if (taskInfo == null || reviveInfo.getTaskInfo() == null) return;
        resurgenceCondition.setText(taskInfo.getDescription());
        // Branch order matters. An unfinished task shows pending; a claimed task shows done only
        // when isFinish is true; everything else, including claimed with isFinish false, enables
        // the claim button.
        if (reviveInfo.getTaskInfo().getStatus() == TaskRewardState.UN_FINISHED.getCode()) {
            confirmButton.setEnabled(false);
            confirmButton.setText(getResources().getString(R.string.dati_task_pending));
        } else if (taskInfo.getStatus() == TaskRewardState.CLAIMED.getCode() && isFinish) {
            confirmButton.setEnabled(false);
            confirmButton.setText(getResources().getString(R.string.user_mission19));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(getResources().getString(R.string.dati_get_card));
        }
        // The listener is replaced on each update so that a click uses the latest taskInfo.
        confirmButton.setOnClickListener(v -> onConfirmClick(taskInfo, v));
    }


    @Override
    protected void initParams() {
        viewModel = new ViewModelProvider(this).get(ReviveViewModel.class);
        // The result comes back through the LiveData that initData observes.
        viewModel.loadReviveInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ((BaseActivity) getHostActivity()).setActivityResultCallback(new BaseActivity.OnCallActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                if (shareManager != null)
                    shareManager.handleActivityResult(requestCode, resultCode, data);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ((BaseActivity) getHostActivity()).setActivityResultCallback(null);
        CommonUtils.hideKeyboard(invitationCode);
    }

    @Override
    protected void initViews() {
        setupShareManager();
        getTitleBar().setTitle(getString(R.string.dati_get_card));
        getTitleBar().setTitleColorRes(R.color.white);
        invitationConfirm.setOnClickListener(this::onInviteConfirmClick);
        invitationCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String codeText = invitationCode.getText().toString();
                // An invitation code needs at least 6 characters
                if (TextUtils.isEmpty(codeText) || codeText.length() < 6) {
                    invitationConfirm.setEnabled(false);
                } else {
                    invitationConfirm.setEnabled(true);
                }
            }
        });
        myInvitationCode.setOnClickListener(this::onCopyCodeClick);
        placeholder();
    }

    private void placeholder() {

    }

    @Override
    protected void initData() {
        reviveInfoObserver = new Observer<ReviveInfoEntity>() {
            @Override
            public void onChanged(ReviveInfoEntity reviveInfoEntity) {
                reviveInfo = reviveInfoEntity;
                // Once the user has been invited, the entry field, tip and confirm are hidden, and
                // the user's own code is shown larger (20 instead of 12) and in another colour.
                if (reviveInfo.getInvited()) {
                    invitationCode.setVisibility(View.GONE);
                    invitationTips.setVisibility(View.GONE);
                    invitationConfirm.setVisibility(View.GONE);
                    myInvitationCode.setTextSize(20);
                    myInvitationCode.setTextColor(getResources().getColor(R.color.color_ff1e76));
                } else {
                    invitationCode.setVisibility(View.VISIBLE);
                    invitationTips.setVisibility(View.VISIBLE);
                    invitationConfirm.setVisibility(View.VISIBLE);
                    myInvitationCode.setTextSize(12);
                    myInvitationCode.setTextColor(getResources().getColor(R.color.color_a0a0a0));
                }
                // The code is formatted into the localized template each time new info arrives.
                myInvitationCode.setText(String.format(getResources().getString(R.string.dati_invitation_code),reviveInfo.getCode()));
                // isFinish is an int flag; only 1 counts as finished.
                updateTaskUi(reviveInfo.getTaskInfo(), reviveInfo.isFinish() == 1);
            }
        };
        viewModel.getReviveInfoLiveData().observe(this, reviveInfoObserver);

        inviteResultObserver = new Observer<ValueHolder<Integer>>() {
            @Override
            public void onChanged(ValueHolder<Integer> result) {
                // On success the new value goes to GlobalState.loginState and the info is
                // reloaded, which refreshes the task views through the other observer.
                if (result.flag) {
                    GlobalState.loginState = result.value;
                    viewModel.loadReviveInfo();
                } else {
                    String msg = "";
                    // result.position holds a failure code. Two of the codes share one message,
                    // and any unlisted code leaves msg empty, so no toast appears.
                    switch (result.position) {
                        case 8000011:
                            msg = getString(R.string.dati_invite_msg2);
                            break;
                        case 8000013:
                            msg = getString(R.string.dati_invite_msg2);
                            break;
                        case 8000015:
                            msg = getString(R.string.dati_invite_msg1);
                            break;
                        case 8000012:
                            msg = getString(R.string.dati_invite_msg4);
                            break;
                        case 8000014:
                            msg = getString(R.string.dati_invite_msg3);
                            break;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        viewModel.getReviveCountLiveData().observe(this, inviteResultObserver);
    }


    @Override
    protected void releaseResources() {
        // Removes exactly the observer instances registered in initData, then cancels the model's
        // pending requests.
        viewModel.getReviveInfoLiveData().removeObserver(reviveInfoObserver);
        viewModel.getReviveCountLiveData().removeObserver(inviteResultObserver);
        viewModel.cancelRequests();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resurgence;
    }

    private void onInviteConfirmClick(View v) {
        // The button is enabled only with six or more characters; the typed code is sent as is,
        // without trimming.
        viewModel.loadReviveCount(invitationCode.getText().toString());
    }
    /**
     * Runs on the main thread because it opens a panel through the child fragment manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerShareUrlEvent(ShareItem event) {
        viewModel.showSharePanel(getContext(),getChildFragmentManager(),event.getTitle(),shareManager);
    }
}
