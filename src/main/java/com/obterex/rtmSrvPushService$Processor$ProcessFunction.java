package com.obterex;

import com.facebook.thrift.TException;

import protocol.Protocol;

import messaging.BaseMessager;

/**
 * Handles one service method, given the call's seqid, the input and output protocols, and the
 * messager context.
 */
public interface rtmSrvPushService$Processor$ProcessFunction {
    public void process(int seqid, Protocol iprot, Protocol oprot, BaseMessager context) throws TException;
}
