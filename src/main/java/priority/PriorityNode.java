/*
 * A singly linked node that stores its value as a PriorityItem, so every non-null value has a
 * priority. Plain values are wrapped with DEFAULT and unwrapped by getValue. A value that was
 * itself a PriorityItem is returned as that item.
 */
package priority;

class PriorityNode<T> {

    PriorityNode(T value) {
        setValue(value);
    }

    PriorityNode<T> next;

    private PriorityItem<?> wrapper;
    private boolean wrapped = false;

    @SuppressWarnings("unchecked")
    public T getValue() {
        if (wrapper == null) {
            return null;
        }
        if (wrapped) {
            return (T) wrapper;
        }
        return (T) wrapper.value;
    }

    public void setValue(T value) {
        if (value == null) {
            this.wrapper = null;
        } else {
            if (value instanceof PriorityItem) {
                this.wrapper = (PriorityItem<?>) value;
                wrapped = true;
            } else {
                this.wrapper = new PriorityItem<Object>(Priority.DEFAULT, value);
                wrapped = false;
            }
        }
    }

    public Priority getPriority() {
        // Throws NullPointerException when the node holds null, since wrapper is then null.
        return this.wrapper.priority;
    }
}
