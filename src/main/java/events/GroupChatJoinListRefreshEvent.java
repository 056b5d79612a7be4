package events;

/**
 * Asks the group chat join list to refresh.
 */
public class GroupChatJoinListRefreshEvent {
}
