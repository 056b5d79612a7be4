package model;

/**
 * Asks the live room to show the audience guide of the given type.
 */
public class AudienceGuideEvent {
    public int type;

    public AudienceGuideEvent(int type) {
        this.type = type;
    }
}
