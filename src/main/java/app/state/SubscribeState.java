/*
 * Subscription states with integer codes; isSubscribed is true only for code 1 and treats every
 * other value as unsubscribed.
 */
package app.state;

/**
 * 订阅状态
 */
public enum SubscribeState {
    NOT_SUBSCRIBE(0),
    SUBSCRIBE(1);

    private int code;

    SubscribeState(int code) {
        this.code = code;
    }

    public static boolean isSubscribed(int code) {
        return SUBSCRIBE.getCode() == code;
    }

    public int getCode() {
        return code;
    }
}
