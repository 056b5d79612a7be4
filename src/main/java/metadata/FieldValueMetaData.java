package metadata;

/**
 * The wire type of a thrift field's value.
 */
public class FieldValueMetaData {
    public final byte type;

    public FieldValueMetaData(byte type) {
        this.type = type;
    }
}
