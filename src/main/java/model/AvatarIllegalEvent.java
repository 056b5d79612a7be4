package model;

/**
 * Posted when going live is refused because the avatar was rejected.
 */
public class AvatarIllegalEvent {
}
