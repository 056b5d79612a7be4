/*
 * Lists viewer and streamer events in a live room, each paired with a lowercase string;
 * ACTION_LIKE maps to "heart", not "like".
 */
package chat.meme.inke.schema;

public enum WatchStreamAction {
    /** 进入直播间 */
    ACTION_WATCH("watch"),
    /** 离开直播间 */
    ACTION_LEAVE("leave"),
    /** 关注主播 */
    ACTION_LIKE("heart"),
    /** 暂停直播 */
    ACTION_PAUSE("pause"),
    /** 播放直播 */
    ACTION_RESUME("resume"),
    /** 主播下播 */
    ACTION_FINISH("finish"),
    /** 主播开播 */
    ACTION_START("start");

    public static final int size = values().length;

    private final String description;

    WatchStreamAction(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
