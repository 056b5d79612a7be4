package events;

/**
 * EventBus event: config loaded.
 */
public class ConfigLoadedEvent {
}
