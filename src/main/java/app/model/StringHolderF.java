/*
 * Wraps one String; the constructor copies its argument into text.
 */
package app.model;

public class StringHolderF {
    public String text;

    public StringHolderF(String text) {
        this.text = text;
    }
}
