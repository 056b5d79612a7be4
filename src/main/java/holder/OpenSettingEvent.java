package holder;

/**
 * EventBus event: open setting.
 */
public class OpenSettingEvent {
}
