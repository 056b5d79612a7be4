/*
 * Builds a ChannelHandler from a socket channel and a HandlerState.
 */
package com.facebook.thrift.direct_server;

import java.nio.channels.SocketChannel;

import handler.HandlerState;

public interface ChannelHandlerFactory {
    public ChannelHandler newChannelHandler (SocketChannel channel, HandlerState state);
}
