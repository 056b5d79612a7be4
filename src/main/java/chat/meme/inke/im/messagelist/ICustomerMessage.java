/*
 * Callbacks for a customer-service message screen: the first page and later pages of recent
 * contacts (either may be null), network state changes, send status per session with an error
 * code, and the agent's online flag.
 */
package chat.meme.inke.im.messagelist;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.im.model.StatusCodeModel;

public interface ICustomerMessage {
    void setFirstPageMessage(@Nullable List<? extends RecentContact> list);
    void loadMoreMessage(@Nullable List<? extends RecentContact> list);
    /**
     * 网络连接状态改变的回调
     */
    void onNetworkStateChange(@Nullable StatusCodeModel<?> model);

    /**
     * 消息发送状态变化的回调
     */
    void onMessageStatusUpdate(@NotNull String sessionId, int errorCode);

    /**
     * 客服在线状态
     */
    void updateCustomerOnlineStatus(boolean onLine);
}
