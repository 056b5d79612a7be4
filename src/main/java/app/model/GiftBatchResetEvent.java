package app.model;

/**
 * EventBus event: gift batch reset.
 */
public class GiftBatchResetEvent {
}
