/*
 * Shows the account's bound phone number with all but its last four characters hidden, and offers
 * a button that opens PhoneBindActivity in mode 0 to bind another number. The number comes from
 * the phone_num extra set by start. A PhoneBindSuccessEvent handler replaces the masked text with
 * the new number, unmasked.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;

import com.chika.live.R;

import event.PhoneBindSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneRebindActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.phone_num)
    TextView phoneNumView;

    private String phoneNumber;

    /**
     * Puts seven asterisks before the last four characters: 5551234567 gives *******4567. A number
     * of four or fewer characters is kept whole, so 123 gives *******123. Null or empty input
     * gives an empty string.
     */
    private String maskPhone(String phoneNum){
        if(TextUtils.isEmpty(phoneNum)){
            return "";
        }
        int start = 0;
        if( (phoneNum.length() - 4) > 0 ){
            start = phoneNum.length() - 4;
        }
        String tail = "*******";
        return tail + phoneNum.substring(start);
    }

    public static void start(Context context, String phoneNumber) {
        Intent intent = new Intent(context, PhoneRebindActivity.class);
        intent.putExtra("phone_num", phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_rebind);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.account_binding_security));
        phoneNumber = getIntent().getStringExtra("phone_num");
        showMaskedPhone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBindSuccess(PhoneBindSuccessEvent updatedNumber) {
        if(phoneNumView != null && updatedNumber != null){
            phoneNumView.setText(updatedNumber.text);
        }
    }

    private void showMaskedPhone(){
        phoneNumView.setText(maskPhone(phoneNumber));
    }

    @OnClick(R.id.change_number)
    void onReBindClick(){
        // Mode 0 is the mode in which PhoneBindActivity posts PhoneBindSuccessEvent after a
        // successful bind.
        PhoneBindActivity.start(PhoneRebindActivity.this, 0);
    }
}
