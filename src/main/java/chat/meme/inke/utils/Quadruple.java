/*
 * An immutable holder of four values of independent types, compared by value. equals and hashCode
 * both use every component and accept nulls, so equal tuples hash alike. The hash is an XOR of the
 * component hashes, so tuples with the same values in swapped positions collide.
 */
package chat.meme.inke.utils;

import java.util.Objects;

public class Quadruple<F, S, T, Four> {

    public final F first;
    public final S second;
    public final T third;
    public final Four fourth;

    public Quadruple(F first, S second, T third, Four four) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = four;
    }

    /**
     * Generic types are erased at runtime, so two tuples with equal components are equal whatever
     * their declared type arguments.
     */
    @Override public boolean equals(Object o) {
        if (!(o instanceof Quadruple)) {
            return false;
        }
        Quadruple<?, ?, ?, ?> p = (Quadruple<?, ?, ?, ?>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second)
            && Objects.equals(p.third, third) && Objects.equals(p.fourth, fourth);
    }

    /**
     * A null component adds 0, which matches the null handling of Objects.equals in equals.
     */
    @Override public int hashCode() {
        return (first == null ? 0 : first.hashCode())
            ^ (second == null ? 0 : second.hashCode())
            ^ (third == null ? 0 : third.hashCode())
            ^ (fourth == null ? 0 : fourth.hashCode());
    }

    @Override public String toString() {
        return "Quadruple{" + String.valueOf(first) + " "
            + String.valueOf(second) + " "
            + String.valueOf(third) + " "
            + String.valueOf(fourth) + "}";
    }

    /**
     * Lets the compiler infer the four type arguments from the values passed in.
     */
    public static <A, B, C, D> Quadruple<A, B, C, D> of(A a, B b, C c, D d) {
        return new Quadruple<A, B, C, D>(a, b, c, d);
    }
}
