/*
 * Builds and runs a Netty TCP connection, with optional TLS, that frames messages with a 4-byte
 * length prefix, encodes typed up-link messages and decodes down-link ones into a chain of
 * handlers. Listeners given to the add methods are kept in sets and attached to the handlers that
 * each channel initialization creates, so they may be added before or after connect. connect()
 * blocks its caller until the channel closes, then shuts the event loop group down and, unless
 * disconnect() was called first, asks the configured reconnector to reconnect. getChannel()
 * returns the live channel only while connect() is running and the channel is active.
 */
package chat.meme.inke.netty;

import android.util.Log;
import android.util.SparseArray;

import app.netty.DownLinkAuthHandler;
import app.netty.DownLinkBaseHandler;
import app.netty.DownLinkDatagramHandler;
import app.netty.NettyBaseHandler;
import app.netty.NettyPingHandler;

import chat.meme.inke.netty.msg.UpLinkAuth;
import chat.meme.inke.netty.msg.UpLinkDatagram;
import chat.meme.inke.netty.msg.UpLinkLeaveGroup;
import chat.meme.inke.netty.msg.UpLinkMsgAsk;
import chat.meme.inke.netty.msg.UpLinkPing;
import chat.meme.inke.netty.msg.UpLinkRtmDatagram;

import netty.codec.NettyDownLinkDecoder;
import netty.codec.NettyUpLinkEncoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;

public class NettySocketClient {

    /**
     * The builder passed in by build(); host, port, timeouts, ping settings and the reconnector
     * are read from it when channels are set up and when connect() ends.
     */
    private final Builder config;

    private final EventLoopGroup group;

    private final Bootstrap bootstrap;

    /**
     * Handlers that get every status listener; initChannel adds its DownLinkAuthHandler here.
     */
    private final CopyOnWriteArraySet<NettyBaseHandler<?>> handlers;

    /**
     * The listener sets outlive any single channel, so the handlers of each new pipeline are given
     * the full sets again in initChannel.
     */
    private final CopyOnWriteArraySet<NettyMessageListener> messageListeners;

    private final CopyOnWriteArraySet<NettyStatusListener> statusListeners;

    private final CopyOnWriteArraySet<NettyStatusListener> connectionListeners;

    private final CopyOnWriteArraySet<NettyDownLinkListener> downLinkListeners;

    /**
     * Set in initChannel and null until the first channel is initialized, which is why the
     * register and remove methods check for null.
     */
    private NettyPingHandler statusHandler;

    private DownLinkDatagramHandler messageHandler;

    private DownLinkAuthHandler downLinkHandler;

    /**
     * Volatile because connect() writes it on the caller's thread while getChannel() may be called
     * from the event loop.
     */
    private volatile ChannelFuture future;

    /**
     * Set only by disconnect(); when true, connect() skips the reconnector in its finally block.
     */
    private volatile boolean disconnected;

    /**
     * True for the whole time connect() runs, including while the channel is open, since connect()
     * blocks until the channel closes; getChannel() returns null when it is false.
     */
    private volatile boolean connecting;

    NettySocketClient(Builder config) {
        this.config = config;
        // Two event loop threads; the group is shut down at the end of connect() and in
        // disconnect().
        group = new NioEventLoopGroup(2);
        bootstrap = new Bootstrap();

        handlers = new CopyOnWriteArraySet<>();

        messageListeners = new CopyOnWriteArraySet<>();

        statusListeners = new CopyOnWriteArraySet<>();

        connectionListeners = new CopyOnWriteArraySet<>();

        downLinkListeners = new CopyOnWriteArraySet<>();

        SslContext sslContext = null;
        // If building the TLS context fails, sslContext stays null and channels are set up without
        // an SSL handler.
        if (config.ssl) {
            try {
                sslContext = SslContextBuilder.forClient()
                        .build();
            } catch (SSLException e) {
                for (NettyStatusListener listener : statusListeners) {
                    listener.onSocketException(e);
                }
            }
        }

        final SslContext finalSslContext = sslContext;

        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, Boolean.TRUE)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();
                        // SSL goes first in the pipeline so every other handler works on
                        // plaintext; HTTPS endpoint identification makes the engine check the
                        // server certificate against config.host.
                        if (finalSslContext != null) {
                            SSLEngine engine = finalSslContext.newEngine(ch.alloc(),
                                    config.host, config.port);
                            SSLParameters sslParameters = engine.getSSLParameters();
                            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                            engine.setSSLParameters(sslParameters);
                            pipeline.addLast("ssl", new SslHandler(engine));
                        }
                        // 上行
                        pipeline.addLast(new LengthFieldPrepender(4));
                        // Outbound data passes handlers from tail to head, so the matching encoder
                        // serializes its message type first and the LengthFieldPrepender above
                        // then adds a 4-byte big-endian length: a 10-byte body goes out as 00 00
                        // 00 0A followed by the 10 bytes.
                        pipeline.addLast(new NettyUpLinkEncoder(UpLinkAuth.class, true));
                        pipeline.addLast(new NettyUpLinkEncoder(UpLinkPing.class, true));
                        pipeline.addLast(new NettyUpLinkEncoder(UpLinkLeaveGroup.class, true));
                        pipeline.addLast(new NettyUpLinkEncoder(UpLinkMsgAsk.class, true));
                        pipeline.addLast(new NettyUpLinkEncoder(UpLinkDatagram.class, true));
                        pipeline.addLast(new NettyUpLinkEncoder(UpLinkRtmDatagram.class, true));

