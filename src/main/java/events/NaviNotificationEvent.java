package events;

/**
 * Asks the main screen to refresh its navigation red points.
 */
public class NaviNotificationEvent {
}
