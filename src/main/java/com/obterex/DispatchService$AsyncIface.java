/*
 * Adds a callback-style which to the inherited async base calls, with its result reaching
 * resultHandler instead of a return value.
 */
package com.obterex;

import com.facebook.thrift.TException;
import com.facebook.thrift.async.AsyncMethodCallback;

public interface DispatchService$AsyncIface extends ObterexService$AsyncIface {

    public void which(String region, String zone, String app, AsyncMethodCallback resultHandler) throws TException;

  }
