package resource;

/**
 * Cleared by the audience room when it releases its resources. Nothing in the app hands it a
 * resource to hold yet, so a clear has nothing to drop.
 */
public final class ResourceManager {

    private static final ResourceManager instance = new ResourceManager();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    public void clear() {
    }
}
