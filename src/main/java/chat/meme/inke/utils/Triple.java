/*
 * Immutable holder for three values of possibly different types, compared by value. All three
 * fields are final and public and may be null.
 */
package chat.meme.inke.utils;

import java.util.Objects;

public class Triple<F, S, T> {
    public final F first;
    public final S second;
    public final T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Triple)) {
            return false;
        }

        Triple r = (Triple) o;
        return Objects.equals(r.first, first) && Objects.equals(r.second, second) && Objects.equals(r.third, third);
    }

    @Override
    public int hashCode() {
        // XOR treats nulls as 0 and ignores order, so Triple(a, b, c) and Triple(b, a, c) hash
        // equally while equals still compares position by position.
        return (first == null ? 0 : first.hashCode()) ^
                (second == null ? 0 : second.hashCode()) ^
                (third == null ? 0 : third.hashCode());
    }

    public static <A, B, C> Triple<A, B, C> of(A f, B s, C t) {
        return new Triple<>(f, s, t);
    }

    @Override
    public String toString() {
        return "Triple{" + first + " " + second + " " + third + '}';
    }
}
