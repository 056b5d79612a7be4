/*
 * Holds three int values, x, y and z, fixed at construction.
 */
package app.geom;

public class IntTriple {
    public final int x;
    public final int y;
    public final int z;

    public IntTriple(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    } 
}
