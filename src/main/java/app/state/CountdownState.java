/*
 * Countdown states, each with a fixed integer code returned by getCode; the codes are not
 * contiguous.
 */
package app.state;

public enum CountdownState {

    LOADING(-1),    // 加载中
    NOT_START(0),
    START(1),
    FINISH(2),
    RE_LOAD(98),    // 重新加载
    COUNT_DOWN(99); // 倒计时中

    private int code;

    CountdownState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
