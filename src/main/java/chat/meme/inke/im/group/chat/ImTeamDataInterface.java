/*
 * Requests from the team chat list to its host. ImTeamAdapter calls requestMoreDatas with its
 * oldest message and calls scrollToBottom after loads and appends. The other methods cover first
 * load, unread and read state, family checks, team info and sending.
 */
package chat.meme.inke.im.group.chat;

import chat.meme.inke.im.base.ImCallback;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImTeamDataInterface {

    void requestFirstDatas();

    void requestMoreDatas(@NotNull IMMessage message);

    boolean isInLiveRoom();

    void requestUnReadMsg(@Nullable IMMessage imMessage, int unReadNumber);

    void setTeamMessageRead();

    void getFamilyCheck(@Nullable String liveId);

    void getJoinFamilyUsers(int page);

    void getTeamInfo();

    void scrollToBottom();

    void doSendMessageTask(@Nullable IMMessage message, @Nullable ImCallback<String> callback);
}
