/*
 * Lets the user change paid-message settings and one-to-one call certification settings on one
 * screen. The paid-message config comes from the "args" extra or, if that is absent, from the
 * server. It fills two grids of choices, and both the grids and the pay switch send updates
 * through modifyPayChat. Certification status, coupon count and unanswered-call count are reloaded
 * on each resume and rendered into the certification section. A config returned by a successful
 * update is handed back to the caller as the "data" result when the screen closes. Two feature
 * flags decide which of the two sections are visible.
 */
package chat.meme.inke.im.paid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.direction.DirectionDialog;
import app.rendadex.util.PayChatCallbackHelper;
import app.util2.DisplayUtil;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bind.PhoneBindActivity;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;
import chat.meme.inke.im.paid.presenter.PayChatPresenter;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.p2pchat.coupon.list.P2pCouponListFragment;
import chat.meme.inke.p2pchat.coupon.list.P2pCouponListPresenter;
import chat.meme.inke.p2pchat.history.HistoryCountPresenter;
import chat.meme.inke.p2pchat.history.HistoryHomeFragment;
import chat.meme.inke.p2pchat.history.model.UnAnswerCountResponse;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.p2pchat.presenter.OnP2PPriceEditListener;
import chat.meme.inke.p2pchat.presenter.P2PCertifyPresenter;
import chat.meme.inke.p2pchat.ui.P2PAuthRecordActivity;
import chat.meme.inke.p2pchat.ui.P2PAuthenticationContributionActivity;
import chat.meme.inke.p2pchat.ui.P2PPriceEditDialog;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import toast.ToastUtils;

public class IMPaySettingActivity extends BaseActivity {

