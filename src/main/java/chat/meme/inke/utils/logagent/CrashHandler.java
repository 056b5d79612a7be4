/*
 * Reports crashes as a "crash" Kibana event before passing them to the handler that was installed
 * earlier. install wraps the default handler and, when the current thread has a handler of its
 * own, that one too. reportUncaught sends the event with forceSend and waits on a latch that the
 * flush callback counts down. It waits up to four seconds, then calls the earlier handler, so the
 * process still dies the usual way after logging.
 */
package chat.meme.inke.utils.logagent;

import androidx.annotation.NonNull;

import logging.KibanaFactory;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CrashHandler {

    /**
     * If building or sending the event throws, the catch still forwards the crash. A null
     * successor means the crash is logged and then dropped.
     */
    private static void reportUncaught(UncaughtExceptionHandler successor,
                                       @NonNull Thread t,
                                       @NonNull Throwable e) {
        try {
            final CountDownLatch cdl = new CountDownLatch(1);
            KibanaFactory.createKibana("crash")
                    .rootSubFlow("uncaughtException")
                    .rootFlowMsg("thread = %s", t)
                    .addExceptionInfo(e)
                    .forceSend(new Runnable() {
                        @Override
                        public void run() {
                            cdl.countDown();
                        }
                    });
            // wait a few seconds for the crash log to go out before passing the crash on
            cdl.await(4, TimeUnit.SECONDS);
            if (successor != null) {
                successor.uncaughtException(t, e);
            }
        } catch (Throwable ignored) {
            if (successor != null) {
                successor.uncaughtException(t, e);
            }
        }
    }

    public static void install() {
        final UncaughtExceptionHandler successor = Thread.currentThread().getUncaughtExceptionHandler();
        final UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
        // getUncaughtExceptionHandler returns the thread group when the thread has no handler of
        // its own. Only a distinct per-thread handler, one that differs from the default, gets its
        // own wrapper. Every other case is covered by the default wrapper below.
        if (successor != Thread.currentThread().getThreadGroup()
                && !Objects.equals(successor, defHandler)) {
            Thread.currentThread().setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                    reportUncaught(successor, t, e);
                }
            });
        }
        // defHandler was read before this call, so the wrapper forwards to the previous default
        // instead of back into itself.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                reportUncaught(defHandler, t, e);
            }
        });
    }
}
