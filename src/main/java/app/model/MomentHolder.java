/*
 * Wraps one UserMoment in a public mutable field named moment.
 */
package app.model;

import chat.meme.inke.moments.model.UserMoment;

public class MomentHolder {
    
    public UserMoment moment;
    
    public MomentHolder(UserMoment moment) {
        this.moment = moment;
    }
}
