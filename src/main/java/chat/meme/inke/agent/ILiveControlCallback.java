/*
 * Host callback for the agent (场控) feature: it exposes the control manager, the current user and
 * the stream feed id, signals agent list requests and success, and sends RTM or agent-change
 * messages tagged with a type byte.
 */
package chat.meme.inke.agent;

import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.rtm.RTMMessage;

public interface ILiveControlCallback {

    /**
     * 获取现在的场控列表
     **/
    void onGetAgents();

    /**
     * 获取场控管理
     * **/
    ILiveControlManager getLiveControlManger();

    /**
     * 获取当前的用户
     **/
    UserLiteInfo getCastUserInfo();

    /**
     * 广播给所有人加成为成为场控
     **/
    void onAgentOk();

    long getStreamFeedId();

    /**
     * RTM消息发送到server
     * @see chat.meme.inke.rtm.RTMMessage
     **/

    void sendMessageHelper(RTMMessage message, byte messageType);

    void sendMessageHelper(AgentChangedInfo message, byte messageType);
}
