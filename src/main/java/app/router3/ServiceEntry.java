/*
 * Immutable description of a router service: a key, an implementation class and a singleton flag.
 * The constructor throws a RuntimeException when the key or the implementation is null. toString
 * returns the description string set at construction.
 */
package app.router3;

public class ServiceEntry {

    private final String key;
    private final Class implementation;
    private final boolean singleton;
    private final String description;

    public ServiceEntry(String key, Class implementation, boolean singleton) {
        if (key == null || implementation == null) {
            throw new RuntimeException("key和implementation不应该为空");

        }
        this.key = key;
        this.description = "";
        this.implementation = implementation;
        this.singleton = singleton;
    }

    public Class getImplementation() {
        return implementation;
    }

    public boolean isSingleton() {
        return singleton;
    }
    @Override
    public String toString() {
        return description;
    }
}
