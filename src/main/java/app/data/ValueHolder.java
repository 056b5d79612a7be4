/*
 * Mutable holder; one constructor fills value and flag, the other fills flag and position, and the
 * remaining field keeps its default.
 */
package app.data;

public class ValueHolder<T> {

    public T value;

    public boolean flag;

    public int position;

    public ValueHolder(T value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public ValueHolder(boolean flag, int position) {
        this.position = position;
        this.flag = flag;
    }
}
