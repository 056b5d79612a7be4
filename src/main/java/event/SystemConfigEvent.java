package event;

/**
 * Posted when the system config was loaded.
 */
public class SystemConfigEvent {
}
