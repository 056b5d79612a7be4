/*
 * Handler contract that takes a sequence id, input and output protocols and a ServerContext.
 */
package com.obterex;

import com.facebook.thrift.TException;

import protocol.TProtocol;

import server.ServerContext;

public interface rtmSrvPushService$Processor$ProcessFunction {
    public void process(int seqid, TProtocol iprot, TProtocol oprot, ServerContext context) throws TException;
}
