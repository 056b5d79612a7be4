/*
 * Blocking base calls: infos returns a string map, status a boolean, and tune takes two strings.
 */
package com.obterex;

import com.facebook.thrift.TException;

import java.util.Map;

public interface ObterexService$Iface {

    public Map<String,String> infos() throws TException;

    public boolean status() throws TException;

    public void tune(String k, String v) throws TException;

  }
