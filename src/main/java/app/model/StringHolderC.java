/*
 * Simple public holder for one String, with no accessors or checks.
 */
package app.model;

public class StringHolderC {
    public String text;

    public StringHolderC(String text) {
        this.text = text;
    }
}
