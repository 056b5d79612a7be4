/*
 * Holds an error with an int code (field 1) and a String message (field 2), usable both as a Java
 * exception and through the TBase field-id calls. Whether code is set lives in one bit of
 * issetBitfield, while message counts as set whenever it is non-null. The setters, setFieldValue
 * and the copy constructor keep that state, and isSet reads it back. Field metadata is built and
 * registered once, at class initialization.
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

public class RTMException extends Exception implements TBase, java.lang.Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("RTMException");
  /**
   * The ids 1 and 2 match the CODE and MESSAGE constants that key metaDataMap and the field-id
   * switches.
   */
  private static final TField CODE_FIELD_DESC = new TField("code", (byte) 8, (short) 1);
  private static final TField MESSAGE_FIELD_DESC = new TField("message", (byte) 11, (short) 2);

  /**
   * Direct assignment skips the isset bit; only setCode or setCodeSet mark code as set.
   */
  public int code;
  /**
   * Has no isset bit: null means unset.
   */
  public String message;
  private static final int CODE = 1;
  private static final int MESSAGE = 2;

  /**
   * Only bit 0 (__CODE_ISSET_ID) is used; a new instance starts with it clear.
   */
  private BitSet issetBitfield = new BitSet(1);

  /**
   * Static, so changing it changes the no-argument toString of every instance.
   */
  public static boolean prettyPrint = true;

  // isset id assignments
  private static final int __CODE_ISSET_ID = 0;

  public static final Map<Integer, FieldMetaData> metaDataMap;

  static {
    Map<Integer, FieldMetaData> tmpMetaDataMap = new HashMap<Integer, FieldMetaData>();
    tmpMetaDataMap.put(CODE, new FieldMetaData("code", (byte) 3,
        new FieldValueMetaData((byte) 8)));
    tmpMetaDataMap.put(MESSAGE, new FieldMetaData("message", (byte) 3,
        new FieldValueMetaData((byte) 11)));
    metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
    FieldMetaData.addStructMetaDataMap(RTMException.class, metaDataMap);
  }

  public RTMException() {
  }

  // Returns true if this struct is equal to that
  public boolean isEqualTo(RTMException that) {
    if (that == null) {
      return false;
    }

    // code is compared by value whether or not its bit is set, so an unset 0 equals a set 0.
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

    // Both null passes, exactly one null fails, otherwise String.equals decides, so message is
    // never null when dereferenced.
    boolean this_present_message = this.isMessageSet();
    boolean that_present_message = that.isMessageSet();
    if (this_present_message || that_present_message) {
      if (!(this_present_message && that_present_message)) {
        return false;
      }
      if (!message.equals(that.message)) {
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
    if (that instanceof RTMException) {
      return isEqualTo((RTMException) that);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * other must be non-null. Clear-then-OR copies other's bits exactly; the message String
   * reference is shared, as Strings are immutable.
   */
  public RTMException(RTMException other) {
    issetBitfield.clear();
    issetBitfield.or(other.issetBitfield);
    this.code = other.code;
    if (other.isMessageSet()) {
      this.message = other.message;
    }
  }

  public RTMException deepCopy() {
    return new RTMException(this);
  }

  public int getCode() {
    return this.code;
  }

  /**
   * Returns this for chaining, e.g. new RTMException().setCode(3).setMessage("x").
   */
  public RTMException setCode(int code) {
    this.code = code;
    setCodeSet(true);
    return this;
  }

  public void unsetCode() {
    // Only the bit is cleared; the stored code remains and getCode still returns it.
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
   * Overrides Throwable.getMessage, so code asking this exception for its message gets this field.
   */
  public String getMessage() {
    return this.message;
  }

  public RTMException setMessage(String message) {
    this.message = message;
    return this;
  }

  public void unsetMessage() {
    this.message = null;
  }

  // Returns true if field message is set (has been assigned a value) and false otherwise
  public boolean isMessageSet() {
    return this.message != null;
  }

  public void setFieldValue(int fieldID, Object __value) {
    // null unsets the field; otherwise the value must be an Integer for CODE or a String for
    // MESSAGE, else the cast fails.
    switch (fieldID) {
    case CODE:
      if (__value == null) {
        unsetCode();
      } else {
        setCode((Integer)__value);
      }
      break;

    case MESSAGE:
      if (__value == null) {
        unsetMessage();
      } else {
        setMessage((String)__value);
      }
      break;

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  public Object getFieldValue(int fieldID) {
    switch (fieldID) {
    case CODE:
      // Boxed even when unset, so a fresh instance yields 0, not null; isSet tells the cases
      // apart.
      return new Integer(getCode());

    case MESSAGE:
      return getMessage();

    default:
      throw new IllegalArgumentException("Field " + fieldID + " doesn't exist!");
    }
  }

  // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
  public boolean isSet(int fieldID) {
    switch (fieldID) {
    case CODE:
      return isCodeSet();
    case MESSAGE:
      return isMessageSet();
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
    // Top-level rendering starts at indent 1; field values render one level deeper.
    return toString(1, prettyPrint);
  }

  /**
   * With prettyPrint the output opens with "RTMException (" and a newline, each field reading
   * "name : value" after the indent; without it the indent, newline and space pieces are all
   * empty.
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
    StringBuilder sb = new StringBuilder("RTMException" + space + "(");
    sb.append(nl);
    sb.append(indentStr);
    sb.append("code" + space + ":" + space);
    sb.append(ThriftStrings.valueToString(getCode(), indent + 1, prettyPrint));
    sb.append("," + nl);
    sb.append(indentStr);
    sb.append("message" + space + ":" + space);
    // A null message prints as the literal null rather than going through valueToString.
    if (getMessage() == null) {
      sb.append("null");
    } else {
      sb.append(ThriftStrings.valueToString(getMessage(), indent + 1, prettyPrint));
    }
    sb.append(nl + ThriftStrings.closingIndent(indentStr));
    sb.append(")");
    return sb.toString();
  }

  @Deprecated()
  @Override
  public RTMException clone() {
    // Same result as deepCopy: a new instance built by the copy constructor.
    return new RTMException(this);
  }
}
