/*
 * Pairs a long id with a name string in public mutable fields.
 */
package app.model;

public class LongStringPair {
    public long id;
    public String name;

    public LongStringPair(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
