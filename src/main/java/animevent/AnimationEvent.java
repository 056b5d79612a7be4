package animevent;

/**
 * Posted when a room animation ends.
 */
public class AnimationEvent {
}
