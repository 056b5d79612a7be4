package model;

/**
 * The p2p history messages the rtm gated service returns.
 */
public class BroadcastScrollBar {
}
