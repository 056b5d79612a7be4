/*
 * Carries two independent public booleans, first and second, both reassignable after construction.
 */
package app.model;

public class BoolPair {
    public boolean first;
    public boolean second;

    public BoolPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
