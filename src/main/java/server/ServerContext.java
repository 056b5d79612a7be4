package server;

/**
 * The server-side context of one thrift call.
 */
public class ServerContext {
}
