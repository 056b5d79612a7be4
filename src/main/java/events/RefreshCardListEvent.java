package events;

/**
 * Asks the shop card lists to reload.
 */
public class RefreshCardListEvent {
}
