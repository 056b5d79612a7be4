package event;

/**
 * Posted when the gift list changes.
 */
public class GiftChangedEvent {
}
