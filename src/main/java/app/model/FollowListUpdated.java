package app.model;

/**
 * Posted when the locally stored follow list has changed.
 */
public class FollowListUpdated {
}
