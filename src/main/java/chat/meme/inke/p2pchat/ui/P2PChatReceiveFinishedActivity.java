/*
 * Shows the receiver's end-of-chat screen with the chat time, the formatted income and a blurred
 * avatar background, and plays a finish sound. start() writes the opposite user, the time string
 * and the income into the intent under three keys, and onCreate reads them back under the same
 * keys. A window-insets listener lifts the return button above the bottom inset. The return button
 * opens MainActivity and closes this screen, and onDestroy stops the sound that onCreate started.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;

import call.support.RingtonePlayer;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

public class P2PChatReceiveFinishedActivity extends BaseActivity {

    @BindView(R.id.bg_draweeview)
    MeMeDraweeView bgDraweeView;

    @BindView(R.id.timer_view)
    TextView timerView;

    @BindView(R.id.income_view)
    TextView incomeView;

    private RingtonePlayer soundPlayer;

    /**
     * A null context makes this return without starting anything; the extra keys must match the
     * ones onCreate reads.
     */
    public static void start(Context context, P2PChatPriceInfo oppositeUser, String min, long income) {
        if (context == null) return;
        Intent intent = new Intent(context,P2PChatReceiveFinishedActivity.class);
        intent.putExtra("oppositeUser", oppositeUser);
        intent.putExtra("chatTime", min);
        intent.putExtra("income", income);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.setLightStatusBars(getWindow(), false);
        setContentView(R.layout.activity_p2p_receive_finished);
        // Binding has to follow setContentView, because it looks the views up in the inflated
        // layout, and the fields stay null until then.
        ButterKnife.bind(this);

        // This is the fixed gap kept between the return button and the inset height reported
        // below.
        final int bottom_ = DisplayUtil.dpToPx(28.0F);
        final View returnView = findViewById(R.id.return_view);

        WindowInsetsHelper.applyInsetsListeners(findViewById(R.id.rootView), false, null, new WindowInsetsHelper.OnWindowInsetsListener() {
            @Override
            public void onOriginalInsets(Insets insets) {
                // Falls back to the listener's default insets handling.
                WindowInsetsBridge.onApplyWindowInsets(this, insets);
            }

            @Override
            public void onTargetSize(int width, int height) {
                // The bottom margin becomes the reported height plus the 28dp gap; for example, a
                // height of 120 px with 28dp equal to 84 px at 3x density gives 204 px.
                ViewGroup.MarginLayoutParams _lp = (ViewGroup.MarginLayoutParams) returnView.getLayoutParams();
                _lp.bottomMargin = height + bottom_;
            }
        });
        // The extra is null when the caller left it out, and then the background image is never
        // loaded.
        P2PChatPriceInfo mData = getIntent().getParcelableExtra("oppositeUser");

        String min = getIntent().getStringExtra("chatTime");

        timerView.setText(min);

        if (mData != null) {
            ImageLoader.with(bgDraweeView)
                    .resize(DisplayUtil.getShortSide())
                    .blur(10)
                    .load(mData.getAvatar());
        }

        // The income falls back to 0 when the extra is missing.
        long mIncome = getIntent().getLongExtra("income", 0);
        incomeView.setText(CommonUtils.formatLong(mIncome));
        // The player is kept in a field so that onDestroy can stop it.
        soundPlayer = RingtonePlayer.playWithLooping(this, R.raw.chat_finished, false);
    }

    /**
     * The binding's click listener calls this; finishing afterwards keeps Back from returning to
     * this screen.
     */
    @OnClick(R.id.return_view)
    void onReturnHomeClick() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This relies on soundPlayer having been set in onCreate.
        soundPlayer.stop();
    }
}
