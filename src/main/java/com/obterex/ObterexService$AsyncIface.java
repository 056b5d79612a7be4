/*
 * Callback form of infos, status and tune: each returns void and reports through the
 * AsyncMethodCallback passed last.
 */
package com.obterex;

import com.facebook.thrift.TException;
import com.facebook.thrift.async.AsyncMethodCallback;

public interface ObterexService$AsyncIface {

    public void infos(AsyncMethodCallback resultHandler) throws TException;

    public void status(AsyncMethodCallback resultHandler) throws TException;

    public void tune(String k, String v, AsyncMethodCallback resultHandler) throws TException;

  }
