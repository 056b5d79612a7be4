package core;

/**
 * Text helpers for the thrift structs' toString: indents and value printing.
 */
public final class ThriftStrings {

    private ThriftStrings() {
    }

    /** Two spaces per indent level. */
    public static String indentString(int indent) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }

    /** The indent of the closing parenthesis: one level less than the fields'. */
    public static String closingIndent(String indentStr) {
        return indentStr.length() >= 2 ? indentStr.substring(2) : "";
    }

    public static String valueToString(Object value, int indent, boolean prettyPrint) {
        return value == null ? "null" : value.toString();
    }
}
