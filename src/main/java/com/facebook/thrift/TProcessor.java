/*
 * Contract for handling a call from an input protocol to an output protocol, with a settable event
 * handler.
 */
package com.facebook.thrift;

import core.TProcessorEventHandler;

import protocol.TProtocol;

import server.ServerContext;

public interface TProcessor {
  public boolean process(TProtocol in, TProtocol out, ServerContext serverContext)
      throws TException;

  public void setEventHandler(TProcessorEventHandler eventHandler);
}
