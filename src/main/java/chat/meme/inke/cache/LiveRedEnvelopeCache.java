/*
 * Paces activity notice messages. Added messages collect in a pending list, and a worker thread
 * started on demand hands them one at a time to a weakly held consumer, sleeping 20 seconds after
 * each. It uses the same lock and double buffer as AsyncQueueCache without extending it. If no
 * consumer is present at delivery time, the cache stops. clear empties both buffers and drops the
 * consumer.
 */
package chat.meme.inke.cache;

import chat.meme.inke.rtm.ActivityNoticeMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveRedEnvelopeCache {
    private Thread worker;
    private WeakReference<MessageConsumer> consumer;

    private List<ActivityNoticeMessage> pending = new ArrayList<>();
    private List<ActivityNoticeMessage> ready = new ArrayList<>();

    protected boolean stopped = false;
    private final Object lock = new Object();


    private int getPollIntervalMillis() {
        return 20000;
    }

    private void startWorker() {
        worker = new Thread() {
            @Override
            public void run() {
                while (!stopped) {
                    // A replaced worker thread leaves the loop.
                    if (worker != this) break;
                    List<ActivityNoticeMessage> waiting;
                    synchronized (lock) {
                        waiting = swapBuffers();
                        if (waiting == null) {
                            try {
                                lock.wait(getPollIntervalMillis());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // dispatch removes only the first ready message, so the sleep spaces
                    // deliveries 20 s apart. Example: three messages added together are delivered
                    // at about 0 s, 20 s and 40 s.
                    if (waiting != null) {
                        dispatch(waiting);
                        try {
                            // wakeUp interrupts this sleep; the exception is caught and the loop
                            // re-checks stopped.
                            Thread.sleep(getPollIntervalMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        worker.setName(getClass().getSimpleName());
        worker.start();
    }

    private void enqueue(ActivityNoticeMessage message) {
        if (stopped) return;
        synchronized (lock) {
            // Messages are dropped once pending holds more than 200 entries.
            if (pending.size() > 200) return;
            pending.add(message);
            lock.notify();
        }
        // The thread is started on the first message and restarted if it has died.
        if (worker == null || !worker.isAlive()) startWorker();
    }

    public void clear() {
        synchronized (lock) {
            if (pending != null && !pending.isEmpty()) {
                pending.clear();
            }
            if (ready != null && !ready.isEmpty()) {
                ready.clear();
            }
        }
        if (consumer != null) {
            consumer = null;
        }
    }


    /**
     * With no consumer set, or one already collected, the cache stops instead of delivering. The
     * removal is locked because the list is shared with swapBuffers.
     */
    public void dispatch(List<ActivityNoticeMessage> messages) {
        WeakReference<MessageConsumer> ref = consumer;
        MessageConsumer c = ref == null ? null : ref.get();
        if (c == null) {
            stop();
            return;
        }
        ActivityNoticeMessage tmp;
        synchronized (lock) {
            if (messages == null || messages.isEmpty()) return;
            tmp = messages.remove(0);
        }
        c.processMessages(tmp);
    }

    /**
     * Must be called holding lock, as the worker does, since enqueue and clear touch the same
     * lists.
     */
    public List<ActivityNoticeMessage> swapBuffers() {
        if (pending.size() > 0) {
            List<ActivityNoticeMessage> tmp = ready;
            ready = pending;
            pending = tmp;
        }
        return ready.isEmpty() ? null : ready;
    }

    /**
     * Notifying ends a wait, and interrupting ends a sleep, so stop takes effect without waiting
     * out 20 s.
     */
    public void wakeUp() {
        synchronized (lock) {
            lock.notify();
            if (worker != null) worker.interrupt();
        }
    }

    public void addMessage(ActivityNoticeMessage activityNoticeMessage) {
        if (activityNoticeMessage == null) return;
        enqueue(activityNoticeMessage);
    }


    public void stop() {
        stopped = true;
        wakeUp();
    }

    /**
     * Keeps an existing live consumer. A new one is stored only when none is set or the old one
     * was collected.
     */
    public void setConsumer(MessageConsumer consumer) {
        if (this.consumer != null && this.consumer.get() != null) {
            return;
        }
        this.consumer = new WeakReference<>(consumer);
    }

    public interface MessageConsumer {
        void processMessages(ActivityNoticeMessage activityNoticeMessage);
    }


}
