/*
 * Defines a TException carrying an int type, 0 by default, plus Thrift field descriptors for
 * message (id 1) and type (id 2). A static block builds the matching field metadata once, at class
 * load.
 */
package com.facebook.thrift;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import metadata.FieldMetaData;
import metadata.FieldValueMetaData;

import protocol.TField;
import protocol.TStruct;

public class TApplicationException extends TException {
  private static final long serialVersionUID = 1L;
  private static final TStruct STRUCT_DESC = new TStruct("TApplicationException");
  private static final TField MESSAGE_FIELD_DESC = new TField("message", (byte) 11, (short) 1);
  private static final TField TYPE_FIELD_DESC = new TField("type", (byte) 8, (short) 2);
  public static final Map<Integer, FieldMetaData> metaDataMap;
  protected int type = 0;

  static {
    Map<Integer, FieldMetaData> tmpMetaDataMap = new HashMap<Integer, FieldMetaData>();
    tmpMetaDataMap.put(1, new FieldMetaData("message", (byte) 3,
        new FieldValueMetaData((byte) 11)));
    tmpMetaDataMap.put(2, new FieldMetaData("type", (byte) 3,
        new FieldValueMetaData((byte) 8)));
    // Wrapped read-only so holders of the public metaDataMap cannot add or remove field entries.
    metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
  }
}
