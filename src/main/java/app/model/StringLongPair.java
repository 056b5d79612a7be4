/*
 * Pairs a name string with a long time, both public and mutable.
 */
package app.model;

public class StringLongPair {
    public String name;
    public long time;


    public StringLongPair(String name, long time) {
        this.name = name;
        this.time = time;
    }
}
