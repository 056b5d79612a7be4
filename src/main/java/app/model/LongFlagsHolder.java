/*
 * Holds a final time and two final flags; extra is a nullable Boolean left null until assigned.
 */
package app.model;

public class LongFlagsHolder {
    public final long time;
    public final boolean flagA;
    public final boolean flagB;
    public Boolean extra;
    
    public LongFlagsHolder(long time, boolean flagA, boolean flagB) {
        this.time = time;
        this.flagA = flagA;
        this.flagB = flagB;
    }
}
