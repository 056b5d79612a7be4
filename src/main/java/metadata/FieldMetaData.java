package metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * A thrift field's name, requirement type and value type; each struct class registers the map of
 * its fields by id.
 */
public class FieldMetaData {
    private static final Map<Class<?>, Map<Integer, FieldMetaData>> structMap = new HashMap<>();

    public final String fieldName;
    public final byte requirementType;
    public final FieldValueMetaData valueMetaData;

    public FieldMetaData(String fieldName, byte requirementType, FieldValueMetaData valueMetaData) {
        this.fieldName = fieldName;
        this.requirementType = requirementType;
        this.valueMetaData = valueMetaData;
    }

    public static synchronized void addStructMetaDataMap(Class<?> struct, Map<Integer, FieldMetaData> map) {
        structMap.put(struct, map);
    }
}
