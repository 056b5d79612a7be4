package events;

/**
 * EventBus event: follow guide click.
 */
public class FollowGuideClickEvent {
}
