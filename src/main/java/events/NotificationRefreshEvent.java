package events;

/**
 * Asks the notification lists to reload.
 */
public class NotificationRefreshEvent {
}
