/*
 * Both send entry points do nothing, so the runnable given to sendLogThen is never run.
 */
package logging;

import chat.meme.inke.log.IKibana;

public final class KibanaLogger {
    public static void sendLog(IKibana kibana) {
    }

    public static void sendLogThen(IKibana kibana, Runnable runnable) { }
}
