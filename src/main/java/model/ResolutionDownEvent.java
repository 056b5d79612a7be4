package model;

/**
 * Asks the live room to lower the video resolution.
 */
public class ResolutionDownEvent {
}
