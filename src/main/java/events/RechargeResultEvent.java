package events;

/**
 * Posted when a recharge ends: -1 cancelled, 1 paid, 2 failed.
 */
public class RechargeResultEvent {
    public int result;
}
