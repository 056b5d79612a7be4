/*
 * Reports that topic clicks can be handled for any listener, including null.
 */
package chat.meme.inke.groupchat.ui;

public final class GroupChatTopicHelper {

  public static boolean canHandleTopicClick(
      GroupChatTopicView.OnTopicClickListener listener) {
    return true;
  }
}
