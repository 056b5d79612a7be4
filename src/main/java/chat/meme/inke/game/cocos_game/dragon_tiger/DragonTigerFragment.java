/*
 * Screen for the dragon-tiger game, built on the shared bet-game fragment. It owns a DTPresenter
 * and acts as both its view and the JavaScript listener. Battle results from the presenter go on
 * to the page through callJS, while the page's bet-disabled notice is shown as a toast on the UI
 * thread. The remaining overrides supply this game's colours, icons, bet bar background and lazily
 * created settings screen.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger;

import android.view.View;
import android.widget.TextView;

import toast.ToastUtils;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameFragment;
import chat.meme.inke.game.cocos_game.bet_common.IBaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.setting.BaseBetRecordFragment;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtInitial;
import chat.meme.inke.game.cocos_game.rb_cat.setting.RbCatRecordFragment;

import com.chika.live.R;

public class DragonTigerFragment extends BaseBetGameFragment<DtJsListener, DtInitial> implements IDTContract.IDTView, DtJsListener {
    /**
     * Created with the field initialiser, so the presenter exists before any lifecycle method runs
     * and holds this fragment as its view.
     */
    private final IBaseBetPresenter presenter = new DTPresenter(this);
    private BetSettingRootFragment settingRootFragment;

    @Override
    public void onAppCallbackBattle(String redColor, String blueColor, boolean isCheckResult, boolean isCache) {
        if (handler != null) {
            // Every pending message and callback on the handler is removed before the result
            // reaches the page, not just one kind.
            handler.removeCallbacksAndMessages(null);
        }
        callJS("onAppCallbackBattle", redColor, blueColor, isCheckResult, isCache);

        // The call to JS still happens without a view; only the gift button breathing needs one,
        // and only after an explicit result check.
        if (getView() == null) return;
        if (isCheckResult) startGiftButtonBreath();
    }

    @Override
    public void onBetDisableToast(String msg) {
        if (getActivity() == null) return;

        // JavascriptInterface methods run on a WebView background thread, so the toast is posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again because the fragment may have detached before the
                // runnable runs.
                if (getActivity() == null) return;
                ToastUtils.makeText(getActivity(), R.string.ice_fire_2_sides_toast).show();
            }
        });
    }

    @Override
    protected IBaseBetPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onNoTextViewReady(TextView record) {
        super.onNoTextViewReady(record);
        record.setTextColor(0xFF677299);
    }

    @Override
    protected int getBackgroundColor() {
        return 0xFF262938;
    }

    @Override
    protected int getSettingIcon() {
        return R.drawable.dt_btn_more;
    }

    @Override
    protected int getDepositIcon() {
        return R.drawable.cq_ic_deposit_nor;
    }

    @Override
    protected int getSettingActiveIcon() {
        return R.drawable.dt_btn_back;
    }

    @Override
    protected int getCancelDepositBackground() {
        return R.drawable.cq_btn_deposit_cancel;
    }

    @Override
    protected void initBetBar(View betBarLayout, TextView nameTV, TextView tvChipNumber, View topLayout) {
        betBarLayout.setBackgroundResource(R.drawable.bg_corner_16dp_cc57628d);
    }

    @Override
    protected BetSettingRootFragment createSettingFragment() {
        // Built once and reused, with game id 2 passed both to the root and to the record
        // arguments.
        if (settingRootFragment == null) {
            settingRootFragment = BetSettingRootFragment.newInstance(2,
                    RbCatRecordFragment.class.getName(), BaseBetRecordFragment.createArguments(2));
        }
        return settingRootFragment;
    }

    @Override
    protected int getGameId() {
        return 2;
    }

    @Override
    protected DtJsListener getJsListener() {
        return this;
    }
}
