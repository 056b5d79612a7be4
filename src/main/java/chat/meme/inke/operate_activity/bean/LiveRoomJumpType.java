package chat.meme.inke.operate_activity.bean;

import android.text.TextUtils;

/**
 * The labels are the wire values accepted by parse. Renaming a label breaks matching for that
 * type.
 */
public enum LiveRoomJumpType {
    NONE("NONE"),
    WEBVIEW("WEBVIEW"),
    RTMSTATUS("RTMSTATUS"),
    MUSICSHOW("MUSICSHOW"),
    PINKBOX("BOX"),//粉盒活动

    // 活动和游戏
    OKLAMP("OKLAMP"),
    COUNTDOWN("COUNTDOWN"),
    REDENVELOPE_V2("RedEnvelopeV2"),//红包活动
    JEWEL_RED_PACKET("jewel_red_packet"),// red packet activity
    LIVE_ROOM_GAME("LIVE_ROOM_GAME"),

    TASK("TASK"),//直播间任务

    MORA("GAMEFINGER"),
    DICE("GAMESHAKE"),
    LUDO("LUDO"),
    BETCAT("BETCAT"),
    SELVANIA("SELVANIA"),
    LUCKYWHEEL("LUCKYWHEEL"),
    FINGER_GUESS_GAME("FINGER_GUESS_GAME"),
    NUMBERGUESS("NUMBERGUESS"),
    TEENPATTI_GAME("TEENPATTI_GAME"),
    MULTICHATSHOP("MULTICHATSHOP"),

    CRICKET("CRICKET"), //板球

    MYFAMILY("MYFAMILY"),// family enter
    ROOM_GAME_PREFIX("IN_ROOM_GAME_1"),//  inroom game --> 活动 type
    ROOM_MEME_GAME("IN_ROOM_GAME_3"),//  inroom game --> 游戏 type
    ROOM_THIRD_GAME("IN_ROOM_GAME_4"), // inroom game --> thirdgame
    ROOM_NEW_BET_GAME("IN_ROOM_GAME_5"),//room new bet game
    ROOM_DRAW_GAME_PREFIX("IN_ROOM_GAME_2"),//inroom draw type
    MONSTER_V3("GHOSTS"), //v3monster 配置GHOST
    ALL_ACTIVITY("ALL_ACTIVITIES"),//全部活动
    VIJAYPARV("VIJAYPARV"),
    HALLOWEEN("Halloween"),
    TAROT("tarot"),
    ROOM_BOTTOM_MORE_GAME("code_more_game"),// 直播间底部更多
    GAMESPREAD("GAMESPREAD");// 游戏散板


    LiveRoomJumpType(String label) {
        this.label = label;
    }
    private String label;

    @Override
    public String toString() {
        return label;
    }

    /**
     * Constants are tried in declaration order, and the first hit wins. An exact label match
     * ignores case. Otherwise a constant matches only if type starts with "IN_ROOM_GAME_" and also
     * with the label, which is case-sensitive. Returns null for null, empty or unmatched input.
     */
    public static LiveRoomJumpType parse(String type) {
        for (LiveRoomJumpType typeItem : values()) {
            String label = typeItem.toString();
            if (label.equalsIgnoreCase(type)) {
                return typeItem;
            } else {
                if (!TextUtils.isEmpty(type)) {
                    if (type.startsWith("IN_ROOM_GAME_") && type.startsWith(label)) {
                        return typeItem;
                    }
                }
            }
        }
        return null;
    }
}
