package app.scheduler2;

import rx.functions.Action0;

class DelayedAction implements Action0 {
    private final Action0 action;
    private final rx.Scheduler.Worker worker;
    private final long execTime;

    public DelayedAction(Action0 action, rx.Scheduler.Worker worker, long execTime) {
        this.action = action;
        this.worker = worker;
        this.execTime = execTime;
    }

    /**
     * 执行前检查是否已经取消；如果没有，睡眠到执行时间，被中断时恢复中断标志并抛出 RuntimeException。
     * 醒来后再次检查是否已经取消，未取消才执行动作。
     */
    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        // Sleeps execTime minus worker.now() milliseconds when that is positive. A zero or negative
        // difference runs the action at once.
        long delay = execTime - worker.now();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before rethrowing so callers up the stack can
                // still see the interruption.
                Thread.currentThread().interrupt();

                throw new RuntimeException(e);
            }
        }
        // 睡眠期间可能已经被取消
        if (worker.isUnsubscribed()) {
            return;
        }

        action.call();
    }
}
