/*
 * Static permission-result hook for a GameBackPressHandler that ignores every argument and always
 * returns false, whatever the request code or grant results.
 */
package chat.meme.inke.game.cocos_game;

import androidx.annotation.NonNull;

// GameBackPressHandler 的默认实现，不处理权限结果
public final class GamePermissionHelper {
    public static boolean handlePermissionsResult(GameBackPressHandler fragment,
                                                  int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        return false;
    }

}
