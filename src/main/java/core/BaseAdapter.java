package core;

/**
 * Base of the support adapters.
 */
public class BaseAdapter {
}
