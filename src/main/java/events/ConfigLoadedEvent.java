package events;

/**
 * EventBus event: config loaded. It is the ConfigEvent that the splash, sign-in choice and main
 * screens subscribe to (the bus hands an event to the subscribers of its super classes).
 */
public class ConfigLoadedEvent extends ConfigEvent {
}
