/*
 * Receives an asynchronous call's outcome: a response, or an exception.
 */
package com.facebook.thrift.async;

import async.AsyncResponse;

public interface AsyncMethodCallback {
  public void onComplete(AsyncResponse response);

  public void onError(Exception exception);
}
