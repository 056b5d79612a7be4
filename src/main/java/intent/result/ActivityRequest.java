/*
 * Holds one request code that is set in the constructor and only read afterward.
 */
package intent.result;

/** Activity request. */
public final class ActivityRequest {
    private int requestCode = 0;

    public ActivityRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }
}
