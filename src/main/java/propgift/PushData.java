package propgift;

/**
 * EventBus event: a prop in the bag was clicked to be used. The room opens its input with the prop
 * (prop is its id); the gift panel reloads the bag.
 */
public class PushData {
    public final long prop;
    public final String code;
    public final int propType;
    public final int count;

    public PushData(long prop, String code, int propType, int count) {
        this.prop = prop;
        this.code = code;
        this.propType = propType;
        this.count = count;
    }
}
