package app.model;

/**
 * EventBus event: cancel vip guide.
 */
public class CancelVipGuideEvent {
}
