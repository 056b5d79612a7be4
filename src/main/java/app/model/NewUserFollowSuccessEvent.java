package app.model;

/**
 * Posted when the new-user follow guide succeeded.
 */
public class NewUserFollowSuccessEvent {
}
