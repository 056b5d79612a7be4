/*
 * Carries one String in a public field that callers can reassign.
 */
package app.model;

public class StringHolderA {
    public String text;

    public StringHolderA(String text) {
        this.text = text;
    }
}
