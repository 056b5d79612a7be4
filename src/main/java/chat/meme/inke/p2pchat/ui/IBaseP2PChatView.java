/*
 * Callbacks for a P2P chat screen: exit, income, incoming chat items, balance warning visibility
 * and two Pip mode queries.
 */
package chat.meme.inke.p2pchat.ui;

import chat.meme.inke.p2pchat.model.ChatItemBase;

import java.util.List;

public interface IBaseP2PChatView {
    void onRoomExit();

    void onIncomeUpdate(long acceptPrice);

    void onReceiveChatMessage(List<ChatItemBase> items);

    void onBalanceWarningVisibleChange(boolean visible);

    boolean isFromPipMode();

    boolean isUserEnterPipMode();
}
