/*
 * TException subtype holding an int error type, 0 by default.
 */
package com.facebook.thrift.protocol;

import com.facebook.thrift.TException;

public class TProtocolException extends TException {
    private static final long serialVersionUID = 1L;
    protected int errorType = 0;
}
