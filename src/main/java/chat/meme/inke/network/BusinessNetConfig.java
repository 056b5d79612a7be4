/*
 * Shared network timeouts in milliseconds: 20 seconds to connect, and 120 seconds each for write
 * and read.
 */
package chat.meme.inke.network;

public class BusinessNetConfig {

    /**
     * 连接超时时间
     */
    public final static long DEFAULT_CONNECT_TIMEOUT = 20 * 1000;
    /**
     * 写超时时间
     */
    public final static long DEFAULT_WRITE_TIMEOUT   = 120 * 1000;
    /**
     * 读超时时间
     */
    public final static long DEFAULT_READ_TIMEOUT    = 120 * 1000;

}
