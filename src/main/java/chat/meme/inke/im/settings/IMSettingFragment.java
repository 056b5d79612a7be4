/*
 * Shows a chat partner's profile summary and that contact's chat settings: a block switch, a
 * message-push switch, clearing history, reporting, and opening the full profile. The host must
 * call setUserInfo before populateView. populateView binds views from the activity, fills the
 * header and attaches the switch listeners. Both switches move at once when tapped, then send a
 * request through IMRequest, and put the switch back if that request fails. Programmatic reverts
 * avoid re-running the listeners: the push switch detaches its listener, and the block switch sets
 * skipSwitchCallback.
 */
package chat.meme.inke.im.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.network.NimInitObserver;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import api.InkeApi;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import app.chat.ReflectUtils;
import notification.NotificationConfigHelper;
import logging.Logger2;
import app.user.info.UserInfoModule;

import rx.Subscription;

import toast.ToastUtils;

import app.util2.PreferenceStore2;

public class IMSettingFragment extends Fragment {

    @BindView(R.id.user_portrait)
    MeMeDraweeView portraitView;
    @BindView(R.id.user_name)
    TextView nickName;
    @BindView(R.id.gender_icon2)
    ImageView genderIcon2;
    @BindView(R.id.level_panel2)
    LevelView levelView2;
    @BindView(R.id.signature)
    TextView signatureTv;
    @BindView(R.id.in_black_list)
    SwitchCompat inBlackSwitch;

    @BindView(R.id.chat_push_open_switch)
    SwitchCompat pushStatusView;

    @BindView(R.id.chat_status_view)
    View pusStatusContainer;

    @BindView(R.id.line_1_view)
    View pushTopLineView;

    /**
     * Confirmed blacklist state; after loading it changes only in the success callbacks of the add
     * and remove requests, not when the switch moves.
     */
    public boolean isBlocked;
    /**
     * Blacklist state read once in populateView; unlike isBlocked it is not updated afterwards.
     */
    public boolean blockedOnLoad;

