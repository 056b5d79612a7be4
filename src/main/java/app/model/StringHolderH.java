/*
 * Holds one String in a public final field, fixed at construction.
 */
package app.model;

public class StringHolderH {
    public final String text;

    public StringHolderH(String text) {
        this.text = text;
    }
}
