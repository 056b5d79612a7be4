/*
 * Callback contract that receives a thread and the throwable caught on it.
 */
package com.obterex.duplex;

@SuppressWarnings("UnusedDeclaration")
public interface DuplexClientManager$OnCaughtExceptionListener {
    public void onCaughtException(Thread thread, Throwable ex);
}