    /**
     * Passes the current config as the "args" extra so onCreate can bind it at once instead of
     * fetching it; the caller gets the updated config back through the request code.
     */
    public static void launchForResult(Activity activity, PayChatConfigResp configResp, int requestCode) {
        Intent intent = new Intent(activity, IMPaySettingActivity.class);
        intent.putExtra("args", configResp);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without "args", so onCreate fetches the paid-message config from the server; a null
     * context is ignored.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IMPaySettingActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.p2p_authentication_bind_phone_tv)
    TextView bindPhoneView;
    @BindView(R.id.p2p_authentication_tv)
    TextView certifyButton;
    @BindView(R.id.p2p_authentication_coupon_count_tv)
    TextView couponCountTv;
    @BindView(R.id.p2p_authentication_level_tv)
    TextView currentLevelView;
    @BindView(R.id.p2p_authentication_edit_iv)
    ImageView editView;
    @BindView(R.id.p2p_authentication_loading_view)
    ProgressBar loadingView;
    @BindView(R.id.p2p_authentication_level_experiences_tv)
    TextView needExperiencesView;
    @BindView(R.id.p2p_authentication_help_icon)
    ImageView p2pHelpIcon;
    @BindView(R.id.p2p_authentication_bind_phone_view)
    View bindContainerView;
    @BindView(R.id.p2p_authentication_price_tv)
    TextView priceView;
    @BindView(R.id.p2p_authentication_status_tv)
    TextView certifyStatusView;
    @BindView(R.id.p2p_authentication_open_switch)
    SwitchCompat switchCompat;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.p2p_authentication_history_count_tv)
    TextView unreadHistoryCountTv;
    @BindView(R.id.p2p_authentication_continue_view)
    View certifyView;
    @BindView(R.id.p2p_authentication_phone_binded_iv)
    ImageView bindedPhoneIv;
    @BindView(R.id.im_pay_open_switch)
    SwitchCompat switchImPayCompat;
    @BindView(R.id.im_pay_open_price_view)
    TextView priceTitleView;
    @BindView(R.id.im_pay_open_price_recycler_view)
    RecyclerView priceRecyclerView;
    @BindView(R.id.im_pay_open_free_view)
    TextView freeTitleView;
    @BindView(R.id.im_pay_open_free_recycler_view)
    RecyclerView freeRecyclerView;
    @BindView(R.id.im_pay_open_note_view)
    TextView noteView;
    @BindView(R.id.im_pay_help_icon)
    ImageView imPayHelpIcon;
    /**
     * Created by bindPayChatConfig; while null, modifyPayChat has no selection and sends nothing.
     */
    IMPayPriceAdapter priceAdapter;
    IMPayFreeAdapter freeAdapter;
    IPayChatPresenter payChatPresenter;
    private P2PCertifyPresenter certifyPresenter = new P2PCertifyPresenter();
    private P2pCouponListPresenter couponListPresenter;
    private HistoryCountPresenter historyCountPresenter;
    /**
     * Read from PersonalInfoHandler in refreshCertifyInfo; the click handlers return early while
     * it is null.
     */
    private CertifyInfoResponse certifyInfo;
    /**
     * Last count of unanswered items from the history request; onHistoryClick uses it to decide
     * whether to pass arguments to the history screen.
     */
    private int unreadCount;
    /**
     * Set only by a successful modify callback, together with configResp; finish and onBackPressed
     * check both before returning a result.
     */
    private boolean configLoaded;
    private PayChatConfigResp configResp;

    /**
     * Registered on both adapters; it resends the config with the pay switch's current state after
     * a network check.
     */
    private OnPayModifyListener payModifyListener = new OnPayModifyListener() {

        @Override
        public void onModifyPayChatConfig() {
            if (!NetworkUtils.isEnabled()) {
                ToastUtils.makeText(IMPaySettingActivity.this, R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            modifyPayChat(switchImPayCompat.isChecked());
        }

    };

    private P2PCertifyPresenter.OnP2pCertifyListener certifyListener = new P2PCertifyPresenter.OnP2pCertifyListener() {
        @Override
        public void onCallCertifyResponse(CertifyInfoResponse response) {
            // Stores the response globally first, because refreshCertifyInfo reads it back from
            // PersonalInfoHandler, not from this parameter.
            PersonalInfoHandler.setCertifyInfo(response);
            refreshCertifyInfo();
        }

        @Override
        public void onCallOpenCertify(boolean result) {
            // On success the cached response is marked open and the switch follows certifyInfo.
            if (result) {
                CertifyInfoResponse response = PersonalInfoHandler.getCertifyInfo();
                response.updateOpen();
                switchCompat.setChecked(certifyInfo.isOpen());
            } else {
                // The listener is detached so that restoring the old checked state does not fire
                // onCertifySwitchChanged and send another request; it is attached again
                // afterwards.
                switchCompat.setOnCheckedChangeListener(null);
                switchCompat.setChecked(certifyInfo.isOpen());
                updateEditState(certifyInfo.isOpen());
                switchCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> onCertifySwitchChanged(compoundButton, isChecked));
            }
            // Re-enables the switch that onCertifySwitchChanged disabled while the request was in
            // flight.
            switchCompat.setEnabled(true);
        }

        @Override
        public void onModifyFailed() {
            // The callback can arrive after the view has left the window, so it only touches an
            // attached switch.
            if (switchCompat != null && switchCompat.isAttachedToWindow()) {
                switchCompat.setEnabled(true);
            }
        }
    };

    private OnP2PPriceEditListener priceEditListener = new OnP2PPriceEditListener() {
        @Override
        public void onEditPrice(int speakPrice, int videoPrice) {
            if (certifyPresenter == null) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            certifyPresenter.setP2pChatPrice(speakPrice, videoPrice, priceEditListener);
        }

        @Override
        public void onEditComplete(boolean success, int speakPrice, int videoPrice) {
            if (isFinishing()) {
                return;
            }
            if (success) {
                // Updates the cached prices so that the next edit dialog opens with the values
                // just saved.
                certifyInfo.radioPrice = speakPrice;
                certifyInfo.videoPrice = videoPrice;
                priceView.setText(getResources().getString(R.string.chat_auditl_speak_bb, CommonUtils.formatInt(speakPrice)) + "\n" +
                        getResources().getString(R.string.chat_auditl_todo_bb, CommonUtils.formatInt(videoPrice)));
                ToastUtils.makeText(IMPaySettingActivity.this, R.string.chat_price_done, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtils.makeText(IMPaySettingActivity.this, R.string.chat_price_fail, Toast.LENGTH_SHORT).show();
            }
            // Runs on success and failure alike, undoing the spinner swap made in onEditPrice.
            loadingView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
        }
    };

    // Keeps the first three and the last four characters, hiding the middle.
    private String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() <= 4) {
            return phone;
        }
        // For "12345678901" the result is "123****8901".
        int from = phone.length() - 4 > 0 ? phone.length() - 4 : 0;
        return phone.substring(0, 3) + "****" + phone.substring(from);
    }

    /**
     * The presenter is created once and reused on every resume; a count of zero or a failure
     * clears the label.
     */
    private void loadCouponCount() {
        if (couponListPresenter == null) {
            couponListPresenter = new P2pCouponListPresenter(null);
        }
        couponListPresenter.requestCoupons(new BaseContract.BaseView<Integer>() {
            @Override
            public void onBusinessSuccess(Integer count) {
                if (couponCountTv != null) {
                    if (count > 0) {
                        couponCountTv.setText(getResources().getString(R.string.free_voucher_personal_entrance_msg, String.valueOf(count)));
                    } else {
                        couponCountTv.setText(null);
                    }
                }
            }

            @Override
            public void onBusinessFailed(String message) {
                if (couponCountTv != null) {
                    couponCountTv.setText(null);
                }
            }
        });
    }

    private void loadUnreadHistoryCount() {
        if (historyCountPresenter == null) {
            // The view ties the presenter to this activity's lifecycle; unreadCount changes only
            // on a non-null success.
            historyCountPresenter = new HistoryCountPresenter(new BaseContract.BaseLifecycleView<UnAnswerCountResponse>() {
                @Override
                public void onBusinessSuccess(UnAnswerCountResponse response) {
                    if (response != null && unreadHistoryCountTv != null) {
                        unreadCount = response.getCount();
                        if (unreadCount > 0) {
                            unreadHistoryCountTv.setText(String.valueOf(unreadCount));
                            unreadHistoryCountTv.setVisibility(View.VISIBLE);
                        } else {
                            unreadHistoryCountTv.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onBusinessFailed(String message) {
                    if (unreadHistoryCountTv != null) {
                        unreadHistoryCountTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public Lifecycle getLifecycle() {
                    return IMPaySettingActivity.this.getLifecycle();
                }
            });
        }
        historyCountPresenter.fetchUnansweredCount();
    }

    /**
     * Disables the pay switch first, so a null config leaves it disabled. When the config comes
     * from the intent, this runs before onCreate attaches the switch listener, so setChecked sends
     * no request. Without payChat the price and free count stay 0 and the lists are disabled.
     */
    private void bindPayChatConfig(PayChatConfigResp configResp) {
        switchImPayCompat.setEnabled(false);
        if (configResp == null) {
            return;
        }
        switchImPayCompat.setEnabled(true);
        int currentPrice = 0;
        int currentFreeCount = 0;
        if (configResp.payChat != null) {
            currentPrice = configResp.payChat.price;
            currentFreeCount = configResp.payChat.freeCnt;
            switchImPayCompat.setChecked(configResp.payChat.payStatus);
        }
        setupPriceList(configResp, currentPrice);
        setupFreeList(configResp, currentFreeCount);
        updatePriceTitles(currentPrice, currentFreeCount);
        setListsEnabled(configResp.payChat != null && configResp.payChat.payStatus);
    }

    /**
     * Free-count choices sit in a 6-column grid; the adapter starts with the current count
     * selected.
     */
    private void setupFreeList(PayChatConfigResp configResp, int currentFreeCount) {
        freeRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        freeRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(4.0F)));
        freeAdapter = new IMPayFreeAdapter(configResp.freeCntItem, currentFreeCount);
        freeRecyclerView.setAdapter(freeAdapter);
        freeAdapter.setPayModifyListener(payModifyListener);
    }

    /**
     * Price choices sit in a 4-column grid with the current price selected.
     */
    private void setupPriceList(PayChatConfigResp configResp, int currentPriceCount) {
        priceRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        priceRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(4.0F)));
        priceAdapter = new IMPayPriceAdapter(configResp.priceItem, currentPriceCount);
        priceRecyclerView.setAdapter(priceAdapter);
        priceAdapter.setPayModifyListener(payModifyListener);
    }

    /**
     * Renders the certification section from the globally stored info; a null info leaves the
     * views unchanged.
     */
    private void refreshCertifyInfo() {
        certifyInfo = PersonalInfoHandler.getCertifyInfo();
        if (certifyInfo == null) {
            return;
        }
        updateEditState(certifyInfo.isOpen());
        switchCompat.setChecked(certifyInfo.isOpen());
        // The edit icon is hidden here and shown again only in the status-2 branch, which also
        // shows level, needed experience and both prices.
        editView.setVisibility(View.GONE);
        // Statuses 0 and 3 show the continue view, status 1 hides it, and any other value leaves
        // these views as they were.
        if (certifyInfo.certStatus == 0) {
            certifyStatusView.setText(R.string.chat_call_renzheng);
            certifyStatusView.setTextColor(Color.parseColor("#f05161"));
            currentLevelView.setText(R.string.chat_auditl_none);
            priceView.setText(R.string.chat_auditl_free);
            bindContainerView.setVisibility(View.GONE);
            needExperiencesView.setVisibility(View.GONE);
            certifyView.setVisibility(View.VISIBLE);
        } else if (certifyInfo.certStatus == 1) {
            certifyStatusView.setText(R.string.chat_call_middle);
            certifyStatusView.setTextColor(Color.parseColor("#a0a0a0"));
            currentLevelView.setText(R.string.chat_auditl_none);
            priceView.setText(R.string.chat_auditl_free);
            certifyView.setVisibility(View.GONE);
            needExperiencesView.setVisibility(View.GONE);
        } else if (certifyInfo.certStatus == 3) {
            certifyStatusView.setText(R.string.chat_call_failure);
            certifyStatusView.setTextColor(Color.parseColor("#f05161"));
            currentLevelView.setText(R.string.chat_auditl_none);
            priceView.setText(R.string.chat_auditl_free);
            needExperiencesView.setVisibility(View.GONE);
            certifyView.setVisibility(View.VISIBLE);
        } else if (certifyInfo.certStatus == 2) {
            certifyStatusView.setText(R.string.chat_auditl_through);
            certifyStatusView.setTextColor(Color.WHITE);
            if (TextUtils.isEmpty(certifyInfo.chatLevel)) {
                currentLevelView.setText(R.string.chat_auditl_none);
            } else {
                currentLevelView.setText(String.valueOf(certifyInfo.chatLevel));
            }
            needExperiencesView.setText(getResources().getString(R.string.chat_auditl_upgrade_bb, CommonUtils.formatLong(certifyInfo.needExperiences)));
            needExperiencesView.setVisibility(View.VISIBLE);
            priceView.setText(getResources().getString(R.string.chat_auditl_speak_bb, CommonUtils.formatInt(certifyInfo.radioPrice)) + "\n" +
                    getResources().getString(R.string.chat_auditl_todo_bb, CommonUtils.formatInt(certifyInfo.videoPrice)));
            certifyView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
        }
        // This check runs after the status branches, so it finally decides the phone container's
        // visibility; with a phone the continue button leads to the record screen, otherwise to
        // phone binding.
        if (!TextUtils.isEmpty(certifyInfo.certPhone)) {
            bindContainerView.setVisibility(View.VISIBLE);
            bindPhoneView.setText(maskPhone(certifyInfo.certPhone));
            certifyButton.setText(R.string.chat_auditl_immediately);
            bindedPhoneIv.setVisibility(View.VISIBLE);
        } else {
            bindContainerView.setVisibility(View.GONE);
            bindedPhoneIv.setVisibility(View.GONE);
            certifyButton.setText(R.string.chat_auditl_continue);
        }
        // Attached after the state is set, so on the first call the setChecked above sends no
        // request.
        switchCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> onCertifySwitchChanged(compoundButton, isChecked));
    }

    private void onCertifySwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // Offline, the switch is flipped back and nothing is sent.
        if (!NetworkUtils.isEnabled()) {
            switchCompat.setChecked(!isChecked);
            ToastUtils.makeText(this, R.string.network_state_broken, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until certifyListener reports the outcome in onCallOpenCertify or
        // onModifyFailed; the edit icon follows the new state before the reply arrives.
        switchCompat.setEnabled(false);
        if (certifyPresenter != null) {
            certifyPresenter.setCertifyOpen(isChecked ? 1 : 0, certifyListener);
        }
        updateEditState(isChecked);
    }

    /**
     * Offline, the switch is reverted; otherwise the grids are enabled to match the switch and the
     * new state is sent with the current selections.
     */
    private void onPaySwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(this, R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
            switchImPayCompat.setChecked(!isChecked);
            return;
        }
        setListsEnabled(isChecked);
        modifyPayChat(isChecked);
    }

    /**
     * -1 means an adapter does not exist yet; if either selection is missing, no request is made.
     * The titles show the chosen values before the reply and are not reset by callBackError. For
     * example, price 50 with free count 3 makes the titles show 50 and 3.
     */
    private void modifyPayChat(boolean isEnabled) {
        int priceSelected = -1;
        if (priceAdapter != null) {
            priceSelected = priceAdapter.getSelected();
        }
        int freeSelected = -1;
        if (freeAdapter != null) {
            freeSelected = freeAdapter.getSelected();
        }
        if (priceSelected == -1 || freeSelected == -1) {
            return;
        }
        updatePriceTitles(priceSelected, freeSelected);
        payChatPresenter.modifyPayChatConfig(isEnabled, priceSelected, freeSelected, new IPayChatPresenter.ViewCallBack() {
            @Override
            public void callBackConfig(PayChatConfigResp configResp) {
                // Only here is the server's config kept for the result returned by finish.
                configLoaded = true;
                IMPaySettingActivity.this.configResp = configResp;
            }

            @Override
            public void callBackError(int code) {
                ToastUtils.makeText(IMPaySettingActivity.this, R.string.chat_price_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void callBackLike() {
                // Empty and check replies are handed to PayChatCallbackHelper, the same way
                // loadPayChatConfig does.
                PayChatCallbackHelper.onPayChatEmpty(this);
            }

            @Override
            public void callBackCheck(PayChatCheckResp configResp) {
                PayChatCallbackHelper.onPayChatChecked(this, configResp);
            }
        });
    }

    private void updatePriceTitles(int priceSelected, int freeSelected) {
        priceTitleView.setText(getResources().getString(R.string.Paid_private_price, CommonUtils.formatInt(priceSelected)));
        freeTitleView.setText(getResources().getString(R.string.Paid_private_free, CommonUtils.formatInt(freeSelected)));
    }

    /**
     * The edit icon is enabled, with the active drawable, only while the one-to-one switch is on.
     */
    private void updateEditState(boolean isChecked) {
        editView.setImageResource(isChecked ? R.drawable.prof_private_btn_edit : R.drawable.prof_private_btn_edit_d);
        editView.setEnabled(isChecked);
    }

    /**
     * Both titles and both grids follow the pay switch; null adapters are skipped.
     */
    private void setListsEnabled(boolean isEnabled) {
        priceTitleView.setEnabled(isEnabled);
        freeTitleView.setEnabled(isEnabled);
        if (freeAdapter != null) {
            freeAdapter.setEnabled(isEnabled);
        }
        if (priceAdapter != null) {
            priceAdapter.setEnabled(isEnabled);
        }
    }

    @OnClick(R.id.p2p_authentication_tv)
    public void clickContinueAuth() {
        // Without a bound phone the user is sent to phone binding with 1; otherwise to the
        // certification record screen.
        if (certifyInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(certifyInfo.certPhone)) {
            PhoneBindActivity.start(this, 1);
        } else {
            P2PAuthRecordActivity.start2(this);
        }
    }

    @OnClick(R.id.p2p_authentication_edit_iv)
    public void clickEdit() {
        // The dialog opens with the cached prices and their limits; priceEditListener handles the
        // result.
        if (certifyInfo == null) {
            return;
        }
        P2PPriceEditDialog priceEditDialog = new P2PPriceEditDialog(this, R.style.Theme_Dialog);
        priceEditDialog.showWithPrices(certifyInfo.radioPrice, certifyInfo.videoPrice, certifyInfo.radioPriceLimit, certifyInfo.videoPriceLimit, priceEditListener);
    }

    @OnClick(R.id.im_pay_help_icon)
    public void clickImPayHelp() {
        // Both help icons open the same dialog type with a different index and rule text.
        new DirectionDialog(this, R.style.Theme_Dialog).showDirection(0, R.string.makefriend_paidmessage_rule);
    }

    @OnClick(R.id.p2p_authentication_help_icon)
    public void clickP2pAuthenticationHelp() {
        new DirectionDialog(this, R.style.Theme_Dialog).showDirection(1, R.string.makefriend_1v1_rule);
    }

    @Override
    public void finish() {
        // Sets a result only once a modify call has stored a server response.
        if (configLoaded && configResp != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", configResp));
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        try {
            // Same result rule as finish, wrapped so an exception here still lets the back press
            // go through.
            if (configLoaded && configResp != null) {
                setResult(RESULT_OK, new Intent().putExtra("data", configResp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_authentication);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.makefriend_setting));
        // Kept disabled until bindPayChatConfig gets a non-null config.
        switchImPayCompat.setEnabled(false);
        payChatPresenter = new PayChatPresenter(getLifecycle());
        // This local shadows the field, so a config passed in the intent is bound but never
        // returned as the result.
        PayChatConfigResp configResp = getIntent().getParcelableExtra("args");
        if (configResp == null) {
            loadPayChatConfig();
        } else {
            bindPayChatConfig(configResp);
        }
        // Attached after the intent config is bound, so binding does not trigger a modify request.
        switchImPayCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> onPaySwitchChanged(compoundButton, isChecked));
        // The "PayChat" and "1V1" flags from ControlConfigManager decide whether each section is
        // shown.
        if (ControlConfigManager.getInstance().isOpen("PayChat")) {
            findViewById(R.id.im_pay_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.im_pay_layout).setVisibility(View.GONE);
        }

        if (ControlConfigManager.getInstance().isOpen("1V1")) {
            findViewById(R.id.p2p_authentication_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.p2p_authentication_layout).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.p2p_authentication_history_layout)
    public void onHistoryClick(View view) {
        Bundle arguments = null;
        // Arguments built with 2 are passed only when there are unanswered items; otherwise the
        // fragment gets none.
        if (unreadCount > 0) {
            arguments = HistoryHomeFragment.createArguments(2);
        }
        IntentUtil.startWrapperActivity(this, HistoryHomeFragment.class.getName(), arguments, "CallHistoryFragment");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything is reloaded on each resume, so returning from phone binding or certification
        // shows fresh status, coupons and counts.
        if (certifyPresenter != null) {
            certifyPresenter.loadCertifyInfo(UserManager.getUid(), certifyListener);
        }
        loadCouponCount();
        loadUnreadHistoryCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadPayChatConfig() {
        // A successful fetch binds the config; errors, empty and check replies go to
        // PayChatCallbackHelper.
        payChatPresenter.getPayChatConfig(new IPayChatPresenter.ViewCallBack() {
            @Override
            public void callBackConfig(PayChatConfigResp configResp) {
                bindPayChatConfig(configResp);
            }

            @Override
            public void callBackError(int code) {
                PayChatCallbackHelper.onPayChatError(this, code);
            }

            @Override
            public void callBackLike() {
                PayChatCallbackHelper.onPayChatEmpty(this);
            }

            @Override
            public void callBackCheck(PayChatCheckResp configResp) {
                PayChatCallbackHelper.onPayChatChecked(this, configResp);
            }
        });
    }

    @OnClick(R.id.p2p_authentication_bind_phone_tv)
    @Nullable
    public void clickReBindPhone() {
        // Re-binding passes 2, while clickContinueAuth passes 1 when no phone is bound.
        PhoneBindActivity.start(this, 2);
    }

    @OnClick(R.id.p2p_authentication_contribution_layout)
    public void onContributionClick() {
        P2PAuthenticationContributionActivity.start(this);
    }

    @OnClick(R.id.p2p_authentication_coupon_layout)
    public void onCouponClick(View view) {
        IntentUtil.startWrapperActivity(this, P2pCouponListFragment.class.getName(), null, "P2pCouponListFragment");
    }

}
