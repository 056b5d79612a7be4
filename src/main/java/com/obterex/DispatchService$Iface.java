package com.obterex;

import com.facebook.thrift.TException;

/**
 * Adds which on top of the base calls inherited from ObterexService$Iface.
 */
public interface DispatchService$Iface extends ObterexService$Iface {

    public String which(String region, String zone, String app) throws TException;

  }
