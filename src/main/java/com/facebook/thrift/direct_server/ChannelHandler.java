package com.facebook.thrift.direct_server;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.spi.AbstractSelectableChannel;

import handler.HandlerState;

/**
 * Wraps one selectable channel and its selection key. State changes go through transition, and
 * markError flags a seen failure.
 */
public interface ChannelHandler {
    /*
     * Changes the state of this handler.
     */
    public void transition (HandlerState newState);

    public void close () throws IOException;

    /*
     * Access the key this Handler is hooked up to.
     */
    public SelectionKey key ();

    /*
     * Access the channel this Handler is hooked up to.
     */
    public AbstractSelectableChannel channel ();

    /**
     * canUseThreadPool is the query and wouldUseThreadPool the setter.
     */
    public boolean canUseThreadPool();

    public void wouldUseThreadPool(boolean wut);

    /**
     * Indicate to the handler that we've seen an error
     */
    public void markError();
}
