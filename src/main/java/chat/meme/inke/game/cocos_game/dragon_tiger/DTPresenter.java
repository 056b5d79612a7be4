/*
 * Presenter for the dragon-tiger betting game that plugs game-specific requests and display rules
 * into BaseBetPresenter. It maps the server's option keys to the names the page uses: red, blue
 * and draw. Those names then shape bet chips, odds strings and battle-result info for the view.
 * Requests for init data, bets and result checks go through ConfigClient, and results reach the
 * view on the main thread.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.BetRefreshEvent;
import app.scheduler.Schedulers;
import toast.ToastUtils;
import rx.android.schedulers.AndroidSchedulers;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.DtFinger;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtBattleResult;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtBetDetail;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtInitial;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtOdds;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class DTPresenter extends BaseBetPresenter<String, DtFinger, DtOdds, DtBetDetail, DtInitial> {

    private final IDTContract.IDTView view;

    public DTPresenter(IDTContract.IDTView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void initConfig() {
        // Server option keys map to page names; onShowBattleResult looks keys up here, and the
        // names are reused for chips and odds.
        optionNames.put("redGuess", "red");
        optionNames.put("blueGuess", "blue");
        optionNames.put("whiteGuess", "draw");
    }

    @Override
    protected void handleBetError(int errorCode) {
        super.handleBetError(errorCode);
        // After the base handling, this one error code additionally shows the two-sides toast.
        if (errorCode == 1000114) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.ice_fire_2_sides_toast).show();
        }
    }

    @Override
    protected Observable<ResponseWrapper<DtInitial>> requestInitData() {
        return ConfigClient.getInstance().initDt(getAnchorId(), getStreamId());
    }

    @Override
    protected int getGameId() {
        // Game id 2, the same id DragonTigerFragment reports for itself.
        return 2;
    }

    @Override
    protected void onShowBattleResult(BaseBattleResult<String, DtFinger> result, @Nullable List<DtFinger> betTops, boolean isCheckResult, boolean isCache) {
        // If betTops is null the view gets no battle callback at all.
        if (optionNames != null && betTops != null) {
            // A side with no matching finger stays "{}"; if several fingers match one side, the
            // last one wins. For example, a red finger with bet number 4 gives {'colorIndex':0,
            // 'valueIndex':4}.
            String redInfo = "{}";
            String blueInfo = "{}";
            for (DtFinger finger : betTops) {
                if (TextUtils.equals(optionNames.get(finger.getBetOption()), "red")) {
                    redInfo = String.format("{'colorIndex':%s, 'valueIndex':%s}", 0, finger.getBetNum());
                } else if (TextUtils.equals(optionNames.get(finger.getBetOption()), "blue")) {
                    blueInfo = String.format("{'colorIndex':%s, 'valueIndex':%s}", 0, finger.getBetNum());
                }
            }
            view.onAppCallbackBattle(redInfo, blueInfo, isCheckResult, isCache);
        }
    }

    @Override
    protected void showBetDetail(DtBetDetail detail) {
        if (detail == null) {
            return;
        }
        // Each page name gets the chip array for its matching detail field, with "draw" fed from
        // the white guesses.
        refreshBetChipsByArray("blue", detail.getBlueGuess());
        refreshBetChipsByArray("draw", detail.getWhiteGuess());
        refreshBetChipsByArray("red", detail.getRedGuess());
    }

    @Override
    protected void showOdds(DtOdds odds) {
        // Odds become a quoted JS string such as 'X1.95' for an odds value of 1.95, so the page
        // receives a string literal.
        view.onOddsUpdate("blue", String.format("'X%s'", odds.getBlueGuess()));
        view.onOddsUpdate("draw", String.format("'X%s'", odds.getWhiteGuess()));
        view.onOddsUpdate("red", String.format("'X%s'", odds.getRedGuess()));
    }

    @Override
    public void checkResult() {
        // Both earlier subscriptions are cancelled first so a stale result or stop-bet response
        // cannot arrive after this check.
        unsubscribeIfActive(resultSubscription);
        unsubscribeIfActive(stopBetSubscription);
        resultSubscription = ConfigClient.getInstance().checkDtBetResult(getStreamId(), playId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<DtBattleResult>("fingerguess/winInfo") {
                    @Override
                    public void onResponseSucceed(DtBattleResult resp) {
                        super.onResponseSucceed(resp);
                        // The refresh event is posted on any successful response, even one whose
                        // data is empty.
                        EventBus.getDefault().post(new BetRefreshEvent());
                        if (resp != null && resp.data != null) {
                            // The true marks this as an explicit result check, which the fragment
                            // uses to start the gift button breathing.
                            showBattleResult(resp.data, true);
                        }
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMsg) {
                        super.onResponseFailed(errorCode, errorMsg);
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @NonNull
    @Override
    protected String getStorageKey() {
        // Key under which the base presenter keeps this game's default chip, separate from other
        // bet games.
        return "dragon_tiger_default_chip";
    }

    @Override
    protected Observable<ResponseWrapper<BaseBetResp>> requestBet(int chipValue, String option, String tag) {
        return ConfigClient.getInstance().betDt(getStreamId(), chipValue, option);
    }

    @Override
    protected Observable<ResponseWrapper<BaseBattleResult<String, DtFinger>>> requestResult(String id) {
        return null;
    }
}
