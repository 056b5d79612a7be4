/*
 * Supplies the cricket betting presenter: game id 4, the storage key for the default chip, the
 * option names "1" to "10", and the ConfigClient calls for initial data, bets and results. Battle
 * results come in through onShowBattleResult, which builds an HTML list of winners and passes it
 * with the winning option to the view. Odds and restored bets are pushed to the screen one entry
 * at a time.
 */
package chat.meme.inke.game.cocos_game.cricket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.cocos_game.bet_common.model.BetWinUser;
import chat.meme.inke.game.cocos_game.cricket.model.CricketInitial;
import chat.meme.inke.game.cocos_game.cricket.model.CricketOdds;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;

import toast.ToastUtils;

public class CricketPresenter extends BaseBetPresenter<String, Void, List<CricketOdds>, Map<String, List<Integer>>, CricketInitial> {

    /**
     * A typed copy of the view, because onAppCallbackBattle is only declared on the cricket
     * contract.
     */
    private final ICricketContract.IView view;

    public CricketPresenter(ICricketContract.IView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void initConfig() {
        // Each option id maps to itself.
        optionNames.put("1", "1");
        optionNames.put("2", "2");
        optionNames.put("3", "3");
        optionNames.put("4", "4");
        optionNames.put("5", "5");
        optionNames.put("6", "6");
        optionNames.put("7", "7");
        optionNames.put("8", "8");
        optionNames.put("9", "9");
        optionNames.put("10", "10");
    }

    @Override
    protected int getGameId() {
        return 4;
    }

    @Override
    protected Observable<ResponseWrapper<CricketInitial>> requestInitData() {
        return ConfigClient.getInstance().initCricket(getAnchorId(), getStreamId());
    }

    @NonNull
    @Override
    protected String getStorageKey() {
        // Storage key handed to the base class for the chosen default chip.
        return "cricket_default_chip";
    }

    @Override
    protected Observable<ResponseWrapper<BaseBetResp>> requestBet(int chip, String betId, String num) {
        return ConfigClient.getInstance().betCricket(getStreamId(), chip, betId, num);
    }

    @Override
    protected Observable<ResponseWrapper<BaseBattleResult<String, Void>>> requestResult(String token) {
        return ConfigClient.getInstance().checkCricketResult(getStreamId(), token);
    }

    @Override
    protected void onShowBattleResult(BaseBattleResult<String, Void> battle, @Nullable List<Void> betInfo, boolean isFinal, boolean isFinalResult) {
        // A null battle drops the call, and the betInfo list is not used.
        if (view != null && battle != null) {
            view.onAppCallbackBattle(battle.getWinOption(), isFinal, isFinalResult, buildWinInfoText(battle));
        }
    }

    /**
     * 构建中奖信息文本
     * 将中奖用户信息格式化为 HTML 富文本，最多 5 名中奖用户
     *
     * @param battle 游戏结果数据
     * @return 格式化后的中奖信息文本，无中奖或配置不显示时返回 null
     */
    private String buildWinInfoText(BaseBattleResult<String, Void> battle) {
        // Returns null unless init data exists, showWinInfo is true and there are winners. The
        // list from getWinInfo is sorted in place, largest award first, because the comparator
        // swaps its arguments; for example awards 300, 50 and 1200 become 1200, 300, 50. Up to
        // five entries are kept and each is followed by a space.
        List<BetWinUser> betWinUserList = battle.getWinInfo();
        StringBuilder sb = null;
        // 检查是否需要显示中奖信息
        if (initData != null && initData.showWinInfo()
                && betWinUserList != null && betWinUserList.size() > 0) {
            // 按奖励金额降序排序
            Collections.sort(betWinUserList, (betWinUser1, betWinUser2) -> compareAwardCount(betWinUser2, betWinUser1));
            // 只取前 5 名
            betWinUserList = betWinUserList.subList(0, Math.min(betWinUserList.size(), 5));
            StringBuilder tmpSb = new StringBuilder();
            String formatStr = StreamingApplication.getInstance2().getString(R.string.teenPatti_won_bbc);
            for (BetWinUser winUser : betWinUserList) {
                // Users at the invisible level get a hidden nickname built from their uid instead
                // of their real nickname.
                boolean shouldHideUserName = NobilityUtil.isLevelOne(winUser.getIsInvisible());
                tmpSb.append(String.format(formatStr,
                        shouldHideUserName ? NobilityUtil.getHiddenNickname(StreamingApplication.getInstance2(), winUser.getUid()) : winUser.getNick(),
                        String.format("<font color=#ffecb4>%s</font>", CommonUtils.formatInt(winUser.getAwardCount()))));
                tmpSb.append(" ");
            }
            sb = tmpSb;
        }

        return sb != null ? sb.toString() : null;
    }

    /**
     * 比较两个中奖用户的奖励金额
     * 用于按奖励金额排序
     *
     * @param betWinUser1 第一个中奖用户
     * @param betWinUser2 第二个中奖用户
     * @return 奖励金额差值（正数表示 user1 奖励更高）
     */
    private static int compareAwardCount(BetWinUser betWinUser1, BetWinUser betWinUser2) {
        if (betWinUser1 != null && betWinUser2 != null) {
            // Returns the difference of the two awards, for example 1200 and 300 give 900; a null
            // user on either side counts as equal.
            return betWinUser1.getAwardCount() - betWinUser2.getAwardCount();
        } else {
            return 0;
        }
    }

    /**
     * 更新赔率数据到 UI
     * 遍历赔率列表，逐个更新到界面上
     *
     * @param odds 赔率数据列表
     */
    @Override
    protected void showOdds(List<CricketOdds> odds) {
        if (view == null || odds == null) {
            return;
        }
        for (CricketOdds item : odds) {
            // Each option gets its odds wrapped in quote marks with an x appended, for example
            // odds 2 gives '2x' including the quotes.
            view.onOddsUpdate(item.getNumber(), String.format("'%sx'", item.getOdds()));
        }
    }

    /**
     * 恢复投注记录到 UI
     * 遍历投注记录，逐个刷新到界面上显示
     *
     * @param bets 投注记录 Map
     */
    @Override
    protected void showBetDetail(Map<String, List<Integer>> bets) {
        // A null or empty map does nothing; otherwise the chip list of each option is redrawn.
        if (bets == null || bets.isEmpty()) {
            return;
        }
        for (String option : bets.keySet()) {
            refreshBetChips(option, bets.get(option));
        }
    }

    /**
     * 处理投注错误
     * 错误码 1000114 时额外显示提示信息
     *
     * @param code 错误码
     */
    @Override
    protected void handleBetError(int code) {
        super.handleBetError(code);
        // The base handling always runs first; code 1000114 additionally shows the same toast that
        // onBetDisableToast uses.
        if (code == 1000114) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.ice_fire_2_sides_toast).show();
        }
    }
}
