/*
 * Reward states with codes 0 to 2, each exposed through getCode.
 */
package app.state;

/**
 * 任务完成后的奖励领取状态
 */
public enum TaskRewardState {
    UN_FINISHED(0),
    FINISH_UN_CLAIMED(1),
    CLAIMED(2);

    private int code;

    TaskRewardState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
