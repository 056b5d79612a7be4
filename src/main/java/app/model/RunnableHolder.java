/*
 * Holds a final callback and a visible flag that both constructors start at true; the no-argument
 * constructor leaves callback null.
 */
package app.model;

public class RunnableHolder {
    public boolean visible;
    public final Runnable callback;

    public RunnableHolder() {
        this(null);
    }

    public RunnableHolder(Runnable callback) {
        this.visible = true;
        this.callback = callback;
    }
}
