package event;

/**
 * EventBus event: language change.
 */
public class LanguageChangeEvent {
}
