package beauty;

/**
 * Base of the face effect manager.
 */
public class BroadcastMessage2 {
}
