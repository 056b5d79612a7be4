/*
 * Checked exception adding no state of its own to Exception.
 */
package com.facebook.thrift.server;

public class TNonblockingServer$ServerOverloadedException extends Exception {
    private static final long serialVersionUID = 1L;
  }
