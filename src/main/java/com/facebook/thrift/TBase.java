/*
 * Contract for structs that read and write themselves through a TProtocol, render as text with
 * optional indentation, deep-copy, and expose fields by numeric id.
 */
package com.facebook.thrift;

import java.io.Serializable;

import protocol.TProtocol;

public interface TBase extends Serializable {
  public void read(TProtocol protocol) throws TException;

  public void write(TProtocol protocol) throws TException;

  public String toString(boolean prettyPrint);

  public String toString(int indentation, boolean prettyPrint);

  public TBase deepCopy();

  public void setFieldValue(int fieldId, Object value);

  public Object getFieldValue(int fieldId);

  public boolean isSet(int fieldId);
}
