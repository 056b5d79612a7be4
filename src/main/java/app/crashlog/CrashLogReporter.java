/*
 * Turns crash log files in the app's external cache "exception" folder into exceptions recorded
 * with Firebase Crashlytics. sendPendingReports runs reportLogFiles on the application's
 * background executor. Each ".log" file is parsed by readCrashLog, recorded if that yields an
 * exception, and then deleted either way. readCrashLog puts lines containing "=" and the first
 * other line into the message, and passes later lines to parseStackLine to rebuild stack frames.
 * The result is a RuntimeException wrapping a LoggedThrowable that carries the rebuilt stack.
 */
package app.crashlog;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashLogReporter {
    private static volatile CrashLogReporter instance;
    /**
     * For "at a.b.C.run(C.java:12)", group 3 is "a.b.C", group 4 is "run", group 6 is "C.java" and
     * group 8 is "12". Group 7 catches "Unknown Source" or "Native Method". Matching uses find, so
     * the pattern may sit anywhere in the line.
     */
    private static final Pattern stackLinePattern = Pattern.compile("(\\s)*at*(\\s)*(\\S+)\\.(\\S+)(\\s+\\+\\s+\\d+)?\\((\\S+.java)?(Unknown Source|Native Method)?:?(\\d+)?\\)*\\s*");
    /**
     * Used with find, so any line containing an "=" anywhere counts as an assignment line.
     */
    private static final Pattern assignmentPattern = Pattern.compile(".*=.*");

    public static CrashLogReporter getInstance() {
        if (instance == null) {
            synchronized (CrashLogReporter.class) {
                if (instance == null) {
                    instance = new CrashLogReporter();
                }
            }
        }
        return instance;
    }

    private CrashLogReporter() {
    }

    /**
     * Returns a Throwable only for an unmatched line seen before any cause; otherwise it adds at
     * most one element to elements and returns null.
     */
    private Throwable parseStackLine(boolean causeSeen, String line, ArrayList<StackTraceElement> elements) {
        try {
            Matcher matcher = stackLinePattern.matcher(line);
            if (matcher.find()) {
                String fileName = matcher.group(6);
                String lineNumber = matcher.group(8);
                String sourceTag = matcher.group(7);
                // Follows StackTraceElement's convention: -2 marks a native method and -1 an
                // unknown line. "at x.Y.z(Native Method)" gives a null file name and line -2.
                if (TextUtils.equals(sourceTag, "Native Method")) {
                    lineNumber = "-2";
                } else if (TextUtils.isEmpty(lineNumber)) {
                    lineNumber = "-1";
                }

                StackTraceElement ste = new StackTraceElement(matcher.group(3), matcher.group(4), fileName, Integer.parseInt(lineNumber));
                elements.add(ste);
            } else {
                // 已出现过异常行时，未匹配的行作为分隔标记加入堆栈
                if (causeSeen) {
                    elements.add(new StackTraceElement("----------^", "^----------", line.trim(), 0));
                } else {
                    return new Throwable(line);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private RuntimeException readCrashLog(File file) {
        BufferedReader bufferedReader = null;
        // A null or missing file gives null. reportLogFiles then records nothing but still deletes
        // the entry.
        if (file == null || !file.exists()) {
            return null;
        }
        Throwable cause = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            ArrayList<StackTraceElement> stackElements = new ArrayList<>();
            StringBuilder filteredMsg = new StringBuilder();
            boolean causeSeen = false;
            boolean inStack = false; // 标记是否已进入堆栈部分
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // 包含等号的行直接追加到消息中
                if (assignmentPattern.matcher(line).find()) {
                    filteredMsg.append('\n').append(line);
                    continue;
                }
                // 第一个非赋值行作为异常头信息
                if (!inStack) {
                    filteredMsg.append('\n').append(line).append('\n');
                    inStack = true;
                    continue;
                }
                // 后续行作为堆栈解析
                Throwable t = parseStackLine(causeSeen, line, stackElements);
                // Overwritten on every parsed line, with null as well. Once causeSeen is set,
                // parseStackLine never returns a Throwable again, so the final cause is non-null
                // only if the line that produced it was the last stack line parsed.
                cause = t;
                if (t != null) {
                    filteredMsg.append('\n').append(t.toString()).append('\n');
                    causeSeen = true;
                }
            }
            // The parsed frames replace the LoggedThrowable's own stack. The outer
            // RuntimeException keeps the stack of the reporting thread.
            LoggedThrowable loggedThrowable = new LoggedThrowable(filteredMsg.toString(), cause, true, true);
            StackTraceElement[] elements = new StackTraceElement[stackElements.size()];
            stackElements.toArray(elements);
            loggedThrowable.setStackTrace(elements);
            RuntimeException runtimeException = new RuntimeException(loggedThrowable);
            try {
                bufferedReader.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return runtimeException;
        } catch (Exception e) {
            // Read failures give null, and the caller still deletes the file.
            e.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // Errors and other non-Exception throwables close the reader and propagate.
            // sendPendingReports catches only Exception, so these reach the executor thread.
            throw th;
        }
    }

    private void reportLogFiles() {
        String cacheLocation = StreamingApplication.getInstance2().getExternalCacheDir() + "//exception/";
        File dir = new File(cacheLocation);
        if (dir.exists() && dir.isDirectory()) {
            File[] logFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Only names ending in ".log" are read, and everything else in the folder is
                    // left alone.
                    return name.endsWith(".log");
                }
            });
            if (logFiles != null) {
                for (File f : logFiles) {
                    RuntimeException ex = readCrashLog(f);
                    if (ex != null) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    // Deleted after every attempt, recorded or not, so each file is processed at
                    // most once.
                    f.delete();
                }
            }
        }
    }

    public void sendPendingReports() {
        // Does nothing until the application instance exists. File reading and reporting run on
        // the background executor, not on the calling thread.
        if (StreamingApplication.getInstance2() != null) {
            StreamingApplication.getInstance2().getExecutors().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        reportLogFiles();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
