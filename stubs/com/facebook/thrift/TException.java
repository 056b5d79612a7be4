// Stand-in for Apache/Facebook Thrift's TException (com.facebook.thrift, not served; the rest of
// that package is in the project): the base of the project's Thrift exceptions.
package com.facebook.thrift;

public class TException extends Exception {
    private static final long serialVersionUID = 1L;
}
