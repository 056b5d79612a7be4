package app.pip.util;

/**
 * EventBus event: the live room is being left; room helpers tear themselves down.
 */
public class BaseMessager {
}
