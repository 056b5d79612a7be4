/*
 * Wraps a single text value, public and mutable after construction.
 */
package app.model;

public class StringHolderB {
    public String text;

    public StringHolderB(String text) {
        this.text = text;
    }
}
