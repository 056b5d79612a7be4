/*
 * Static entry point that accepts a PK status and an event name for reporting.
 */
package chat.meme.inke.pk.model;

/**
 * IPkStatus上报（当前为空实现）
 *
 */
public final class PkStatusHelper {
    public static void report(IPkStatus status, String eventName) {
    }
}
