package idgen;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes ids for locally sent messages: increasing and unique within a run, starting from the
 * current time in milliseconds.
 */
public final class IdGenerator {
    private static final AtomicLong last = new AtomicLong();

    private IdGenerator() {
    }

    public static long nextId() {
        long now = System.currentTimeMillis();
        while (true) {
            long previous = last.get();
            long next = Math.max(now, previous + 1);
            if (last.compareAndSet(previous, next)) {
                return next;
            }
        }
    }

    public static long generate() {
        return nextId();
    }
}
