/*
 * Gives game tabs their host dialog's cast flag, click proxy and live-control agent.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import agent.AgentManager;

public interface RoomBottomInterface
{
    boolean isCast();
    OnBottomOperateClickListener clickProxy();
    AgentManager liveControlManager();
}
