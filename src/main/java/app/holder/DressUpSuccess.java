package app.holder;

/**
 * EventBus event: an ornament was bought and put on.
 */
public class DressUpSuccess {
}
