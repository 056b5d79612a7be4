/*
 * Pairs a long timestamp with a text string, both public and mutable.
 */
package app.model;

public class LongStringHolder {
    public long timestamp;
    public String text;
    
    public LongStringHolder(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }
}
