/*
 * Pairs a value with a Priority, using DEFAULT when the given priority is null.
 */
package priority;

public class PriorityItem<E> {
    public final Priority priority;
    public final E value;

    public PriorityItem(Priority priority, E value) {
        this.priority = priority == null ? Priority.DEFAULT : priority;
        this.value = value;
    }
}
