/*
 * Binds a phone number to an account in two steps. The user enters a number and picks a country,
 * then sendVerifyCode, the repeat button or a captcha token arriving in onVerfityResult calls
 * requestBind. requestBind sends verifyBindCode2, keeps the returned seqId and starts a 60-second
 * countdown. confirmButton then submits the typed code with that seqId through bindPhone2.
 * fromType, read from the launch intent, chooses the request type, whether analytics events are
 * logged and what follows a successful bind. verifyPanelView and loginPanelView are swapped with
 * slide animations, and back or the toolbar arrow steps back between them before the screen
 * closes.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.CountryCodeActivity;
import chat.meme.inke.activity.GoogleRecaptChaActivity;
import chat.meme.inke.bean.request.PhoneBindRequest;
import chat.meme.inke.bean.request.PhoneVerifyBindRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bind.bean.AccountBindRes;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.paid.IMPaySettingActivity;
import chat.meme.inke.login.utils.MeMeRxCountDown;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.presenter.P2PCertifyPresenter;
import chat.meme.inke.p2pchat.ui.P2PAuthRecordActivity;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.RedPackExtra;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import api.InkeApi;

import app.click.ThrottledClickListener;
import app.model.StringHolderB;
import event.PhoneBindSuccessEvent;
import toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus from onCreate to onDestroy so onVerfityResult can receive StringHolderB
 * events; it implements View.OnClickListener only for the throttled verify button.
 */
