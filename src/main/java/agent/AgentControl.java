/*
 * Static helpers that take a live-control manager and a user id, plus a category when removing.
 */
package agent;

import chat.meme.inke.agent.ILiveControlManager;

public final class AgentControl {

    public static void agentAdd(ILiveControlManager agentManager, long uid) {
    }

    public static void agentRemove(ILiveControlManager agentManager, long uid, int category) {
    }
}
