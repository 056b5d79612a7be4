/*
 * Serializable factory that returns a TProtocol for a given TTransport.
 */
package com.facebook.thrift.protocol;

import java.io.Serializable;

import protocol.TProtocol;

import transport.TTransport;

public interface TProtocolFactory extends Serializable {
	public TProtocol getProtocol(TTransport trans);
}
