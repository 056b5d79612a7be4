package chat.meme.inke.p2pchat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.p2pchat.model.AcceptCallRequestParams;
import chat.meme.inke.p2pchat.model.CancelCallRequestParams;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.p2pchat.model.StartCallRequestParams;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.p2pchat.FendeLiaController;
import app.util2.DisplayUtil;

import toast.ToastUtils;

/**
 * Screen for an incoming or outgoing video call before it connects. outgoing chooses the layout
 * and whether a cancel press cancels or refuses the call.
 */
public class VideoCallFragment extends BaseFendeLiaFragment implements IP2PChatCallView {

  @BindView(R.id.bg_draweeview) MeMeDraweeView bgDraweeview;

  @BindView(R.id.avatar_draweeview) MeMeDraweeView avatarDraweeview;

  @BindView(R.id.name_view) TextView nameView;

  @BindView(R.id.call_hint_view) TextView callHintView;

  @BindView(R.id.cancel_call_hint_view) TextView cancelCallHintView;

  @BindView(R.id.constraint_root) ConstraintLayout constraintLayout;

  @BindView(R.id.cancel_call_view) ImageView cancelCallView;

  @BindView(R.id.not_disturb_view) ImageView notDisturbView;

  private FendeLiaController callPresenter;

  public static VideoCallFragment newInstance(P2PChatPriceInfo info, boolean outgoing) {
    VideoCallFragment fragment = new VideoCallFragment();
    fragment.setOutgoing(outgoing);
    fragment.setCallInfo(info);
    return fragment;
  }

  @Override
  public void onPermissionGranted() {
    super.onPermissionGranted();
    // As in AudioCallFragment, the call is accepted once the permissions are granted.
    callPresenter.handleAcceptCall(AcceptCallRequestParams.acceptCall(callInfo.getUid()),
        getActivity(), callInfo.getSdk());
  }

  @Override
  public void enableNegativeView(boolean enable) {
    // Both enabled and clickable are switched, for the cancel and do-not-disturb buttons together.
    cancelCallView.setEnabled(enable);
    notDisturbView.setEnabled(enable);
    cancelCallView.setClickable(enable);
    notDisturbView.setClickable(enable);
  }

  @Override
  public void onCallCancelled() {
    super.onCallCancelled();
    stopCallWithExceptionToast(R.string.chat_prompt_callcancel);
  }

  @Override
  public void onPriceAccepted(int castPrice) {
    super.onPriceAccepted(castPrice);
    // callPresenter is created only in onCreate, so a callback arriving earlier is ignored.
    if (callPresenter != null) {
      // Uses the accepted price, not callInfo's video price as the first start in onViewCreated
      // does.
      callPresenter.startCall(
          StartCallRequestParams.videoCall(callInfo.getUid(), castPrice, callInfo.getSdk()));
    }
  }

  @OnClick(R.id.accept_call_view) void onAcceptClick() {
    DownResourceManager.getInstance().setFlags(true, false);
    requestCallPermissions(true);
  }

  @OnClick(R.id.cancel_call_view) void onCancelClick() {
    P2PStateHelper.getInstance().setState(4096);
    // The caller cancels their own call. The callee refuses it. Both close the screen.
    if (outgoing) {
      callPresenter.cancelCall(new CancelCallRequestParams(callInfo.getUid()));
      stopCallWithExceptionToast(R.string.chat_prompt_callcancel);
    } else {
      callPresenter.handleAcceptCall(AcceptCallRequestParams.refuseCall(callInfo.getUid()),
          getActivity(), callInfo.getSdk());
      stopCallWithExceptionToast(R.string.chat_prompt_refused);
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before the view exists, so view callbacks can rely on it.
    callPresenter = new FendeLiaController();
    callPresenter.setRoomType(512);
    callPresenter.setCallView(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_video_call, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @OnClick(R.id.not_disturb_view) void onNotDisturbClick() {
    callPresenter.handleAcceptCall(AcceptCallRequestParams.notNotifyCall(callInfo.getUid()),
        getActivity(), callInfo.getSdk());
    stopCallWithExceptionToast(R.string.chat_prompt_callcancel);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ImageLoader.with(avatarDraweeview)
        .resize(DisplayUtil.dpToPx(98.0F))
        .load(callInfo.getAvatar());
    nameView.setText(callInfo.getNick());
    // Visibility is changed through the set and not on the views. applyTo() sets each view's
    // visibility from the set and would overwrite direct changes.
    ConstraintSet set = new ConstraintSet();
    set.clone(constraintLayout);
    if (outgoing) {
      set.setVisibility(R.id.not_disturb_view, View.GONE);
      set.setVisibility(R.id.not_disturb_hint_view, View.GONE);
      set.setVisibility(R.id.accept_call_view, View.GONE);
      set.setVisibility(R.id.accept_call_hint_view, View.GONE);
      set.setVisibility(R.id.bg_draweeview, View.GONE);
      // The accept button is GONE here, so the cancel button is tied to the parent's right edge
      // instead.
      set.connect(R.id.cancel_call_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
          ConstraintSet.RIGHT);
      cancelCallHintView.setText(getString(R.string.chat_call_cancel));
      callHintView.setText(getString(R.string.chat_call_on));
    } else {
      // The blurred background is loaded only for incoming calls. It is hidden for outgoing ones.
      ImageLoader.with(bgDraweeview)
          .resize(DisplayUtil.getShortSide())
          .blur(10)
          .load(callInfo.getAvatar());
      callHintView.setText(getString(R.string.chat_call_video));
    }
    set.applyTo(constraintLayout);
    // The outgoing call starts only after the layout has been applied, at callInfo's video price.
    if (outgoing) {
      callPresenter.startCall(StartCallRequestParams.videoCall(callInfo.getUid(),
          callInfo.getVideoPrice(), callInfo.getSdk()));
    }
  }

  @Override
  public void stopCallWithExceptionToast(int stringId) {
    // Skipped when the fragment is detached or the activity is already closing. This also stops
    // repeated calls from showing the toast again.
    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
      ToastUtils.makeText(getContext(), stringId).show();
      releaseRingtone();
      getActivity().finish();
    }
  }

  @Override
  public void showCastPriceChange(int callPrice) {
    showPriceChangeDialog(callPrice);
  }
}
