package model;

/**
 * EventBus event: netty retry limit.
 */
public class NettyRetryLimitEvent {
}