public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_right_text)
    @Nullable
    TextView rightTextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.phone_title_view)
    TextView loginTitleView;
    @BindView(R.id.country_code)
    TextView countryCodeText;
    @BindView(R.id.phone_num)
    EditText phoneNumText;
    @BindView(R.id.verify_btn)
    TextView verifyButton;
    @BindView(R.id.clear_phone)
    ImageView clearPhoneButton;
    @BindView(R.id.verify_code)
    EditText verifyCodeText;
    @BindView(R.id.confirm_button)
    TextView loginButton;

    @BindView(R.id.verify_count_down)
    TextView countDownView;

    @BindView(R.id.verify_repeat_button)
    TextView repeatVerifyButton;

    @BindView(R.id.phone_verify_panel)
    View verifyPanelView;

    @BindView(R.id.phone_login_panel)
    View loginPanelView;

    @BindColor(R.color.cyan)
    int cyan;

    @BindColor(R.color.white)
    int whiteColor;

    /**
     * Default country from RedPackExtra.getCountry2; it is read only in onCreate.
     */
    private RedPackExtra.Country countryInfo;

    /**
     * Dial code of the selected country, cast to int for every normalize and format call and sent
     * as a string. It stays 0 when there is no default country and none has been picked.
     */
    private long countryCode;

    /**
     * Set from each verifyBindCode2 reply and sent back unchanged by confirmButton; it is null
     * until the first reply arrives.
     */
    private String seqId;
    /**
     * The most recent countdown, cancelled on the back step, after a successful bind and in
     * onDestroy.
     */
    private MeMeRxCountDown countDown;

    /**
     * Launch mode from the "from_type" extra. Values 1 and 2 send request type 1 and log
     * link_test_step events. Value 2 also enables the skip action in clickGoNext and locks the
     * toolbar right text while a bind runs. Value 0 posts PhoneBindSuccessEvent on success.
     */
    private int fromType = 0;
    /**
     * Used only by clickGoNext.
     */
    private P2PCertifyPresenter certifyPresenter = new P2PCertifyPresenter();

    public static void start(Context context, int fromType) {
        Intent i = new Intent(context, PhoneBindActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
        // Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("from_type", fromType);
        context.startActivity(i);
    }

    /**
     * Each tick's remaining seconds go to updateCountDown. The field is replaced on every call, so
     * the cancel paths reach only the latest countdown.
     */
    private void startCountDown(long time) {
        countDown = new MeMeRxCountDown(new MeMeRxCountDown.HandlerCountDownListener() {
            @Override
            public void onNext(Long updateTime) {
                updateCountDown(updateTime);
            }
        });
        countDown.start(time);
    }

    /**
     * verifycode is empty for a plain send or resend, and holds the token from onVerfityResult
     * after a captcha.
     */
    private void requestBind(final String verifycode) {
        // The number is normalized against the current dial code, so changing the country between
        // sending and confirming changes what is sent.
        String number = RedPackExtra.normalizeNumber(phoneNumText.getText().toString(), (int) countryCode);
        PhoneBindRequest phoneBindRequest = new PhoneBindRequest(String.valueOf(countryCode), number);
        // Request type 1 for modes 1 and 2, type 0 for every other mode.
        if (fromType == 2 || fromType == 1) {
            phoneBindRequest.setType(1);
        } else {
            phoneBindRequest.setType(0);
        }
        phoneBindRequest.verifyCode = verifycode;
        InkeApi.getInstance().verifyBindCode2(phoneBindRequest, new SimpleSubscriber<ObjectReturn<AccountBindRes>>(this) {

            @Override
            public void onNext(ObjectReturn<AccountBindRes> entity) {
                super.onNext(entity);
                // Cleared before parsing so that a reply without an object does not leave an older
                // seqId for confirmButton.
                seqId = "";
                // sendVerifyCode disabled the button before the request, so every callback enables
                // it again.
                verifyButton.setEnabled(true);
                AccountBindRes res = entity.getReturnObject(AccountBindRes.class);
                if (res == null) {
                    return;
                }
                seqId = res.seqId;
                // Codes 1 and 2 show the same message and return before the countdown starts. Any
                // other code starts a fresh 60-second countdown.
                if (1 == res.code) {
                    ToastUtils.makeText(PhoneBindActivity.this, R.string.account_binding_replace, Toast.LENGTH_SHORT).show();
                    return;
                } else if (2 == res.code) {
                    ToastUtils.makeText(PhoneBindActivity.this, R.string.account_binding_replace, Toast.LENGTH_SHORT).show();
                    return;
                }
                startCountDown(60);
            }

            @Override
            public void receiveErrorStatus(ErrorStatus status) {
                super.receiveErrorStatus(status);
                verifyButton.setEnabled(true);
                if (errorStatus.code == 100014) {
                    ToastUtils.makeText(PhoneBindActivity.this, R.string.verification_times, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(PhoneBindActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                verifyButton.setEnabled(true);
                if (errorStatus.code == 100025) {
                    ToastUtils.makeText(PhoneBindActivity.this, getString(R.string.india_log_limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerfityResult(StringHolderB token) {
        if (token != null && !TextUtils.isEmpty(token.text)) {
            showVerifyPanel();
            verifyCodeText.requestFocus();
            requestBind(token.text);
        } else {
            new ToastUtils(this, getString(R.string.verrify_fail)).show();
        }
    }

    /**
     * Serves as the back step. If verifyPanelView is already visible the activity finishes.
     * Otherwise the countdown is cancelled, verifyPanelView slides in from the left and
     * loginPanelView slides out to the right.
     */
    private void showLoginPanel() {
        if (verifyPanelView.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        if (countDown != null) {
            countDown.cancel();
        }
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.hs__slide_in_from_left);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.hs__slide_out_to_right);
        verifyPanelView.setVisibility(View.VISIBLE);
        loginPanelView.setVisibility(View.GONE);
        verifyPanelView.startAnimation(slideIn);
        loginPanelView.startAnimation(slideOut);


    }

    /**
     * Reverse of showLoginPanel: it hides verifyPanelView, shows loginPanelView with a slide from
     * the right, and raises the keyboard on verifyCodeText.
     */
    private void showVerifyPanel() {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.hs__slide_in_from_right);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.hs__slide_out_to_left);
        verifyPanelView.setVisibility(View.GONE);
        loginPanelView.setVisibility(View.VISIBLE);
        verifyPanelView.startAnimation(slideOut);
        loginPanelView.startAnimation(slideIn);
        showKeyboard(verifyCodeText);
    }

    /**
     * When it returns true it has already opened the captcha page. It is true only when the config
     * and configData exist, smsNeedVerify is on, and smsPassPhones is non-null and lacks the
     * number. A number listed in smsPassPhones, or a null list, returns false with no captcha.
     */
    private boolean needsCaptcha(String number){
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if( systemConfig != null && systemConfig.configData != null ) {
			if(systemConfig.configData.smsNeedVerify /* open recapcha */
			&&( systemConfig.configData.smsPassPhones != null && ! systemConfig.configData.smsPassPhones.contains(number))) {
				openCaptcha();
				return true;
			}
        }
		return false;
	}

    private void updateCountDown(long leftTime) {
        // For example 42 shows count_down filled with "42" and hides the repeat button; 0 or less
        // hides the countdown and shows the repeat button.
        if (leftTime > 0) {
            countDownView.setText(String.format(getString(R.string.count_down), Long.toString(leftTime)));
            countDownView.setVisibility(View.VISIBLE);
            repeatVerifyButton.setVisibility(View.GONE);
        } else {
            countDownView.setVisibility(View.GONE);
            repeatVerifyButton.setVisibility(View.VISIBLE);
        }
    }

	private void openCaptcha(){
		// The page URL is built from the flavor's web host. It is started without a request code,
		// so no result comes back through onActivityResult.
		Intent i = GoogleRecaptChaActivity.createIntent(this, FlavorConfig.getWebBaseHost() + "/html/urrobot/index.html");
		startActivity(i);
	}

    /**
     * Reached from onClick through the ThrottledClickListener on verifyButton.
     */
    public void sendVerifyCode() {
        // check network status
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
            return;
        }
        String number = RedPackExtra.normalizeNumber(phoneNumText.getText().toString(), (int) countryCode);

        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, this.getText(R.string.illegal_num), Toast.LENGTH_LONG).show();
            return;
        }
		// The formatted number is used only for the captcha pass-list check; requestBind
		// normalizes the field text again on its own.
		number = RedPackExtra.formatNumber(number, (int) countryCode);

        // Disabled before the captcha check. On the captcha path it stays disabled until a
        // requestBind callback or an edit of the phone field enables it.
        verifyButton.setEnabled(false);

		if(needsCaptcha(number)) return;
		showVerifyPanel();
		verifyCodeText.requestFocus();
		// An empty code makes this a plain send request.
		requestBind("");
    }

    @OnClick(R.id.confirm_button)
    public void confirmButton() {
        // check network status
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
            return;
        }
		
        // Unlike the send paths, the text is trimmed before it is normalized.
        String number = RedPackExtra.normalizeNumber(phoneNumText.getText().toString().trim(), (int) countryCode);
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, this.getText(R.string.illegal_num), Toast.LENGTH_LONG).show();
            return;
        }

        String verifyCode = verifyCodeText.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, this.getText(R.string.verrify_fail), Toast.LENGTH_LONG).show();
            return;
        }
        // In mode 2 the skip action stays locked until the bind reply or an error status arrives.
        if (fromType == 2) {
            if (rightTextView != null) {
                rightTextView.setEnabled(false);
            }
        }
        PhoneVerifyBindRequest req = new PhoneVerifyBindRequest();
        req.verifyCode = verifyCode;
        req.number = number;
        req.countryCode = String.valueOf(countryCode);
        // Null if no send reply has arrived yet, or empty if the last reply carried no object.
        req.seqId = seqId;
        if (fromType == 2 || fromType == 1) {
            req.type = 1;
        } else {
            req.type = 0;
        }
        InkeApi.getInstance().bindPhone2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(this) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                super.onNext(codeFpnnResponseObjectReturn);

                CodeFpnnResponse ret = codeFpnnResponseObjectReturn.getReturnObject(CodeFpnnResponse.class);

                if (fromType == 2) {
                    if (rightTextView != null) {
                        rightTextView.setEnabled(true);
                    }
                }
                // A reply without an object logs a failure for modes 1 and 2 and leaves the screen
                // open.
                if (ret == null) {
                    if (fromType == 2 || fromType == 1) {
                        AnalyticsTracker.trackBasicEvent("link_test_step", 0, 0, "1", "fail", 0, "");
                    }
                    return;
                }
                // A nonzero code shows the failure toast and logs that code for modes 1 and 2.
                if (ret.code != 0) {
                    ToastUtils.makeText(PhoneBindActivity.this, R.string.account_binding_fair, Toast.LENGTH_SHORT).show();
                    if (fromType == 2 || fromType == 1) {
                        AnalyticsTracker.trackBasicEvent("link_test_step", 0, 0, "1", "fail", ret.code, "");
                    }
                    return;
                }
                ToastUtils.makeText(PhoneBindActivity.this, R.string.account_binding_successful, Toast.LENGTH_SHORT).show();
                if (countDown != null) {
                    countDown.cancel();
                }
                if (fromType == 2 || fromType == 1) {
                    AnalyticsTracker.trackBasicEvent("link_test_step", 0, 0, "1", number, 0, "");
                    // In modes 1 and 2 the auth record screen opens only when cert info exists and
                    // its certStatus is 0 or 3.
                    if (PersonalInfoHandler.getCertifyInfo() != null &&
                            (PersonalInfoHandler.getCertifyInfo().certStatus == 0 || PersonalInfoHandler.getCertifyInfo().certStatus == 3)) {
                        P2PAuthRecordActivity.start2(PhoneBindActivity.this);
                    }

                } else if (fromType == 0) {
                    // Mode 0 announces the normalized number; PhoneRebindActivity has a subscriber
                    // that displays it.
                    EventBus.getDefault().post(new PhoneBindSuccessEvent(number));
                }
                // Every successful reply closes the screen, whatever the mode.
                PhoneBindActivity.this.finish();
            }

            @Override
            public void receiveErrorStatus(ErrorStatus status) {
                super.receiveErrorStatus(status);

                if (errorStatus.code == 100015) {
                    ToastUtils.makeText(PhoneBindActivity.this, R.string.verify_code_error, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(PhoneBindActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
                if (fromType == 2) {
                    if (rightTextView != null) {
                        rightTextView.setEnabled(true);
                    }
                }
                if (fromType == 2 || fromType == 1) {
                    AnalyticsTracker.trackBasicEvent("link_test_step", 0, 0, "1", "fail", status.getCode(), "");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (data != null && data.hasExtra("extra_code")) {
                        RedPackExtra.Country c = (RedPackExtra.Country) data.getSerializableExtra("extra_code");
                        countryCode = c.dialCode;
                        countryCodeText.setText(c.getIsoWithDialCode());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (loginPanelView != null && loginPanelView.getVisibility() == View.VISIBLE) {
            showLoginPanel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_btn:
                sendVerifyCode();
                break;
        }
    }

    @OnClick(R.id.verify_repeat_button)
    public void onClickRepeatVerify() {
        String number = RedPackExtra.normalizeNumber(phoneNumText.getText().toString(), (int) countryCode);
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, this.getText(R.string.illegal_num), Toast.LENGTH_LONG).show();
            return;
        }
        if (NetworkUtils.isEnabled()) {
			number = RedPackExtra.formatNumber(number, (int) countryCode);
			if(needsCaptcha(number)) return;

            requestBind("");
        } else {
            new ToastUtils(PhoneBindActivity.this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so StringHolderB events can arrive for the whole
        // lifetime. isRegistered avoids a double registration, which EventBus rejects.
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }

        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
        // Mode 0 when the extra is absent.
        fromType = getIntent().getIntExtra("from_type", 0);
        // A click on the toolbar navigation behaves like back.
        setupToolbarWithListener(toolbar, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPanel();
            }
        });
        loginTitleView.setText(R.string.account_binding_iphone);

        loginButton.setText(R.string.account_binding_on);

        countryInfo = RedPackExtra.getCountry2(this);
        verifyCodeText.setText(null);
        // Without a default country, countryCode stays 0 until the user picks one.
        if (countryInfo != null) {
            countryCode = countryInfo.dialCode;
            countryCodeText.setText(countryInfo.getIsoWithDialCode());
        }

        // Each field gets its own watcher, so the buttons follow whether that field is empty.
        phoneNumText.addTextChangedListener(new InputWatcher(true));
        verifyCodeText.addTextChangedListener(new InputWatcher(false));

        showKeyboard(phoneNumText);

        // The ButterKnife binding sets no click handler for verify_btn, so its clicks go through
        // this throttled wrapper to onClick.
        verifyButton.setOnClickListener(new ThrottledClickListener(this));
    }

    private void showKeyboard(final EditText editText) {
        // Deferred 100 ms on the view's message queue, so showSoftInput runs after the current
        // pass, for example after a panel swap has started.
        editText.postDelayed(new Runnable() {
            public void run() {
                if (editText == null) return;

                InputMethodManager imm = (InputMethodManager)
                        editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 100);
    }

    @OnClick(R.id.country_code)
    public void selectCountryCode() {
        Intent intent = new Intent(this, CountryCodeActivity.class);
        startActivityForResult(intent, 1001);
    }

    @OnClick(R.id.clear_phone)
    public void clearPhoneNumber() {
        phoneNumText.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @OnClick(R.id.toolbar_right_text)
    @Nullable
    public void clickGoNext() {

        if (fromType == 2) {
            certifyPresenter.setSkipStatus();
            IMPaySettingActivity.launch(PhoneBindActivity.this);
            AnalyticsTracker.trackBasicEvent("skip_link_test", 0, 0, "", "", 0, "");
            finish();
        }
    }

    /**
     * One watcher type serves both fields; isPhoneField decides which buttons follow the field's
     * emptiness.
     */
    private class InputWatcher implements TextWatcher {
        private boolean isPhoneField;

        public InputWatcher(boolean isPhone) {
            isPhoneField = isPhone;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isPhoneField) { // phone
                clearPhoneButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Typing enables verifyButton again even after sendVerifyCode has disabled it.
                verifyButton.setEnabled(!TextUtils.isEmpty(s));

            } else { // verify code
                loginButton.setEnabled(!TextUtils.isEmpty(s));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
