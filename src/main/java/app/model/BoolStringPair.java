package app.model;

/**
 * The boolean-only constructor leaves text null.
 */
public class BoolStringPair {
    public boolean enabled;
    public String text;

    public BoolStringPair(boolean b) {
        enabled = b;
    }

    public BoolStringPair(boolean b, String s) {
        enabled = b;
        text = s;
    }
}
