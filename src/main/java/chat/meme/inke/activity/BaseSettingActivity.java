/*
 * Settings screen that binds its layout, shows or hides entries based on remote feature switches,
 * guest mode and the user's data, and routes each entry's click to another screen or dialog. The
 * chat push switch carries the main shared state. pushEnabled and the switch are set once the IM
 * SDK reports init complete. After that, every user toggle goes through a network check, a
 * first-time confirm dialog and an async request whose result either keeps or reverts the switch.
 * Logout and account cancellation share one path that first deals with a showing
 * picture-in-picture panel, and results from the QR scanner and the paid chat settings screen
 * return through onActivityResult under request codes 10000 and 10001.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.barcode.QrCodeCaptureActivity;
import chat.meme.inke.barcode.QrScanLoginFragment;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.bind.BindAccountActivity;
import chat.meme.inke.feedback.EmailFeedActivity;
import chat.meme.inke.feedback.FeedbackEntryActivity;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.network.NimInitObserver;
import chat.meme.inke.im.paid.IMPaySettingActivity;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;
import chat.meme.inke.im.paid.presenter.PayChatPresenter;
import chat.meme.inke.im.settings.IMBlockListFragment;
import chat.meme.inke.im.settings.IMBlockMomentUserFragment;
import chat.meme.inke.language.MultiLanguageSettingFragment;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.profile.TickForeverListActivity;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.facebook.CallbackManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import events.RecreateEvent;

import logging.KibanaFactory;

import app.tourist.TouristManager;

import java.lang.ref.SoftReference;

import notification.NotificationConfigHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.rendadex.util.PayChatCallbackHelper;

import app.pip.util.PipDestroyHelper;

import app.util2.PreferenceStore2;

import toast.ToastUtils;

import zendesk.support.guide.HelpCenterActivity;

public class BaseSettingActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.qrcode_login)
    View qrcodeLoginView;

    @BindView(R.id.vernsion_info)
    TextView versionInfo;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.chat_status_view)
    View chatPushView;

    @BindView(R.id.chat_push_open_switch)
    SwitchCompat pushStatusView;

    @BindView(R.id.security_account)
    View securityView;

    @BindView(R.id.noble_invisible)
    View nobleInvisibleView;

    @BindView(R.id.dynamic_block_list)
    View blockUserDynamicMomentList;

    @BindView(R.id.paid_chat_open_view)
    LinearLayout rendaDexOpenView;

    private View languageSettingView;

    /**
     * Last known push state. It is written by the init callback in setupViews and by every outcome
     * of requestPushSwitch; on failure it is set to the opposite of the requested value.
     */
    private boolean pushEnabled;

    /**
     * Paid chat configuration handed to IMPaySettingActivity. It is filled by the presenter
     * callback in setupRendaDex or replaced by the result extra under request code 10001, and
     * stays null until one of these arrives.
     */
    private PayChatConfigResp payChatConfig;

    /**
     * Created in onCreate and fed every activity result except a successful QR scan, which returns
     * early.
     */
    private CallbackManager callbackManager;

    /**
     * Attached to the switch only after its initial state is set, so setting that state does not
     * start a request. With no network it shows a toast and flips the switch back. Otherwise the
     * first toggle shows a confirm dialog, because the flag defaults to true and
     * showPushConfirmDialog writes false; later toggles go straight to requestPushSwitch.
     */
    private CompoundButton.OnCheckedChangeListener pushCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (!NetworkUtils.isEnabled()) {
                ToastUtils.makeText(BaseSettingActivity.this, R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                revertPushSwitch(isChecked);
                return;
            }

            PreferenceStore2 preference = PreferenceStore2.getInstance("sp_logout_not_clear");
            boolean shouldShowDialog = preference.getBoolean("IM_NOTIFY_DIALOG_CLOSE", true);
            if (shouldShowDialog) {
                showPushConfirmDialog(isChecked);
            } else {
                requestPushSwitch(isChecked);
            }
        }
    };

    @OnClick(R.id.qrcode_login)
    void onQrCodeLoginClick() {
        // Request code 10000 is matched in onActivityResult to read the scanned code.
        startActivityForResult(new Intent(this, QrCodeCaptureActivity.class), 10000);
    }

    @OnClick(R.id.security_account)
    public void onSecurityClick() {
        startActivity(new Intent(this, BindAccountActivity.class));
    }

    @OnClick(R.id.noble_invisible)
    public void onNobleInvisibleClick() {
        NoblePrivacyActivity.start(this);
    }

    @OnClick(R.id.dynamic_block_list)
    public void onBlockUserDynamicClick() {
        WrapperNavigator.startWrapperSimple(this, IMBlockMomentUserFragment.class.getName());
    }

    /**
     * Runs once from onCreate after binding, so the bound fields are set here. The noble
     * invisibility entry needs both the remote Noble switch and a user noble value equal to 3.
     */
    private void setupViews() {
        boolean nobleOpen = ControlConfigManager.getInstance().isOpen("Noble");
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        boolean showNobleInvisible = nobleOpen && userInfo.getNoble() == 3;
        nobleInvisibleView.setVisibility(showNobleInvisible ? View.VISIBLE : View.GONE);
        versionInfo.setText(String.format(getString(R.string.version), "1.15.5", 2036));
        // When the flag is off, the push row is shown. Its switch is wired only after the IM SDK
        // finishes initialising, and an exception during that setup is printed while the row is
        // still made visible.
        if (!AppUtils.isFeatureDisabled()) {
            try {
                StreamingApplication.getInstance2().checkAndInit();
                // When init completes, this reads the SDK push state, then posts the UI update
                // through the switch so setChecked and attaching the listener happen on the main
                // thread. isFinishing is checked in both steps because the activity may close in
                // between.
                final SoftReference<Runnable> runnable = new SoftReference<Runnable>(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        pushEnabled = NIMClient.getService(MixPushService.class).isEnable();
                        if (pushStatusView != null) {
                            pushStatusView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    pushStatusView.setChecked(pushEnabled);
                                    pushStatusView.setOnCheckedChangeListener(pushCheckedListener);
                                }
                            });
                        }
                    }
                });
                new NimInitObserver().observeInitComplete(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatPushView.setVisibility(View.VISIBLE);
        }

        if (TouristManager.getInstance().isGuestMode()) {
            securityView.setVisibility(View.GONE);
        }

        // With the flag on, the cancellation row is shown and a delete_account log event is sent
        // each time the screen is set up.
        if (AppUtils.isFeatureDisabled()) {
            KibanaFactory.createKibana("delete_account").send();
            findViewById(R.id.cancellation_line).setVisibility(View.VISIBLE);
        }

        // Shown unconditionally here; onConfigurationChanged may hide it later depending on the
        // mobile country code.
        languageSettingView = findViewById(R.id.language_setting);
        languageSettingView.setVisibility(View.VISIBLE);
        languageSettingView.setOnClickListener(this);
    }

    /**
     * Disables the switch while the request is in flight so a second toggle cannot be queued. On
     * success, the state, the switch and the notification settings follow the requested value. On
     * failure or exception, a toast names the failed direction and all three are set to the
     * opposite; for example, a failed turn-on leaves pushEnabled false and notifications off. The
     * switch is re-enabled in every outcome.
     */
    private void requestPushSwitch(final boolean isChecked) {
        pushStatusView.setEnabled(false);
        IMRequest.enableMixPush(isChecked, new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                pushEnabled = isChecked;
                pushStatusView.setChecked(isChecked);
                applyNotificationSetting(isChecked);
                pushStatusView.setEnabled(true);
            }

            @Override
            public void onFailed(int e) {
                ToastUtils.makeText(BaseSettingActivity.this, isChecked ? R.string.Failed_open : R.string.Failed_close).show();
                pushEnabled = !isChecked;
                revertPushSwitch(isChecked);
                applyNotificationSetting(!isChecked);
                pushStatusView.setEnabled(true);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.makeText(BaseSettingActivity.this, isChecked ? R.string.Failed_open : R.string.Failed_close).show();
                pushEnabled = !isChecked;
                revertPushSwitch(isChecked);
                applyNotificationSetting(!isChecked);
                pushStatusView.setEnabled(true);
            }
        });
    }

    /**
     * Applies the state to both the app's notification config and the IM SDK's notification
     * toggle. Exceptions are printed and ignored so the switch flow still finishes.
     */
    private void applyNotificationSetting(boolean enabled) {
        try {
            NotificationConfigHelper.setPushEnabled(enabled);
            NIMClient.toggleNotification(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel flips the switch back and OK sends the request. The flag under "sp_logout_not_clear"
     * is written as soon as the dialog is shown, not when a button is pressed, so the dialog
     * appears at most once.
     */
    private void showPushConfirmDialog(final boolean isChecked) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(isChecked ? R.string.Message_notice3 : R.string.Message_notice2);
        dialog.setMessageRes(R.string.Message_notice4);
        dialog.setCancelTextRes(R.string.Message_notice5);
        dialog.setOkTextRes(R.string.Message_notice6);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                revertPushSwitch(isChecked);
            }

            @Override
            public void onOkClick() {
                requestPushSwitch(isChecked);
            }
        });
        dialog.show();
        PreferenceStore2 preference = PreferenceStore2.getInstance("sp_logout_not_clear");
        preference.putBoolean("IM_NOTIFY_DIALOG_CLOSE", false);
    }

    /**
     * A PayChat payload value for uploadFileExpDate is stored only when it is a Double whose text
     * from CommonUtils.formatDouble parses as an int; otherwise nothing is stored. The paid chat
     * row is hidden only when both the PayChat and 1V1 switches are off. The config is fetched
     * only when PayChat is on, so with just 1V1 on, payChatConfig stays null until a settings
     * result arrives.
     */
    private void setupRendaDex() {
        boolean showPayChat = ControlConfigManager.getInstance().isOpen("PayChat");
        Object file_upExp = ControlConfigManager.getInstance().getPayloadValue("PayChat", "uploadFileExpDate");
        if (file_upExp != null) {
            try {
                if (file_upExp instanceof Double) {
                    String file_expdate = CommonUtils.formatDouble(((Double) file_upExp).doubleValue());
                    int expDate = Integer.parseInt(file_expdate);
                    PreferenceStore2.getInstance().putInt("uploadFileExpDate", expDate);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        boolean show1v1 = ControlConfigManager.getInstance().isOpen("1V1");
        if (!showPayChat && !show1v1) {
            rendaDexOpenView.setVisibility(View.GONE);
        } else {
            rendaDexOpenView.setVisibility(View.VISIBLE);
            if (showPayChat) {
                PayChatPresenter payChatPresenter = new PayChatPresenter(getLifecycle());
                // Only callBackConfig keeps data here; the other callbacks are forwarded to
                // PayChatCallbackHelper along with the callback object itself.
                payChatPresenter.getPayChatConfig(new IPayChatPresenter.ViewCallBack() {
                    @Override
                    public void callBackCheck(PayChatCheckResp payChatCheckResp) {
                        PayChatCallbackHelper.onPayChatChecked(this, payChatCheckResp);
                    }

                    @Override
                    public void callBackConfig(PayChatConfigResp payChatConfigResp) {
                        payChatConfig = payChatConfigResp;
                    }

                    @Override
                    public void callBackError(int p) {
                        PayChatCallbackHelper.onPayChatError(this, p);
                    }

                    @Override
                    public void callBackLike() {
                        PayChatCallbackHelper.onPayChatEmpty(this);
                    }
                });
            }

        }
    }

    /**
     * Sends the logout log event, logs out and clears the account, records the analytics event,
     * then clears the share URL. It is called only from logoutWithPipCheck.
     */
    private void performLogout() {
        KibanaLogBuilder.create("user.logout")
                .addRootInfo("logout-reason", "normal logout")
                .send();
        AccountHandler.logoutAndClear(true, true);
        AnalyticsTracker.trackBasicEvent("app_logout", 0L, 0L, "", "", 0L, "");
        PersonalInfoHandler.clearShareUrl();
    }

    /**
     * Sets the switch to the opposite of isChecked with the listener detached, so the revert does
     * not fire onCheckedChanged and start another dialog or request.
     */
    private void revertPushSwitch(boolean isChecked) {
        pushStatusView.setOnCheckedChangeListener(null);
        pushStatusView.setChecked(!isChecked);
        pushStatusView.setOnCheckedChangeListener(pushCheckedListener);
    }

    /**
     * A successful QR scan with a non-empty result opens the scan login screen and returns before
     * the callback manager and analytics run. A successful paid chat settings result replaces
     * payChatConfig when the data extra is present. Every other result, including cancelled ones,
     * goes to callbackManager and records an analytics event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            String qrcode = QrCodeCaptureActivity.getScanResult(data);
            if (!TextUtils.isEmpty(qrcode)) {
                WrapperNavigator.startWrapper(this, QrScanLoginFragment.createArguments(qrcode), QrScanLoginFragment.class.getName());
            }
            return;
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("data")) {
                payChatConfig = data.getParcelableExtra("data");
            }
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
        AnalyticsTracker.trackBasicEvent("app_settings_funs_like", 0L, 0L, "", "", 0L, "");
    }

    @OnClick({R.id.block_list_layout})
    public void onBlockListClick() {
        WrapperNavigator.startWrapperSimple(this, IMBlockListFragment.class.getName());
        AnalyticsTracker.trackBasicEvent("me_click", 0L, 0L, "lock_list", "", 0L, "");
    }

    /**
     * 直播参数配置控制入口
     */
    @OnClick(R.id.live_control)
    public void onLiveControlClick() {
        Intent intent = new Intent();
        intent.setClass(this, LiveControlActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.logout_line)
    public void onLogout() {
        // Both buttons share one listener, and only the positive button goes on to logout.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.app_name)
                .setMessage(R.string.sure_logout);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    logoutWithPipCheck();
                }
            }
        };
        b.setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    @OnClick(R.id.cancellation_line)
    @Nullable
    public void onCancellation() {
        // Same confirm flow as onLogout, ending in the same logoutWithPipCheck path.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("注销账号")
                .setMessage("你确定注销账号吗？");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    logoutWithPipCheck();
                }
            }
        };
        b.setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    private void logoutWithPipCheck() {
        // This PipManager comes from app.pip.util and is a different class from the PipManager
        // checked next.
        app.pip.util.PipManager.getInstance().closeIfActive();
        // A showing PiP panel of type 3 may delay the logout until it is destroyed
        if (PipManager.getInstance().isShowing()
                && PipManager.getInstance().getType() == 3) {
            // dismissIfAllowed reports whether teardown is held back. When it is false, logout
            // runs at once. When it is true, logout waits for onDestroyed, and an interception
            // registers this callback with PipDestroyHelper.
            boolean shouldPrevent = PipManager.getInstance().dismissIfAllowed(this, new PipPanel.OnDestroyInterceptCallback() {
                @Override
                public void onDestroyed() {
                    performLogout();
                }

                @Override
                public void onIntercepted() {
                    PipDestroyHelper.setDestroyInterceptCallback(this);
                }
            });
            if (!shouldPrevent) {
                performLogout();
            }
        } else {
            performLogout();
        }
    }

    @OnClick(R.id.conversation_line)
    public void showFeedback() {
        // With the flag on, feedback goes to the email screen; otherwise it goes to the feedback
        // entry screen.
        if (AppUtils.isFeatureDisabled()) {
            startActivity(new Intent(this, EmailFeedActivity.class));
        } else {
            startActivity(new Intent(this, FeedbackEntryActivity.class));
        }
    }

    @OnClick(R.id.tick_list_layout)
    public void onTickForeverListClick() {
        startActivity(new Intent(this, TickForeverListActivity.class));
    }

    @OnClick(R.id.faq_line)
    public void showGeneralProblem() {
        // Identifies the support user before opening the help center for one fixed section ID. An
        // exception from either call is printed and nothing opens.
        try {
            CommonUtils.identifySupportUser();
            HelpCenterActivity.builder()
                    .withArticlesForSectionIds(Long.valueOf("8308734518159"))
                    .show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.about_line})
    public void showUS(View view) {
        // The handler receives the clicked view, so it checks the ID before opening the about
        // screen.
        if (R.id.about_line == view.getId()) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
    }

    @OnClick(R.id.paid_chat_open_view)
    public void startRendaDexOpen() {
        // Passes the current payChatConfig, which may still be null; the edited config comes back
        // under request code 10001.
        IMPaySettingActivity.launchForResult(this, payChatConfig,
                10001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before setupViews and setupRendaDex, since both read bound fields.
        ButterKnife.bind(this);

        callbackManager = CallbackManager.Factory.create();
        setupToolbar(toolbar, getString(R.string.settings));
        setupViews();
        setupRendaDex();
    }

    /**
     * Rebuilds the activity when a RecreateEvent is delivered on the main thread; exceptions from
     * recreate are printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecreateEvent event) {
        try {
            recreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the language entry uses the activity as its click listener, set in setupViews and
        // onConfigurationChanged.
        int vId = v.getId();
        if (vId == R.id.language_setting) {
            AnalyticsTracker.trackPage("set_language_click");
            IntentUtil.startWrapper(this, 0, MultiLanguageSettingFragment.class.getName(), null, null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns early when setupViews has not yet looked up the entry. For country codes outside
        // the list the entry is hidden, but its listener stays attached.
        if (languageSettingView == null) return;
        // The language entry stays visible only for these mobile country codes
        switch (newConfig.mcc) {
            case 404:
            case 405:
            case 406:
            case 515:
                languageSettingView.setVisibility(View.VISIBLE);
                languageSettingView.setOnClickListener(this);
                break;
            default:
                languageSettingView.setVisibility(View.GONE);
        }
    }
}
