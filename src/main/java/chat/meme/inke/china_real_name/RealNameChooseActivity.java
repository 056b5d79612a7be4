/*
 * Collects a person's name and ID card number, checks them, and passes them to
 * AliPayIdCardPresenter to start an Alipay identity check. A shared text watcher and the agreement
 * toggle both call updateSubmitButton, which only sets the submit button's selected look; onClick
 * repeats every check, with a toast for each, before submitting. The presenter answers through
 * onCallBackInit, which retries the init call or opens the returned URL in Alipay, and through
 * onCallBackStatus, which posts a BoolPair event or shows a failure toast. The EventBus subscriber
 * finishes the activity when an event's second value is true.
 */
package chat.meme.inke.china_real_name;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.click.ThrottledClickListener;
import app.model.BoolPair;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.china_real_name.presenter.AliPayIdCardInterface;
import chat.meme.inke.china_real_name.presenter.AliPayIdCardPresenter;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.AppInstallUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import com.chika.live.R;
import java.net.URLEncoder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import idcard.IdCardInitParams;
import toast.ToastUtils;

public class RealNameChooseActivity extends BaseActivity implements View.OnClickListener,
        AliPayIdCardInterface.AliPayViewCallback {

    /**
     * These view fields are filled by RealNameChooseActivity_ViewBinding when ButterKnife.bind
     * runs in onCreate, and its unbind sets them back to null.
     */
    @BindView(R.id.nickname_edit)
    EditText nickNameEt;
    @BindView(R.id.idcard_edit)
    EditText idCardEt;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.renzheng_ali_button)
    View realNameAliButton;

    @BindView(R.id.renzheng_alipay_text)
    TextView realNameAliPayText;

    @BindView(R.id.renzheng_agreement_icon)
    ImageView realNameAgreementIcon;

    @BindView(R.id.renzheng_agreement_text)
    TextView realNameAgreementText;

    private String authCallbackUrl;

    private AliPayIdCardPresenter idCardPresenter;

    /**
     * Changed only by onClickAgreeIcon; both the button's selected state and the submit path in
     * onClick require it to be true.
     */
    private boolean agreementChecked = false;

    /**
     * Counts extra init attempts after an empty auth URL; it is reset to 0 only when a non-empty
     * URL arrives.
     */
    private int retryCount = 0;

    /**
     * One watcher instance is attached to both edit texts, so an edit in either field re-evaluates
     * the button.
     */
    private NickNameAndIdCardWatcher inputWatcher = new NickNameAndIdCardWatcher();

    private class NickNameAndIdCardWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every text change in either field; the other two callbacks do nothing.
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void onClickBack() {
        // The keyboard is hidden through the name field before the activity closes.
        CommonUtils.hideKeyboard(nickNameEt);
        finish();
    }

    /**
     * Built once per instance from the flavor's web host, and opened when the agreement text is
     * tapped.
     */
    private final String certifiedPageUrl = FlavorConfig.getWebBaseHost() + "/v3/misc/certified";

    /**
     * The encoded auth URL is appended after "url=" to form the link handed to Alipay.
     */
    private final String alipayScheme = "alipays://platformapi/startapp?appId=20000067&url=";

    /**
     * Selected only when all four conditions hold: non-empty name, non-empty ID, ID passing
     * isValidIdCard, and agreement checked. For example, a name and a valid ID with the agreement
     * unchecked leave it unselected. Clicks are not blocked here; onClick checks the same
     * conditions again.
     */
    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(nickNameEt.getText()) && !TextUtils.isEmpty(idCardEt.getText())
                && CommonUtils.isValidIdCard(idCardEt.getText().toString())
                && agreementChecked) {
            realNameAliButton.setSelected(true);
        } else {
            realNameAliButton.setSelected(false);
        }
    }

    /**
     * Does nothing if the presenter has not been created yet. It reads the current field text on
     * each call, so retries from onCallBackInit resend whatever the fields hold at that moment.
     */
    private void submitIdCardInfo() {
        if (idCardPresenter != null) {
            IdCardInitParams idCardInitParams = new IdCardInitParams();
            idCardInitParams.bizCode = "FACE";
            idCardInitParams.identityType = "CERT_INFO";
            idCardInitParams.certType = "IDENTITY_CARD";
            idCardInitParams.certName = nickNameEt.getText().toString();
            idCardInitParams.certNo = idCardEt.getText().toString();
            idCardPresenter.doIdCardInit(idCardInitParams);
        }
    }

    public static void start(Activity activity, String notification, int requestCode) {
        // The notification string travels as the "extra_notification" extra, and the caller's
        // requestCode is passed through unchanged.
        activity.startActivityForResult(new Intent(activity, RealNameChooseActivity.class)
                .putExtra("extra_notification", notification), requestCode);
    }

    /**
     * Delivered on the main thread and only the second value matters. Both posts in these files,
     * BoolPair(false, true) from onCallBackStatus and BoolPair(!success, true) from
     * RealNameResultActivity, have second set to true, so either one closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayRenzhengEvent(BoolPair event) {
        if (event.second) {
            finish();
        }
    }

    @Override
    public void onCallBackInit(String authUrl) {
        // The URL is stored before the emptiness check, so an empty response also replaces any
        // earlier value.
        authCallbackUrl = authUrl;
        if (TextUtils.isEmpty(authCallbackUrl)) {
            // retry the init request a limited number of times
            if (retryCount < 2) {
                // Example: the first init returns empty, so retryCount becomes 1 and the request
                // is resent; a second empty reply gives 2 and one more send; a third empty reply
                // sends nothing and leaves retryCount at 2.
                retryCount++;
                submitIdCardInfo();
            }
        } else {
            // open the returned link in Alipay
            String alipayURL = alipayScheme + URLEncoder.encode(authCallbackUrl);
            // The auth URL was percent-encoded above so its own ? and & characters stay inside the
            // url parameter. ACTION_VIEW lets the system route the alipays scheme link to the app
            // that handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(alipayURL);
            intent.setData(uri);
            startActivity(intent);
            // Reset so that a later empty response gets its full set of retries again.
            retryCount = 0;
        }
    }

    @Override
    public void onCallBackStatus(int result) {
        // Per the existing comment, 100007 is the success value. The event posted below reaches
        // onAlipayRenzhengEvent, which finishes this activity.
        if ( result == 100007) {
            // success
            CommonUtils.hideKeyboard(idCardEt);
            EventBus.getDefault().post(new BoolPair(false, true));
        } else {
            // reason1 is the fallback for any code not matched below, for example -1.
            String reason = getResources().getString(R.string.alipay_verified_failed_reason1);
            if ( result == 100002 ) {
                reason = getResources().getString(R.string.alipay_verified_failed_reason3);
            } else if (result == 100004) {
                reason = getResources().getString(R.string.alipay_verified_failed_reason2);
            } else if (result == 100008) {
                reason = getResources().getString(R.string.alipay_verified_failed_reason4);
            }
            // On failure the activity stays open, so the user can submit again.
            ToastUtils.makeText(this, reason, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The checks run in a fixed order, and the first one that fails shows its toast and
        // returns. The Alipay install check comes first, so a missing app is reported before any
        // input error. With an empty name and an invalid ID, only the name toast appears.
        if (id == R.id.renzheng_ali_button) {

            if (!AppInstallUtils.isAlipayInstalled(RealNameChooseActivity.this)) {
                ToastUtils.makeText(this, R.string.alipay_verified_no_alipay_toast,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(nickNameEt.getText())) {
                ToastUtils.makeText(this, R.string.alipay_verified_name_toast,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(idCardEt.getText())) {
                ToastUtils.makeText(this, R.string.alipay_verified_IDcard_account_toast,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!CommonUtils.isValidIdCard(idCardEt.getText().toString())) {
                ToastUtils.makeText(this, R.string.alipay_verified_IDcard_account_toast2,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!agreementChecked) {
                ToastUtils.makeText(this, R.string.alipay_verified_broadcast_request_toast,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only under the same conditions that make updateSubmitButton select the
            // button.
            submitIdCardInfo();
        } else if (id == R.id.renzheng_agreement_text) {
            startActivity(BannerNotificationActivity.createIntent(this, certifiedPageUrl));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it; until then every bound field is null.
        setContentView(R.layout.activity_real_name_choose);

        ButterKnife.bind(this);

        setupToolbarWithListener(toolbar, getResources().getString(R.string.alipay_verified_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });

        idCardPresenter = new AliPayIdCardPresenter();
        // The callback must be registered before any submit, or the init and status results would
        // not reach this activity.
        idCardPresenter.setViewCallback(this);

        realNameAliButton.setSelected(false);
        // Both listeners wrap this activity, so onClick tells the two views apart by id.
        realNameAliButton.setOnClickListener(new ThrottledClickListener(this));

        realNameAgreementText.setOnClickListener(new ThrottledClickListener(this));

        nickNameEt.addTextChangedListener(inputWatcher);
        idCardEt.addTextChangedListener(inputWatcher);

        // The keyboard request is posted on the view with a 100 ms delay instead of running at
        // once inside onCreate.
        focusAndShowKeyboard(nickNameEt);

        if (LocaleHelper.isChineseLocale()) {
            Typeface typeface = Typeface.DEFAULT_BOLD;
            realNameAliPayText.setTypeface(typeface);
        }

        // The underline flag is ORed into the existing paint flags, so the flags already set on
        // the paint stay in place.
        realNameAgreementText.getPaint().setFlags(realNameAgreementText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Wired by RealNameChooseActivity_ViewBinding through a ClickGuard, not through onClick.
     */
    @OnClick(R.id.renzheng_agreement_icon)
    public void onClickAgreeIcon() {
        // Each tap flips the flag, swaps the checkbox image to match, and re-evaluates the submit
        // button.
        agreementChecked =!agreementChecked ;
        realNameAgreementIcon.setImageResource(agreementChecked ? R.drawable.cmn_checkbox_s : R.drawable.cmn_checkbox_n);
        updateSubmitButton();
    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.postDelayed(new Runnable() {
            public void run() {
                if (editText == null) {
                    return;
                }

                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // The opposite of InputMethodManager#hideSoftInputFromWindow
                imm.showSoftInput(editText, /* flags= */0);
            }
        }, 100);
    }
}
