package app.model;

/**
 * Posted when the request to join the party chat is accepted.
 */
public class JoinChatAcceptedEvent {
}