                        // Inbound frames have a 4-byte length at offset 0 with no adjustment, and
                        // the 4 length bytes are stripped. A 00 00 00 0A header yields a 10-byte
                        // payload, and a declared length over 1048576 bytes fails with
                        // TooLongFrameException.
                        pipeline.addLast(new LengthFieldBasedFrameDecoder(1048576, 0, 4, 0, 4));
                        NettyDownLinkDecoder decoder = new NettyDownLinkDecoder();
                        // Passes every key-class pair of the builder's typeMap to the decoder.
                        if (config.typeMap != null && config.typeMap.size() > 0) {
                            for (int i = 0; i < config.typeMap.size(); i++) {
                                int key = config.typeMap.keyAt(i);
                                decoder.registerType(key, config.typeMap.get(key));
                            }
                        }
                        pipeline.addLast(decoder);
                        // New handler instances are made for each channel and stored in the
                        // fields, replacing those of an earlier channel; the auth handler also
                        // joins the handlers set that receives status listeners.
                        downLinkHandler = new DownLinkAuthHandler();
                        handlers.add(downLinkHandler);
                        pipeline.addLast(downLinkHandler);
                        pipeline.addLast(new DownLinkBaseHandler());
                        statusHandler = new NettyPingHandler(config.connectTimeout, config.writeTimeout,
                                config.readTimeout, config.pingInterval, config.maxRetries);
                        pipeline.addLast(statusHandler);
                        messageHandler = new DownLinkDatagramHandler();
                        pipeline.addLast(messageHandler);
                        // Inbound handlers supplied by the builder go at the end, after the
                        // built-in ones.
                        if (config.handlers != null && !config.handlers.isEmpty()) {
                            SimpleChannelInboundHandler<?>[] array = new SimpleChannelInboundHandler[config.handlers.size()];
                            config.handlers.toArray(array);
                            pipeline.addLast(array);
                        }
                        // Attaches listeners that were added before this channel existed. These
                        // calls must follow the handler creation above, since each register method
                        // does nothing while its handler is null.
                        registerMessageListeners();
                        registerStatusListeners();
                        registerConnectionListeners();
                        registerDownLinkListeners();

                    }
                });
    }

    /**
     * Copies every stored message listener onto the current datagram handler; called after each
     * add and from initChannel.
     */
    private void registerMessageListeners() {
        if (messageHandler != null) {
            if (messageListeners.size() > 0) {
                for (NettyMessageListener listener : messageListeners) {
                    messageHandler.addMessageListener(listener);
                }
            }
        }
    }

    private void registerDownLinkListeners() {
        if (downLinkHandler != null) {
            if (downLinkListeners.size() > 0) {
                for (NettyDownLinkListener listener : downLinkListeners) {
                    downLinkHandler.addListener(listener);
                }
            }
        }
    }

    /**
     * Connection listeners go only to the ping handler, while status listeners go to the handlers
     * set.
     */
    private void registerConnectionListeners() {
        if (statusHandler != null && connectionListeners != null && !connectionListeners.isEmpty()) {
            for (NettyStatusListener listener : connectionListeners) {
                if (statusHandler != null && listener != null) {
                    statusHandler.addStatusListener(listener);
                }
            }
        }
    }

    /**
     * Adds every status listener to every handler in the handlers set, so 2 handlers and 3
     * listeners make 6 calls.
     */
    private void registerStatusListeners() {
        if (handlers != null) {
            if (statusListeners.size() > 0) {
                for (NettyBaseHandler<?> handler : handlers) {
                    for (NettyStatusListener listener : statusListeners) {
                        if (handler != null && listener != null) {
                            handler.addStatusListener(listener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the listener from the stored set as well as from the current handler, so it is not
     * re-attached to a later channel.
     */
    public void removeMessageListener(NettyMessageListener listener) {
        messageListeners.remove(listener);
        if(null != messageHandler) {
            messageHandler.removeMessageListener(listener);
        }
    }

    public void removeStatusListener(NettyStatusListener listener) {
        if(handlers != null) {
            for (NettyBaseHandler<?> handler : handlers) {
                handler.removeStatusListener(listener);
            }
        }

        statusListeners.remove(listener);
    }

    public void removeConnectionListener(NettyStatusListener listener) {
        if(null != statusHandler) {
            statusHandler.removeStatusListener(listener);
        }

        connectionListeners.remove(listener);
    }

    /**
     * Clears message listeners in both places but only the down-link handler's own list; the
     * downLinkListeners set and all status and connection listeners are left as they are.
     */
    public void clearListeners() {
        messageListeners.clear();
        if(null != messageHandler) {
            messageHandler.clearMessageListeners();
        }

        if(downLinkHandler != null) {
            downLinkHandler.clearListeners();
        }
    }

    /**
     * Blocks the caller: the first sync() waits for the connection and throws if it fails, then
     * the second waits until the channel closes.
     */
    public void connect() {
        try {
            connecting = true;
            // Kept before waiting: channelActive, on the event loop, sends the auth through
            // getChannel() and may run before sync() returns.
            future = bootstrap.connect(config.host, config.port);
            future.sync();
            future.channel().closeFuture().sync();
        } catch (Throwable e) {
            // Any failure, including an interrupted wait, is logged and passed to each non-null
            // status listener; an exception from a listener is caught and printed, and the
            // remaining listeners are skipped.
            Log.w("NettySocketClient", "connect: ", e);
            if (statusListeners != null) {
                try {
                    for (NettyStatusListener listener : statusListeners) {
                        if (listener != null) {
                            listener.onSocketException(e);
                        }
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        } finally {
            // The group is shut down here whatever the outcome, so the event loop threads stop
            // after each connect() call; the reconnector runs unless disconnect() set the flag.
            connecting = false;
            if (group != null) {
                group.shutdownGracefully();
            }

            if (!disconnected && config != null && config.reConnector != null) {
                config.reConnector.onReConnect();
            }
        }
    }

    /**
     * Setting disconnected before closing the channel matters: closing wakes connect(), and its
     * finally block must already see the flag in order to skip the reconnector.
     */
    public void disconnect() {
        try {
            // 标记断开连接
            disconnected = true;
            connecting = false;
            if (future != null) {
                future.channel().close();
            }
        } catch (Exception e) {
            Log.w("NettySocketClient", "disconnect: ", e);
        } finally {
            if (group != null) {
                group.shutdownGracefully();
            }
        }
    }

    /**
     * Returns the channel only when connect() is running, a connect has started and the channel is
     * active; otherwise it returns null, so callers must check before writing.
     */
    public Channel getChannel() {
        if(!isConnecting()) {
            return null;
        }

        if(future == null) {
            return null;
        }
        if(!future.channel().isActive()) {
            return null;
        }
        return future.channel();
    }

    /**
     * Each add method ignores a null collection. The set drops duplicates, and the listeners are
     * pushed to the current handler right away, or later from initChannel.
     */
    public void addDownLinkListeners(Collection<NettyDownLinkListener> listeners) {
        if(listeners != null) {
            downLinkListeners.addAll(listeners);
            registerDownLinkListeners();
        }
    }

    public void addMessageListeners(Collection<NettyMessageListener> listeners) {
        if(listeners != null) {
            messageListeners.addAll(listeners);
            registerMessageListeners();
        }
    }

    public void addStatusListeners(Collection<NettyStatusListener> listeners) {
        if(listeners != null) {
            statusListeners.addAll(listeners);
            registerStatusListeners();
        }
    }

    public void addConnectionListeners(Collection<NettyStatusListener> listeners) {
        if(listeners != null) {
            connectionListeners.addAll(listeners);
            registerConnectionListeners();
        }
    }

    public void removeDownLinkListener(NettyDownLinkListener listener) {
        if(downLinkListeners != null) {
            downLinkListeners.remove(listener);
        }
        if(downLinkHandler != null) {
            downLinkHandler.removeListener(listener);
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Lets outside code change the flag that getChannel() checks, independent of connect().
     */
    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Collects connection settings; numeric values left unset are 0, and the typeMap and handlers
     * lists start empty.
     */
    public static class Builder {

        private String host;

        private int port;

        private boolean ssl;

        private long connectTimeout;

        private long writeTimeout;

        private long readTimeout;

        private NettyReConnector reConnector;

        private final ArrayList<SimpleChannelInboundHandler<?>> handlers;

        private final SparseArray<Class<?>> typeMap;

        private long idleTimeout;

        private int pingInterval;

        private int maxRetries;

        public Builder() {
            handlers = new ArrayList<>();
            typeMap = new SparseArray<>();
        }

        /**
         * Each call makes a new client with its own event loop group, sharing this builder's
         * settings.
         */
        public NettySocketClient build() {
            return new NettySocketClient(this);
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setPingInterval(int pingInterval) {
            this.pingInterval = pingInterval;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setReConnector(NettyReConnector reConnector) {
            this.reConnector = reConnector;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setIdleTimeout(long idleTimeout) {
            this.idleTimeout = idleTimeout;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setSsl(boolean ssl) {
            this.ssl = ssl;
            return this;
        }

    }

    /**
     * Called at the end of connect() when the connection ended without disconnect().
     */
    public interface NettyReConnector {
        void onReConnect();
    }
}
