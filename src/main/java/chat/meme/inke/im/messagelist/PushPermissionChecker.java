/*
 * Single query reporting whether the push permission needs checking.
 */
package chat.meme.inke.im.messagelist;

public interface PushPermissionChecker {
    boolean needCheckPushPermission();
}
