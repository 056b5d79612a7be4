/*
 * Screen for a one-to-one audio call, used both to place a call and to receive one. newInstance
 * stores the direction and call info on the instance. onCreate builds a FendeLiaController with
 * room type 256 and registers this fragment as its view. onViewCreated fills in avatar, name and
 * hints, hides the accept and do-not-disturb controls for outgoing calls, and starts the outgoing
 * call. Cancel, refuse and do-not-disturb each send a request through the controller and close the
 * activity with a toast. Accepting first asks for microphone permission and sends the accept
 * request only once it is granted.
 */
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.p2pchat.model.AcceptCallRequestParams;
import chat.meme.inke.p2pchat.model.CancelCallRequestParams;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.p2pchat.model.StartCallRequestParams;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.p2pchat.FendeLiaController;

import toast.ToastUtils;

import app.util2.DisplayUtil;

public class AudioCallFragment extends BaseFendeLiaFragment implements IP2PChatCallView {
    @BindView(R.id.bg_draweeview)
    MeMeDraweeView bgDraweeview;
    @BindView(R.id.avatar_draweeview)
    MeMeDraweeView avatarDraweeview;
    @BindView(R.id.name_view)
    TextView nameView;
    @BindView(R.id.call_hint_view)
    TextView callHintView;
    @BindView(R.id.constraint_root)
    ConstraintLayout constraintLayout;
    @BindView(R.id.cancel_call_hint_view)
    TextView cancelCallHintView;
    @BindView(R.id.cancel_call_view)
    ImageView cancelCallView;
    @BindView(R.id.not_disturb_view)
    ImageView notDisturbView;
    /**
     * Created in onCreate and used by every click handler and callback to send call requests, so
     * none of them may run before onCreate.
     */
    private FendeLiaController callPresenter;

    /**
     * Direction and call info are set as plain fields rather than arguments; the base onCreate
     * replaces a null callInfo with an empty one.
     */
    public static AudioCallFragment newInstance(P2PChatPriceInfo callInfo, boolean outgoing) {
        AudioCallFragment fragment = new AudioCallFragment();
        fragment.setOutgoing(outgoing);
        fragment.setCallInfo(callInfo);
        return fragment;
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Reached only after onAcceptClick's microphone request succeeds; sends the accept request
        // for the caller's uid and SDK.
        callPresenter.handleAcceptCall(AcceptCallRequestParams.acceptCall(callInfo.getUid()), getActivity(),
                callInfo.getSdk());
    }

    /**
     * Cancel and do-not-disturb are switched together, and both their enabled and clickable states
     * are set.
     */
    @Override
    public void enableNegativeView(boolean enabled) {
        cancelCallView.setEnabled(enabled);
        notDisturbView.setEnabled(enabled);
        cancelCallView.setClickable(enabled);
        notDisturbView.setClickable(enabled);
    }

    /**
     * Called by the base price-change dialog when the user cancels or it is dismissed another way;
     * closes the screen with the call-cancelled toast.
     */
    @Override
    public void onCallCancelled() {
        super.onCallCancelled();
        stopCallWithExceptionToast(R.string.chat_prompt_callcancel);
    }

    /**
     * Called after the user confirms a changed price; starts the audio call again with that price
     * instead of callInfo's voice price.
     */
    @Override
    public void onPriceAccepted(int price) {
        super.onPriceAccepted(price);
        callPresenter.startCall(StartCallRequestParams.audioCall(callInfo.getUid(), price, callInfo.getSdk()));
    }

    @OnClick(R.id.cancel_call_view)
    void onCancelClick() {
        P2PStateHelper.getInstance().setState(4096);
        // Outgoing: cancel the call placed here. Incoming: refuse it. Both branches close the
        // activity with a matching toast.
        if (outgoing) {
            callPresenter.cancelCall(new CancelCallRequestParams(callInfo.getUid()));
            stopCallWithExceptionToast(R.string.chat_prompt_callcancel);
        } else {
            callPresenter.handleAcceptCall(AcceptCallRequestParams.refuseCall(callInfo.getUid()), getActivity(),
                    callInfo.getSdk());
            stopCallWithExceptionToast(R.string.chat_prompt_refused);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callPresenter = new FendeLiaController();
        callPresenter.setRoomType(256);
        callPresenter.setCallView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_call, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.not_disturb_view)
    void onNotDisturbClick() {
        // Only reachable on incoming calls, since the button is hidden for outgoing ones; sends
        // the not-notify response and closes with the call-cancelled toast.
        callPresenter.handleAcceptCall(
                AcceptCallRequestParams.notNotifyCall(callInfo.getUid()),
                getActivity(),
                callInfo.getSdk());
        stopCallWithExceptionToast(R.string.chat_prompt_callcancel);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageLoader.with(bgDraweeview)
                .resize(DisplayUtil.getShortSide())
                .blur(10)
                .load(callInfo.getAvatar());
        ImageLoader.with(avatarDraweeview)
                .resize(DisplayUtil.dpToPx(98.0F))
                .load(callInfo.getAvatar());
        nameView.setText(callInfo.getNick());
        // Edits a copy of the layout's constraints and applies them in one step, only in the
        // outgoing branch.
        androidx.constraintlayout.widget.ConstraintSet set = new
                androidx.constraintlayout.widget.ConstraintSet();
        set.clone(constraintLayout);
        if (outgoing) {
            set.setVisibility(R.id.not_disturb_view, View.GONE);
            set.setVisibility(R.id.not_disturb_hint_view, View.GONE);
            set.setVisibility(R.id.accept_call_view, View.GONE);
            set.setVisibility(R.id.accept_call_hint_view, View.GONE);
            // Pins the cancel button's right side (ConstraintSet.RIGHT is 2) to the parent's right
            // (PARENT_ID is 0) once the accept and do-not-disturb buttons are gone.
            set.connect(R.id.cancel_call_view, 2, 0, 2);
            set.applyTo(constraintLayout);
            cancelCallHintView.setText(getString(R.string.chat_call_cancel));
            callHintView.setText(getString(R.string.chat_call_on));
        } else {
            callHintView.setText(getString(R.string.chat_call_voice));
        }
        // Outgoing calls start as soon as the view is ready, at the callee's voice price; incoming
        // calls wait for accept.
        if (outgoing) {
            callPresenter.startCall(StartCallRequestParams.audioCall(callInfo.getUid(), callInfo.getVoicePrice(),
                    callInfo.getSdk()));
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. So if a click, a timeout and a
     * callback all land here, only the first shows a toast and finishes.
     */
    @Override
    public void stopCallWithExceptionToast(int msgResId) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            ToastUtils.makeText(getContext(), msgResId).show();
            releaseRingtone();
            getActivity().finish();
        }
    }

    @OnClick(R.id.accept_call_view)
    void onAcceptClick() {
        // false means audio only, so just RECORD_AUDIO is requested; the accept itself is sent
        // from onPermissionGranted.
        requestCallPermissions(false);
    }

    /**
     * The controller reports a new price, and the base dialog asks the user to confirm or cancel
     * it.
     */
    @Override
    public void showCastPriceChange(int bb) {
        showPriceChangeDialog(bb);
    }
}
