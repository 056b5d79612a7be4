package model;

/**
 * The history messages the rtm gated service returns.
 */
public class BroadcastMessage2 {
}
