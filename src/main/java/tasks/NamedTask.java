package tasks;

/**
 * A task known by its name: run executes it.
 */
public abstract class NamedTask implements Runnable {
    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    protected abstract void execute();

    @Override
    public void run() {
        execute();
    }

    @Override
    public String toString() {
        return name;
    }
}
