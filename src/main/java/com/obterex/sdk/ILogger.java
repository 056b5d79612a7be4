package com.obterex.sdk;

import java.util.List;

interface ILogger {

    /**
     * Each level takes a format string plus varargs rather than a prebuilt message.
     */
    void i(String fmt, Object... args);

    void w(String fmt, Object... args);

    /**
     * log at 'what a terrible failure'
     */
    void wtf(String fmt, Object... args);

    void e(String fmt, Object... args);

    List<String> consumeLogs();

}
