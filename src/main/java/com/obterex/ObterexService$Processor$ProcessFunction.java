/*
 * Handles one call given its sequence id, input and output protocols, and the server context.
 */
package com.obterex;

import com.facebook.thrift.TException;

import protocol.TProtocol;

import server.ServerContext;

public interface ObterexService$Processor$ProcessFunction {
      public void process(int seqid, TProtocol iprot, TProtocol oprot,
          ServerContext context) throws TException;

    }
