/*
 * Wraps a single long value, which is set once in the constructor.
 */
package music;

public class MusicKey {
    public final long value;

    public MusicKey(long value) {
        this.value = value;
    }
}
