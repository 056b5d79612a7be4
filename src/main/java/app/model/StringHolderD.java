/*
 * Holds one text string supplied at construction in a reassignable field.
 */
package app.model;

public class StringHolderD {
    public String text;

    public StringHolderD(String text) {
        this.text = text;
    }
}
