package app.model;

/**
 * EventBus event: queue delete.
 */
public class QueueDeleteEvent {
}
