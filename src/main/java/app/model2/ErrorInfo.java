/*
 * Plain data object holding an integer error code, a message and extra text.
 */
package app.model2;

public class ErrorInfo {
    public ErrorInfo(int code, String msg, String extra) {
        this.message = msg;
        this.code = code;
        this.extra = extra;
    }

    public String message;
    public int code;
    public String extra;
}
