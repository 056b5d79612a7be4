/*
 * Agent list as UserCard entries: cards are added whole, while removal and lookup go by a long
 * user id.
 */
package chat.meme.inke.agent;

import chat.meme.inke.bean.response.UserCard;

import java.util.List;

/**
 * 用来管理所有的场控相关信息
 **/
public interface ILiveControlManager {
    List<UserCard> getAgents();

    void addAgent(UserCard card);

    void removeAgent(long target, int resultCode);

    void removeAgent(long target);

    boolean isAgent(long target);
}
