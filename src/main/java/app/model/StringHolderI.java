/*
 * Carries one text value in a public field, with no checks.
 */
package app.model;

public class StringHolderI {
    public String text;
    public StringHolderI(String text) {
        this.text = text;
    }
}
