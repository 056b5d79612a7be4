package app.model;

/**
 * EventBus event: family entry.
 */
public class FamilyEntryEvent {
}
