package app.state2;

/**
 * Asks the group settings to refresh their red points.
 */
public class PointEvent {
}
