/*
 * Sends every message to android.util.Log at the level its method names, along with any throwable.
 * The static methods use one shared Tree under the fixed tag "Logger2". Each Tree method builds
 * its message with the private format helper before the Log call.
 */
package logging;

import android.util.Log;

/**
 * Log facade over android.util.Log: messages are format strings (String.format) with their
 * arguments; tag(..) gives a logger that writes under its own tag.
 */
public final class Logger2 {

    private static final Tree DEFAULT = new Tree("Logger2");

    private Logger2() {
    }

    /**
     * Each call builds a new Tree, since nothing is cached, so a caller that logs often can keep
     * the returned one.
     */
    public static Tree tag(String tag) {
        return new Tree(tag);
    }

    public static void debug(String format, Object... args) {
        DEFAULT.debug(format, args);
    }

    public static void info(String format, Object... args) {
        DEFAULT.info(format, args);
    }

    public static void warn(String format, Object... args) {
        DEFAULT.warn(format, args);
    }

    public static void warn(Throwable t, String format, Object... args) {
        DEFAULT.warn(t, format, args);
    }

    public static void error(String format, Object... args) {
        DEFAULT.error(format, args);
    }

    /**
     * Logs under the shared "Logger2" tag.
     */
    public static void error(Throwable t) {
        DEFAULT.error(t);
    }

    public static void error(Throwable t, String format, Object... args) {
        DEFAULT.error(t, format, args);
    }

    /**
     * A logger bound to one tag.
     */
    public static final class Tree {
        private final String tag;

        Tree(String tag) {
            this.tag = tag;
        }

        public void debug(String format, Object... args) {
            Log.d(tag, format(format, args));
        }

        public void info(String format, Object... args) {
            Log.i(tag, format(format, args));
        }

        public void warn(String format, Object... args) {
            Log.w(tag, format(format, args));
        }

        public void warn(Throwable t, String format, Object... args) {
            Log.w(tag, format(format, args), t);
        }

        public void error(String format, Object... args) {
            Log.e(tag, format(format, args));
        }

        /**
         * The message is the throwable's toString, or "null" when t is null, and the stack trace
         * is passed along.
         */
        public void error(Throwable t) {
            Log.e(tag, String.valueOf(t), t);
        }

        public void error(Throwable t, String format, Object... args) {
            Log.e(tag, format(format, args), t);
        }

        /**
         * Text without arguments is logged as it stands, so a lone '%' in it does no harm.
         */
        private static String format(String format, Object... args) {
            // A null format logs the text "null" rather than reaching String.format.
            if (format == null) {
                return "null";
            }
            // For example, format("50%") logs 50% unchanged, while format("%d%%", 50) gives 50%; a
            // pattern that does not fit its arguments makes String.format throw.
            return args == null || args.length == 0 ? format : String.format(format, args);
        }
    }
}
