package events;

/**
 * Asks the public message input to switch to barrage type.
 */
public class ChangeBarrageEvent {
    public int type;
}
