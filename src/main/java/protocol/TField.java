package protocol;

/**
 * Describes one field of a thrift struct: its name, wire type and field id.
 */
public class TField {
    public final String name;
    public final byte type;
    public final short id;

    public TField(String name, byte type, short id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }
}
