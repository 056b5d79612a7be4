/*
 * Holds one long in a public final field, fixed at construction.
 */
package app.model;

public class LongHolderD {
    
    public final long value;
    
    public LongHolderD(long value) {
        this.value = value;
    }
}
