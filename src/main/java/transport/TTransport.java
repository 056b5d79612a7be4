package transport;

/**
 * The byte transport under a thrift protocol.
 */
public abstract class TTransport {
}
