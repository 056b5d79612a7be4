package events;

import chat.meme.inke.moments.model.UserMoment;

/**
 * Posted when a moment is published or changed.
 */
public class MomentPublishEvent {
    public UserMoment moment;

    public MomentPublishEvent(UserMoment moment) {
        this.moment = moment;
    }
}
