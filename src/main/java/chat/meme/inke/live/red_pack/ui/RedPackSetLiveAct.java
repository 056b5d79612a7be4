/*
 * Lets the user set up a red pack for a live stream by choosing a total coin amount, a split count
 * and one type from a list built from the launch bundle's type codes. onCreate reads the bundle
 * through TransactionStore, fills streamId, anchorId and redPackExt, and then initViews builds the
 * list and prefills both inputs from saved preferences. Every edit re-runs the balance checks that
 * enable the send button and show or hide the recharge hint. Sending passes the values to the
 * presenter, whose callBackRedPackSet saves them for next time, shows a toast and closes the
 * screen. A CastFinishEvent posted over EventBus also closes it.
 */
package chat.meme.inke.live.red_pack.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleManager;
import app.model.CastFinishEvent;
import app.model.IntHolderO;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.red_pack.IRedPackPresenter;
import chat.meme.inke.live.red_pack.RedPackPresenter;
import chat.meme.inke.live.red_pack.model.RedPackBundleObj;
import chat.meme.inke.live.red_pack.model.RedPackChoiceBean;
import chat.meme.inke.live.red_pack.model.RedPackResp;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import androidx.core.view.WindowCompat;

import com.chika.live.R;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import logging.KibanaFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

public class RedPackSetLiveAct extends FragmentActivity implements IRedPackPresenter.CallBackRedPack {

    private RecyclerView choiceView;
    private EditText bbCoinEdit;
    private TextView userCoinTitleView;
    private TextView userCoinView;
    private TextView rechargeView;
    private EditText countEdit;
    private TextView sendView;
    private View clickView;
    private View backClickView;
    private RedPackChoiceAdapter choiceAdapter;

    /**
     * Lowest total allowed: the send button stays disabled below it, and the prefill falls back to
     * it when the saved total is more than the balance.
     */
    private int minBbCoin = 500;
    /**
     * Count prefilled when no positive count was saved.
     */
    private int defaultCount = 5;

    private long streamId, anchorId;
    /**
     * Captured in sendRedPack and written to preferences only in a non-null response, so a failed
     * send keeps the previously saved values.
     */
    private int bbCoin, count;
    private int type;

    private List<Double> redPackExt;

    /**
     * Lets onResume skip the resume that follows onCreate, so only returning from another screen
     * refreshes the balance.
     */
    private boolean firstResume = true;
    /**
     * Read when the activity is constructed and replaced by each refreshBalance call; the send and
     * recharge checks compare against this cached value, not a live one.
     */
    private long balance = PersonalInfoHandler.getUserInfo().getBalance();

    /**
     * Tied to this activity's lifecycle; setCallBackRedPack in initViews routes its result to
     * callBackRedPackSet.
     */
    private IRedPackPresenter presenter = new RedPackPresenter(getLifecycle());

    /**
     * Stores the bundle object with TransactionStore instead of as extras, and onCreate reads it
     * back from the intent, so a launch that skips this method closes at once.
     */
    public static Intent newIntent(Context context, RedPackBundleObj bundleObj) {
        Intent intent = new Intent(context, RedPackSetLiveAct.class);
        TransactionStore.getInstance().putIntoIntent(bundleObj, intent);
        return intent;
    }

