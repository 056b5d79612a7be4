package model;

/**
 * The group history messages the rtm gated service returns.
 */
public class PushData {
}
