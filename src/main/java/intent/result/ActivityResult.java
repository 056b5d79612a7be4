/*
 * Bundles a result code, a request code and an optional Intent into one value that is set once and
 * then only read.
 */
package intent.result;

import android.content.Intent;

import org.jetbrains.annotations.Nullable;

/** Activity result. */
public final class ActivityResult {
    /**
     * May be null, so callers of getData must check it before use.
     */
    @Nullable private Intent data;
    private int resultCode;
    private int requestCode;

    /**
     * The result code comes before the request code; both are ints, so swapping them at a call
     * site still compiles.
     */
    public ActivityResult(int resultCode, int requestCode, @Nullable Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Nullable
    public final Intent getData() {
        return this.data;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }
}
