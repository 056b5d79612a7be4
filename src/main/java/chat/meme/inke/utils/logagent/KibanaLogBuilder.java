/*
 * Builds one Kibana log event with a fluent interface. Root tags and detail fields are written
 * into a single KibanaLogAgent.LogEvent created for the topic, and each call returns the builder
 * for chaining. send queues the event on the KibanaLogAgent singleton. The forceSend variants
 * queue it and then flush once the agent calls back. Instances come only from create, since the
 * constructor is private.
 */
package chat.meme.inke.utils.logagent;

import chat.meme.inke.log.IKibana;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class KibanaLogBuilder implements IKibana {
    /**
     * Created once in the constructor. Every add, flow and exception call writes into this same
     * event.
     */
    private KibanaLogAgent.LogEvent event;

    private KibanaLogBuilder(String topic) {
        event = new KibanaLogAgent.LogEvent(topic);
    }

    /**
     * Prints the trace into a StringWriter and returns the text. If printing fails, including for
     * a null exception (which throws NullPointerException), it returns an empty string. The
     * finally block closes the writer on the failure path too.
     */
    private String stackTraceToString(Throwable exception) {
        String rst = "";
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter(256);
            printWriter = new PrintWriter(stringWriter, false);
            exception.printStackTrace(printWriter);
            printWriter.flush();
            rst = stringWriter.toString();
            printWriter.close();
            return rst;
        } catch (Exception ignored) {
        } finally {
            if (null != printWriter) {
                try {
                    printWriter.close();
                } catch (Exception ignored) {
                }
            }
        }
        return rst;
    }

    /**
     * The addRootInfo overloads all store top-level tags through putTag. The addDetailInfo
     * overloads below store through putDetail instead.
     */
    @Override
    public KibanaLogBuilder addRootInfo(String key, float value) {
        event.putTag(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addRootInfo(String key, int value) {
        event.putTag(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addRootInfo(String key, long value) {
        event.putTag(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addRootInfo(String key, Number value) {
        event.putTag(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addRootInfo(String key, String value) {
        event.putTag(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addRootInfo(String key, boolean value) {
        event.putTag(key, value);
        return this;
    }

    @Override
    public IKibana rootFlowMsg(String msg) {
        // Stored under the fixed root key "flow-msg", the same key the formatting overload uses.
        return addRootInfo("flow-msg", msg);
    }

    @Override
    public KibanaLogBuilder addDetailInfo(String key, float value) {
        event.putDetail(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addDetailInfo(String key, int value) {
        event.putDetail(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addDetailInfo(String key, long value) {
        event.putDetail(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addDetailInfo(String key, Number value) {
        event.putDetail(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addDetailInfo(String key, String value) {
        event.putDetail(key, value);
        return this;
    }

    @Override
    public KibanaLogBuilder addDetailInfo(String key, boolean value) {
        event.putDetail(key, value);
        return this;
    }

    @Override
    public IKibana detailFlowMsg(String msg) {
        return addDetailInfo("flow-msg", msg);
    }

    /**
     * A format that does not match its arguments does not throw to the caller. For example, format
     * "%d" with the argument "abc" throws IllegalFormatConversionException, and the stored text
     * becomes "(format failed) %d - [abc]".
     */
    @Override
    public IKibana rootFlowMsg(String format, Object... args) {
        try {
            return addRootInfo("flow-msg", String.format(format, args));
        } catch (Exception e) {
            return rootFlowMsg("(format failed) " + format + " - " + Arrays
                    .toString(args));
        }
    }

    @Override
    public IKibana rootFlowResult(String result) {
        return addRootInfo("flow-result", result);
    }

    @Override
    public IKibana rootSubFlow(String subFlow) {
        return addRootInfo("sub-flow", subFlow);
    }

    /**
     * Falls back the same way as the root overload, but writes the detail field "flow-msg".
     */
    @Override
    public IKibana detailFlowMsg(String format, Object... args) {
        try {
            return addDetailInfo("flow-msg", String.format(format, args));
        } catch (Exception e) {
            return detailFlowMsg("(format failed) " + format + " - " + Arrays
                    .toString(args));
        }
    }

    @Override
    public IKibana detailFlowResult(String result) {
        return addDetailInfo("flow-result", result);
    }

    @Override
    public IKibana detailSubFlow(String subFlow) {
        return addDetailInfo("sub-flow", subFlow);
    }

    @Override
    public KibanaLogBuilder addExceptionInfo(String key, Throwable exception) {
        // The full stack trace text becomes a detail field under the given key.
        event.putDetail(key, stackTraceToString(exception));
        return this;
    }


    @Override
    public KibanaLogBuilder addExceptionInfo(Throwable exception) {
        addExceptionInfo("exception", exception);
        return this;
    }

    @Override
    public IKibana dump() {
        // Records the current call stack by creating, but never throwing, an exception and storing
        // its trace under "stack".
        return addExceptionInfo("stack", new RuntimeException());
    }

    /**
     * for just delivering
     */
    @Override
    public void send() {
        KibanaLogAgent.getInstance().enqueue(event);
    }

    /**
     * enqueue and flush log
     */
    @Override
    public void forceSend() {
        // The flush runs in the enqueue callback, so it only starts after this event is in the
        // queue.
        KibanaLogAgent.getInstance().enqueueWithCallback(event, new Runnable() {
            @Override
            public void run() {
                KibanaLogAgent.getInstance().flush();
            }
        });
    }

    /**
     * enqueue and flush log
     *
     * @param runnable passed on to the asynchronous flush
     */
    @Override
    public void forceSend(Runnable runnable) {
        KibanaLogAgent.getInstance().enqueueWithCallback(event, new Runnable() {
            @Override
            public void run() {
                // runnable is handed to flushAsync to run when the asynchronous flush is done.
                // CrashHandler counts down its latch in it.
                KibanaLogAgent.getInstance().flushAsync(runnable);
            }
        });
    }

    public static KibanaLogBuilder create(String topic) {
        return new KibanaLogBuilder(topic);
    }
}
