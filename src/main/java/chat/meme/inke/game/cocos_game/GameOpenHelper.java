/*
 * Maps live-room jump types, numeric strings and game names to integer game codes, and keeps a
 * fixed list of the jump types treated as games. The list is filled once in the static block and
 * backs both getGames and isSupportedGame. Each of the three code mappings returns -1 for input it
 * does not recognise.
 */
package chat.meme.inke.game.cocos_game;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GameOpenHelper {

    private static final ArrayList<LiveRoomJumpType> GAME_TYPES = new ArrayList<>();

    static {
        GAME_TYPES.add(LiveRoomJumpType.BETCAT);
        GAME_TYPES.add(LiveRoomJumpType.FINGER_GUESS_GAME);
        GAME_TYPES.add(LiveRoomJumpType.NUMBERGUESS);
        GAME_TYPES.add(LiveRoomJumpType.TEENPATTI_GAME);
        GAME_TYPES.add(LiveRoomJumpType.CRICKET);
    }

    // 是否开启主动弹框
    public static boolean isOpenPannel(String extension) {
        // A null parse result counts as not opening the panel.
        AutoOpenExtension autoOpenExtension = JsonUtils.fromJsonString(extension, AutoOpenExtension.class);
        if (autoOpenExtension == null) {
            return false;
        }
        return autoOpenExtension.openPannel;
    }

    /**
     * 编号转换成内部编号
     *
     * @param code 游戏编号
     * @return 内部编号
     */
    public static int toInternalGameCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        try {
            // Example: "4" gives 7 and "8" gives 8, "3" is unlisted and falls through to -1, and
            // "abc" makes parseInt throw, which is caught and also gives -1.
            switch (Integer.parseInt(code)) {
                case 1:
                    return 9;
                case 2:
                    return 3;
                case 4:
                    return 7;
                case 7:
                    return 5;
                case 8:
                    return 8;
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 转换成游戏编号
     *
     * @param type 游戏类型
     * @return 游戏编号
     */
    public static int getGameCode(LiveRoomJumpType type) {
        // BETCAT gives 2 and CRICKET gives 7, so the numbers differ from toInternalGameCode's
        // outputs for some games.
        if (type == null) {
            return -1;
        }

        switch (type) {
            case BETCAT:
                return 2;
            case FINGER_GUESS_GAME:
                return 3;
            case NUMBERGUESS:
                return 5;
            case TEENPATTI_GAME:
                return 6;
            case CRICKET:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Returns the same list that isSupportedGame checks, not a copy.
     */
    public static List<LiveRoomJumpType> getGames() {
        return GAME_TYPES;
    }

    /**
     * A null type is not in the list, so this returns false.
     */
    public static boolean isSupportedGame(LiveRoomJumpType type) {
        return GAME_TYPES.contains(type);
    }

    /**
     * Matching is exact and case-sensitive, and the numbers differ from getGameCode: "teenpatti"
     * gives 8 while TEENPATTI_GAME gives 6.
     */
    public static int getGameCodeByName(String name) {
        switch (name) {
            case "redbluecat":
                return 9;
            case "numberguess":
                return 5;
            case "teenpatti":
                return 8;
            case "cricket":
                return 7;
            case "fingerguess":
                return 3;
            default:
                return -1;
        }
    }

    @Keep
    private static class AutoOpenExtension {
        @Deprecated
        boolean openPannel;
    }
}
