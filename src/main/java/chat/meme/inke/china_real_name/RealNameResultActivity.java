/*
 * Shows the outcome of an identity check. The result code comes from the intent's "code" extra or,
 * if that is missing, from the presenter through doIdCardGetStatus and onCallBackStatus.
 * showResult sets authSucceeded together with the icon, title, message and button. The result
 * button always posts a BoolPair before finishing, while toolbar back and system back post one
 * only after a success.
 */
package chat.meme.inke.china_real_name;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.click.ThrottledClickListener;
import app.model.BoolPair;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.china_real_name.presenter.AliPayIdCardInterface;
import chat.meme.inke.china_real_name.presenter.AliPayIdCardPresenter;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

public class RealNameResultActivity extends BaseActivity implements AliPayIdCardInterface.AliPayViewCallback,
        View.OnClickListener {


    @BindView(R.id.renzheng_result_icon)
    ImageView resultIcon;

    @BindView(R.id.renzheng_result_title_view)
    TextView resultTitle;

    @BindView(R.id.renzheng_result_msg_view)
    TextView resultMessage;

    @BindView(R.id.renzheng_result_button)
    TextView resultButton;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Written only by showResult; clickBack reads it to decide whether an event is posted.
     */
    public boolean authSucceeded = false;

    private AliPayIdCardPresenter idCardPresenter;

    /**
     * Example: after a failure, back finishes without posting anything; after a success, it posts
     * BoolPair(false, true) and then finishes.
     */
    private void clickBack() {
        if (authSucceeded) {
            finishWithResult(true);
        } else {
            finish();
        }
    }

    /**
     * Any code other than the three listed failure codes and the success value, including -1
     * coming from the presenter, shows reason1.
     */
    private void showResult(int resultCode) {
        if (resultCode == 100007) {
            // success
            authSucceeded = true;
            resultIcon.setImageResource(R.drawable.renzheng_ic_success);
            resultTitle.setText(R.string.alipay_verified_success);
            resultMessage.setText(R.string.alipay_verified_success_msg);
            resultButton.setText(R.string.btn_ok);

        } else {
            authSucceeded = false;

            resultIcon.setImageResource(R.drawable.renzheng_ic_fail);
            resultTitle.setText(R.string.alipay_verified_failed);
            if ( resultCode == 100002 ) {
                resultMessage.setText(R.string.alipay_verified_failed_reason3);
            } else if (resultCode == 100004) {
                resultMessage.setText(R.string.alipay_verified_failed_reason2);
            } else if (resultCode == 100008) {
                resultMessage.setText(R.string.alipay_verified_failed_reason4);
            } else {
                resultMessage.setText(R.string.alipay_verified_failed_reason1); // unknown error
            }
            resultButton.setText(R.string.go_main_page);
        }
        // Made visible here once a result has been applied, on both the success and the failure
        // path.
        resultButton.setVisibility(View.VISIBLE);
    }

    private void finishWithResult(boolean success) {
        // first is !success and second is always true, so RealNameChooseActivity's subscriber
        // finishes either way. A success posts (false, true).
        EventBus.getDefault().post(new BoolPair(!success, true));
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.renzheng_result_button) {
            // Unlike back, the button posts an event whatever the outcome.
            finishWithResult(authSucceeded);
        }
    }

    @Override
    public void onCallBackInit(String s) {
        // No implementation
    }

    @Override
    public void onCallBackStatus(int i) {
        showResult(i);
    }


    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_real_name_result);

        ButterKnife.bind(this);

        setupToolbarWithListener(toolbar, getResources().getString(R.string.alipay_verified_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });

        idCardPresenter = new AliPayIdCardPresenter();
        idCardPresenter.setViewCallback(this);

        // 优先使用 intent 传入的认证结果
        int resultCode = getIntent().getIntExtra("code", -1);

        // -1 is the default returned when the extra is missing, so it means no result was passed
        // in and the status is fetched instead.
        if (resultCode != -1) {
            showResult(resultCode);
        } else {
            // 主动去获取结果
            idCardPresenter.doIdCardGetStatus();
        }

        if (LocaleHelper.isChineseLocale()) {
            Typeface typeface = Typeface.DEFAULT_BOLD;
            resultButton.setTypeface(typeface);
        }

        // The throttled listener wraps this activity, so clicks reach onClick, which checks the
        // id.
        resultButton.setOnClickListener(new ThrottledClickListener(this));
    }
}
