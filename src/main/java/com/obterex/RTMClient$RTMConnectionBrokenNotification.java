/*
 * Listener notified through onBroken with an error message string.
 */
package com.obterex;

public interface RTMClient$RTMConnectionBrokenNotification {
    public void onBroken(String errmsg);
  }
