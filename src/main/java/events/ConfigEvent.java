package events;

/**
 * Posted when the system config has been loaded.
 */
public class ConfigEvent {
}
