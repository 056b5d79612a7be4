/*
 * Builds X9ECParameters on the first call through the subclass factory and caches them; calls are
 * synchronized, and a null result is built again on the next call.
 */
package crypto.ec;

public abstract class LazyX9Parameters {
    private X9ECParameters parameters;

    public synchronized X9ECParameters getParameters() {
        if (parameters == null) {
            parameters = createParameters();
        }
        return parameters;
    }

    protected abstract X9ECParameters createParameters();
}
