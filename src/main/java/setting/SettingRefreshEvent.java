package setting;

/**
 * EventBus event: setting refresh.
 */
public class SettingRefreshEvent {
}
