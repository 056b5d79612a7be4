/*
 * Integer status codes shared across the package: OK is zero and each other named code is
 * negative.
 */
package com.quavatro.meelivevideo;

public class C {
    public static final int OK = 0;
    public static final int BUFFER_ERROR = -1;
    public static final int SENDER_NOT_READY = -2;
    public static final int SENDER_NULL = -3;
    public static final int INIT = -4;
    public static final int UNKNOWN_ERROR = -5;
}
