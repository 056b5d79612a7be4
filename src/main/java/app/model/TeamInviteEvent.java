package app.model;

/**
 * Posted when a team invite is handled: the team id and the invite message time.
 */
public class TeamInviteEvent {
    public String teamId;
    public String msgTime;

    public TeamInviteEvent(String teamId, String msgTime) {
        this.teamId = teamId;
        this.msgTime = msgTime;
    }
}
