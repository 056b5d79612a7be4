/*
 * Plain mutable holder passed through LiveData. It carries a value, a message, a code defaulting
 * to -1, and a SUCCESS or FAILED status.
 */
package chat.meme.inke.vm;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public class Result<RESULT> {
    @Deprecated
    private static final Pools.Pool<Result> pool = new Pools.SynchronizedPool<>(10);

    public enum Status {
        SUCCESS,
        FAILED,
    }

    public RESULT value;
    public String message;
    /**
     * Stays -1 unless a failure sets it. postSuccess never changes it.
     */
    public int code = -1;
    @NonNull
    public Status status;
}
