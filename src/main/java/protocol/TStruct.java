package protocol;

/**
 * Describes a thrift struct by its name.
 */
public class TStruct {
    public final String name;

    public TStruct(String name) {
        this.name = name;
    }
}
