/*
 * Pairs a final text with a final int count, both set once.
 */
package app.model;

public class StringIntPair {
    public final String text;
    public final int count;

    public StringIntPair(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
