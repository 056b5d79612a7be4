/*
 * Carries a start and an end long, stored as given without ordering checks.
 */
package app.model;

public class LongPair {
    public long start;
    public long end;

    public LongPair(long start, long end) {

        this.start = start;
        this.end = end;
    }
}
