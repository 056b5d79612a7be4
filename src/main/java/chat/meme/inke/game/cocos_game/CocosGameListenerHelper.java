/*
 * Static hooks that take a CocosGameDialog listener, and for permission results also a request
 * code and grant results; each body is empty, so no call has any effect and no call order matters.
 */
package chat.meme.inke.game.cocos_game;

// OnCocosGameListener 的默认空实现
public final class CocosGameListenerHelper {
    public static void notifyStop(CocosGameDialog.OnCocosGameListener listener) {
    }

    public static void notifyDestroy(CocosGameDialog.OnCocosGameListener listener) {
    }

    public static void notifyPermissionsResult(CocosGameDialog.OnCocosGameListener listener, int permissionRequestCode, int[] grantResults) {
    }

    public static void notifyResume(CocosGameDialog.OnCocosGameListener listener) {
    }

    public static void notifyPause(CocosGameDialog.OnCocosGameListener listener) {
    }
}
