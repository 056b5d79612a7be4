package priority;

/**
 * The runnable a CancelableTask hands to its executor; in a priority queue the task with the
 * higher current priority comes first.
 */
public class PriorityTask implements Runnable, Comparable<PriorityTask> {
    private final CancelableTask<?, ?, ?> task;
    private final Runnable body;

    public PriorityTask(CancelableTask<?, ?, ?> task, Runnable body) {
        this.task = task;
        this.body = body;
    }

    @Override
    public void run() {
        body.run();
    }

    @Override
    public int compareTo(PriorityTask other) {
        return Long.compare(other.task.getPriority(), task.getPriority());
    }
}
