/*
 * TException subtype holding an int error type, 0 unless changed.
 */
package com.facebook.thrift.transport;

import com.facebook.thrift.TException;

public class TTransportException extends TException {
	private static final long serialVersionUID = 1L;
	protected int errorType = 0;
}
