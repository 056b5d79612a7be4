/*
 * Throwable subclass whose only constructor passes all four arguments to Throwable's protected
 * constructor, which lets callers choose suppression and stack-writability.
 */
package app.crashlog;

public class LoggedThrowable extends Throwable {

    public LoggedThrowable(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