    /**
     * Prefills the total: a saved positive total is kept if the balance covers it, otherwise
     * minBbCoin if the balance covers that, otherwise the field is empty. Example: saved 800 and
     * balance 600 gives 500; balance 300 gives empty; with nothing saved, balance 600 gives 500.
     * refreshBalance runs first so the choice uses the current balance.
     */
    private void initBbCoinInput() {
        refreshBalance();
        int lastBbCoin = PreferenceStore2.getInstance().getInt("SP_RED_PACK_BB_COIN", -1);
        if (lastBbCoin <= 0) {
            if (balance >= minBbCoin) {
                bbCoinEdit.setText(String.valueOf(minBbCoin));
            } else {
                bbCoinEdit.setText("");
            }
        } else {
            if (balance >= lastBbCoin) {
                bbCoinEdit.setText(String.valueOf(lastBbCoin));
            } else if (balance >= minBbCoin) {
                bbCoinEdit.setText(String.valueOf(minBbCoin));
            } else {
                bbCoinEdit.setText("");
            }
        }

        // Added after the prefill, so the setText calls above do not reach this watcher; each
        // later keystroke re-checks the send button and the recharge hint.
        bbCoinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButtonState();
                updateRechargeHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Prefills the count with the saved count when it is positive, otherwise with defaultCount.
     */
    private void initCountInput() {
        int lastCount = PreferenceStore2.getInstance().getInt("SP_RED_PACK_COUNT", -1);
        if (lastCount <= 0) {
            countEdit.setText(String.valueOf(defaultCount));
        } else {
            countEdit.setText(String.valueOf(lastCount));
        }
        // Each change, including clearing the field or typing 0, re-runs updateSendButtonState,
        // which is where an empty or zero count disables sending.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    updateSendButtonState();
                } else {
                    if (TextUtils.equals(s.toString(), "0")) {
                        updateSendButtonState();
                    } else {
                        updateSendButtonState();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Turns each non-null code in redPackExt, by its int value, into a choice with a title and a
     * message; codes other than 1, 2 and 3 are dropped, and a null or empty list gives an empty
     * adapter. Example: [2.0, 5.0, 1.0] yields the share choice, then the family choice.
     */
    private void initChoiceList() {
        List<RedPackChoiceBean> choiceList = new ArrayList<>();
        if (redPackExt != null && !redPackExt.isEmpty()) {
            for (Double aDouble : redPackExt) {
                if (aDouble == null) {
                    continue;
                }
                int type = aDouble.intValue();
                Context context = StreamingApplication.getLocalizedContext();
                switch (type) {
                    case 1:
                        choiceList.add(new RedPackChoiceBean(type, context.getString(R.string.room_red_packet_family), context.getString(R.string.room_red_packet_family_msg)));
                        break;
                    case 2:
                        choiceList.add(new RedPackChoiceBean(type, context.getString(R.string.room_red_packet_share), context.getString(R.string.room_red_packet_share_msg)));
                        break;
                    case 3:
                        choiceList.add(new RedPackChoiceBean(type, context.getString(R.string.room_red_packet_gift), context.getString(R.string.room_red_packet_gift_msg)));
                        break;
                    default:
                        break;
                }
            }
        }
        choiceAdapter = new RedPackChoiceAdapter(choiceList);
        choiceView.setItemAnimator(null);
        choiceView.setLayoutManager(new LinearLayoutManager(this));
        choiceView.setAdapter(choiceAdapter);
    }

    private void hideKeyboard(View view) {
        CommonUtils.hideKeyboard(bbCoinEdit);
        CommonUtils.hideKeyboard(countEdit);
    }

    /**
     * Returns without doing anything when there is no network. Both fields are parsed as int here;
     * the button is only clickable after updateSendButtonState has accepted both values.
     */
    private void sendRedPack(View view) {
        if (!NetworkUtils.checkNetwork()) {
            return;
        }
        CommonUtils.hideKeyboard(bbCoinEdit);
        CommonUtils.hideKeyboard(countEdit);
        // setSendEnabled changes only clickability and look, so this enabled flag stays false for
        // the rest of the screen's life.
        sendView.setEnabled(false);
        bbCoin = Integer.parseInt(bbCoinEdit.getText().toString());
        count = Integer.parseInt(countEdit.getText().toString());
        // The type comes from the adapter's current selection, and callBackRedPackSet later saves
        // it as SP_RED_PACK_TYPE.
        type = choiceAdapter.getSelectedChoice().type;
        presenter.redPackSet(anchorId, streamId, bbCoin, count, type);
    }

    /**
     * Enabled uses the brand background and white text; disabled uses a 6dp rounded rectangle in
     * the same dark color that initViews first gives the send view, with white_40 text.
     */
    private void setSendEnabled(boolean enabled) {
        sendView.setClickable(enabled);
        Drawable bg;
        if (enabled) {
            sendView.setBackgroundResource(R.drawable.bg_corner_6dp_brand_color);
            sendView.setTextColor(0xFFFFFFFF);
        } else {
            int radius = DisplayUtil.dpToPx(6.0F);
            bg = DrawableUtils.createRoundRectDrawable(0xFF421B4D, radius, radius, radius, radius);
            sendView.setBackground(bg);
            sendView.setTextColor(ContextCompat.getColor(this, R.color.white_40));
        }
    }

    /**
     * Reloads the balance from PersonalInfoHandler and shows it, then re-runs both checks because
     * each one compares against this balance.
     */
    private void refreshBalance() {
        balance = PersonalInfoHandler.getUserInfo().getBalance();
        userCoinView.setText(CommonUtils.formatLong(balance));
        updateRechargeHint();
        updateSendButtonState();
    }

    /**
     * Hides the recharge link only when the balance reaches minBbCoin and the total is either
     * empty or no more than the balance; a zero balance and every other case show it with the
     * insufficient-balance title. Example: with balance 1000, a total of 1200 shows the link and
     * 800 hides it.
     */
    private void updateRechargeHint() {
        Context context = StreamingApplication.getLocalizedContext();
        if (balance == 0) {
            rechargeView.setVisibility(View.VISIBLE);
            userCoinTitleView.setText(context.getString(R.string.Insufficient_balance));
        } else if (balance >= minBbCoin && (TextUtils.isEmpty(bbCoinEdit.getText()) || balance >= Long.parseLong(bbCoinEdit.getText().toString()))) {
            rechargeView.setVisibility(View.GONE);
            userCoinTitleView.setText(context.getString(R.string.room_red_packet_bbb));
        } else {
            rechargeView.setVisibility(View.VISIBLE);
            userCoinTitleView.setText(context.getString(R.string.Insufficient_balance));
        }
    }

    /**
     * Enables sending only when the total lies between minBbCoin and the balance inclusive and the
     * count is neither empty nor 0. Example: with balance 700, totals 500 to 700 pass and 499 or
     * 701 fail.
     */
    private void updateSendButtonState() {
        if (TextUtils.isEmpty(bbCoinEdit.getText())
                || Long.parseLong(bbCoinEdit.getText().toString()) < minBbCoin
                || Long.parseLong(bbCoinEdit.getText().toString()) > balance
        ) {
            setSendEnabled(false);
            return;
        }
        setSendEnabled(!TextUtils.isEmpty(countEdit.getText()) && Integer.parseInt(countEdit.getText().toString()) != 0);
    }

    /**
     * Wraps the base context with the app's locale so that resources follow it; any exception
     * falls back to the plain context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try {
            LocaleManager lm = new LocaleManager();
            super.attachBaseContext(lm.applyLocaleToContext(base, true));
        } catch (Exception e) {
            super.attachBaseContext(base);
            e.printStackTrace();
        }
    }

    /**
     * A null response, or an activity that is already finishing, just closes without saving. On
     * success the sent values are saved so the next open prefills them, a toast is shown, and a
     * seqId above 1 is posted as an IntHolderO for subscribers.
     */
    @Override
    public void callBackRedPackSet(RedPackResp info) {
        if (info == null || isFinishing()) {
            finish();
            return;
        }
        PreferenceStore2.getInstance().putInt("SP_RED_PACK_TYPE", type);
        PreferenceStore2.getInstance().putInt("SP_RED_PACK_BB_COIN", bbCoin);
        PreferenceStore2.getInstance().putInt("SP_RED_PACK_COUNT", count);

        new ToastUtils(this, StreamingApplication.getLocalizedContext().getString(R.string.room_red_packet_success), 17, 0, 0).show();
        if (info.seqId > 1) {
            EventBus.getDefault().post(new IntHolderO(info.seqId));
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out behind the system bars; onWindowFocusChanged then reapplies immersive
        // mode each time focus returns.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.dialog_red_pack_setting);
        RedPackBundleObj bundleObj = (RedPackBundleObj) TransactionStore.getInstance().getObjectFromIntent(getIntent(), true);
        // A missing bundle is logged and closes the activity before any view is bound, so nothing
        // below runs.
        if (bundleObj == null) {
            KibanaFactory.createKibana("RedPackSetLiveAct")
                    .rootSubFlow("onCreate")
                    .rootFlowMsg("bundleObj == null")
                    .send();
            finish();
            return;
        }

        streamId = bundleObj.getStreamId();
        anchorId = bundleObj.getAnchorId();
        redPackExt = bundleObj.getRedPackExt();

        initViews();

        // The check avoids registering twice, which EventBus rejects; onDestroy unregisters behind
        // the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the slide animation and hides the keyboard of both fields whenever the screen
        // leaves the foreground.
        overridePendingTransition(R.anim.im_slide_in_from_bottom, R.anim.im_slide_top_to_bottom);
        CommonUtils.hideKeyboard(bbCoinEdit);
        CommonUtils.hideKeyboard(countEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }

        // A balance below minBbCoin before returning, e.g. from the recharge screen, means the
        // total field was left empty. It is refilled only if the new balance is strictly above
        // minBbCoin; exactly 500 keeps it empty.
        boolean rechargeSuccess = balance < minBbCoin;
        refreshBalance();
        if (balance > minBbCoin && rechargeSuccess) {
            initBbCoinInput();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.im_slide_in_from_bottom, R.anim.im_slide_top_to_bottom);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtil.setActivityImmersive(this);
        }
    }

    /**
     * Binds the views, paints the rounded backgrounds, wires the clicks, then builds the choice
     * list and prefills both inputs. The presenter callback is set before any click can send, so
     * the response always reaches callBackRedPackSet.
     */
    public void initViews() {
        backClickView = findViewById(R.id.red_pack_back_click_view);
        choiceView = findViewById(R.id.red_pack_set_choice_view);
        bbCoinEdit = findViewById(R.id.red_pack_set_bbCoin_view);
        userCoinTitleView = findViewById(R.id.red_pack_set_user_coin_title_view);
        userCoinView = findViewById(R.id.red_pack_set_user_coin_view);
        rechargeView = findViewById(R.id.red_pack_set_recharge_view);
        countEdit = findViewById(R.id.red_pack_set_count_edit_view);
        sendView = findViewById(R.id.red_pack_set_bottom_send_view);
        clickView = findViewById(R.id.red_pack_click_view);

        int radius = DisplayUtil.dpToPx(6.0F);
        Drawable drawable = DrawableUtils.createRoundRectDrawable(0xFF421B4D, radius, radius, radius, radius);
        findViewById(R.id.red_pack_set_center_bg_view).setBackground(drawable);
        // The send view starts with the same dark drawable as the disabled state until
        // updateSendButtonState sets it.
        sendView.setBackground(drawable);

        radius = DisplayUtil.dpToPx(4.0F);
        drawable = DrawableUtils.createRoundRectDrawable(0xFF55325F, radius, radius, radius, radius);
        findViewById(R.id.red_pack_set_num_bg_view).setBackground(drawable);
        findViewById(R.id.red_pack_set_count_bg).setBackground(drawable);

        presenter.setCallBackRedPack(this);

        backClickView.setOnClickListener(this::onBackClick);
        clickView.setOnClickListener(this::hideKeyboard);
        sendView.setOnClickListener(this::sendRedPack);
        rechargeView.setOnClickListener(this::onRechargeClick);

        initChoiceList();
        initBbCoinInput();
        initCountInput();
        // A final pass once both inputs hold their prefills, because the checks inside
        // initBbCoinInput ran before countEdit was filled.
        updateRechargeHint();
        updateSendButtonState();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the account screen; on return onResume refreshes the balance and may refill the total.
     */
    private void onRechargeClick(View view) {
        IntentUtil.openAccount(this, true, 0);
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CastFinishEvent event) {
        finish();
    }
}
