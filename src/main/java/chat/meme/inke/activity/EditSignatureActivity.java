/*
 * Lets the user edit a profile signature and hands it back to the calling activity as a result.
 * createIntent puts the current text under "old_signature", and onCreate prefills the field with
 * it. A TextWatcher keeps an "n/200" counter in step with the text. Saving checks the text with
 * SensiWordManager; if it passes, the activity finishes with RESULT_OK and the text under
 * "new_signature". Back finishes with RESULT_CANCELED, and onResume opens the keyboard after a
 * short delay.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import logging.Logger2;

public class EditSignatureActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.signature_eidt)
    EditText signatureEidt;
    @BindView(R.id.signature_lenght)
    TextView signatureLenghtTv;

    /**
     * This view is not bound by ButterKnife; onCreate looks it up inside the toolbar after
     * setupToolbar.
     */
    TextView saveText;

    /**
     * An empty or null text leaves the current text unchanged, and a color of 0 leaves the current
     * color, so a caller can update just one of the two.
     */
    private void setTextAndColor(@NonNull TextView tv, int color, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        if (color != 0) {
            tv.setTextColor(color);
        }
    }

    private void onSaveClick(View clickedView) {

        String signature = this.signatureEidt.getText().toString();
        // On a match the method shows a toast and returns without setting a result, so the screen
        // stays open for more editing.
        if (SensiWordManager.getInstance().containsSensiWord(signature)) {
            Toast.makeText(this, R.string.bad_nick, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent data = new Intent();
        data.putExtra("new_signature", signature);
        setResult(RESULT_OK, data);
        finish();
    }

    public static Intent createIntent(Context context, String signature) {
        Intent intent = new Intent(context, EditSignatureActivity.class);
        intent.putExtra("old_signature", signature);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_edit_signature);
        WindowInsetsHelper.applyMarginInsetsSelf(findViewById(R.id.activity_edit_signature_root), true);
        // This must run before toolbar and signatureEidt are used below, because those fields are
        // null until they are bound.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.signature));
        saveText = toolbar.findViewById(R.id.toolbar_right_text);
        saveText.setText(R.string.save);
        saveText.setTextColor(getResources().getColor(R.color.new_main_embellishment_color));
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(v -> onSaveClick(v));
        signatureEidt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 0 characters show "0/200" and 57 show "57/200" in the sub text
                // color, while a length of 200 or more shows "200/200" in the accent color.
                if (s.length() <= 0) {
                    setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_text_sub_color), "0/200");
                } else if (s.length() < 200) {
                    setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_text_sub_color), s.length() + "/200");
                } else {
                    setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_main_embellishment_color), 200 + "/200");
                }
            }

        });
        String signature = getIntent().getStringExtra("old_signature");
        // setText in the else branch fires afterTextChanged, which sets the counter; when there is
        // no old text nothing fires, so the counter is set here directly.
        if (TextUtils.isEmpty(signature)) {
            setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_text_sub_color), "0/200");
        } else {
            signatureEidt.setText(signature);
            // Puts the cursor at the end of the text, clamped to 200, so a 35-character signature
            // leaves it at 35.
            signatureEidt.setSelection(Math.min(200, signature.length()));
        }
        signatureEidt.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Open the keyboard shortly after the window is shown
        getWindow().getDecorView().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // Focus is requested again just before showing the keyboard, because
                            // showSoftInput acts on the focused view; the boolean it returns is
                            // only logged.
                            signatureEidt.requestFocus();
                            boolean isShow = imm.showSoftInput(signatureEidt, InputMethodManager.SHOW_IMPLICIT);
                            Logger2.debug("showSoftInput : %b", isShow);
                        }
                    }
                }, 100
        );
    }
}
