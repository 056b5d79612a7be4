/*
 * Screen form for certifying with a phone number and an SMS code. Pressing send locks the send
 * button, starts a 60-second countdown and asks CertPresenter for a code. Pressing confirm submits
 * the number and the code. The presenter answers through onSmsSendResult and
 * onCertificationResult, which reset the countdown, move focus, show an error tip or close the
 * activity. Text watchers on both fields enable the clear, send and confirm buttons only when
 * their inputs allow. The dial code comes from a country picked in CountryCodeActivity, or else
 * from a default.
 */
package chat.meme.inke.user.cert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.activity.CountryCodeActivity;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.RedPackExtra;
import com.chika.live.R;

public class ChinaCertificationFragment extends Fragment implements View.OnClickListener, ICertView {

    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    private View clearPhoneButton;
    private TextView sendSmsButton;
    private View confirmButton;
    /**
     * Lives on the fragment, so it survives view recreation and onViewCreated only picks a default
     * while it is still null.
     */
    private RedPackExtra.Country selectedCountry;
    /**
     * Dial code of selectedCountry, sent as text with each SMS request; stays 0 until a country is
     * filled in.
     */
    private long countryCode;
    private TextView countryCodeTv;
    private TextView errorSmsTipsView;

    private CountDownTimer countDownTimer;
    private CertPresenter presenter;

    /**
     * False while the countdown runs, so the phone watcher won't re-enable the send button before
     * the countdown ends.
     */
    private boolean smsSendable = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_china_certification, container, false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void bindViews(@NonNull View view) {
        view.setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        countryCodeTv = (TextView) view.findViewById(R.id.country_code_tv);
        countryCodeTv.setOnClickListener(this);
        phoneNumberEdit = (EditText) view.findViewById(R.id.phone_number_tv);
        verifyCodeEdit = (EditText) view.findViewById(R.id.verify_code_tv);
        clearPhoneButton = view.findViewById(R.id.clear_phone_button);
        clearPhoneButton.setOnClickListener(this);
        sendSmsButton = (TextView) view.findViewById(R.id.send_sms_btn);
        sendSmsButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        errorSmsTipsView = (TextView) view.findViewById(R.id.error_sms_code_tips_tv);
    }

    private void fillCountryCode() {
        if (selectedCountry != null) {
            countryCode = selectedCountry.dialCode;
            countryCodeTv.setText(selectedCountry.getIsoWithDialCode());
        }
    }

    /**
     * Called when the countdown ends or the SMS request fails; re-enables sending and restores the
     * button label.
     */
    private void resetSendButton() {
        smsSendable = true;
        sendSmsButton.setEnabled(true);
        sendSmsButton.setText(R.string.Obtain_login);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 0x1 is the request code used when opening CountryCodeActivity; the picked country
            // arrives as a Serializable under extra_code.
            if (requestCode == 0x1 && data != null && data.hasExtra("extra_code")) {
                selectedCountry = (RedPackExtra.Country) data.getSerializableExtra("extra_code");

                fillCountryCode();
            }
        }

    }

    @Override
    public void onCertificationResult(int certedResult) {
        // The result can arrive after the view or activity is gone, and is then ignored.
        if (getView() == null || getActivity() == null) {
            return;
        }
        // 400403 shows the code error tip, which the code field's watcher hides on the next edit;
        // 0 closes the screen; other codes change nothing here.
        if (certedResult == 400403) {
            errorSmsTipsView.setVisibility(View.VISIBLE);
        } else if (certedResult == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clicks with this id only hide the keyboard of both fields.
            case R.id.certificate_china:
                CommonUtils.hideKeyboard(phoneNumberEdit);
                CommonUtils.hideKeyboard(verifyCodeEdit);
                break;
            case R.id.clear_phone_button:
                phoneNumberEdit.setText("");
                break;
            case R.id.back_btn:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.country_code_tv:
                startActivityForResult(new Intent(getContext(), CountryCodeActivity.class), 0x1);
                break;
            case R.id.confirm_btn:
                CommonUtils.hideKeyboard(phoneNumberEdit);
                CommonUtils.hideKeyboard(verifyCodeEdit);
                // The phone number and the typed code are passed as certify's two arguments.
                presenter.certify(phoneNumberEdit.getText().toString(), verifyCodeEdit.getText().toString());
                break;
            case R.id.send_sms_btn:
                cancelCountDown();
                // 60000 ms in 1000 ms steps; any earlier timer was cancelled just above, so two
                // timers never run together.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left, e.g. 45300 ms shows as 45.
                        sendSmsButton.setText(String.format(getString(R.string.count_down), millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        resetSendButton();
                    }
                };

                // The button is locked before the request goes out, so repeated taps can't start a
                // second request while waiting.
                smsSendable = false;
                sendSmsButton.setEnabled(false);
                countDownTimer.start();
                presenter.requestCertifyCode(String.valueOf(countryCode), phoneNumberEdit.getText().toString());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops ticks from writing to a send button whose view is gone.
        cancelCountDown();
    }

    @Override
    public void onSmsSendResult(boolean succeeded) {
        if (getView() == null) {
            return;
        }

        // On failure the countdown stops at once so the user can retry right away; on success
        // focus moves to the code field.
        if (!succeeded) {
            cancelCountDown();
            resetSendButton();
        } else {
            verifyCodeEdit.requestFocus();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Shows the clear button only for non-empty text, and updates confirm as well, because
        // confirm depends on both fields.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearPhoneButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                CharSequence verifyCode = verifyCodeEdit.getText();
                // Confirm needs a phone number and at least five code characters: with code 1234
                // it stays disabled, with 12345 it is enabled.
                confirmButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(verifyCode) && verifyCode.length() >= 5);
                sendSmsButton.setEnabled(!TextUtils.isEmpty(s) && smsSendable);
                // Style 0 is normal and 1 is bold, so a filled field is bold and an empty one
                // plain.
                phoneNumberEdit.setTypeface(Typeface.defaultFromStyle(TextUtils.isEmpty(s) ? 0 : 1));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        phoneNumberEdit.addTextChangedListener(textWatcher);

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the code hides the tip shown for result 400403.
                errorSmsTipsView.setVisibility(View.GONE);
                CharSequence verifyCode = verifyCodeEdit.getText();
                confirmButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(phoneNumberEdit.getText()) && verifyCode.length() >= 5);
                verifyCodeEdit.setTypeface(Typeface.defaultFromStyle(TextUtils.isEmpty(s) ? 0:1));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Keeps a country picked earlier; otherwise RedPackExtra supplies the default.
        if (selectedCountry == null) {
            selectedCountry = RedPackExtra.getCountry2(getContext());
        }

        fillCountryCode();

        // Created at the end of view setup; a send or confirm click handled before this line would
        // find it null.
        presenter = new CertPresenter(this);
    }

    @Override
    public void onBusinessFailed(String message) {
        ViewHelper.showMessage(this, message);
    }

    @Override
    public void onBusinessSuccess(Object result) {
        ViewHelper.showData(this, result);
    }
}
