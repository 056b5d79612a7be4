/*
 * A mutable int holder that lets code share and change one value.
 */
package app.holder;

public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
