package events;

/**
 * Posted when a PK score bar side is clicked, with that side's uid.
 */
public class ScoreLayoutClickEvent {
    public long uid;

    public ScoreLayoutClickEvent(long uid) {
        this.uid = uid;
    }
}
