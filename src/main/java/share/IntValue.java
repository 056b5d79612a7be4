package share;

/**
 * Holds one int; the constructor overwrites the initial 0.
 */
public class IntValue {
    private int value = 0;

    public IntValue(int value) {
        this.value = value;
    }
}
