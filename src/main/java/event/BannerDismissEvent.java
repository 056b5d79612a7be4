package event;

/**
 * Asks the gift panel to hide its banner.
 */
public class BannerDismissEvent {
}
