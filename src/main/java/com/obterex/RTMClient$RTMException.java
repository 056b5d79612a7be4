package com.obterex;

/**
 * Checked exception with no fields. It is a separate type from the Thrift struct
 * com.obterex.RTMException.
 */
public class RTMClient$RTMException extends Exception {
}
