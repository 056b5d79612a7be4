/*
 * Carries a single String named text, publicly readable and writable.
 */
package app.model;

public class StringHolderE {
    public String text;


    public StringHolderE(String text) {
        this.text = text;
    }
}
