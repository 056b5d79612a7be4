package events;

/**
 * EventBus event: config degrade.
 */
public class ConfigDegradeEvent {
}
