/*
 * Bottom-sheet dialog with one switch that turns a picture-in-picture floating chat on or off and
 * reports each state to a listener. Callers set the initial state and the listener before the view
 * is built. onViewCreated applies that state, installs the switch handler and subscribes to the
 * event bus, and onDestroyView undoes the subscription. Enabling passes a device and app-op check,
 * then opens the floating activity with request code 1, whose result can turn the switch back off.
 * Disabling broadcasts a StateFlags event, and on dismiss the last state is reported once more.
 */
package chat.meme.inke.live.gaming_live;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.databinding.DialogGamingLiveSettingBinding;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import app.settings.StateFlags;

import logging.Logger2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

import app.util2.EventBusUtil;

/**
 * 游戏直播间设置弹窗
 */

public class GamingLiveSettingDialog extends BaseBottomSheet {

    private DialogGamingLiveSettingBinding binding;
    private OnGamingLiveSettingChangedListener changeListener;
    /**
     * Initial switch state from setPendingChecked; it is read only in onViewCreated, so it must be
     * set before the view is created.
     */
    private boolean pendingChecked;

    /**
     * Last state the user gave the switch, reported to the listener on dismiss.
     */
    private boolean currentChecked;

    /**
     * Returns true only when PiP can be entered now: API 24 or newer, the PiP system feature
     * present, and on API 26+ the app op allowed; every false path shows a toast.
     */
    private boolean checkPipSupport() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 24 || !getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            ToastUtils.makeText(getContext(), "Your device does not support this function.").show();
            return false;
        } else {
            // Below API 26 the app-op check is skipped, and support is assumed once the feature
            // exists.
            if (sdkVersion >= 26) {
                AppOpsManager appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(),
                        getContext().getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    ToastUtils.makeText(getContext(), "This function requires enabling Picture-in-Picture.").show();
                    Logger2.debug("enterSystemPIPMode: PICTURE_IN_PICTURE disable");
                    // The PiP settings screen opens 300 ms later, while this call already returns
                    // false, so the switch reverts straight away.
                    StreamingApplication.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = IntentUtil.createAppSettingsIntent(GamingLiveSettingDialog.this.getActivity(),
                                    "android.settings.PICTURE_IN_PICTURE_SETTINGS");
                            startActivity(intent);
                        }
                    }, 300);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Sets the switch and notifies the listener; called from the switch handler with the value it
     * already has, setChecked fires no further change callback.
     */
    private void setSwitchChecked(boolean checked) {
        binding.settingSwitch.setChecked(checked);
        if (this.changeListener != null) {
            changeListener.onFloatChatMessage(checked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the floating activity opened with request code 1 are handled; result
        // code 3 turns the feature off and shows the unsupported-device toast.
        if (requestCode != 1) {
            return;
        }
        if (resultCode == 3) {
            ToastUtils.makeText(getContext(), "Your device does not support this function.").show();
            binding.settingSwitch.setChecked(false);
            if (this.changeListener != null) {
                changeListener.onFloatChatMessage(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogGamingLiveSettingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A null binding means the view was never created, so no state is reported.
        if (binding == null) {
            return;
        }
        if (changeListener != null) {
            changeListener.onFloatChatMessage(currentChecked);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StateFlags stateFlags) {
        // Events can arrive after the view is gone or detached, and both guards keep the switch
        // from being touched then.
        if (getView() == null) {
            return;
        }
        if (binding == null || !binding.settingSwitch.isAttachedToWindow()) {
            return;
        }
        if (stateFlags.handled) {
            setSwitchChecked(false);
        }
    }

    @Override
    protected boolean shouldExpand() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial state is applied before the change listener is attached, so it runs neither
        // the PiP check nor the listener.
        binding.settingSwitch.setChecked(pendingChecked);
        currentChecked = pendingChecked;
        binding.settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recorded before any check: a rejected enable sets it true here, then the nested
                // callback from buttonView.setChecked(false) sets it false, which is what stays.
                currentChecked = isChecked;
                if (isChecked && checkPipSupport()) {
                    GamingLiveMessagePipActivity.openFromFragment(GamingLiveSettingDialog.this, 1);
                    setSwitchChecked(true);
                } else if (!isChecked) {
                    setSwitchChecked(false);
                } else {
                    // Enable was rejected; unchecking re-enters this handler with isChecked false,
                    // which reports false and posts the StateFlags event.
                    buttonView.setChecked(false);
                }
                // Every uncheck posts a StateFlags with handled set, and this dialog's own onEvent
                // also receives it, setting the switch off again and notifying the listener once
                // more.
                if (!isChecked) {
                    setSwitchChecked(false);
                    StateFlags stateFlags = new StateFlags();
                    stateFlags.enabled = true;
                    stateFlags.handled = true;
                    EventBusUtil.postEvent(stateFlags);
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBusUtil.register(this);
    }

    public void setPendingChecked(boolean pendingChecked) {
        this.pendingChecked = pendingChecked;
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    public void setChangeListener(OnGamingLiveSettingChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Receives the floating-chat switch state, possibly several times in a row with the same
     * value.
     */
    interface OnGamingLiveSettingChangedListener {
        void onFloatChatMessage(boolean checked);
    }
}
