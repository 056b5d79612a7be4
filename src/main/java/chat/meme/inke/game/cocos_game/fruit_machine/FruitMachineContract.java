/*
 * Pairs a presenter interface, which starts machine setup, bets, balance updates and result
 * checks, with a view interface whose onAppCallback methods push state into the game.
 */
package chat.meme.inke.game.cocos_game.fruit_machine;

import chat.meme.inke.foundation.BaseContract;

public interface FruitMachineContract {

    interface IFruitMachinePresenter {
        void initMachine();

        /**
         * countIndex and amountIndex are indexes; FruitMachineFragment parses them from strings
         * before calling, and flowId stays a string.
         */
        void bet(String type,int countIndex,int amountIndex,String flowId);

        void updateBalance();

        void checkResult();
    }


    interface IFruitMachineView extends BaseContract.BaseLifecycleView {

        void onAppCallbackBalanceChanged(long balance);

        void onAppCallbackBetStart(long endTimeStamp);

        void onAppCallbackBetStop();

        void onAppCallbackGameReset();


        void onAppCallbackGameResult(String result,int multi,String resultUser,boolean showResult);

        void onAppCallbackInitDockChips(String chips,int selectIndex);

        void onAppCallbackInitHistory(String history);

        void onAppCallbackRemoteBet(int betId,String amount,boolean multi);

        void onAppCallbackSelfBetResult(int betId,String fromId,String amount,boolean win);

    }
}
