/*
 * Shows a bottom sheet with the list of users applying for a live room's mic, and lets the current
 * user apply for a mic seat or cancel an application. Two paths update joinState (1 on the mic, 2
 * can apply, 3 applied) and then the buttons: room events through a GroupChatCallBack registered
 * with GroupChatManager, and server replies from the presenter through the view-interface methods.
 * State changes are also posted on EventBus as IntHolderF, and this dialog receives them itself.
 * setParams must run before the view is created, because onViewCreated derives groupRoom from
 * roomType. In radio mode the join buttons are left alone and the title shows the applicant count
 * instead.
 */
package chat.meme.inke.groupchat.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.down.FaceUnityResDownloadDialog;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import groupchat.callbacks.GroupChatNotifier;
import app.config.AppState;
import contributor.ContributorUpdate;
import app.download.FaceBundleCallbacks;
import app.groupchat.notify.GroupChatJoinViewNotifier;
import app.model.IntHolderF;
import app.model.LongStringHolder;
import callback.PermissionCallback;
import toast.ToastUtils;
import app.tourist.TouristManager;
import app.util2.AsyncExecutor;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import geometry2.EmojiAnimModel;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatJoinDialog extends NoNavigationBarDialogFragment implements IGroupChatListener.GroupChatJoinViewPresenter {

  @BindView(R.id.view_group_chat_join_title_tv)
  TextView joinTitleTv;

  @BindView(R.id.view_group_chat_join_tv)
  TextView joinTv;

  @BindView(R.id.view_group_chat_cancel_join_tv)
  TextView cancelJoinTv;

  @BindView(R.id.swipe_refresh_join_list)
  SmartRefreshLayout refreshLayout;

  @BindView(R.id.view_group_chat_join_list)
  RecyclerView joinListRv;

  @BindView(R.id.view_group_chat_root_container)
  ConstraintLayout rootView;

  @BindView(R.id.group_chat_join_empty_view)
  View emptyView;

  @BindView(R.id.radio_chat_join_empty_view)
  View radioEmptyView;

  LegacyPermissionRequest permissionRequest;

  @BindView(R.id.mask_group)
  Group maskGroup;

  /**
   * Read and written by the room callbacks, the presenter results, the EventBus subscriber and
   * setJoinState. Only 1, 2 and 3 change the buttons, and doJoinAction acts only on 2 and 3.
   */
  int joinState = 2; // default to overview the join button when initialize dialog
  long hostId = 0l;
  long roomId = 0l;
  /**
   * Local guest tally: raised only when the current user is accepted, lowered on any quit and kept
   * at zero or above. It is only read as an analytics value when a join is sent.
   */
  int guestCount = 0;
  int roomType; // 记录房间类型
  boolean radioMode = false; // 记录是否是语音房
  boolean groupRoom = false; // 判断是否是分组房
  /**
   * Static, so it is shared by all instances. It is set in showDialog and cleared by hide and
   * onDestroyView.
   */
  public static boolean isShowing = false;
  private IGroupChatListener.GroupChatPresenter presenter;
  private Future<?> downloadFuture;
  private FaceUnityResDownloadDialog downloadDialog;


  GroupJoinListAdapter joinListAdapter;

  /**
   * Registered with GroupChatManager in onCreate and removed in onDestroyView or resetState.
   * Events about the current user's uid move joinState, while display-only events are passed on
   * through GroupChatNotifier.
   */
  GroupChatCallBack groupChatCallBack = new GroupChatCallBack() {
    @Override
    public void onAccept(long uid, int role, String deviceid, String billboardUserCount) {
      if (radioMode) {
        return;
      }
      if (uid == PersonalInfoHandler.getUserInfo().getUid()) {
        joinState = 1;
        updateButtonVisibility();
        guestCount++;
      }
    }

    @Override
    public void onApply(int number) {
      if (radioMode) {
        // An applicant count of 0 gives a bare title; 5 gives the title with "(5)".
        if (number == 0) {
          joinTitleTv.setText(getContext().getString(R.string.multi_list, ""));
        } else {
          joinTitleTv.setText(getContext().getString(R.string.multi_list, "(" + number + ")"));
        }
      }
      // 观众通过邀请成为连麦嘉宾
      presenter.getJoinList(groupRoom);
    }

    @Override
    public void onQuit(long uid, int role) {
      if (!radioMode && uid == PersonalInfoHandler.getUserInfo().getUid()) {
        joinState = 2;
        updateButtonVisibility();
      }
      // Counts down for any quitting uid, not only the current user. The clamp makes a quit with
      // no matching accept leave 0 rather than -1.
      if (--guestCount < 0) {
        guestCount = 0;
      }
    }

    @Override
    public void onRefuse(long uid) {
      // There is no radio-mode guard here; updateButtonVisibility returns early in radio mode, but
      // the refusal toast is still shown.
      if (uid == PersonalInfoHandler.getUserInfo().getUid()) {
        joinState = 2;
        updateButtonVisibility();
        Toast.makeText(getContext(), R.string.multi_toast4, Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onEmoji(EmojiAnimModel model) {
      GroupChatNotifier.notifyEmoji(this, model);
    }

    @Override
    public void onChangeFrame(long uid, int frame) {
      GroupChatNotifier.notifyFrameChange(this, uid, frame);
    }

    @Override
    public void onChangeTopic(int topicIndex) {
      GroupChatNotifier.notifyTopicChange(this, topicIndex);
    }

    @Override
    public void onGuestMute(long uid, int mute) {
      GroupChatNotifier.notifyGuestMute(this, uid, mute);
    }

    @Override
    public void onBlock(long uid) {
      if (radioMode) {
        return;
      }
      if (uid == PersonalInfoHandler.getUserInfo().getUid()) {
        joinState = 2;
        updateButtonVisibility();
      }
    }

    @Override
    public void onTicketUpdate(long curTicketAll, long upTicket) {
      GroupChatNotifier.notifyTicketUpdate(this, curTicketAll, upTicket);
    }

    @Override
    public void onMute(long uid, int mute) {
      GroupChatNotifier.notifyMute(this, uid, mute);
    }

    @Override
    public void onContributorUpdate(ContributorUpdate update) {
      GroupChatNotifier.notifyContributorUpdate(this, update);
    }
  };

  // join states: 1 = on the mic, 2 = can apply, 3 = applied and can cancel
  private void updateButtonVisibility() {
    // In radio mode the buttons are never touched. A state outside 1–3 matches no case and leaves
    // both buttons as they were.
    if(radioMode) {
      return;
    }
    switch (joinState) {
      case 3:
        joinTv.setVisibility(View.GONE);
        cancelJoinTv.setVisibility(View.VISIBLE);
        break;
      case 2:
        joinTv.setVisibility(View.VISIBLE);
        cancelJoinTv.setVisibility(View.GONE);
        break;
      case 1:
        cancelJoinTv.setVisibility(View.GONE);
        joinTv.setVisibility(View.GONE);
        break;
    }
  }
  OnJoinListener joinListener = new OnJoinListener() {
    @Override
    public void accept(long uid, String name) {
      // Accepting posts the uid and name on EventBus; this class sends no accept request itself,
      // so the work is left to whatever subscribes to LongStringHolder.
      EventBus.getDefault().post(new LongStringHolder(uid, name));
    }

    @Override
    public void refuse(long uid) {
      presenter.refuseJoinChat(uid, groupRoom);
    }
  };

  private void adjustRootHeight() {
    // Sizes the root to a fixed fraction of the screen's longer side. For example, a 2000 px long
    // side gives round(894.09) = 894 px. The cast requires the root's parent to use FrameLayout
    // params.
    int newH = Math.round(0.44704434f * DisplayUtil.getLongSide());
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
    lp.height = Math.round(newH);
    rootView.setLayoutParams(lp);
  }

  private void doJoinAction() {
    // State 2 sends a join request and logs the click; state 3 cancels the pending application;
    // state 1 does nothing. Replies arrive later in joinResult or cancelJoinResult.
    switch (joinState) {
      case 2:
        presenter.joinChat(roomType, roomId, hostId);
        AnalyticsTracker.trackBasicEvent("Microphone_join_click", roomId, hostId, "", "", guestCount, "");
        break;
      case 3:
        presenter.cancelJoinChat(groupRoom);
        break;
    }
  }

  private void hideMask() {
    if (maskGroup == null) {
      return;
    }
    if (maskGroup.getVisibility() == View.VISIBLE) {
      maskGroup.setVisibility(View.GONE);
    }
  }

  /**
   * When a download is needed, an earlier download dialog is dismissed before the new one replaces
   * the field, so only one is kept. On success the field is cleared and the join continues through
   * the permission request. On failure the same callback object is registered with
   * FaceBundleCallbacks.
   */
  private void ensureFaceResources(boolean needDownload) {
    if (needDownload) {
      if (downloadDialog != null && !downloadDialog.isDetached()) {
        downloadDialog.dismissAllowingStateLoss();
      }
      downloadDialog = new FaceUnityResDownloadDialog();
      downloadDialog.setCallback(new FaceUnityResDownloadDialog.FaceBundleDownloadCallback() {
        @Override
        public void onDownloadSuccess() {
          downloadDialog = null;
          requestPermissionsAndJoin();
        }

        @Override
        public void onDownloadFailed() {
          FaceBundleCallbacks.addFaceBundleListener(this);
        }
      });
      // showNow commits the fragment at once rather than queuing the transaction.
      downloadDialog.showNow(getChildFragmentManager(), "faceUnityResDownloadDialog");
    } else {
      requestPermissionsAndJoin();
    }
  }

  private void requestPermissionsAndJoin() {
    // Both permission hint strings need a context, so nothing is requested once the fragment has
    // none.
    if (getContext() == null) {
      return;
    }
    final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    final String[] permissionHint = new String[]{getContext().getString(R.string.audio_permission), getContext().getString(R.string.camera_permission)};
    // Asks for microphone and camera together. Only a grant reaches doJoinAction; a denial asks
    // again through an explanatory dialog that shows both hints. retryRequest starts the request.
    permissionRequest = LegacyPermissionRequest.create()
        .setActivity(ContextUtils.getActivity(getContext()))
        .setRequestCode(1001)
        .setPermissions(permissions)
        .setCallback(new PermissionCallback() {
          @Override
          public void onGranted(int requestCode) {
            super.onGranted(requestCode);
            doJoinAction();
          }

          @Override
          public boolean onDenied(int requestCode, @NonNull List<String> denyList) {
            if (permissionRequest != null) {
              permissionRequest.requestWithDialog(getContext(), getContext().getString(R.string.multi_video2), permissionHint);
            }
            return true;
          }
        });
    permissionRequest.retryRequest();
  }

  /**
   * Unlike the direct assignments elsewhere, this stores the state and redraws the buttons in one
   * step.
   */
  public void setJoinState(int status) {
    joinState = status;
    updateButtonVisibility();
  }

  /**
   * Called by the presenter with the applicant list. It chooses between the empty views and the
   * list, sets the title, and checks joinState against the data it received.
   */
  @Override
  public void bindJoinList(JoinApplyListResp data) {
    // With no applicants, a non-radio view takes its state from whether the current user has a
    // guest view: 1 if on the mic, otherwise 2, which also drops a pending 3.
    if (data == null || data.number == 0) {
      if(radioMode) {
        radioEmptyView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
      } else {
        radioEmptyView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (!GroupChatManager.getInstance().hasGuestView(UserManager.getUid())) {
          if (joinState != 2) {
            setJoinState(2);
          }
        } else {
          if (joinState != 1) {
            setJoinState(1);
          }
        }
      }
      refreshLayout.setVisibility(View.GONE);
      joinTitleTv.setText(getContext().getString(R.string.multi_list, ""));
    } else {
      emptyView.setVisibility(View.GONE);
      radioEmptyView.setVisibility(View.GONE);
      refreshLayout.setVisibility(View.VISIBLE);
      if(radioMode) {
        joinTitleTv.setText(getContext().getString(R.string.multi_list, "(" + data.number + ")"));
      } else {
        joinTitleTv.setText(getContext().getString(R.string.multi_list, ""));
      }
      if (joinListAdapter == null) {
        joinListAdapter = new GroupJoinListAdapter();
        joinListAdapter.setOnJoinListener(joinListener);
      }
      joinListAdapter.updateJoinList(radioMode, data.data);
      if (radioMode) {
        return;
      }
      // The tip mask appears only the first time a non-empty list arrives while the user can
      // apply. The preference key records that it was shown, so later lists just hide the mask.
      if (!PreferenceStore2.getInstance().contains("SP_GROUP_CHAT_JOIN_TIP4")) {
        if (joinState == 2) {
          maskGroup.setVisibility(View.VISIBLE);
          PreferenceStore2.getInstance().put("SP_GROUP_CHAT_JOIN_TIP4", true);
        } else {
          hideMask();
        }
      } else {
        hideMask();
      }
      // 类似状态校验，防止服务器状态在展示窗口时改变
      if (joinState == 1 && !GroupChatManager.getInstance().hasGuestView(UserManager.getUid())) {
        setJoinState(2);
      } else if (joinState == 3) {
        // If the list is empty even though number was non-zero, there is no pending application of
        // ours, so the state returns to 2.
        if (data.data.size() == 0) {
          setJoinState(2);
          return;
        }
        boolean matched = false;
        // Searches for the current user's uid. If it is absent, the application no longer stands
        // and the state goes back to 2.
        for (JoinApplyListResp.JoinApplyUser parent : data.data) {
          if (parent != null && parent.uid == UserManager.getUid()) {
            matched = true;
            break;
          }
        }
        if (!matched) {
          setJoinState(2);
        }
      }
    }
  }

  @Override
  protected View createContentView(@NonNull LayoutInflater inflater, ViewGroup container) {
    // Inflated without attaching to the container. ButterKnife then fills the @BindView fields and
    // wires the @OnClick handlers through the generated binding.
    View bottomSheet = LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_join, container, false);
    ButterKnife.bind(this, bottomSheet);
    return bottomSheet;
  }

  @Override
  public void autoQueueResult() {
    GroupChatJoinViewNotifier.notifyJoinViewShown(this);
  }

  @Override
  public void cancelJoinResult(CodeFpnnResponse response) {
    // On code 0, posting IntHolderF(2) reaches onRefreshJoinButtonStatus, which redraws the
    // buttons, and the list is then reloaded. Any other code only shows a toast.
    if (response.code == 0) {
      joinState = 2;
      EventBus.getDefault().post(new IntHolderF(2));
      presenter.getJoinList(groupRoom);
    } else {
      ToastUtils.makeText(getContext(), R.string.network_connection_failed).show();
    }
  }

  /**
   * Clears the static flag before dismissing, so callers see the dialog as closed at once.
   */
  public void hide() {
    isShowing = false;
    dismissAllowingStateLoss();
  }

  @Override
  public void joinResult(CodeFpnnResponse response) {
    // Code 0 moves to state 3 only when the join button is visible, which happens only outside
    // radio mode. The posted IntHolderF(3) comes back to this dialog's own subscriber, which swaps
    // in the cancel button. Codes 1, 10 and 3 get their own toasts, while 2 and unknown codes
    // share the op_failed message.
    switch (response.code) {
      case 0:
        if (joinTv.getVisibility() == View.VISIBLE) {
          joinState = 3;
          EventBus.getDefault().post(new IntHolderF(3));
        }
        Toast.makeText(getContext(), R.string.multi_toast3, Toast.LENGTH_SHORT).show();
        // 更新list
        presenter.getJoinList(groupRoom);
        break;
      case 1:
        // 视频聊天人数已满，请稍后再申请
        Toast.makeText(getContext(), R.string.multi_video_enough, Toast.LENGTH_SHORT).show();
        break;
      case 10:
        ToastUtils.makeText(getContext(), R.string.live_call_user_fail_toast).show();
        break;
      case 2:
        ToastUtils.makeText(getContext(), R.string.op_failed).show();
        break;
      case 3:
        ToastUtils.makeText(getContext(), R.string.live_pkcall_pk_invit_connecting_toast).show();
        break;
      default:
        ToastUtils.makeText(getContext(), R.string.op_failed).show();
        break;
    }
  }

  @OnClick({R.id.view_group_chat_join_tv, R.id.view_group_chat_join_mask_tv})
  public void onClickJoin() {
    // Tourist accounts are stopped here, before any mask change or download check.
    if (TouristManager.getInstance().blockGuestOperation(getContext())) {
      return;
    }
    // Join is reachable from both the button and the tip mask, and either tap dismisses the mask.
    if (maskGroup != null && maskGroup.getVisibility() == View.VISIBLE) {
      maskGroup.setVisibility(View.GONE);
    }
    // room type 64 needs the face effect resources before joining
    if (roomType == 64) {
      // Cancels any earlier check, so only the latest tap's result continues.
      AsyncExecutor.cancel(downloadFuture);
      DownResourceManager.getInstance().setFlags(true, false);
      // The check callback is held only by a SoftReference. Its result is handed to
      // StreamingApplication.executeOnScheduler before any dialog or permission work.
      downloadFuture = DownResourceManager.getInstance().checkAsync(new SoftReference<>((DownResourceManager.CheckCallback) needDownload -> {
        StreamingApplication.executeOnScheduler(() -> {
          ensureFaceResources(needDownload);
        });
      }));
    } else {
      requestPermissionsAndJoin();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // EventBus throws when the same subscriber registers twice, so registration is guarded.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    GroupChatManager.getInstance().addCallback(groupChatCallBack);
    // The cast requires the host context to be a FragmentActivity; the presenter is tied to that
    // activity's lifecycle.
    presenter = new GroupChatJoinPresenter(getContext(), this, ((FragmentActivity)getContext()).getLifecycle());
  }

  @Override
  public void onDestroyView() {
    // Cancels a pending resource check, detaches the room callback and EventBus, and dismisses any
    // download dialog, so none of them outlives the view.
    super.onDestroyView();
    AsyncExecutor.cancel(downloadFuture);
    GroupChatManager.getInstance().removeCallback(groupChatCallBack);
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (downloadDialog != null) {
      downloadDialog.dismissAllowingStateLoss();
      downloadDialog = null;
    }
    isShowing = false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshJoinButtonStatus(IntHolderF state) {
    if (state == null) {
      return;
    }
    joinState = state.value;
    if (radioMode) {
      return;
    }
    updateButtonVisibility();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adjustRootHeight();
    // Shows the join button up front, matching the default state 2, before the list reply corrects
    // it.
    if (!radioMode) {
      joinTv.setVisibility(View.VISIBLE);
    }
    // groupRoom stays false until this point, so presenter calls made earlier use the non-group
    // variant.
    groupRoom = AppState.FlagMatchers.isType2Group(roomType);
    joinListAdapter = new GroupJoinListAdapter();
    joinListAdapter.setOnJoinListener(joinListener);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    joinListRv.setAdapter(joinListAdapter);
    joinListRv.setLayoutManager(linearLayoutManager);
    // Load more is turned off, so the list is fetched once here and after each room or result
    // event.
    refreshLayout.setEnableLoadMore(false);
    // 连麦列表 title
    joinTitleTv.setText(getContext().getString(R.string.multi_list, ""));
    presenter.getJoinList(groupRoom);
  }

  @OnClick({R.id.view_group_chat_cancel_join_tv})
  public void onClickCancelJoin() {
    // Reuses doJoinAction, which cancels only in state 3.
    doJoinAction();
  }

  @OnClick(R.id.mask_skip_view)
  public void onClickSkip() {
    hideMask();
  }

  @Override
  public void muteChatResult(long uid, int type, CodeFpnnResponse response) {
    GroupChatJoinViewNotifier.showJoinApplyResult(this, uid, type, response);
  }

  @Override
  public void quiteChatResult(long uid, CodeFpnnResponse response) {
    GroupChatJoinViewNotifier.showKickResult(this, uid, response);
  }

  @Override
  public void refuseJoinResult(CodeFpnnResponse response, long uid) {
    // A null or failed reply only shows a toast. In radio mode the applicant is removed locally
    // and the title shows the remainder, e.g. 3 left gives "(3)" and 0 gives a bare title.
    if (response == null || response.code != 0) {
      ToastUtils.makeText(getContext(), R.string.network_connection_failed).show();
      return;
    }
    if (radioMode) {
      int remain = joinListAdapter.removeJoinApply(uid);
      if (remain == 0) {
        joinTitleTv.setText(getContext().getString(R.string.multi_list, ""));
      } else {
        joinTitleTv.setText(getContext().getString(R.string.multi_list, "(" + remain + ")"));
      }
    }
  }

  @Override
  public void switchVideoResult(int type, CodeFpnnResponse response) {
    GroupChatJoinViewNotifier.showApplyStatusResult(this, type, response);
  }

  /**
   * Only stores values and does no view work, so it can be called before the dialog is shown.
   */
  public void setParams(boolean radio, int roomType, long roomId, long hostId) {
    this.radioMode = radio;
    this.roomType = roomType;
    this.roomId = roomId;
    this.hostId = hostId;
  }

  public void resetState() {
    // Returns to "can apply" and stops room callbacks; nothing here registers them again.
    joinState = 2;
    GroupChatManager.getInstance().removeCallback(groupChatCallBack);
  }

  public void cancelJoin() {
    presenter.cancelJoinChat(groupRoom);
  }

  public boolean hideIfVisible() {
    if (isVisible()) {
      hide();
      return true;
    }
    return false;
  }

  public void showDialog(FragmentManager fragmentManager) {
    // The flag is set even when the dialog is already visible, in which case nothing else happens.
    isShowing = true;
    if (isVisible()) {
      return;
    }
    showSafely(fragmentManager, "groupChatJoin");
    // 每次显示时，先隐藏遮罩层，防止下次进来还存在遮罩层
    hideMask();
    updateButtonVisibility();
  }

  public static GroupChatJoinDialog newInstance() {
    return new GroupChatJoinDialog();
  }

  /**
   * True only for a pending application (3), not for a user already on the mic (1).
   */
  public boolean isJoined() {
    return joinState == 3;
  }

  /**
   * Implemented by joinListener and handed to GroupJoinListAdapter for its accept and refuse
   * actions.
   */
  interface OnJoinListener {
    void accept(long uid, String signStr);
    void refuse(long uid);
  }
}
