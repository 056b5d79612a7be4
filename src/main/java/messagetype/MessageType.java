package messagetype;

/**
 * The kind of a room entrance message (NewComerMessage.rtmType): LiveShowActivity sets it from
 * the entrance config, VipAnimManager queues and shows the message by it. A high-level viewer's
 * entrance is shown by the level banner, a custom (big fan) entrance by the exclusive animation and
 * a plain one by the viewer banner.
 */
public final class MessageType {
    public static final String VIP_LEVEL = "vip_level";
    public static final String VIP_EXCLUSIVE = "vip_exclusive";
    public static final String VIP_VIEWER = "vip_viewer";
    public static final String SVIP_ENTER = "svip_enter";
    public static final String GUARD = "guard";

    public static final String ENTER_HIGH_LEVEL = VIP_LEVEL;
    public static final String ENTER_CUSTOM_CAR = VIP_EXCLUSIVE;
    public static final String ENTER_PLAIN = VIP_VIEWER;
    public static final String ENTER_CAR = "enter_car";
    public static final String ENTER_LUX = "enter_lux";

    private MessageType() {
    }
}
