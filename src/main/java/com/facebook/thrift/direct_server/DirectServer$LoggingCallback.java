/*
 * Callback that receives a Logger through its single method onAsyncDrop.
 */
package com.facebook.thrift.direct_server;

import org.slf4j.Logger;

public interface DirectServer$LoggingCallback {
    public void onAsyncDrop (Logger log);
  }