    UserInfoModule userInfo;
    /**
     * One-shot flag for the block switch: set to true just before code flips inBlackSwitch, so the
     * listener ignores that single callback and clears the flag.
     */
    boolean skipSwitchCallback = false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Handles user toggles of the push switch: offline restores the old position, otherwise the
     * change goes through the confirm dialog or is applied directly.
     */
    private CompoundButton.OnCheckedChangeListener pushCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (!NetworkUtils.isEnabled()) {
                ToastUtils.makeText(getContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                revertPushStatus(isChecked);
                return;
            }
            // The flag defaults to true and showPushConfirmDialog writes false, so only the first
            // toggle gets the confirm dialog; later toggles call setPushNotify at once.
            boolean shouldShowDialog = PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("IM_NOTIFY_DIALOG_CLOSE", true);
            if (shouldShowDialog) {
                showPushConfirmDialog(isChecked);
            } else {
                setPushNotify(isChecked);
            }
        }
    };

    /**
     * Puts the push switch back to where it was before the toggle (isChecked true gives false).
     * The listener is detached during setChecked so the restore does not re-enter
     * pushCheckedListener and send another request or dialog.
     */
    private void revertPushStatus(boolean isChecked) {
        pushStatusView.setOnCheckedChangeListener(null);
        pushStatusView.setChecked(!isChecked);
        pushStatusView.setOnCheckedChangeListener(pushCheckedListener);
    }

    /**
     * Clears the stored chat history with this user, posts a marker event on the default EventBus,
     * shows a toast, and flags the host IMSettingActivity as changed. The cast means the fragment
     * must be hosted by IMSettingActivity.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        IMRequest.clearChatRecords(String.valueOf(userInfo.getUserId()));

        ReflectUtils.PlainMarker event = ReflectUtils.newInstance3(ReflectUtils.PlainMarker.class);
        EventBus.getDefault().post(event);


        ToastUtils messagerView = new ToastUtils(getContext(), getString(R.string.chat_records_deleted));
        messagerView.show();
        ((IMSettingActivity) getActivity()).changed = true;
    }

    /**
     * Asks for confirmation of a push change: the title depends on the direction, Cancel restores
     * the switch and OK applies the change.
     */
    private void showPushConfirmDialog(final boolean isChecked) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.getContext());
        confirmDialog.setTitle(isChecked ? R.string.Message_notice3 : R.string.Message_notice2);
        confirmDialog.setMessageRes(R.string.Message_notice4);
        confirmDialog.setCancelTextRes(R.string.Message_notice5);
        confirmDialog.setOkTextRes(R.string.Message_notice6);
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                revertPushStatus(isChecked);
            }

            @Override
            public void onOkClick() {
                setPushNotify(isChecked);
            }
        });
        confirmDialog.show();
        // The flag is written when the dialog is shown, not when it is answered, so a cancelled
        // dialog still counts and will not appear again.
        PreferenceStore2.getInstance("sp_logout_not_clear").putBoolean("IM_NOTIFY_DIALOG_CLOSE", false);
    }

    /**
     * Fills every bound view from userInfo and wires both switches; userInfo must already be set,
     * or the first getName call fails.
     */
    public void populateView() {
        // Binds against the activity's view hierarchy rather than a fragment view, so the fragment
        // layout must already be attached to the activity.
        ButterKnife.bind(this, getActivity());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("onClick");
                getActivity().onBackPressed();
            }
        });

        nickName.setText(userInfo.getName());
        genderIcon2.setImageResource(AppUtils.getGenderIcon(userInfo.getGender()));
        levelView2.setLevel(userInfo.getLevel());
        String signature = userInfo.getSignature();
        // A null or empty signature shows the placeholder string instead.
        if (TextUtils.isEmpty(signature)) {
            signature = getContext().getString(R.string.signnature_null);
        }
        signatureTv.setText(signature);

        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader.with(portraitView).load(userInfo.getAvatar());
        } else {
            ImageLoader.with(portraitView).loadResource(R.drawable.default_head);
        }


        // setup black switch
        final String userId = String.valueOf(userInfo.getUserId());
        isBlocked = IMRequest.isInBlackList2(userId);
        blockedOnLoad = IMRequest.isInBlackList2(userId);
        inBlackSwitch.setChecked(isBlocked);

        // The track tint uses the first color while checked and the second otherwise. The empty
        // state set matches any state, so it must stay last, or it would also win for the checked
        // state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                Color.parseColor("#FEACB5"),
                Color.parseColor("#dbdbdb"),
        };

        ColorStateList myList = new ColorStateList(states, colors);

        Drawable drawable = inBlackSwitch.getTrackDrawable();
        DrawableCompat.setTintList(drawable, myList);

        // The listener is attached only after the initial setChecked, so loading the current state
        // does not start a block request.
        setupBlockSwitch(userId);

        // The push row and its divider appear only when both checks pass; otherwise both are
        // hidden.
        if (!AppUtils.isFeatureDisabled() && NotificationConfigHelper.isEnabled()) {
            pushTopLineView.setVisibility(View.VISIBLE);
            pusStatusContainer.setVisibility(View.VISIBLE);
            try {
                // If reading the per-contact notify setting throws, the fallback registers an init
                // observer and asks the application to initialize, then reads the setting again
                // once init completes.
                boolean ret = NIMClient.getService(FriendService.class).isNeedMessageNotify(userId);
                pushStatusView.setChecked(ret);
                // The listener is attached after setChecked, so showing the stored value does not
                // send setMessageNotify2.
                pushStatusView.setOnCheckedChangeListener(pushCheckedListener);
            } catch (Exception e) {
                try {
                    NimInitObserver observer = new NimInitObserver();
                    SoftReference<Runnable> runnableSoftReference = new SoftReference<>(new Runnable() {
                        @Override
                        public void run() {
                            final boolean ret = NIMClient.getService(FriendService.class).isNeedMessageNotify(userId);
                            // The init callback can arrive after the view is gone. The switch is
                            // updated only if it is still attached, and through post so the change
                            // runs on the view's thread.
                            if (pushStatusView != null && pushStatusView.isAttachedToWindow()) {
                                pushStatusView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pushStatusView.setChecked(ret);
                                        pushStatusView.setOnCheckedChangeListener(pushCheckedListener);
                                    }
                                });
                            }
                        }
                    });
                    observer.observeInitComplete(runnableSoftReference);
                    StreamingApplication.getInstance2().checkAndInit();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            pusStatusContainer.setVisibility(View.GONE);
            pushTopLineView.setVisibility(View.GONE);
        }

    }


    /**
     * Asks before deleting history; the negative button has no listener, so it only dismisses and
     * nothing is cleared.
     */
    @OnClick(R.id.delete_messages_line)
    public void onDeleteMessages() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(null).setMessage(R.string.delete_messages_warning);
        dialogBuilder.setPositiveButton(R.string.confirm, (dialog, which) -> onDeleteConfirmed(dialog, which));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any report request still running so its callbacks do not outlive the view.
        if (null != reportSubscription && !reportSubscription.isUnsubscribed()) reportSubscription.unsubscribe();
    }

    @OnClick(R.id.report_line)
    public void onReport() {

        // Only one report request runs at a time: a repeated tap cancels the earlier subscription
        // before starting a new one.
        if (null != reportSubscription && !reportSubscription.isUnsubscribed()) reportSubscription.unsubscribe();
        if (null != userInfo)
            AnalyticsTracker.trackBasicEvent("chat_click", userInfo.getUserId(), 0L, "report", "", 0L, "");
        ReportParams request = new ReportParams(userInfo.getUserId(), 0L, 2);
        reportSubscription = InkeApi.getInstance().reportUser2(request, new SimpleSubscriber<Object>(getActivity()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // The fragment may have been detached by the time the response arrives; without a
                // context getString would fail.
                if (null == getContext()) return;

                ToastUtils messagerView = new ToastUtils(getActivity(), getString(R.string.report_failed));
                messagerView.show();
            }

            @Override
            public void onNext(Object item) {
                super.onNext(item);

                if (null == getContext()) return;

                ToastUtils messagerView = new ToastUtils(getActivity(), getString(R.string.report_success));
                messagerView.show();
            }
        });
    }

    private Subscription reportSubscription;

    @OnClick(R.id.user_info)
    public void onShowUserInfo() {
        GeneralUserInfoActivity.start(getActivity(), userInfo.getUserId());
    }

    /**
     * Sends the per-contact notify setting. Success keeps the switch as it is; failure or
     * exception restores it and shows a toast naming the direction that failed, unless the
     * fragment has been detached.
     */
    private void setPushNotify(final boolean isChecked) {
        IMRequest.setMessageNotify2(String.valueOf(userInfo.getUserId()), isChecked, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {

                if (null == getContext()) return;

                revertPushStatus(isChecked);
                ToastUtils.show(getContext(), isChecked ? R.string.Failed_open : R.string.Failed_close);
            }

            @Override
            public void onException(Throwable exception) {
                if (null == getContext()) return;
                revertPushStatus(isChecked);
                ToastUtils.show(getContext(), isChecked ? R.string.Failed_open : R.string.Failed_close);
            }
        });
    }

    /**
     * Attaches the block-switch listener. Turning the switch on asks for confirmation before
     * calling addToBlackList2. Turning it off calls removeFromBlackList2 with no dialog. The
     * switch stays disabled until the dialog or request finishes.
     */
    private void setupBlockSwitch(final String userId) {
        inBlackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Runs after the user confirms blocking. Success re-enables the switch and records
            // isBlocked; failure sets skipSwitchCallback and flips the switch back without
            // re-triggering the listener.
            private void confirmBlock(final String userId, boolean isChecked, DialogInterface dialog, int which) {
                if (null != userInfo)
                    AnalyticsTracker.trackBasicEvent("chat_click", userInfo.getUserId(), 0L, "lock", "", 0L, "");
                IMRequest.addToBlackList2(userId, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        try {
                            inBlackSwitch.setEnabled(true);
                            isBlocked = true;
                            ToastUtils messagerView = new ToastUtils(getContext(),
                                    getString(R.string.blocked_tip));
                            messagerView.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        skipSwitchCallback = true;
                        inBlackSwitch.setChecked(!isChecked);
                        inBlackSwitch.setEnabled(true);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        skipSwitchCallback = true;
                        inBlackSwitch.setChecked(!isChecked);
                        inBlackSwitch.setEnabled(true);
                    }
                });
            }

            // Cancel button: for example, isChecked true sets the flag and switches back to false;
            // the resulting callback sees the flag, clears it and returns.
            private void cancelBlock(boolean isChecked, DialogInterface dialog, int which) {
                skipSwitchCallback = true;
                inBlackSwitch.setChecked(!isChecked);
                inBlackSwitch.setEnabled(true);
            }

            // Handles the dialog being cancelled by back or an outside touch, and restores the
            // switch the same way the Cancel button does.
            private void dismissBlock(boolean isChecked, DialogInterface dialog) {
                skipSwitchCallback = true;
                inBlackSwitch.setChecked(!isChecked);
                inBlackSwitch.setEnabled(true);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Consumes the one-shot flag, so a programmatic revert is neither confirmed nor
                // sent.
                if (skipSwitchCallback) {
                    skipSwitchCallback = false;
                    return;
                }
                if (!NetworkUtils.checkNetwork()) {
                    inBlackSwitch.setChecked(!isChecked);
                    return;
                }
                // Disabled until the dialog or request completes, so a second toggle cannot start
                // a competing request.
                inBlackSwitch.setEnabled(false);
                if (isChecked) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    dialogBuilder.setTitle(null).setMessage(R.string.setting_block_warning);
                    dialogBuilder.setPositiveButton(R.string.confirm, (dialog, which) -> confirmBlock(userId, isChecked, dialog, which));
                    dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> cancelBlock(isChecked, dialog, which));
                    // The cancel listener goes on the shown dialog, so closing it without a button
                    // still restores the switch.
                    dialogBuilder.show().setOnCancelListener((dialog) -> dismissBlock(isChecked, dialog));
                } else {
                    IMRequest.removeFromBlackList2(userId, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            try {
                                inBlackSwitch.setEnabled(true);
                                isBlocked = false;
                                ToastUtils messagerView = new ToastUtils(getContext(), getString(R.string.unblocked_tip));
                                messagerView.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            skipSwitchCallback = true;
                            inBlackSwitch.setChecked(!isChecked);
                            inBlackSwitch.setEnabled(true);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            skipSwitchCallback = true;
                            inBlackSwitch.setChecked(!isChecked);
                            inBlackSwitch.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Must be called before populateView and before any click handler runs, since they all read
     * userInfo.
     */
    public void setUserInfo(UserInfoModule userInfo) {
        this.userInfo = userInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im_setting, container, false);
    }
}
