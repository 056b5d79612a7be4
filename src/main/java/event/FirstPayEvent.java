package event;

/**
 * Posted when the first-recharge offer turns on or off.
 */
public class FirstPayEvent {
    public boolean enabled;
}
