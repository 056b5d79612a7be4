package com.obterex;

import com.facebook.thrift.TException;

import protocol.TProtocol;

import server.ServerContext;

public interface rtmGatedPushService$Processor$ProcessFunction {
      public void process(int seqid, TProtocol iprot, TProtocol oprot,
          ServerContext context) throws TException;

    }
