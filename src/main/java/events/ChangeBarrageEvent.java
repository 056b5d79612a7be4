package events;

/**
 * Asks the public message input to switch to barrage type.
 */
public class ChangeBarrageEvent {
    public int type;

    public ChangeBarrageEvent(int type) {
        this.type = type;
    }
}
