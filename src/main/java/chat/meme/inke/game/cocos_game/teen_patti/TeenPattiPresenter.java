/*
 * Supplies the Teen Patti specifics to BaseBetPresenter. These are the ConfigClient calls for init
 * data, round result and bet, the mapping from server option keys to red, blue and draw, and the
 * chip storage key. When a round settles, onShowBattleResult turns each side's cards into an
 * object-literal string for JS. buildWinnerText builds an HTML line for up to five top winners.
 * Both go to the view through onAppCallbackBattle. Bet details refresh the chips per side, using
 * the same side names.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.poker.PokerConverter;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.cocos_game.bet_common.model.BetWinUser;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbBetDetail;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiFinger;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiInitial;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;

import toast.ToastUtils;

public class TeenPattiPresenter extends BaseBetPresenter<String, TeenPattiFinger, Void, RbBetDetail, TeenPattiInitial> {
    /**
     * Kept typed as the Teen Patti view so onAppCallbackBattle can be called on it.
     */
    private final ITeenPattiContract.IView view;

    public TeenPattiPresenter(ITeenPattiContract.IView view) {
        super(view);
        this.resultDelay = 4;
        this.view = view;
    }

    /**
     * Either side null compares as equal. Otherwise the result is ascending by award count: 300
     * against 100 gives 200.
     */
    private static int compareAwardCount(BetWinUser lhs, BetWinUser rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return lhs.getAwardCount() - rhs.getAwardCount();
    }

    @Override
    protected Observable<ResponseWrapper<TeenPattiInitial>> requestInitData() {
        return ConfigClient.getInstance().initTeenPatti(getAnchorId(), getStreamId());
    }

    @Override
    protected int getGameId() {
        return 8;
    }

    @Override
    protected Observable<ResponseWrapper<BaseBattleResult<String, TeenPattiFinger>>> requestResult(String playId) {
        return ConfigClient.getInstance().checkTeenPattiResult(getStreamId(), playId);
    }

    @Override
    protected Observable<ResponseWrapper<BaseBetResp>> requestBet(int goldNum, String betOption, String extraInfo) {
        // extraInfo is not passed to the bet call.
        return ConfigClient.getInstance().betTeenPatti(getStreamId(), goldNum, betOption);
    }

    @Override
    protected void initConfig() {
        // Maps server option keys to the side names used by JS and by refreshBetChipsByArray;
        // whiteCat becomes draw.
        optionNames.put("redCat", "red");
        optionNames.put("blueCat", "blue");
        optionNames.put("whiteCat", "draw");
    }

    @NonNull
    @Override
    protected String getStorageKey() {
        return "teen_patti_default_chip";
    }

    @Override
    protected void handleBetError(int errorCode) {
        super.handleBetError(errorCode);
        // For error code 1000114, an extra toast is shown after the base handling.
        if (errorCode == 1000114) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.ice_fire_2_sides_toast).show();
        }
    }

    @Override
    protected void onShowBattleResult(BaseBattleResult<String, TeenPattiFinger> battleResult, @Nullable List<TeenPattiFinger> betDetail, boolean otherInfo, boolean showText) {
        if (optionNames == null) return;
        if (betDetail == null) return;

        // A side with no matching hand stays "{}".
        String a3Info = "{}";
        String b3Info = "{}";
        String c3Info = "{}";
        for (TeenPattiFinger finger : betDetail) {
            final String color = optionNames.get(finger.getBetOption());
            String pokerName = PokerConverter.getHandName(finger.getPokerType(), false);
            // A hand name gives a string of the form {poker: [a, b, c], special: "name"}; a null
            // name drops the special field. The values come from Arrays.toString.
            String info = String.format(pokerName == null ?
                            "{poker: %s}" :
                            "{poker: %s, special: \"%s\"}"
                    , Arrays.toString(PokerConverter.convertPokerValues(finger.getBetNum()))
                    , pokerName);

            // Options missing from optionNames map to null and are skipped. A later hand for the
            // same side overwrites an earlier one.
            if (TextUtils.equals(color, "red")) {
                a3Info = info;
            } else if (TextUtils.equals(color, "blue")) {
                c3Info = info;
            } else if (TextUtils.equals(color, "draw")) {
                b3Info = info;
            }
        }

        // The order is red, draw, blue, as the view expects; an unmapped win option arrives as
        // null.
        view.onAppCallbackBattle(
                a3Info,
                b3Info,
                c3Info,

                otherInfo,
                optionNames.get(battleResult.getWinOption()),

                showText,
                buildWinnerText(battleResult)
        );
    }

    private String buildWinnerText(BaseBattleResult<String, TeenPattiFinger> battleResult) {

        List<BetWinUser> betWinUsers = battleResult.getWinInfo();
        StringBuilder sb = null;
        // Returns null when the init data hides win info or there are no winners; the fragment
        // then skips the marquee.
        if (initData != null && initData.showWinInfo() && betWinUsers != null && betWinUsers.size() > 0) {

            // Swapping the arguments sorts the list returned by getWinInfo in place, largest award
            // first; subList then keeps at most five, so seven winners yield the top five.
            Collections.sort(betWinUsers, (lhs, rhs) -> compareAwardCount(rhs, lhs));
            betWinUsers = betWinUsers.subList(0, Math.min(betWinUsers.size(), 5));

            sb = new StringBuilder();
            final String localString = StreamingApplication.getInstance2().getString(R.string.teenPatti_won_bbc);
            for (BetWinUser winUser : betWinUsers) {
                String nick = winUser.getNick();
                // Level-one invisible winners are shown under a hidden nickname derived from their
                // uid.
                if (NobilityUtil.isLevelOne(winUser.getIsInvisible())) {
                    nick = NobilityUtil.getHiddenNickname(StreamingApplication.getInstance2(), winUser.getUid());
                }
                final String winNickString = nick;
                // The award is wrapped in a font tag that the fragment renders with Html.fromHtml;
                // a space separates entries.
                final String leftString = String.format(localString, winNickString, String.format("<font color=#ffecb4>%s</font>", CommonUtils.formatInt(winUser.getAwardCount())));
                sb.append(leftString).append(" ");
            }
        }
        return sb != null ? sb.toString() : null;
    }

    @Override
    protected void showBetDetail(RbBetDetail betDetail) {
        if (betDetail == null) return;
        // Each RbBetDetail field is refreshed under the side name initConfig gives its option key.
        this.refreshBetChipsByArray("blue", betDetail.getBlueCat());
        this.refreshBetChipsByArray("draw", betDetail.getWhiteCat());
        this.refreshBetChipsByArray("red", betDetail.getRedCat());

    }

    @Override
    protected void showOdds(Void extra) {

    }


}
