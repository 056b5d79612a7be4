package operatetip;

import app.message.BroadcastMessage2;

/**
 * The "more" button tip pushed to the live room: the tip text (operateType) and the window from
 * startTime to endTime (server seconds) in which it may show.
 */
public class OperateTipInfo extends BroadcastMessage2 {
    public String operateType;
    public long startTime;
}
