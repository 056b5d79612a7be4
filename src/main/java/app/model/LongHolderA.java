/*
 * Holds one long timestamp in a public final field set once.
 */
package app.model;

public class LongHolderA {
    
    public final long timestamp;
    
    public LongHolderA(long timestamp) {
        this.timestamp = timestamp;
    }
}
