package contributor;

/**
 * A group-chat room message that the seats' top contributors changed; GroupChatManager parses it
 * and hands it to each room callback.
 */
public class ContributorUpdate {
}
