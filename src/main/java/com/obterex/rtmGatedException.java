/*
 * Holds an error with an int code (field 1) and a String reason (field 2), usable both as a Java
 * exception and through the TBase field-id calls. One bit in issetBitfield records whether code is
 * set, while reason counts as set whenever it is non-null. The setters, setFieldValue and the copy
 * constructor keep that state, and isSet reads it back. Field metadata is built and registered
 * once, at class initialization.
 */
package com.obterex;

import com.facebook.thrift.TBase;
import com.facebook.thrift.TException;

import core.ThriftStrings;

import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import metadata.FieldMetaData;
import metadata.FieldValueMetaData;

import protocol.TField;
import protocol.TProtocol;
import protocol.TStruct;

public class rtmGatedException extends Exception implements TBase, java.lang.Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("rtmGatedException");
  /**
   * The ids 1 and 2 match the CODE and REASON constants used as keys in metaDataMap and in the
   * field-id switches.
   */
  private static final TField CODE_FIELD_DESC = new TField("code", (byte) 8, (short) 1);
  private static final TField REASON_FIELD_DESC = new TField("reason", (byte) 11, (short) 2);

  /**
   * Assigning this directly leaves the isset bit alone; setCode or setCodeSet are needed to mark
   * it.
   */
  public int code;
  /**
   * No isset bit backs this field: a null reason is an unset reason.
   */
  public String reason;
  private static final int CODE = 1;
  private static final int REASON = 2;

  /**
   * Holds just bit 0 (__CODE_ISSET_ID), clear on a new instance.
   */
  private BitSet issetBitfield = new BitSet(1);

  /**
   * Shared by all instances, so changing it alters every no-argument toString.
   */
  public static boolean prettyPrint = true;

  // isset id assignments
  private static final int __CODE_ISSET_ID = 0;

  public static final Map<Integer, FieldMetaData> metaDataMap;

  static {
    Map<Integer, FieldMetaData> tmpMetaDataMap = new HashMap<Integer, FieldMetaData>();
    // Each entry reuses the type byte of its TField descriptor: 8 for code, 11 for reason.
    tmpMetaDataMap.put(CODE, new FieldMetaData("code", (byte) 3,
        new FieldValueMetaData((byte) 8)));
    tmpMetaDataMap.put(REASON, new FieldMetaData("reason", (byte) 3,
        new FieldValueMetaData((byte) 11)));
    metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
    FieldMetaData.addStructMetaDataMap(rtmGatedException.class, metaDataMap);
  }

  public rtmGatedException() {
  }

  // Returns true if this struct is equal to that
  public boolean isEqualTo(rtmGatedException that) {
    if (that == null) {
      return false;
    }

    // code is compared by value regardless of its bit, so an unset 0 matches a set 0.
    boolean this_present_code = true;
    boolean that_present_code = true;
    if (this_present_code || that_present_code) {
      if (!(this_present_code && that_present_code)) {
        return false;
      }
      if (!(code == that.code)) {
        return false;
      }
    }

    // Two null reasons match, one null fails, otherwise String.equals decides, so reason is
    // non-null when dereferenced.
    boolean this_present_reason = this.isReasonSet();
    boolean that_present_reason = that.isReasonSet();
    if (this_present_reason || that_present_reason) {
      if (!(this_present_reason && that_present_reason)) {
        return false;
      }
      if (!reason.equals(that.reason)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof rtmGatedException) {
      return isEqualTo((rtmGatedException) that);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * other must be non-null. Clearing then OR-ing copies other's bits; the reason String reference
   * is shared, which suffices as Strings are immutable.
   */
  public rtmGatedException(rtmGatedException other) {
    issetBitfield.clear();
    issetBitfield.or(other.issetBitfield);
    this.code = other.code;
    if (other.isReasonSet()) {
      this.reason = other.reason;
    }
  }

  public rtmGatedException deepCopy() {
    return new rtmGatedException(this);
  }

  public int getCode() {
    return this.code;
  }

  /**
   * Returns this, so calls chain, e.g. new rtmGatedException().setCode(2).setReason("r").
   */
  public rtmGatedException setCode(int code) {
    this.code = code;
    setCodeSet(true);
    return this;
  }

  public void unsetCode() {
    // Clears just the bit; code keeps its value and getCode still returns it.
    issetBitfield.clear(__CODE_ISSET_ID);
  }

  // Returns true if field code is set (has been assigned a value) and false otherwise
  public boolean isCodeSet() {
    return issetBitfield.get(__CODE_ISSET_ID);
  }

  public void setCodeSet(boolean __value) {
    issetBitfield.set(__CODE_ISSET_ID, __value);
  }

  /**
   * reason is never handed to Exception, so Throwable.getMessage on this exception returns null;
   * read reason here instead.
   */
  public String getReason() {
    return this.reason;
  }

  /**
   * A null argument leaves reason unset.
   */
  public rtmGatedException setReason(String reason) {
    this.reason = reason;
    return this;
  }

  public void unsetReason() {
    this.reason = null;
  }

  // Returns true if field reason is set (has been assigned a value) and false otherwise
  public boolean isReasonSet() {
    return this.reason != null;
  }

  public void setFieldValue(int fieldID, Object __value) {
    // null unsets the field; a non-null value must be an Integer for CODE or a String for REASON,
    // else the cast fails. Other ids throw IllegalArgumentException.
    switch (fieldID) {
    case CODE:
      if (__value == null) {
        unsetCode();
      } else {
        setCode((Integer)__value);
      }
      break;

    case REASON:
      if (__value == null) {
        unsetReason();
      } else {
        setReason((String)__value);
      }
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  public Object getFieldValue(int fieldID) {
    switch (fieldID) {
    case CODE:
      // Always boxed, so an unset code reads as 0 rather than null; isSet distinguishes them.
      return new Integer(getCode());

    case REASON:
      return getReason();

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
  public boolean isSet(int fieldID) {
    switch (fieldID) {
    case CODE:
      return isCodeSet();
    case REASON:
      return isReasonSet();
    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  @Override
  public String toString() {
    return toString(prettyPrint);
  }

  public void validate() throws TException {
  }

  public void read(TProtocol iprot_) throws TException {
    throw null;
  }

  public void write(TProtocol oprot_) throws TException {
    validate();
    throw null;
  }

  @Override
  public String toString(boolean prettyPrint) {
    // Rendering begins at indent 1; field values go one level deeper.
    return toString(1, prettyPrint);
  }

  /**
   * With prettyPrint the text opens with "rtmGatedException (" and a newline, and each field reads
   * "name : value" after the indent; without it those three pieces are empty strings.
   */
  public String toString(int indent, boolean prettyPrint) {
    String indentStr = "";
    if (prettyPrint) {
      indentStr = ThriftStrings.indentString(indent);
    }
    String nl = "";
    if (prettyPrint) {
      nl = "\n";
    }
    String space = "";
    if (prettyPrint) {
      space = " ";
    }
    StringBuilder sb = new StringBuilder("rtmGatedException" + space + "(");
    sb.append(nl);
    sb.append(indentStr);
    sb.append("code" + space + ":" + space);
    sb.append(ThriftStrings.valueToString(getCode(), indent + 1, prettyPrint));
    sb.append("," + nl);
    sb.append(indentStr);
    sb.append("reason" + space + ":" + space);
    // A null reason is written as the literal null, bypassing valueToString.
    if (getReason() == null) {
      sb.append("null");
    } else {
      sb.append(ThriftStrings.valueToString(getReason(), indent + 1, prettyPrint));
    }
    sb.append(nl + ThriftStrings.closingIndent(indentStr));
    sb.append(")");
    return sb.toString();
  }

  @Deprecated()
  @Override
  public rtmGatedException clone() {
    // Equivalent to deepCopy: returns a new instance from the copy constructor.
    return new rtmGatedException(this);
  }
}
