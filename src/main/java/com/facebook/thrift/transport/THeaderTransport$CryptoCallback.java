/*
 * Hook that computes a MAC for data and checks a given MAC.
 */
package com.facebook.thrift.transport;

public interface THeaderTransport$CryptoCallback {
    public byte[] mac(byte[] data) throws Exception;
    public boolean isValidMac(byte[] data, byte[] mac) throws Exception;
  }
