/*
 * Lists banner kinds, each paired with a string description; TYPE_UNKNOWN carries an empty string
 * rather than a name.
 */
package chat.meme.inke.schema;

public enum BannerType {
    /** 未知样式 */
    TYPE_UNKNOWN(""),
    /** 站内公告 */
    TYPE_NOTIFICATION("Notification"),
    /** 活动海报 */
    TYPE_PERFORMER("Performer"),
    /** 首页弹窗 */
    TYPE_POPUP("PopUp"),
    /** 主页相关 */
    TYPE_PROFILE("Profile"),
    TYPE_BASIC("Basic");

    /**
     * Holds the number of constants, six here.
     */
    public static final int size = values().length;

    private final String description;

    BannerType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
